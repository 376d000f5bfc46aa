/*
 * Groups theme entries into special and standard lists and picks a score color per theme.
 */
package ui.theme

import androidx.compose.ui.graphics.Color

/** 全部主题 */
private val allStyles: List<LoadingPhase> = LoadingPhase.entries

/** 特殊主题 */
val specialStyles: List<LoadingPhase> = listOf(
    LoadingPhase.SIGNATURE_PINK,
    LoadingPhase.HOLOGRAM,
    LoadingPhase.CHERRY_BLOSSOM,
    LoadingPhase.DARK_STAR,
    LoadingPhase.Y2K_BUBBLE,
    LoadingPhase.MOONLIGHT,
    LoadingPhase.STRAWBERRY_MILK,
    LoadingPhase.RAINBOW_GLITTER,
    LoadingPhase.VINTAGE_POLAROID,
    LoadingPhase.NEON_BUTTERFLY,
    LoadingPhase.COTTON_CANDY,
)

/** 标准主题 */
val standardStyles: List<LoadingPhase> = listOf(
    LoadingPhase.KOREAN_AWARD,
    LoadingPhase.TAROT,
    LoadingPhase.CHOCOLATE,
    LoadingPhase.GOLD_CARD,
    LoadingPhase.CARTOON,
)

/** NEON_BUTTERFLY 按分数取色，其余主题使用自身颜色 */
fun LoadingPhase.scoreColorFor(score: Int): Color {
    // Every entry except NEON_BUTTERFLY returns its own scoreColor regardless of score.
    if (this != LoadingPhase.NEON_BUTTERFLY) return scoreColor
    // Thresholds are checked from highest down and the first match wins, so 85 gets the 80 color
    // and anything below 60, negatives included, gets the last color.
    return when {
        score >= 90 -> Color(0xFFFF3C8E)
        score >= 80 -> Color(0xFFFF7AC6)
        score >= 70 -> Color(0xFFC084FC)
        score >= 60 -> Color(0xFF60A5FA)
        else -> Color(0xFF94A3B8)
    }
}
