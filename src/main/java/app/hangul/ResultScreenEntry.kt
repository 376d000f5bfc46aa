/*
 * Builds the name-compatibility result screen: a card with both names, the rows of numbers from
 * list and the final score, then a column of buttons, then a banner view at the bottom. The card
 * is composed twice over the same bounds. The visible copy slides in, and an invisible ComposeView
 * copy drawn at offset 0 goes to onCaptureViewSet. The score is the first value of the last row of
 * list, and isMan decides which name is blue and which is pink. Every button and the banner only
 * call the callbacks passed in, so this screen keeps no state apart from the slide animation.
 */
package app.hangul

import android.content.Context
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.lordarix.lovedottwo.R

/**
 * list holds rows of numbers, and the first value of its last row is the score. For example,
 * [[1,2,3],[3,5],[87]] shows the rows "1 2 3" and "3 5" and then "87%". An empty list, or an empty
 * last row, gives a score of 0.
 */
@Composable
fun ResultScreenEntry(
    first: String,
    second: String,
    isMan: Boolean,
    list: ArrayList<ArrayList<Int>>,
    onCaptureViewSet: (View) -> Unit,
    onCaptureAndShare: () -> Unit,
    onShareApp: () -> Unit,
    onMoreApps: () -> Unit,
    onCardShare: () -> Unit,
    onDailyCompat: () -> Unit,
    onMiraRa: () -> Unit,
    onVerdict: () -> Unit,
    onPastLife: () -> Unit,
    onBreakup: () -> Unit,
    onLoveLicense: () -> Unit,
    onLoveStock: () -> Unit,
    onCreateAdView: (Context) -> View,
) {
    val fontFamily = FontFamily(Font(R.font.jua))
    // 마지막 행의 값이 최종 점수
    val score = list.lastOrNull()?.firstOrNull() ?: 0
    // isMan 이면 첫 번째 이름이 남자(파랑), 두 번째가 여자(분홍)
    val colorA = if (isMan) 0xFF3D61AD else 0xFFF05F92
    val colorB = if (isMan) 0xFFF05F92 else 0xFF3D61AD
    // The card starts 80 px below its slot and eases up to 0 over 500 ms. The Animatable is
    // remembered, and LaunchedEffect(Unit) runs once each time the screen enters composition, so
    // recomposition does not restart the slide.
    val slide = remember { Animatable(80f) }
    LaunchedEffect(Unit) { slide.animateTo(0f, tween(500)) }

    Column(Modifier.fillMaxSize().background(Color(0xFFF29AA9))) {
        // weight(1f) gives this Box whatever height is left after the banner below is measured, so
        // the banner stays pinned at the bottom while the content above it scrolls.
        Box(Modifier.weight(1f)) {
            Image(
                painter = painterResource(R.drawable.bg),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // statusBarsPadding is applied inside the Box, after the image is placed, so the
            // background image still fills the area under the status bar while the scrolling
            // content starts below it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Spacer(Modifier.height(8.dp))
                // The hidden copy uses matchParentSize, so it takes the card's bounds without
                // changing the Box's size. The Box is therefore exactly as large as the visible
                // card.
                Box(Modifier.fillMaxWidth()) {
                    // The offset is passed as a lambda, and the card reads it inside
                    // graphicsLayer, so each frame of the slide redraws the layer without
                    // recomposing the card. The hidden copy below passes a fixed 0f.
                    drawCaptureTargetContent(first, second, colorA, colorB, list, score) { slide.value }
                    // 캡처용으로 숨겨 둔 ComposeView 사본
                    AndroidView(
                        factory = { context -> ComposeView(context).also(onCaptureViewSet) },
                        modifier = Modifier.matchParentSize().graphicsLayer { alpha = 0f },
                        // Handed to setContent as is, ResultContent fails with AbstractMethodError (the Compose
                        // compiler gives it no Function2 bridge), so a lambda calls it.
                        update = { it.setContent { ResultContent(first, second, colorA, colorB, list, score, 0f)() } },
                    )
                }
                // These eleven buttons differ only in label, colour and callback. ResultButton
                // does nothing on click beyond invoking the callback it is given.
                ResultButton("📸 결과 캡처해서 공유하기", Color(0xFFF05F92), fontFamily, onCaptureAndShare)
                ResultButton("🃏 카드로 공유하기", Color(0xFFE8879A), fontFamily, onCardShare)
                ResultButton("🔮 오늘 우리 몇 점?", Color(0xFF7C4DFF), fontFamily, onDailyCompat)
                ResultButton("🎚 점수 조작기", Color(0xFFFF6B9D), fontFamily, onMiraRa)
                ResultButton("⚖️ 궁합 판결문", Color(0xFFFF6B9D), fontFamily, onVerdict)
                ResultButton("📜 전생 인연 감정서", Color(0xFFFF6B9D), fontFamily, onPastLife)
                ResultButton("💊 이별 방어력 진단서", Color(0xFFFF6B9D), fontFamily, onBreakup)
                ResultButton("🚗 연애 면허증", Color(0xFFFF6B9D), fontFamily, onLoveLicense)
                ResultButton("📈 궁합 주식", Color(0xFFFF6B9D), fontFamily, onLoveStock)
                ResultButton("💌 앱 공유하기", Color(0xFFE84575), fontFamily, onShareApp)
                ResultButton("📱 다른 앱 보기", Color(0xFFE84575), fontFamily, onMoreApps)
                Spacer(Modifier.height(16.dp))
            }
        }
        // 하단 배너
        AndroidView(
            factory = { context -> onCreateAdView(context) },
            modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
        )
    }
}

