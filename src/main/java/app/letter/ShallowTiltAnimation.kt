/*
 * File-private tilt that eases the animatable to -60 over 1200 ms, the smallest target among the
 * tilts.
 */
package app.letter

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.tween

private suspend fun ShallowTiltAnimation(
    animatable: Animatable<Float, AnimationVector1D>,
) {
    animatable.animateTo(-60f, tween(1200, easing = EaseInOut))
}
