/*
 * File-private tilt that eases from the current value to -95 over 1400 ms, suspending until done.
 */
package app.letter

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.tween

private suspend fun TiltLeftAnimation(
    animatable: Animatable<Float, AnimationVector1D>,
) {
    animatable.animateTo(-95f, tween(1400, easing = EaseInOut))
}
