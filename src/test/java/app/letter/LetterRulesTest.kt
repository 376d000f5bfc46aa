/*
 * Checks the letter rules: what SuggestionGenerator produces for a name, device key and date; the
 * span of recent dates UserPrefs offers from the stored first date; and read marks kept per day.
 */
package app.letter

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LetterRulesTest {
    private val today = LocalDate.now()

    /**
     * Overwrites first_date in the love_letter prefs directly, so a test can place the first date
     * anywhere relative to today.
     */
    private fun setFirstDate(date: LocalDate) =
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("love_letter", Context.MODE_PRIVATE)
            .edit().putString("first_date", date.toString()).commit()

    @Test fun generatorIsDeterministicAndInRange() {
        val base = LocalDate.of(2025, 1, 1)
        // Over 400 days from one base date: the same inputs give an equal letter, no two days give
        // equal letters, and likeCount takes every value from 1 to 4. The hint lists between one
        // and likeCount distinct initials, comma-separated.
        val letters = (0L until 400L).map { SuggestionGenerator.generateOn("민수", "dev1", base.plusDays(it)) }
        assertEquals(letters[0], SuggestionGenerator.generateOn("민수", "dev1", base))
        assertEquals(letters.size, letters.distinct().size)
        assertEquals(setOf(1, 2, 3, 4), letters.map { it.likeCount }.toSet())
        letters.forEach {
            assertTrue(it.loveTemperature in 30..95)
            val codes = it.initialHint.split(", ")
            assertTrue(codes.size in 1..it.likeCount && codes.distinct() == codes)
            assertTrue(codes.all { c -> c in SuggestionGenerator.initials })
            assertTrue(it.message in SuggestionGenerator.fortunes)
        }
        // Changing either the name or the device key changes the letter for the same date.
        assertNotEquals(letters[0], SuggestionGenerator.generateOn("지수", "dev1", base))
        assertNotEquals(letters[0], SuggestionGenerator.generateOn("민수", "dev2", base))
    }

    @Test fun recentDatesAreBoundedByFirstDateAndThirty() {
        assertEquals(emptyList<LocalDate>(), UserPrefs.getRecentDates())
        UserPrefs.saveUserName("민수")
        // Saving a name makes today the first date, so one date is listed. A first date 3 days
        // back gives four dates, newest first; 100 days back is capped at 30; a future first date
        // gives none.
        assertEquals(listOf(today), UserPrefs.getRecentDates())
        setFirstDate(today.minusDays(3))
        assertEquals((0L..3L).map { today.minusDays(it) }, UserPrefs.getRecentDates())
        setFirstDate(today.minusDays(100))
        assertEquals((0L until 30L).map { today.minusDays(it) }, UserPrefs.getRecentDates())
        setFirstDate(today.plusDays(1))
        assertEquals(emptyList<LocalDate>(), UserPrefs.getRecentDates())
    }

    @Test fun readMarksAccumulatePerDay() {
        UserPrefs.markRead(today.minusDays(1))
        assertFalse(UserPrefs.isReadToday())
        UserPrefs.markRead(today)
        assertTrue(UserPrefs.isReadToday())
        // Read marks are stored as ISO date strings and accumulate; marking yesterday does not
        // count as read today.
        assertEquals(setOf(today.toString(), today.minusDays(1).toString()), UserPrefs.getReadDates())
    }
}
