package app.daily.loading

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily

/**
 * Thin wrapper that forwards every argument unchanged to DailyCompatCaptureCard.
 */
@Composable
private fun ResultSection(
    primaryText: String,
    secondaryText: String,
    result: DailyCompatResult,
    fontFamily: FontFamily,
) {
    DailyCompatCaptureCard(primaryText, secondaryText, result, fontFamily)
}
