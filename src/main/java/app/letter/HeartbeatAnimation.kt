/*
 * One beat that rises to 1 in 200 ms and then eases to 0 over 1100 ms, suspending until both
 * finish.
 */
package app.letter

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.tween

internal suspend fun HeartbeatAnimation(
    animatable: Animatable<Float, AnimationVector1D>,
) {
    // The rise starts from the current value, so it reaches 1 even if a previous beat left it
    // above 0.
    animatable.animateTo(1f, tween(200))
    animatable.animateTo(0f, tween(1100, easing = EaseInOut))
}
