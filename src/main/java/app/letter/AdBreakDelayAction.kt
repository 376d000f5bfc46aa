/*
 * Waits 4.8 seconds, then marks the date as read, logs the view and only then switches the shared
 * screen to the ad break.
 */
package app.letter

import androidx.compose.runtime.MutableState
import app.analytics.AnalyticsTracker
import java.time.LocalDate
import kotlinx.coroutines.delay

internal suspend fun AdBreakDelayAction(
    date: LocalDate,
    screen: MutableState<LetterScreen>
) {
    // Cancelling the coroutine during this wait skips all three later steps.
    delay(4800L)
    UserPrefs.markRead(date)
    AnalyticsTracker.logLoveLetterView()
    screen.value = LetterScreen.AD_BREAK
}
