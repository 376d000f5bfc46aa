package app.daily.loading

import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.cos
import kotlin.math.sin

abstract class AdScreens {
    @Composable
    private fun NetworkLoadingAnimation(bodyFont: FontFamily) {
        // Seconds on the frame clock, rewritten every frame until this leaves composition. The
        // node positions below read it during composition, so the whole function recomposes each
        // frame.
        var t by remember { mutableFloatStateOf(0f) }
        LaunchedEffect(Unit) {
            while (true) {
                withFrameNanos { t = it / 1_000_000_000f }
            }
        }

        // Every node is offset so they are never co-located
        fun nodePos(cx: Float, cy: Float, r: Float, speed: Float, phase: Float) =
            Offset(
                cx + r * sin(t * speed + phase),
                cy + r * cos(t * speed * 0.7f + phase + 1f)
            )

        // Positions are fractions of the canvas, not pixels. At t = 0, n1 is (0.25, 0.35 +
        // 0.22·cos 1) ≈ (0.25, 0.469). The y term runs at 0.7× the x speed, so the path is not a
        // circle.
        val n1 = nodePos(0.25f, 0.35f, 0.22f, 0.7f, 0.0f)
        val n2 = nodePos(0.75f, 0.28f, 0.20f, 0.9f, 2.1f)
        val n3 = nodePos(0.20f, 0.70f, 0.18f, 0.6f, 4.2f)
        val n4 = nodePos(0.80f, 0.72f, 0.21f, 1.1f, 1.0f)
        val n5 = nodePos(0.50f, 0.50f, 0.12f, 0.5f, 3.5f)

        // This ranges from 0 to 0.6, so the edge alphas peak at 0.8 for the 0.20 edges.
        val glowPulse = 0.3f + 0.3f * sin(t * 2f)

        // px() scales the fractional node positions by the current size, so the layout follows any
        // resize.
        Canvas(Modifier.fillMaxSize()) {
            val w = size.width;
            val h = size.height

            fun px(o: Offset) = Offset(o.x * w, o.y * h)

            // The width is in raw pixels, not dp.
            fun drawEdge(a: Offset, b: Offset, alpha: Float, width: Float) {
                drawLine(
                    color = Color.White.copy(alpha = alpha),
                    start = px(a), end = px(b),
                    strokeWidth = width,
                    cap = StrokeCap.Round
                )
            }

            // Edges
            drawEdge(n1, n2, 0.20f + glowPulse, 2f)
            // Edges are drawn before the nodes so the circles cover the line ends.
            drawEdge(n2, n4, 0.18f + glowPulse, 2f)
            drawEdge(n4, n3, 0.20f + glowPulse, 2f)
            drawEdge(n3, n1, 0.18f + glowPulse, 2f)
            drawEdge(n1, n4, 0.12f + glowPulse, 1.5f)
            drawEdge(n2, n3, 0.12f + glowPulse, 1.5f)

            // Center connections
            drawEdge(n5, n1, 0.15f + glowPulse, 1f)
            drawEdge(n5, n2, 0.15f + glowPulse, 1f)
            drawEdge(n5, n3, 0.15f + glowPulse, 1f)
            drawEdge(n5, n4, 0.15f + glowPulse, 1f)

            // Nodes
            listOf(n1, n2, n3, n4).forEachIndexed { i, node ->
                val pulse = 0.7f + 0.3f * sin(t * 1.5f + i * 1.3f)
                // The wide faint halo is drawn first, and the small core is drawn over it.
                drawCircle(
                    color = Color.White.copy(alpha = pulse * 0.15f),
                    radius = 28.dp.toPx(),
                    center = px(node)
                )
                drawCircle(
                    color = Color.White.copy(alpha = pulse * 0.6f),
                    radius = 5.dp.toPx(),
                    center = px(node)
                )
            }
            // Center node — slightly larger
            val cp = 0.8f + 0.2f * sin(t * 2f)
            drawCircle(
                color = Color.White.copy(alpha = cp * 0.2f),
                radius = 36.dp.toPx(),
                center = px(n5)
            )
            drawCircle(
                color = Color.White.copy(alpha = cp * 0.8f),
                radius = 6.dp.toPx(),
                center = px(n5)
            )
        }
    }

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun NameDecomposeLoadingSection(
        bodyFont: FontFamily,
        nameOne: String,
        nameTwo: String
    ) {

        // This is rebuilt only when a name changes. It splits by UTF-16 unit, so a character
        // outside the BMP becomes two entries. With both names empty, only the separator remains.
        val chars = remember(nameOne, nameTwo) {
            "$nameOne\u2764$nameTwo".toList().map { it.toString() }
        }

        val infiniteTransition = rememberInfiniteTransition(label = "decompose")
        // Alpha swings between 0.7 and 1 over 1200 ms each way and is shared by every character.
        val masterAlpha by infiniteTransition.animateFloat(
            initialValue = 0.7f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(1200, easing = EaseInOut),
                repeatMode = RepeatMode.Reverse
            ),
            label = "masterAlpha"
        )

        Column(
            modifier = Modifier.padding(horizontal = 32.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Spacer(Modifier.height(24.dp))

            FlowRow(
                horizontalArrangement = Arrangement.Center
            ) {
                // Each index gets its own duration, for example 900 + 5·80 = 1300 ms. This keeps
                // the characters drifting out of phase. The separator rises 18 px against 10 px
                // for the others.
                chars.forEachIndexed { index, char ->
                    val offset by infiniteTransition.animateFloat(
                        initialValue = 0f,
                        targetValue = if (char == "\u2764") -18f else -10f,
                        animationSpec = infiniteRepeatable(
                            animation = tween(
                                durationMillis = 900 + index * 80,
                                easing = EaseInOut
                            ),
                            repeatMode = RepeatMode.Reverse
                        ),
                        label = "char_$index"
                    )

                    Box(
                        modifier = Modifier
                            .graphicsLayer {
                                // Reading offset inside the layer block means each frame only
                                // redraws the layer, with no relayout.
                                translationY = offset
                            }
                            .alpha(masterAlpha)
                    ) {
                        Text(
                            text = char,
                            fontSize = if (char == "\u2764") 32.sp else 40.sp,
                            color = if (char == "\u2764")
                                Color(0xFFF05F92)
                            else
                                Color.White,
                            fontFamily = bodyFont
                        )
                    }
                }
            }

            Spacer(Modifier.height(32.dp))

            Text(
                "\uad81\ud569\uc744 \ubd84\uc11d\ud558\uace0 \uc788\uc5b4\uc694",
                fontFamily = bodyFont,
                fontSize = 20.sp,
                color = Color.White
            )

            Spacer(Modifier.height(8.dp))

            Text(
                "\uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824\uc8fc\uc138\uc694 \u2728",
                fontFamily = bodyFont,
                fontSize = 15.sp,
                color = Color.White.copy(0.7f)
            )
        }
    }
}
