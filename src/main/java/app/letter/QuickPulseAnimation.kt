/*
 * File-private pulse with the fastest rise, 180 ms to 1, then a 1000 ms ease back to 0.
 */
package app.letter

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.tween

private suspend fun QuickPulseAnimation(
    animatable: Animatable<Float, AnimationVector1D>,
) {
    animatable.animateTo(1f, tween(180))
    animatable.animateTo(0f, tween(1000, easing = EaseInOut))
}
