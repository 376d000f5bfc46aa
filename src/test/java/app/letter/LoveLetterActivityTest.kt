/*
 * Drives LoveLetterActivity from name registration to opening today's letter and sharing it, with
 * the Compose clock stepped by hand so the opening delay can be timed. The letter shown must equal
 * SuggestionGenerator.generateOn for the name, this device's ANDROID_ID and today.
 */
package app.letter

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.lordarix.lovedottwo.letter.LoveLetterActivity
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import com.lordarix.lovedottwo.forgetFileProviderRoots
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoveLetterActivityTest {
    @get:Rule val rule = createAndroidComposeRule<LoveLetterActivity>()

    @Before fun freshFileProviderRoots() = forgetFileProviderRoots()

    @Test fun registersOpensTodayAndShares() {
        val field = rule.onNode(hasSetTextAction())
        // A name of only spaces does not register; replacing it with 민수 does, and today's letter
        // is then shown as NEW.
        field.performTextInput("  ")
        rule.onNodeWithText("등록하고 편지 받기").performClick()
        assertFalse(UserPrefs.hasUserName())

        field.performTextReplacement("민수")
        rule.onNodeWithText("등록하고 편지 받기").performClick()
        assertEquals("민수", UserPrefs.getUserName())
        val today = LocalDate.now()
        rule.onNodeWithText("NEW").assertExists()

        // Today's letter is marked read only once 5000 ms have passed after the click; at 4000 ms
        // it is not yet. The extra idle and 1000 ms then let the letter's contents appear.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("💌 ${today.monthValue}월 ${today.dayOfMonth}일의 편지").performClick()
        rule.mainClock.advanceTimeBy(4000)
        assertFalse(UserPrefs.isReadToday())
        rule.mainClock.advanceTimeBy(1000)
        assertTrue(UserPrefs.isReadToday())
        shadowOf(Looper.getMainLooper()).idle()
        rule.mainClock.advanceTimeBy(1000)

        // A null ANDROID_ID becomes an empty string here, and the displayed letter must match the
        // one generated with that key.
        val id = Settings.Secure.getString(rule.activity.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val letter = SuggestionGenerator.generateOn("민수", id, today)
        listOf("${letter.likeCount}명", letter.initialHint, "${letter.loveTemperature}°C", letter.todayMission, letter.luckyItem, letter.message)
            .forEach { rule.onAllNodesWithText(it).onFirst().assertExists() }

        rule.mainClock.autoAdvance = true
        val app = rule.activity.application
        // The share button is scrolled into view first; tapping it starts an ACTION_SEND intent
        // aimed at the KakaoTalk package.
        rule.onNodeWithText("💬 편지 카카오톡 공유").performScrollTo().performClick()
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.kakao.talk", sent.`package`)
    }
}
