/*
 * Colors and background brush for one card theme: text, accents, stamp and content area.
 */
package ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

data class CardColors(
    val primary: Color,
    val textColor: Color,
    val subTextColor: Color,
    val accentColor: Color,
    val firstColor: Color,
    val secondColor: Color,
    val stampColor: Color,
    val contentBg: Color,
    val bgBrush: Brush,
)
