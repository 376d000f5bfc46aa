/*
 * Covers the six feature screens opened from the result screen. open launches one with two fixed
 * names, a score and isMan false, and returns both the scenario and the activity instance. Each
 * screen test computes the expected content with the generator that screen uses, checks that it is
 * shown, and then shares and goes back. The unlock tests rely on FeaturePrefs: the first screen
 * opened uses one free trial shared by all six, later screens stay locked until a rewarded ad is
 * earned, and AdsStandIn decides whether an ad is available.
 */
package com.lordarix.lovedottwo.`fun`

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.lordarix.lovedottwo.forgetFileProviderRoots
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ads.FeaturePrefs
import com.google.android.gms.ads.AdsStandIn
import com.google.android.gms.ads.rewarded.RewardedAd
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FunFeaturesTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val a = "김철수"
    private val b = "이영희"

    @Before fun freshFileProviderRoots() = forgetFileProviderRoots()

    @After fun reset() { AdsStandIn.fill = false; AdsStandIn.showing = null }

    private inline fun <reified T : Activity> open(score: Int): Pair<ActivityScenario<T>, T> {
        val s = ActivityScenario.launch<T>(Intent(app, T::class.java)
            .putExtra("first", a).putExtra("second", b).putExtra("score", score).putExtra("isMan", false))
        lateinit var act: T
        // onActivity runs the block on the main thread before it returns, so act is set by the
        // time it is returned.
        s.onActivity { act = it }
        return s to act
    }

    /**
     * substring = true also matches nodes that hold the text inside a longer line.
     */
    private fun count(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size

    /** The free trial opened the screen: the details show on the visible card and the hidden copy. */
    private fun assertUnlockedShows(detail: String) = assertEquals(2, count(detail))

    /** Share sends the captured card to KakaoTalk; back closes the activity. */
    private fun sharesAndGoesBack(act: Activity, shareButton: String) {
        // Scrolls first because the share button can sit below the visible area.
        rule.onNodeWithText(shareButton).performScrollTo().performClick()
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.kakao.talk", sent.`package`)
        // The arrow node is the screen's back control; clicking it must finish the activity.
        rule.onNodeWithText("←").performClick()
        assertTrue(act.isFinishing)
    }

    @Test fun miraRaShowsTheScoreAndLetsItBeChanged() {
        val (_, act) = open<MiraRaActivity>(42)
        assertTrue(count(a) > 0 && count(b) > 0)
        assertTrue(count("42%") > 0 && count("점수보다 마음이 중요한 법") > 0)
        // Opening this screen spent the free trial and unlocked fake_score, so no ad step is
        // needed here.
        assertTrue(FeaturePrefs.isFeatureUnlocked("fake_score") && FeaturePrefs.isFreeTrialUsed())
        // Tapping the 99 option replaces the shown score and its label with those for a top score.
        rule.onNodeWithText("99").performScrollTo().performClick()
        assertTrue(count("99%") > 0 && count("완벽한 궁합!") > 0)
        sharesAndGoesBack(act, "💬 카카오톡으로 보내기")
    }

    @Test fun verdictShowsVerdictMakersJudgement() {
        // The generator gets the same names and score as the screen, so the expected texts match
        // what the screen computes.
        val v = VerdictMaker.createVerdict(a, b, 95)
        val (_, act) = open<VerdictActivity>(95)
        assertTrue(count("【원  고】 $a") > 0 && count(v.judgement) > 0)
        assertUnlockedShows(v.reason)
        sharesAndGoesBack(act, "💬 판결문 카카오톡으로 보내기")
    }

    @Test fun breakupShowsTheDiagnosis() {
        val r = Diagnoser.diagnose(a, b, 75)
        val (_, act) = open<BreakupActivity>(75)
        assertTrue(count("${r.defenseScore}점") > 0 && count(r.defenseLabel) > 0)
        assertUnlockedShows(r.prevention)
        sharesAndGoesBack(act, "💬 진단서 카카오톡으로 보내기")
    }

    @Test fun pastLifeShowsTheReading() {
        val p = PastLifeReading.readPastLife(a, b, 60)
        val (_, act) = open<PastLifeActivity>(60)
        assertTrue(count("$a ♥ $b") > 0 && count(p.type.title) > 0)
        assertUnlockedShows(p.type.story)
        sharesAndGoesBack(act, "💬 감정서 카카오톡으로 보내기")
    }

    @Test fun loveLicenseShowsTheLicense() {
        val l = LoveLicenseGenerator.issueLicense(a, b, 80)
        val (_, act) = open<LoveLicenseActivity>(80)
        assertTrue(count("$a ♥ $b") > 0 && count(l.licenseNumber) > 0 && count(l.licenseType) > 0)
        assertUnlockedShows(l.restriction)
        sharesAndGoesBack(act, "💬 면허증 카카오톡으로 보내기")
    }

    @Test fun loveStockShowsTheStock() {
        val st = StockSimulator.createStock(a, b, 50)
        val (_, act) = open<LoveStockActivity>(50)
        assertTrue(count("$a \u2665 $b") > 0 && count(st.marketCap) > 0 && count(st.recommendation) > 0)
        assertUnlockedShows(st.todayNews)
        sharesAndGoesBack(act, "💬 주식 차트 카카오톡으로 보내기")
    }

    @Test fun oneFreeTrialForAllSixThenTheAdWithNoFillUnlocksNothing() {
        // Opening Verdict first uses up the shared free trial, so PastLife opens locked.
        open<VerdictActivity>(70).first.close()
        val (s, _) = open<PastLifeActivity>(70)
        val story = PastLifeReading.readPastLife(a, b, 70).type.story
        // While locked, the story appears once, only in the hidden capture copy, and the share
        // button is absent.
        assertEquals(1, count(story)) // only the hidden capture copy
        assertEquals(0, count("감정서 카카오톡으로 보내기"))
        rule.onNodeWithText("🎬 광고 보고 전생 이야기 보기").performScrollTo().performClick()
        // With no fill the ad load fails, and the toast appears only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("광고를 불러오지 못했어요. 잠시 후 다시 시도해주세요.", ShadowToast.getTextOfLatestToast())
        assertEquals(1, count(story))
        assertFalse(FeaturePrefs.isFeatureUnlocked("past_life"))
        s.close()
        // Reopened, Verdict still shows its share button, so the trial's unlock was stored and is
        // not tied to one launch.
        open<VerdictActivity>(70) // the trial's unlock stays for good
        assertEquals(1, count("판결문 카카오톡으로 보내기"))
    }

    @Test fun aWatchedRewardAdUnlocksTheFeatureForGood() {
        // Marks the trial as used so the screen opens locked and only the ad can unlock it.
        FeaturePrefs.markFreeTrialUsed()
        val (s, _) = open<LoveStockActivity>(88)
        AdsStandIn.fill = true
        rule.onNodeWithText("\uD83C\uDFAC 광고 보고 상세 분석 보기").performScrollTo().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val ad = AdsStandIn.showing as RewardedAd
        ad.earnReward()
        AdsStandIn.fill = false
        ad.dismiss()
        // waitForIdle lets the recomposition after the reward finish before prefs and nodes are
        // read.
        rule.waitForIdle()
        assertTrue(FeaturePrefs.isFeatureUnlocked("love_stock"))
        assertEquals(1, count("주식 차트 카카오톡으로 보내기"))
        s.close()
        // A fresh activity shows the share button from the start, so the unlock survives the
        // relaunch.
        open<LoveStockActivity>(88)
        assertEquals(1, count("주식 차트 카카오톡으로 보내기"))
    }
}
