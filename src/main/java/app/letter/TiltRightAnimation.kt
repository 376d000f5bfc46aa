/*
 * File-private tilt that eases from the current value to -75 over 1300 ms, suspending until done.
 */
package app.letter

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.tween

private suspend fun TiltRightAnimation(
    animatable: Animatable<Float, AnimationVector1D>,
) {
    animatable.animateTo(-75f, tween(1300, easing = EaseInOut))
}
