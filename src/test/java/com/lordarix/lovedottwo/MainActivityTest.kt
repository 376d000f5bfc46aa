/*
 * Drives MainActivity under Robolectric with an empty Compose rule. Each test launches an activity
 * through ActivityScenario, acts on Compose nodes or on the back dispatcher, and then reads what
 * the app started from the shadow application's queue of started intents. Setup gives WorkManager
 * a test instance, stops the Compose clock from advancing on its own, and empties the recorded
 * analytics events so each test checks only its own. The tests cover the launcher hand-off, name
 * validation, the extras passed to the result and banner screens, and the order of logged push and
 * exit events.
 */
package com.lordarix.lovedottwo

import ads.AdPreferences
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import app.daily.loading.DailyCompatPrefs
import com.google.firebase.analytics.FirebaseAnalytics
import com.lordarix.lovedottwo.app.base.MyApplication
import com.lordarix.lovedottwo.daily.DailyCompatActivity
import com.lordarix.lovedottwo.letter.LoveLetterActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp") // the whole main screen, which doesn't scroll while frames are held
class MainActivityTest {
    /**
     * createEmptyComposeRule launches nothing itself; it works on whichever Compose activity
     * ActivityScenario starts, so each test chooses its own activity and intent.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<MyApplication>()

    @Before fun setUp() {
        // What the manifest's startup provider does on a device: MainActivity schedules the pushes.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // The main screen animates forever.
        rule.mainClock.autoAdvance = false
        // The event list outlives a single test, so clearing it keeps earlier entries out of the
        // exact, ordered list compared in the push test.
        FirebaseAnalytics.events.clear()
    }

    /**
     * Takes the oldest intent not yet read from the shadow queue, so successive calls return
     * starts in order and null once none are left.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test fun theLauncherSplashOpensTheMainScreen() {
        ActivityScenario.launch<Activity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).use {
            // 1.5 s of main-looper time lets the launcher's delayed hand-off run; only the looper
            // is advanced because Compose frames are held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
            assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        }
    }

    @Test fun namesOpenTheResultOrAToastAndTheBannersOpenTheirScreens() {
        DailyCompatPrefs.saveCoupleNames("김철수", "이영희")
        ActivityScenario.launch(MainActivity::class.java).use {
            val fields = rule.onAllNodes(hasSetTextAction())
            // A one-syllable first name fails the name check, so the click below must show the
            // toast instead of starting an activity.
            fields[0].performTextInput("김")
            fields[1].performTextInput("이영희")
            rule.onNodeWithText("우리의 궁합은?").performClick()
            assertEquals("한글 2~4자 이름을 입력해주세요", ShadowToast.getTextOfLatestToast())

            // Replacing the first field with a three-syllable name passes the check; the second
            // field keeps its earlier input.
            fields[0].performTextReplacement("김철수")
            rule.onNodeWithText("우리의 궁합은?").performClick()
            val result = nextStarted()
            assertEquals(ResultActivity::class.java.name, result.component!!.className)
            // The man extra is read with false as its default, so true here means the screen put
            // it there.
            assertEquals(listOf("김철수", "이영희", true),
                listOf(result.getStringExtra("first"), result.getStringExtra("second"), result.getBooleanExtra("man", false)))
            assertTrue(FirebaseAnalytics.events.any { it.first == "name_input" })

            rule.onNodeWithText("몰래 온 편지 한 통").performClick()
            assertEquals(LoveLetterActivity::class.java.name, nextStarted().component!!.className)
            rule.onNodeWithText("오늘 우리 몇 점?").performClick()
            val compat = nextStarted()
            assertEquals(DailyCompatActivity::class.java.name, compat.component!!.className)
            // The names saved in DailyCompatPrefs and the typed names are the same pair, so this
            // checks the extra keys and their order, not which source filled them.
            assertEquals("김철수" to "이영희", compat.getStringExtra("myName") to compat.getStringExtra("partnerName"))
        }
    }

    @Test fun pushOpensAreLoggedAndBackShowsTheExitDialog() {
        // Stores an ad config whose exit entry is marked to show, before the activity reads it.
        AdPreferences.saveAdJson("""{"exit":{"content":"종료 홍보","pakage":"other.app","isShow":true}}""")
        val push = Intent(app, MainActivity::class.java).putExtra("from_push", "daily")
        ActivityScenario.launch<MainActivity>(push).use { scenario ->
            scenario.onActivity { main ->
                // A notification tapped while the screen is open (CLEAR_TOP|SINGLE_TOP).
                MainActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java)
                    .apply { isAccessible = true }.invoke(main, Intent(push).putExtra("from_push", "reminder"))
                // Back goes through the dispatcher, so the screen's registered callback shows the
                // exit dialog instead of finishing at once.
                main.onBackPressedDispatcher.onBackPressed()
                val dialog = ShadowDialog.getLatestDialog()
                assertTrue(dialog.isShowing)
                // btn_exit is looked up in the dialog's own view tree, and clicking it is what
                // finishes the activity.
                dialog.findViewById<android.view.View>(R.id.btn_exit)!!.performClick()
                assertTrue(main.isFinishing)
            }
        }
        // Events named reward_ad_shown are dropped so the comparison covers only the push and exit
        // events in logged order; getString returns null for the dialog event, whose bundle has no
        // type key.
        val events = FirebaseAnalytics.events.filter { it.first != "reward_ad_shown" }
        assertEquals(listOf("push_open" to "daily", "push_open" to "reminder", "exit_dialog_shown" to null),
            events.map { it.first to it.second.getString("type") })
    }
}
