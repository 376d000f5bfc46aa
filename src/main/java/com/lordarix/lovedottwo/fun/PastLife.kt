/*
 * Builds a Jetpack Compose screen that shows a past-life bond reading for two names, using a
 * PastLife value and its type. PastLifeScreen decides whether the reading is unlocked: on first
 * composition it reads FeaturePrefs, and if the feature is locked and the free trial is unused, it
 * unlocks the feature and spends the trial at once. That state controls how much of PastLifeCard
 * is shown and which action button appears, either ad-to-unlock or send. A second PastLifeCard,
 * always fully expanded, is drawn fully transparent inside a ComposeView that is passed to the
 * host through onCreateView. PastLifeStatRow draws one labelled percentage bar inside the card.
 */
package com.lordarix.lovedottwo.`fun`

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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.lordarix.lovedottwo.R
import com.lordarix.lovedottwo.`fun`.PastLifeReading.PastLife
import java.time.LocalDate

/**
 * Draws the reading card, and showExtra decides whether the detailed sections appear; the date
 * parameter defaults to LocalDate.now() at each call, so the footer shows the current day unless a
 * date is passed in.
 */
@Composable
private fun PastLifeCard(
    name1: String,
    name2: String,
    past: PastLife,
    showExtra: Boolean,
    font: FontFamily,
    date: LocalDate = LocalDate.now()
) {
    val type = past.type
    val accent = Color(0xFFD4AF37)
    val textColor = Color(0xFFE8E0D0)
    // The Animatable starts at 0 and is remembered, and LaunchedEffect(Unit) runs only when the
    // card enters composition, so the emoji pops in once over 600 ms; EaseOutBack briefly
    // overshoots past 1 before settling, and recompositions such as a showExtra change do not
    // replay it.
    val animScale = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        animScale.animateTo(1f, tween(600, easing = EaseOutBack))
    }

    Column(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Brush.verticalGradient(listOf(Color(0xFF16213E), Color(0xFF0F3460), Color(0xFF1A1A2E))))
            .border(2.dp, Brush.verticalGradient(listOf(accent, accent.copy(alpha=0.3f))), RoundedCornerShape(16.dp))
            .padding(24.dp),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("✦ 전생 인연 감정서 ✦", color = accent, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = font)
        Spacer(Modifier.height(16.dp))
        Text("$name1 ♥ $name2", color = Color.White, fontSize = 18.sp, fontFamily = font)
        Spacer(Modifier.height(20.dp))
        HorizontalDivider(color = accent.copy(alpha=0.3f))
        Spacer(Modifier.height(20.dp))
        Text("【전생 관계】", color = textColor.copy(alpha=0.6f), fontSize = 14.sp, fontFamily = font)
        Spacer(Modifier.height(8.dp))
        Text(type.emoji, fontSize = 48.sp, modifier = Modifier.scale(animScale.value))
        Spacer(Modifier.height(8.dp))
        Text(type.title, color = accent, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = font)
        Spacer(Modifier.height(4.dp))
        Text(type.tagline, color = textColor.copy(alpha=0.6f), fontSize = 13.sp, fontFamily = font)

        // When false, only the header, emoji, title, tagline and footer are shown; the story,
        // stats, reunion chance, next-life line and daily message appear only when this is true.
        if (showExtra) {
            Spacer(Modifier.height(20.dp))
            HorizontalDivider(color = accent.copy(alpha=0.2f))
            Spacer(Modifier.height(16.dp))
            Text(type.story, color = textColor, fontSize = 14.sp, fontFamily = font, textAlign = TextAlign.Center, lineHeight = 24.sp)
            Spacer(Modifier.height(20.dp))
            HorizontalDivider(color = accent.copy(alpha=0.2f))
            Spacer(Modifier.height(16.dp))
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
                // bondStrength is drawn as a bar, while reunionChance and nextLifePrediction below
                // are shown as plain text.
                PastLifeStatRow("인연 강도", past.bondStrength, font, accent, textColor)
                Spacer(Modifier.height(8.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // The fixed 80 dp label width lines up the values of this row and the next row
                    // in one column.
                    Text("재회 확률", color = textColor.copy(alpha=0.7f), fontSize = 14.sp, fontFamily = font, modifier = Modifier.width(80.dp))
                    Text(past.reunionChance, color = accent, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = font)
                }
                Spacer(Modifier.height(8.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    Text("다음 생", color = textColor.copy(alpha=0.7f), fontSize = 14.sp, fontFamily = font, modifier = Modifier.width(80.dp))
                    Text(past.nextLifePrediction, color = accent, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = font)
                }
            }
            Spacer(Modifier.height(16.dp))
            HorizontalDivider(color = accent.copy(alpha=0.2f))
            Spacer(Modifier.height(12.dp))
            Text("✨ ${past.dailyMessage}", color = accent.copy(alpha=0.6f), fontSize = 12.sp, fontFamily = font, textAlign = TextAlign.Center, lineHeight = 18.sp)
        }

        Spacer(Modifier.height(20.dp))
        HorizontalDivider(color = accent.copy(alpha=0.3f))
        Spacer(Modifier.height(12.dp))
        // Month and day are zero-padded to two digits, so month 3 and day 7 become 03 and 07,
        // which gives a fixed-width year.MM.dd stamp.
        Text("감정일: ${date.year}.${String.format("%02d", date.monthValue)}.${String.format("%02d", date.dayOfMonth)}", color = textColor.copy(alpha=0.5f), fontSize = 12.sp, fontFamily = font)
        Text("감정관: 전생의 현자 ✦", color = accent.copy(alpha=0.7f), fontSize = 13.sp, fontFamily = font)
    }
}

