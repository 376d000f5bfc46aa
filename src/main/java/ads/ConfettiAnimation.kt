/*
 * Draws a one-shot burst of heart-shaped confetti that falls, sways, spins and fades over four
 * seconds. The composable builds a random set of HeartParticle values and flips a flag once, so
 * animateFloatAsState runs a shared progress value from 0 to 1. Each Canvas draw passes that
 * progress state to drawParticles. drawParticles maps it to each particle's own fall progress,
 * from which its position, opacity and rotation follow.
 */
package ads

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlin.math.sin
import kotlin.random.Random

@Composable
fun ConfettiAnimation(
    particleCount: Int,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    val palette = listOf(
        Color(0xFFFF4D6D),
        Color(0xFFFF6EB4),
        Color(0xFFFFD700),
        Color(0xFFCC1E1E),
        Color(0xFFF7A8C4),
    )

    // Keyed on particleCount, so the random layout survives recomposition and is rebuilt only when
    // the count changes.
    val particles = remember(particleCount) {
        List(particleCount) {
            // Ranges: start delay up to 0.35 of the run, speed 1 to 1.6, sway 3 to 9 percent of
            // width, 1.5 to 3.5 sway cycles, 0.5 to 2.5 turns either way, size 8 to 14 dp.
            HeartParticle(
                xRatio = Random.nextFloat(),
                delayRatio = Random.nextFloat() * 0.35f,
                fallSpeed = 1f + Random.nextFloat() * 0.6f,
                swingAmp = 0.03f + Random.nextFloat() * 0.06f,
                swingFreq = 1.5f + Random.nextFloat() * 2f,
                rotationSpeed = (0.5f + Random.nextFloat() * 2f) *
                    if (Random.nextBoolean()) 1f else -1f,
                color = palette[Random.nextInt(palette.size)],
                sizePx = with(density) { (8f + Random.nextFloat() * 6f).dp.toPx() }
            )
        }
    }

    var triggered by remember { mutableStateOf(false) }
    val progress = animateFloatAsState(
        targetValue = if (triggered) 1f else 0f,
        animationSpec = tween(durationMillis = 4000, easing = LinearEasing),
        label = "confetti_progress"
    )

    LaunchedEffect(Unit) {
        triggered = true
    }

    Canvas(modifier = modifier) {
        drawParticles(particles, progress, this)
    }
}

private fun drawParticles(
    particles: List<HeartParticle>,
    progressState: State<Float>,
    scope: DrawScope
) {
    val prog = progressState.value
    val w = scope.size.width
    val h = scope.size.height

    for (p in particles) {
        val elapsed = prog - p.delayRatio

        // Subtracting the delay and dividing by the remaining span stretches each particle's fall
        // over the rest of the run, and speed shortens it. Example: with delay 0.2, speed 1.3 and
        // progress 0.6, the result is 0.4 / 0.8 * 1.3 = 0.65.
        val fallProgress = ((elapsed / (1f - p.delayRatio)) * p.fallSpeed).coerceIn(0f, 1f)
        if (fallProgress <= 0f) continue

        val x = (p.xRatio + sin(p.swingFreq * fallProgress * Math.PI * 2).toFloat() * p.swingAmp) * w
        // The 1.1 factor carries hearts past the bottom edge before they finish.
        val y = fallProgress * h * 1.1f

        // Opacity fades in over the first tenth of the fall and out over the last 15 percent.
        // Example: a fall progress of 0.9 gives 0.1 / 0.15, about 0.67.
        val alpha = when {
            fallProgress < 0.1f -> fallProgress / 0.1f
            fallProgress > 0.85f -> (1f - fallProgress) / 0.15f
            else -> 1f
        }
        val rotation = fallProgress * p.rotationSpeed * 360f

        scope.withTransform({
            translate(x, y)
            rotate(rotation, Offset.Zero)
        }) {
            val size = p.sizePx
            // Two cubic curves run from a notch just above the origin down to a tip below it,
            // forming the left and right lobes.
            val heartPath = Path().apply {
                moveTo(0f, -size * 0.15f)
                cubicTo(-size * 0.5f, -size * 0.6f, -size * 0.55f, -size * 0.05f, 0f, size * 0.4f)
                moveTo(0f, -size * 0.15f)
                cubicTo(size * 0.5f, -size * 0.6f, size * 0.55f, -size * 0.05f, 0f, size * 0.4f)
            }
            drawPath(heartPath, p.color.copy(alpha = alpha))
        }
    }
}