/**
 * Draws a full-width pill 52 dp tall. The corner radius of 26 dp is half the height, so both ends
 * are semicircles.
 */
@Composable
private fun ResultButton(text: String, color: Color, fontFamily: FontFamily, onClick: () -> Unit) {
    // clip comes before background and clickable, so the gradient and the touch area both follow
    // the rounded shape. The gradient runs from color to the same color at 75% alpha.
    Box(
        modifier = Modifier
            .fillMaxWidth().height(52.dp)
            .clip(RoundedCornerShape(26.dp))
            .background(Brush.horizontalGradient(listOf(color, color.copy(alpha = 0.75f))))
            .clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = Color.White, fontSize = 16.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
    }
}

/** 결과 카드: 두 이름, 두 이름의 획수에서 최종 점수까지의 행, 점수. offset 은 세로 이동(px). */
@Composable
internal fun drawCaptureTargetContent(
    first: String,
    second: String,
    colorA: Long,
    colorB: Long,
    items: ArrayList<ArrayList<Int>>,
    score: Int,
    offset: () -> Float,
) {
    val fontFamily = FontFamily(Font(R.font.jua))
    val shape = RoundedCornerShape(20.dp)
    // translationY is applied in graphicsLayer ahead of clip and background, so the whole card,
    // border included, moves as one at draw time. Layout still measures it at its resting
    // position, so during the slide the card draws below its slot.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer { translationY = offset() }
            .clip(shape)
            .background(Color.White)
            .border(3.dp, Color(0xFFF05F92).copy(alpha = 0.3f), shape)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("이름궁합 결과", color = Color(0xFF3B2314).copy(alpha = 0.5f), fontSize = 14.sp, fontFamily = fontFamily)
        Spacer(Modifier.height(16.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(first, color = Color(colorA), fontSize = 22.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
            Text("  ♥  ", color = Color(0xFFF05F92), fontSize = 20.sp)
            Text(second, color = Color(colorB), fontSize = 22.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(12.dp))
        // 마지막 행(최종 점수)은 아래에 크게 표시
        items.dropLast(1).forEach { row ->
            Text(row.joinToString(" "), color = Color(0xFF3B2314), fontSize = 18.sp, fontFamily = fontFamily, letterSpacing = 4.sp)
        }
        Spacer(Modifier.height(12.dp))
        // The score is printed as given with a percent sign. Nothing here clamps it to 0 to 100.
        Text("$score%", color = Color(0xFFF05F92), fontSize = 64.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text("💕 이름궁합2", color = Color(0xFF3B2314).copy(alpha = 0.3f), fontSize = 11.sp)
    }
}
