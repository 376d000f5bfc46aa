package app.daily.loading

import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.delay

object AdScreens {
    @Composable
    private fun PulseLoadingSection(family: FontFamily) {
        val steps = listOf(
            "🔤  이름의 초성을 분석하고 있어요",
            "✏️  획수를 하나하나 세고 있어요",
            "⚡  두 이름의 기운을 비교 중이에요",
            "🔮  오늘의 인연을 계산하고 있어요",
            "📊  궁합 점수를 산출하고 있어요",
            "✨  분석이 완료됐어요!",
        )

        // 순차 등장
        val stepIndex = remember { mutableStateOf(0) }
        // Runs once per entry. Each step is held 1050 ms, so the last step appears at 5 × 1050 =
        // 5250 ms. The index then stays at steps.lastIndex, which keeps steps[stepIndex.value] in
        // bounds.
        LaunchedEffect(Unit) {
            steps.indices.forEach { i ->
                stepIndex.value = i
                delay(1050L)
            }
        }

        // dots 애니메이션 (. → .. → ...)
        val dotCount = remember { mutableStateOf(1) }
        LaunchedEffect(Unit) {
            // The first value is held one full 600 ms before changing.
            delay(600L)
            while (true) {
                // Cycles 1 → 2 → 3 → 1.
                dotCount.value = (dotCount.value % 3) + 1
                delay(600L)
            }
        }
        val dots = ".".repeat(dotCount.value)

        // 오브 scale 펄스
        val inf = rememberInfiniteTransition("loading")
        val orbPulse = inf.animateFloat(
            0.92f, 1.08f,
            infiniteRepeatable(
                tween(1400, easing = EaseInOut),
                RepeatMode.Reverse
            ),
            label = "orbPulse"
        )

        // 빛 펄스
        val glowPulse = inf.animateFloat(
            0.2f, 0.6f,
            infiniteRepeatable(
                tween(1600, easing = EaseInOut),
                RepeatMode.Reverse
            ),
            label = "glow"
        )

        // 회전 각도 (속도는 진행도에 따라 가속)
        val rotationAngle = remember { mutableStateOf(0f) }
        // Keyed on the step, so each step change cancels this loop and starts a new one at the new
        // speed. The angle lives in remembered state, so the rotation carries on from where it was
        // instead of jumping back to zero.
        LaunchedEffect(stepIndex.value) {
            val speed = when {
                // Speed is degrees added per frame, not per second, so the real rate depends on
                // the frame rate. At 60 fps, 0.6 gives 36°/s and 8 gives 480°/s. Step 0 is
                // slowest, steps 1–2 and 3–4 are faster, and the final step is fastest.
                stepIndex.value >= 5 -> 8f
                stepIndex.value >= 3 -> 2.5f
                stepIndex.value >= 1 -> 1.2f
                else -> 0.6f
            }
            while (true) {
                // Suspends until the next frame, so the angle advances once per frame. Without a
                // suspension point this loop would never yield.
                withFrameNanos { }
                rotationAngle.value += speed
            }
        }

        // 프로그레스 진행도 (단계별로 채워짐)
        val progress = animateFloatAsState(
            targetValue = (stepIndex.value + 1).toFloat() / steps.size,
            animationSpec = tween(750, easing = EaseInOut),
            label = "progress"
        )

        Column(
            modifier = Modifier.padding(horizontal = 32.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(16.dp))

            // 오브 + 회전 스파클
            Box(
                modifier = Modifier.size(160.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The second glow stop uses half the pulsing alpha, so the glow fades toward the
                // edge.
                Box(
                    modifier = Modifier
                        .size(160.dp)
                        .clip(CircleShape)
                        .background(
                            Brush.radialGradient(
                                colors = listOf(
                                    Color(0xFF9B59B6).copy(alpha = glowPulse.value),
                                    Color(0xFFF05F92).copy(alpha = glowPulse.value * 0.5f),
                                    Color.Transparent,
                                )
                            )
                        )
                )

                val sparkles = listOf("✨", "⭐", "✨", "💫", "✨", "⭐")
                sparkles.forEachIndexed { i, emoji ->
                    val angle = Math.toRadians((360f / sparkles.size * i + rotationAngle.value).toDouble())
                    val radius = 62.dp
                    Text(
                        text = emoji,
                        fontSize = 14.sp,
                        modifier = Modifier.graphicsLayer {
                            // Offsets are measured from the centre of the 160 dp box. A 62 dp
                            // radius keeps the sparkles outside the orb even at its largest pulse:
                            // 50 dp × 1.08 = 54 dp.
                            translationX = (radius.toPx() * cos(angle)).toFloat()
                            translationY = (radius.toPx() * sin(angle)).toFloat()
                            alpha = 0.9f
                        }
                    )
                }

                // The scale affects drawing only, so the layout stays 100 dp while the orb appears
                // between 92 and 108 dp.
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .scale(orbPulse.value)
                        .clip(CircleShape)
                        .background(
                            Brush.radialGradient(
                                listOf(
                                    Color(0xFFE8D5F5),
                                    Color(0xFFC084E8),
                                    Color(0xFF7B2FBE),
                                    Color(0xFF4A0E78),
                                )
                            )
                        )
                        .border(2.dp, Color.White.copy(alpha = 0.3f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // The padding comes after the size, so the visible highlight is 12 × 16 dp,
                    // set 18 dp in from the left and 14 dp down from the top. CircleShape on that
                    // non-square area draws a pill.
                    Box(
                        modifier = Modifier
                            .size(30.dp)
                            .align(Alignment.TopStart)
                            .padding(start = 18.dp, top = 14.dp)
                            .clip(CircleShape)
                            .background(Color.White.copy(alpha = 0.35f))
                    )
                    Text(text = "🔮", fontSize = 42.sp)
                }
            }

            Spacer(Modifier.height(20.dp))

            // 상태 텍스트 (dots 애니메이션 포함)
            Text(
                text = "이름 궁합 분석 중$dots",
                fontFamily = family,
                fontSize = 22.sp,
                color = Color.White,
                textAlign = TextAlign.Center,
            )

            Spacer(Modifier.height(16.dp))

            // 단계별 메시지
            val stepLabel = steps[stepIndex.value]
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color.White.copy(alpha = 0.15f))
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stepLabel,
                    fontFamily = family,
                    fontSize = 16.sp,
                    color = Color.White,
                    textAlign = TextAlign.Center,
                )
            }

            Spacer(Modifier.height(20.dp))

            // 프로그레스 바
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "분석 진행",
                    fontFamily = family,
                    fontSize = 13.sp,
                    color = Color.White.copy(alpha = 0.7f),
                )
                // Integer division gives 16, 33, 50, 66, 83 and 100 across the six steps. The
                // first step already counts as progress, matching the bar's (index + 1) / size
                // target.
                Text(
                    text = "${((stepIndex.value + 1) * 100 / steps.size)}%",
                    fontFamily = family,
                    fontSize = 14.sp,
                    color = Color.White,
                )
            }
            Spacer(Modifier.height(6.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color.White.copy(alpha = 0.2f)),
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(progress.value)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(4.dp))
                        .background(
                            Brush.horizontalGradient(listOf(Color(0xFFFF6EB4), Color(0xFFF05F92)))
                        )
                )
            }

            Spacer(Modifier.height(20.dp))

            // 단계 도트
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Finished steps and the current step are solid white, and the current one is
                // drawn larger (10 dp vs 7 dp).
                steps.indices.forEach { i ->
                    val active = i <= stepIndex.value
                    val isCurrent = i == stepIndex.value
                    Box(
                        modifier = Modifier
                            .size(if (isCurrent) 10.dp else 7.dp)
                            .clip(CircleShape)
                            .background(
                                if (active) Color.White else Color.White.copy(alpha = 0.3f)
                            )
                    )
                }
            }
        }
    }
}
