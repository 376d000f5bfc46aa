/*
 * Holds one heart's fixed random traits, read on every frame by the confetti drawing code.
 */
package ads

import androidx.compose.ui.graphics.Color

internal data class HeartParticle(
    val xRatio: Float,
    val delayRatio: Float,
    val fallSpeed: Float,
    val swingAmp: Float,
    val swingFreq: Float,
    val rotationSpeed: Float,
    val color: Color,
    val sizePx: Float,
)
