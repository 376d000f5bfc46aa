/*
 * Holds a title, letter and font so the letter content can be drawn later without passing them
 * again.
 */
package app.letter

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily

internal class LetterContentLambda(
    private val title: String,
    private val letter: DailyLoveLetter,
    private val fontFamily: FontFamily
) {
    /**
     * Calls LetterContent, so it must be called from inside a composable.
     */
    @Composable
    fun invoke() {
        LetterContent(
            title = title,
            letter = letter,
            fontFamily = fontFamily,
        )
    }
}
