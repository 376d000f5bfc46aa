/*
 * File-private pulse that rises to 1 in 200 ms, then eases back to 0 over 900 ms, in sequence.
 */
package app.letter

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.tween

private suspend fun MediumPulseAnimation(
    animatable: Animatable<Float, AnimationVector1D>,
) {
    animatable.animateTo(1f, tween(200))
    animatable.animateTo(0f, tween(900, easing = EaseInOut))
}
