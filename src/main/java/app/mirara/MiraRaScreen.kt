/*
 * Draws a screen where the user sets a compatibility percentage for two names and sends the
 * resulting card on. MiraRaScreen owns the score and the unlock flag, and it renders MiraRaCard
 * twice: once visibly, and once inside an invisible ComposeView handed to captureViewHolder so the
 * caller holds a view of the same card. While locked, the screen shows a button that goes through
 * onWatchAd. Once unlocked, a slider and preset buttons write into currentScore, which recomposes
 * both card copies, and a share button calls onShareClick. The unlock flag is read from
 * FeaturePrefs only when the state is first remembered.
 */
package app.mirara

import ads.FeaturePrefs
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseOutBack
import androidx.compose.animation.core.tween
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.unit.dp
import com.lordarix.lovedottwo.R

@Composable
fun MiraRaScreen(
    name1: String,
    name2: String,
    initialScore: Int,
    isMan: Boolean,
    captureViewHolder: (ComposeView) -> Unit,
    onShareClick: () -> Unit,
    onBackClick: () -> Unit,
    onWatchAd: (onRewarded: () -> Unit) -> Unit
) {
    // One font family is used by every Text on the screen and in both card copies.
    val fontFamily = FontFamily(Font(R.font.jua))
    // The score is seeded from initialScore only on first composition; remember has no key, so a
    // later initialScore is ignored. initialScore is not clamped, while the slider and presets
    // only ever write values from 0 to 100.
    var currentScore by remember { mutableIntStateOf(initialScore) }
    // Short-circuit order matters here. If the feature is already reported unlocked, the
    // free-trial check never runs. Otherwise an unused trial is consumed on the spot: it unlocks
    // "fake_score", marks the trial used, and yields true. The result is false only when the
    // feature is not unlocked and the trial is already used.
    var isUnlocked by remember {
        val unlocked = FeaturePrefs.isFeatureUnlocked("fake_score") ||
            !FeaturePrefs.isFreeTrialUsed().also {
                if (!it) {
                    FeaturePrefs.unlockFeature("fake_score")
                    FeaturePrefs.markFreeTrialUsed()
                }
            }
        // Backing the flag with state lets the reward callback below switch the screen to the
        // editor without leaving it.
        mutableStateOf(unlocked)
    }

    val blue = Color(0xFF3D61AD)
    val pinkMain = Color(0xFFF05F92)
    // The two name colours swap with isMan: the man's name is blue and the woman's pink.
    val nameColor1 = if (isMan) blue else pinkMain
    val nameColor2 = if (isMan) pinkMain else blue

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFFFF0F3))
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        // The top bar holds a tappable arrow that calls onBackClick, followed by the title.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("←", fontSize = 24.sp, modifier = Modifier.clickable { onBackClick() })
            Spacer(Modifier.width(12.dp))
            Text("점수 조작기", color = Color(0xFF3B2314), fontSize = 20.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
        }

        // weight(1f) gives the scrolling area all the height left under the top bar. Because
        // padding comes after verticalScroll, it is applied inside the scrolled content.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(12.dp))
            // Both children share one Box. The hidden view uses matchParentSize, so it takes the
            // visible card's size without adding to the layout.
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                MiraRaCard(name1, name2, currentScore, nameColor1, nameColor2, fontFamily)
                // Invisible ComposeView copy of the card, handed to captureViewHolder
                AndroidView(
                    factory = { context ->
                        val view = ComposeView(context)
                        captureViewHolder(view)
                        view
                    },
                    modifier = Modifier
                        .matchParentSize()
                        .graphicsLayer { alpha = 0f },
                    update = { composeView ->
                        composeView.setContent {
                            // update runs again whenever the values it reads change, so the hidden
                            // copy follows currentScore. factory runs once per AndroidView
                            // instance, so captureViewHolder receives one view.
                            MiraRaCard(name1, name2, currentScore, nameColor1, nameColor2, fontFamily)
                        }
                    }
                )
            }
            Spacer(Modifier.height(24.dp))

            // While locked, only the prompt and the unlock button are shown, and the score stays
            // at its initial value.
            if (!isUnlocked) {
                Text(
                    "원하는 점수로 바꿔서 친구에게 보내보세요!",
                    color = Color(0xFF3B2314).copy(alpha = 0.6f),
                    fontSize = 15.sp, fontFamily = fontFamily, textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(16.dp))
                // onWatchAd receives a callback that the caller invokes once the reward is
                // granted, and that flips isUnlocked to true. The callback only sets this screen's
                // state and does not write to FeaturePrefs.
                Box(
                    modifier = Modifier
                        .fillMaxWidth().height(52.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .background(Brush.horizontalGradient(listOf(Color(0xFFFF6B6B), Color(0xFFEE5A24))))
                        .clickable { onWatchAd { isUnlocked = true } },
                    contentAlignment = Alignment.Center
                ) {
                    Text("🎬 광고 보고 점수 조작하기", color = Color.White, fontSize = 16.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.height(8.dp))
                // The promised permanence depends on FeaturePrefs, which this branch does not
                // touch.
                Text(
                    "한번 시청하면 점수 조작기는 평생 이용할 수 있어요",
                    color = Color(0xFF3B2314).copy(alpha = 0.45f),
                    fontSize = 12.sp, fontFamily = fontFamily, textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
            } else {
                Text("원하는 점수를 선택하세요", color = Color(0xFF3B2314).copy(alpha = 0.7f), fontSize = 15.sp, fontFamily = fontFamily)
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text("0", color = Color(0xFF3B2314).copy(alpha = 0.5f), fontSize = 14.sp, fontFamily = fontFamily)
                    // There are no steps, and toInt truncates: a drag position of 99.7 becomes 99,
                    // so 100 is reached only at the very end of the track.
                    Slider(
                        value = currentScore.toFloat(),
                        onValueChange = { currentScore = it.toInt() },
                        valueRange = 0f..100f,
                        modifier = Modifier.weight(1f),
                        colors = SliderDefaults.colors(thumbColor = pinkMain, activeTrackColor = pinkMain)
                    )
                    Text("100", color = Color(0xFF3B2314).copy(alpha = 0.5f), fontSize = 14.sp, fontFamily = fontFamily)
                }
                // 퀵 선택 원형 버튼
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // A preset is highlighted only on an exact match, so a slider value of 79
                    // highlights none of the five circles. Tapping one sets the score directly and
                    // restarts the card animation.
                    listOf(0, 50, 80, 99, 100).forEach { score ->
                        Box(
                            modifier = Modifier
                                .size(48.dp)
                                .clip(CircleShape)
                                .background(if (currentScore == score) pinkMain else Color.White)
                                .border(1.dp, pinkMain, CircleShape)
                                .clickable { currentScore = score },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                score.toString(),
                                color = if (currentScore == score) Color.White else pinkMain,
                                fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily
                            )
                        }
                    }
                }
                // The share button passes nothing to onShareClick, so the caller must rely on the
                // captured view or its own state for the score.
                Spacer(Modifier.height(20.dp))
                // 카카오톡 버튼
                Box(
                    modifier = Modifier
                        .fillMaxWidth().height(52.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .background(Brush.horizontalGradient(listOf(pinkMain, Color(0xFFE8879A))))
                        .clickable { onShareClick() },
                    contentAlignment = Alignment.Center
                ) {
                    Text("💬 카카오톡으로 보내기", color = Color.White, fontSize = 16.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
                }
            }

            // This bottom spacer keeps the last button clear of the scroll end.
            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
private fun MiraRaCard(name1: String, name2: String, score: Int, color1: Color, color2: Color, fontFamily: FontFamily) {
    // Each card copy keeps its own Animatable, so the visible and hidden cards animate
    // independently.
    val anim = remember { Animatable(0f) }
    // Keying on score restarts the effect on every change and cancels any running animation. The
    // number snaps to 0.8 scale, then eases to 1 over 400 ms with an EaseOutBack overshoot. The
    // effect also runs on first composition, so the card pops in when it first appears.
    LaunchedEffect(score) { anim.snapTo(0.8f); anim.animateTo(1f, tween(400, easing = EaseOutBack)) }
    // Thresholds are checked from the top and the first match wins. For example, 100 and 95 both
    // take the first line, 80 takes the third, 50 the fourth, 30 the fifth, and 29 or 0 fall to
    // the last.
    val message = when {
        score >= 95 -> "완벽한 궁합! 이 둘은 운명이 정해놓은 사이예요 💫"
        score >= 85 -> "이 정도면 우주가 강제 매칭한 수준입니다 ✨"
        score >= 70 -> "좋은 궁합! 이 점수 보고도 고백 안 하면 억울해요 💕"
        score >= 50 -> "반반의 확률, 노력하면 사랑이 될 수 있어요 🌸"
        score >= 30 -> "점수보다 마음이 중요한 법! 진심은 통하니까요 💪"
        else -> "이 점수로 고백하면 역대급 레전드 탄생 가능 🔥"
    }
    // One shape is shared by clip and border so the outline follows the clipped corners.
    val shape = RoundedCornerShape(20.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color.White)
            .border(3.dp, Color(0xFFF05F92).copy(alpha = 0.3f), shape)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("이름궁합 결과", color = Color(0xFF3B2314).copy(alpha = 0.5f), fontSize = 14.sp, fontFamily = fontFamily)
        Spacer(Modifier.height(16.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The colours come from the caller, so their order follows name1 and name2 as passed
            // in.
            Text(name1, color = color1, fontSize = 22.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
            Text("  ♥  ", color = Color(0xFFF05F92), fontSize = 20.sp)
            Text(name2, color = color2, fontSize = 22.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(20.dp))
        // Reading anim.value here recomposes the card on each animation frame, scaling only the
        // percentage text.
        Text("$score%", color = Color(0xFFF05F92), fontSize = 64.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold, modifier = Modifier.scale(anim.value))
        Spacer(Modifier.height(12.dp))
        Text(message, color = Color(0xFF3B2314).copy(alpha = 0.7f), fontSize = 15.sp, fontFamily = fontFamily, textAlign = TextAlign.Center)
        Spacer(Modifier.height(16.dp))
        // This small faint line is the last item in the card, so it is also part of the hidden
        // copy.
        Text("💕 이름궁합2", color = Color(0xFF3B2314).copy(alpha = 0.3f), fontSize = 11.sp)
    }
}