@Composable
fun PastLifeScreen(
    name1: String,
    name2: String,
    past: PastLife,
    onCreateView: (ComposeView) -> Unit,
    onSend: (() -> Unit),
    onBack: (() -> Unit),
    onWatchAd: (onUnlocked: () -> Unit) -> Unit
) {
    // The font is built from the bundled resource and passed to every Text on the screen and in
    // both card copies.
    val font = FontFamily(Font(R.font.jua))
    // 잠겨 있고 무료 체험을 아직 쓰지 않았다면 체험으로 바로 열어 줌
    var unlocked by remember { mutableStateOf(FeaturePrefs.isFeatureUnlocked("past_life").let { if (!it && !FeaturePrefs.isFreeTrialUsed()) { FeaturePrefs.unlockFeature("past_life"); FeaturePrefs.markFreeTrialUsed(); true } else it }) }

    Column(modifier = Modifier.fillMaxSize().background(Color(0xFF1A1A2E)).statusBarsPadding().navigationBarsPadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Text("←", color = Color.White, fontSize = 24.sp, modifier = Modifier.clickable { onBack() })
            Spacer(Modifier.width(12.dp))
            Text("전생 인연 감정서", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = font)
        }
        // weight(1f) gives this scrolling column all the height left below the header row, so the
        // back arrow and title stay fixed while the card and button scroll.
        Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(Modifier.height(8.dp))
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // The visible card receives unlocked as showExtra, so setting unlocked to true
                // recomposes it with the full reading.
                PastLifeCard(name1, name2, past, unlocked, font)
                // 캡처용 ComposeView는 항상 렌더링하되, 투명하게 가리기
                AndroidView(
                    factory = { context ->
                        ComposeView(context).apply {
                            // setContent runs inside the factory, and the factory runs only when
                            // the AndroidView is first created, so this copy is set up once and is
                            // not rebuilt on recomposition.
                            setContent {
                                // This copy always passes true, so it holds every section whether
                                // or not the visible card is unlocked.
                                PastLifeCard(name1, name2, past, true, font)
                            }
                            // The host gets the ComposeView from inside the factory, before the
                            // view is attached to the window, and gets it only once for each time
                            // the AndroidView is created.
                            onCreateView(this)
                        }
                    },
                    modifier = Modifier.matchParentSize().graphicsLayer { alpha = 0f }
                )
            }
            Spacer(Modifier.height(16.dp))
            // Locked branch: the lambda passed to onWatchAd is the only path shown here that sets
            // unlocked to true; if the host never calls it, the screen stays locked and this
            // button remains.
            if (!unlocked) {
                Box(modifier = Modifier.fillMaxWidth().height(52.dp).clip(RoundedCornerShape(26.dp)).background(Brush.horizontalGradient(listOf(Color(0xFF6C3483), Color(0xFF8E44AD)))).clickable {
                    // Calling this lambda changes remembered state, which makes the card expand
                    // and swaps this button for the send button on the next recomposition.
                    onWatchAd { unlocked = true }
                }, contentAlignment = Alignment.Center) {
                    Text("🎬 광고 보고 전생 이야기 보기", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = font)
                }
                Spacer(Modifier.height(8.dp))
                Text("한번 시청하면 전생 인연은 평생 이용할 수 있어요", modifier = Modifier.fillMaxWidth(), color = Color(0xFFE8E0D0).copy(alpha=0.45f), fontSize = 12.sp, fontFamily = font, textAlign = TextAlign.Center)
            } else {
                // Unlocked branch: the click only calls onSend, and the sending itself is left to
                // the host.
                Box(modifier = Modifier.fillMaxWidth().height(52.dp).clip(RoundedCornerShape(26.dp)).background(Brush.horizontalGradient(listOf(Color(0xFF6C3483), Color(0xFF8E44AD)))).clickable { onSend() }, contentAlignment = Alignment.Center) {
                    Text("💬 감정서 카카오톡으로 보내기", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = font)
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Draws one label row with a value shown as a percent and a track filled to value out of 100;
 * value is expected to lie between 0 and 100.
 */
@Composable
private fun PastLifeStatRow(label: String, value: Int, font: FontFamily, accent: Color, textColor: Color) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(label, color = textColor.copy(alpha=0.7f), fontSize = 14.sp, fontFamily = font)
            Text("$value%", color = accent, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = font)
        }
        Spacer(Modifier.height(4.dp))
        Box(modifier = Modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(4.dp)).background(Color.White.copy(alpha=0.1f))) {
            // value / 100f turns the percentage into a width fraction, so a bond strength of 75
            // fills 0.75 of the 8 dp track with the accent gradient.
            Box(modifier = Modifier.fillMaxWidth(value / 100f).height(8.dp).clip(RoundedCornerShape(4.dp)).background(Brush.horizontalGradient(listOf(accent.copy(alpha=0.6f), accent))))
        }
    }
}
