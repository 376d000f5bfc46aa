/*
 * Brush and width, 2.5dp by default, for a selected border.
 */
package ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class SelectedBorder(val borderBrush: Brush, val borderWidth: Dp = 2.5f.dp)
