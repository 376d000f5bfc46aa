/*
 * Suspends while the animatable eases to -115 over 1600 ms, the furthest target and longest run of
 * the tilts.
 */
package app.letter

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.tween

internal suspend fun DeepTiltAnimation(
    animatable: Animatable<Float, AnimationVector1D>,
) {
    animatable.animateTo(-115f, tween(1600, easing = EaseInOut))
}
