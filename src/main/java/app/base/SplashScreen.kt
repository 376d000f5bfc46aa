/*
 * Draws a full-screen splash: a solid background, an image scaled over it, and a bottom column
 * with three animated dots above a caption band. SplashScreen lays out the static parts and calls
 * BouncingDots, which owns its own infinite transition, so no state passes between them. The dots
 * share one 0..1 progress value and are offset in phase, which produces a wave.
 */
package app.base

import com.lordarix.lovedottwo.R
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.sin

@Composable
internal fun SplashScreen() {
    // This font family is rebuilt from a bundled font resource on every recomposition and is used
    // only by the caption.
    val jua = FontFamily(Font(resId = R.font.jua, weight = FontWeight.Normal))
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF29AA9)),
        contentAlignment = Alignment.TopStart,
    ) {
        // ContentScale.Fit keeps the whole image visible without cropping, so the Box background
        // shows in any letterbox margins.
        Image(
            painter = painterResource(R.drawable.splash),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )

        // navigationBarsPadding keeps the dots and caption above the system navigation bar, and
        // the extra 14 dp is added on top of that inset.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            BouncingDots()
            Box(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth()
                    .height(60.dp)
                    .background(Color(0xFFF29AA9)),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "lumi",
                    color = Color(0xFF4A281B).copy(alpha = 0.5f),
                    fontSize = 28.sp,
                    fontFamily = jua,
                    letterSpacing = 6.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

@Composable
private fun BouncingDots(modifier: Modifier = Modifier) {
    // One transition drives all three dots, so they stay in sync and restart together every 1200
    // ms.
    val infiniteTransition = rememberInfiniteTransition(label = "bounce")
    val progress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "dotProgress",
    )

    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier,
    ) {
        repeat(3) { index ->
            val phase = (progress + index * 0.2f) % 1f
            // Half a sine wave gives 0 at both ends of the cycle and 1 at mid-cycle. The clamp
            // keeps lift at or above 0 if float rounding yields a tiny negative. For phase 0.3,
            // lift is about 0.81.
            val lift = sin(phase * kotlin.math.PI.toFloat()).coerceAtLeast(0f)
            // A negative y offset moves the dot up, by at most 12 dp. Lift 0.81 gives about -9.7
            // dp.
            val yOffset = -12.dp * lift
            // Alpha rises with lift from 0.6 to 1.0, so a dot at its peak is fully opaque. Lift
            // 0.81 gives about 0.92.
            Box(
                modifier = Modifier
                    .offset(y = yOffset)
                    .size(12.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = lift * 0.4f + 0.6f)),
            )
        }
    }
}
