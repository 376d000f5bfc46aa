/*
 * Moves the screen to the letter, going through the ad callback first when the ad manager says an
 * ad is due.
 */
package app.letter

import ads.AdManager
import androidx.compose.runtime.MutableState

internal fun LetterNavigationAction(
    showAdIfAvailable: (() -> Unit) -> Unit,
    screen: MutableState<LetterScreen>
) {
    val adManager = AdManager.getInstance()
    if (adManager.shouldShowAd()) {
        // The screen changes on this path only if the callback runs the lambda it receives.
        showAdIfAvailable.invoke {
            screen.value = LetterScreen.LETTER
        }
    } else {
        screen.value = LetterScreen.LETTER
    }
}
