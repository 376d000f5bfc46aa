/*
 * Checks how CardShareActivity locks and shares its themes. The launch intent carries two names,
 * score 87 and isMan; themes are picked by clicking their titles, and lockedOf reads the is_locked
 * value the screen logs for each selection. Lock state comes from the adjsondata preferences,
 * namely an all_unlock_time stamp and an unlocked_templates set that the tests write before
 * launch, and from a rewarded ad whose fill and shown ad AdsStandIn controls. reset puts
 * AdsStandIn back after each test because its state lasts beyond one test.
 */
package com.lordarix.lovedottwo.card

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.ads.AdsStandIn
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Before
import com.lordarix.lovedottwo.forgetFileProviderRoots
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // the theme rows and the share button fit on screen
class CardShareActivityTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun freshFileProviderRoots() = forgetFileProviderRoots()
    @After fun reset() { AdsStandIn.fill = false; AdsStandIn.showing = null }

    private fun launch() = ActivityScenario.launch<CardShareActivity>(
        Intent(app, CardShareActivity::class.java)
            .putExtra("first", "김철수").putExtra("second", "이영희").putExtra("score", 87).putExtra("isMan", true)
    )

    private fun click(text: String) {
        rule.onNodeWithText(text).performScrollTo().performClick()
        // Idling the main looper lets posted work, such as toasts, logging or started activities,
        // finish before the caller checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Selects a theme and returns the is_locked the screen logged for it. */
    private fun lockedOf(title: String): String {
        click(title)
        // last picks the newest selection event, because earlier clicks in the same test also log
        // one; is_locked is logged as a string.
        return FirebaseAnalytics.events.last { it.first == "card_template_select" }.second.getString("is_locked")!!
    }

    /**
     * Backdates the unlock stamp by millisAgo; commit writes synchronously, so the next launch
     * reads the new value.
     */
    private fun unlockedAt(millisAgo: Long) = app.getSharedPreferences("adjsondata", Context.MODE_PRIVATE).edit()
        .putLong("all_unlock_time", System.currentTimeMillis() - millisAgo).commit()

    @Test fun standardThemeCardIsShared() {
        launch()
        rule.onAllNodesWithText("김철수").onFirst().assertExists()
        rule.onAllNodesWithText("87%").onFirst().assertExists()
        click("카툰")
        click("💬 카카오톡으로 공유하기")
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.kakao.talk", sent.`package`)
    }

    @Test fun specialThemesLockedOutsideTheUnlockWindow() {
        // A stamp eleven minutes old falls outside the unlock window and nine minutes inside it,
        // so the window ends between those two; HOLOGRAM is unlocked by name in the set.
        unlockedAt(11 * 60_000L)
        app.getSharedPreferences("adjsondata", Context.MODE_PRIVATE).edit()
            .putStringSet("unlocked_templates", setOf("HOLOGRAM")).commit()
        launch().use {
            assertEquals("true", lockedOf("시그니처 핑크"))
            assertEquals("광고를 시청하면 이 템플릿을 공유할 수 있어요!", ShadowToast.getTextOfLatestToast())
            assertEquals("false", lockedOf("홀로그램"))
            assertEquals("false", lockedOf("카툰"))
            // No fill: the share asks for an ad, none comes, the theme stays locked
            click("시그니처 핑크")
            click("🎬 광고 보고 공유하기")
            // The button is still shown and nothing was started, so an ad request with no fill
            // leaves the theme locked.
            rule.onNodeWithText("🎬 광고 보고 공유하기").assertExists()
            assertEquals(null, shadowOf(app).nextStartedActivity)
        }
        unlockedAt(9 * 60_000L)
        launch().use { assertEquals("false", lockedOf("시그니처 핑크")) }
    }

    @Test fun rewardUnlocksAllSpecialThemes() {
        AdsStandIn.fill = true
        launch()
        shadowOf(Looper.getMainLooper()).idle()
        click("달빛")
        click("🎬 광고 보고 공유하기")
        // With fill on, the click shows a rewarded ad; the reward is earned before dismissing, and
        // fill is switched off first so a reload after dismissal finds no ad.
        val ad = AdsStandIn.showing as RewardedAd
        ad.earnReward()
        AdsStandIn.fill = false
        ad.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        rule.onNodeWithText("💬 카카오톡으로 공유하기").assertExists()
        // The other special themes now report unlocked too, so one reward unlocks the whole set
        // and not only the theme that was chosen.
        assertEquals("false", lockedOf("시그니처 핑크"))
        assertEquals("false", lockedOf("솜사탕"))
    }
}
