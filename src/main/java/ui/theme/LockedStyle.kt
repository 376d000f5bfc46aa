/*
 * Locked-item look: border and overlay brushes, lock emoji, ad color and border width.
 */
package ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class LockedStyle(
    val borderBrush: Brush,
    val overlayBrush: Brush,
    val lockEmoji: String,
    val adColor: Color,
    val borderWidth: Dp = 2.dp,
)
