/*
 * Exercises the daily compatibility feature. It walks the DailyCompatActivity flow from
 * registering two names, through the analysis animation, to today's result, a KakaoTalk share and
 * unregistering. It also checks FortuneGenerator's score bands and DailyCompatPrefs' storage
 * rules. The UI test moves the Compose clock by hand so the animation can be stepped, and reads
 * stored state between steps.
 */
package app.daily.loading

import android.Manifest
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lordarix.lovedottwo.app.base.MyApplication
import com.lordarix.lovedottwo.daily.DailyCompatActivity
import com.lordarix.lovedottwo.forgetFileProviderRoots
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DailyCompatTest {
    /**
     * An empty compose rule launches nothing itself; the activity is started with ActivityScenario
     * inside the test.
     */
    @get:Rule val rule = createEmptyComposeRule()

    @Before fun freshFileProviderRoots() = forgetFileProviderRoots()

    /**
     * Invokes the node's OnClick semantics action directly instead of injecting a touch at its
     * center.
     */
    private fun SemanticsNodeInteraction.click() = performSemanticsAction(SemanticsActions.OnClick)

    /**
     * substring = true with onFirst tolerates a text that appears inside a longer string or in
     * more than one node.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).onFirst().assertExists()

    @Test fun registersShowsTodaysResultAndUnregisters() {
        // Notification permission is granted before launch, so the flow runs as it would once the
        // user has allowed notifications.
        shadowOf(ApplicationProvider.getApplicationContext<MyApplication>())
            .grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ActivityScenario.launch(DailyCompatActivity::class.java)
        // The first field takes the user's own name and the second the partner's, as the saved
        // CoupleInfo below confirms. With '김' in the first field the register button has no click
        // action; it gains one once the name becomes '김철수'.
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("김")
        fields[1].performTextInput("이영희")
        rule.onNodeWithText("등록하고 매일 궁합 받기").assertHasNoClickAction()
        fields[0].performTextReplacement("김철수")
        rule.waitForIdle()

        // With auto-advance off, time moves only through advanceTimeBy. At 1000 ms the analysis
        // text, each character of both names and the heart are on screen, and the names are
        // already saved; another 7000 ms reaches the result.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("등록하고 매일 궁합 받기").click()
        shadowOf(Looper.getMainLooper()).idle()
        rule.mainClock.advanceTimeBy(1000)
        shown("이름 궁합 분석 중")
        "김철수\u2764이영희".forEach { rule.onAllNodesWithText(it.toString()).onFirst().assertExists() }
        assertEquals("김철수" to "이영희", DailyCompatPrefs.loadCoupleInfo()!!.let { it.myName to it.partnerName })
        rule.mainClock.advanceTimeBy(7000)
        rule.mainClock.autoAdvance = true

        assertTrue(DailyCompatPrefs.isViewedToday())
        val r = FortuneGenerator.forToday("김철수", "이영희")
        listOf(r.compatibilityScore.toString(), r.title, r.description, r.advice).forEach(::shown)
        rule.onNodeWithText("💬 오늘의 궁합 카카오톡 공유").performScrollTo().click()
        val sent = shadowOf(ApplicationProvider.getApplicationContext<MyApplication>()).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.kakao.talk", sent.`package`)

        rule.onNodeWithText("등록 해제").click()
        rule.onNodeWithText("해제하기").click()
        assertNull(DailyCompatPrefs.loadCoupleInfo())
        shown("등록하고 매일 궁합 받기")
    }

    /**
     * Reads a private list of FortuneGenerator by its field name, so these tests break if a pool
     * is renamed. A Kotlin object's property is backed by a static field, which Field.get reads
     * whatever receiver is passed.
     */
    private fun pool(name: String) =
        FortuneGenerator::class.java.getDeclaredField(name).run { isAccessible = true; get(FortuneGenerator) as List<*> }

    @Test fun fortuneIsDeterministicAndTextsFollowTheScoreBand() {
        val today = LocalDate.now()
        assertEquals(FortuneGenerator.forDate("김철수", "이영희", today), FortuneGenerator.forToday("김철수", "이영희"))
        // Scores are drawn for 400 consecutive dates. Each score must fall in 45..95, and its band
        // picks the pools its texts come from: for example, 72 is good, so its texts come from
        // goodTitles, goodDescriptions and goodAdvices. All four bands must turn up.
        val bands = (0L until 400).map { day ->
            val r = FortuneGenerator.forDate("김철수", "이영희", today.plusDays(day))
            assertTrue(r.compatibilityScore in 45..95)
            val band = when {
                r.compatibilityScore >= 90 -> "great"
                r.compatibilityScore >= 70 -> "good"
                r.compatibilityScore >= 55 -> "fair"
                else -> "low"
            }
            assertTrue(r.title in pool("${band}Titles") && r.description in pool("${band}Descriptions") &&
                r.advice in pool("${band}Advices"))
            band
        }
        assertEquals(setOf("great", "good", "fair", "low"), bands.toSet())
    }

    @Test fun prefsNeedBothNamesKeepFirstDateAndCountOnlyToday() {
        // Only my_name is written, along with an old created_at and a view dated yesterday, so the
        // prefs read as unregistered and not viewed today.
        val raw = MyApplication.getInstance().getSharedPreferences("daily_compat", 0)
        raw.edit().putString("my_name", "김철수").putString("created_at", "2020-01-01")
            .putStringSet("viewed_dates", setOf(LocalDate.now().minusDays(1).toString())).commit()
        assertFalse(DailyCompatPrefs.hasCoupleNames())
        assertNull(DailyCompatPrefs.loadCoupleInfo())
        assertFalse(DailyCompatPrefs.isViewedToday())

        DailyCompatPrefs.saveCoupleNames("김철수", "이영희")
        DailyCompatPrefs.markViewedToday()
        // After saving, the original created_at of 2020-01-01 is kept rather than reset, and the
        // fourth field holds today's date after markViewedToday.
        assertEquals(CoupleInfo("김철수", "이영희", "2020-01-01", LocalDate.now().toString()), DailyCompatPrefs.loadCoupleInfo())
        assertTrue(DailyCompatPrefs.isViewedToday())
    }
}
