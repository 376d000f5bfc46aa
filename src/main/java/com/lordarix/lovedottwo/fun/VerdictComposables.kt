/*
 * Renders the compatibility verdict screen: a court-judgement-style card plus a button that
 * unlocks the card's detailed sections or shares it. showVerdictScreen decides once, from
 * FeaturePrefs, whether the card opens expanded, and holds that choice in the `expanded` state. It
 * passes `expanded` to verdictCard as showReasons. The button calls onWatchRewardedAd, and its
 * callback sets `expanded`, which swaps in the share button. A second, invisible copy of the card,
 * always fully expanded, sits in a ComposeView that is handed to configureView.
 */
package com.lordarix.lovedottwo.`fun`

import ads.FeaturePrefs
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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

/**
 * Composable Views for VerdictActivity.
 * 궁합 판결문 카드 (소송 판결문 스타일) + 전체 화면.
 */

// ─── 판결문 카드 (공유 이미지 캡처용) ─────────────────

@Composable
private fun verdictCard(
    plaintiff: String,
    defendant: String,
    verdict: VerdictMaker.Verdict,
    showReasons: Boolean,
    fontFamily: FontFamily
) {
    // One parchment palette is shared by every text and divider in the card, so changing these
    // three values restyles the whole judgement.
    val bgColor = Color(0xFFFAF6F0)
    val borderColor = Color(0xFF8B7355)
    val textColor = Color(0xFF2C1810)

    // The border, padding, border, padding chain draws two frames. The 2dp outer line sits at the
    // edge, a 1dp half-transparent line sits 3dp inside it, and content starts 3 + 20 = 23dp in
    // from the card edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .background(bgColor)
            .border(2.dp, borderColor, RoundedCornerShape(4.dp))
            .padding(3.dp)
            .border(1.dp, borderColor.copy(alpha = 0.5f), RoundedCornerShape(2.dp))
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Thick dividers above and below the court title block match the thick divider that closes
        // the card at the bottom.
        HorizontalDivider(thickness = 2.dp, color = borderColor)
        Spacer(Modifier.height(12.dp))

        Text("대한민국 연애법원", color = textColor, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily)
        // The case number is printed exactly as VerdictMaker supplies it, at reduced opacity.
        Text(verdict.caseNumber, color = textColor.copy(alpha = 0.6f), fontSize = 14.sp, fontFamily = fontFamily)
        Text("판 결 문", color = textColor, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily, letterSpacing = 8.sp)

        Spacer(Modifier.height(12.dp))
        HorizontalDivider(thickness = 2.dp, color = borderColor)
        Spacer(Modifier.height(16.dp))

        // 당사자
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The party block is start-aligned inside the centred card, so the names line up on
            // the left edge.
            Text("【원  고】 $plaintiff", color = textColor, fontSize = 16.sp, fontFamily = fontFamily)
            Spacer(Modifier.height(4.dp))
            Text("【피  고】 $defendant", color = textColor, fontSize = 16.sp, fontFamily = fontFamily)
            Spacer(Modifier.height(4.dp))
            Text("【사건명】 연애궁합 적합성 판단의 건", color = textColor.copy(alpha = 0.7f), fontSize = 14.sp, fontFamily = fontFamily)
        }

        Spacer(Modifier.height(20.dp))
        HorizontalDivider(color = borderColor.copy(alpha = 0.3f))
        Spacer(Modifier.height(12.dp))

        // 주문 (무료 — 항상 표시)
        Text("━  주  문  ━", color = textColor, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily, letterSpacing = 4.sp)
        Spacer(Modifier.height(8.dp))
        // The judgement section is outside the showReasons check, so it shows in both the
        // collapsed and expanded card.
        Text(verdict.judgement, color = textColor, fontSize = 15.sp, fontFamily = fontFamily, textAlign = TextAlign.Center, lineHeight = 24.sp)

        // Only the score rows, reason text and recommendation depend on showReasons; everything
        // after this block renders either way.
        if (showReasons) {
            Spacer(Modifier.height(20.dp))
            HorizontalDivider(color = borderColor.copy(alpha = 0.3f))
            Spacer(Modifier.height(12.dp))

            // 이유 (광고 보고 확장)
            Text("━  이  유  ━", color = textColor, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily, letterSpacing = 4.sp)
            Spacer(Modifier.height(8.dp))

            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Each score value is shown as the given string, with no formatting or range check
                // here.
                verdictScoreRow("1. 초성 조화도", verdict.choScore, fontFamily, textColor)
                verdictScoreRow("2. 중성 흐름", verdict.jungScore, fontFamily, textColor)
                verdictScoreRow("3. 종성 안정감", verdict.jongScore, fontFamily, textColor)
            }

            Spacer(Modifier.height(12.dp))
            Text(verdict.reason, color = textColor.copy(alpha = 0.8f), fontSize = 14.sp, fontFamily = fontFamily, textAlign = TextAlign.Center, lineHeight = 22.sp)

            Spacer(Modifier.height(16.dp))
            HorizontalDivider(color = borderColor.copy(alpha = 0.3f))
            Spacer(Modifier.height(12.dp))

            // 권고
            Text("━  권  고  ━", color = textColor, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily, letterSpacing = 4.sp)
            Spacer(Modifier.height(8.dp))
            Text(verdict.recommendation, color = textColor.copy(alpha = 0.8f), fontSize = 14.sp, fontFamily = fontFamily, textAlign = TextAlign.Center, lineHeight = 22.sp)

        }

        // 일상 정보 (항상 표시)
        Spacer(Modifier.height(12.dp))
        // The daily note sits after the showReasons block, so collapsed cards still show it, faded
        // to 45% opacity.
        Text("📝 ${verdict.dailyNote}", color = textColor.copy(alpha = 0.45f), fontSize = 12.sp, fontFamily = fontFamily, textAlign = TextAlign.Center, lineHeight = 18.sp)

        Spacer(Modifier.height(16.dp))
        HorizontalDivider(color = borderColor.copy(alpha = 0.3f))
        Spacer(Modifier.height(12.dp))

        // 도장
        Text(verdict.date, color = textColor.copy(alpha = 0.6f), fontSize = 13.sp, fontFamily = fontFamily)
        // The date, judge title and red seal text form the stamp footer at the bottom of the card.
        Spacer(Modifier.height(4.dp))
        Text("연애법원 수석판사", color = textColor.copy(alpha = 0.7f), fontSize = 14.sp, fontFamily = fontFamily)
        Text("♥ 큐피드", color = Color(0xFFC0392B), fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily)
        Text("[ 직 인 ]", color = Color(0xFFC0392B).copy(alpha = 0.5f), fontSize = 12.sp, fontFamily = fontFamily)

        Spacer(Modifier.height(8.dp))
        HorizontalDivider(thickness = 2.dp, color = borderColor)
    }
}

/**
 * Draws one label/value line of the reasons section.
 */
@Composable
private fun verdictScoreRow(label: String, value: String, fontFamily: FontFamily, textColor: Color) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The fixed 120dp label width makes the three values start at the same x position whatever
        // the label lengths.
        Text(label, modifier = Modifier.width(120.dp), color = textColor.copy(alpha = 0.7f), fontSize = 14.sp, fontFamily = fontFamily)
        Text(value, color = textColor, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily)
    }
}

// ─── 전체 화면 ──────────────────────────────────────

@Composable
fun showVerdictScreen(
    plaintiffName: String,
    defendantName: String,
    score: Int,
    verdict: VerdictMaker.Verdict,
    configureView: (ComposeView) -> Unit,
    onShareVerdict: () -> Unit,
    onBackPressed: () -> Unit,
    onWatchRewardedAd: (onRewarded: () -> Unit) -> Unit
) {
    // The bundled jua font is used by both the visible card and the hidden capture copy, so their
    // text renders the same.
    val jua = FontFamily(Font(R.font.jua))
    // 1회 무료 체험: 첫 방문이면 광고 없이 바로 펼쳐줌
    var expanded by remember {
        // Runs only when this composable first enters composition. If already unlocked, expanded
        // starts true and isFreeTrialUsed is not called, because of the && short-circuit. If not
        // unlocked and the trial is unused, the feature is unlocked, the trial is marked used, and
        // expanded starts true. If not unlocked and the trial is used, expanded starts false.
        val unlocked = FeaturePrefs.isFeatureUnlocked("verdict")
        mutableStateOf(
            if (!unlocked && !FeaturePrefs.isFreeTrialUsed()) {
                // Unlocking here as well as marking the trial used means the next composition's
                // isFeatureUnlocked check also returns true.
                FeaturePrefs.unlockFeature("verdict")
                FeaturePrefs.markFreeTrialUsed()
                true
            } else {
                unlocked
            }
        )
    }

    // The column fills the screen inside the system bar insets. The top bar keeps its natural
    // height, and the weighted inner column takes the rest and scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F0E8))
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 상단 바
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The back arrow only forwards the tap to onBackPressed; it handles no navigation
            // here.
            Text("←", modifier = Modifier.clickable { onBackPressed() }, fontSize = 24.sp)
            Spacer(Modifier.width(12.dp))
            Text("궁합 판결문", color = Color(0xFF3B2314), fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = jua)
        }

        // 카드
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(8.dp))

            // 판결문 카드 (공유 이미지 캡처 대상)
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // The on-screen card follows `expanded`, so it grows in place when the reward
                // callback sets the flag.
                verdictCard(
                    plaintiffName, defendantName, verdict,
                    showReasons = expanded,
                    fontFamily = jua
                )

                // 캡처용 (투명하게 겹쳐 둠)
                AndroidView(
                    factory = { context ->
                        ComposeView(context).apply {
                            // This copy always passes showReasons = true, so the ComposeView holds
                            // the full verdict even while the visible card is collapsed. The alpha
                            // 0 graphics layer hides it but leaves it laid out over the visible
                            // card.
                            setContent { verdictCard(plaintiffName, defendantName, verdict, true, jua) }
                            // configureView runs after setContent inside the factory, so the
                            // caller gets a view that already has its content. The factory runs
                            // once, when the AndroidView is first created.
                            configureView(this)
                        }
                    },
                    modifier = Modifier
                        .matchParentSize()
                        .graphicsLayer { alpha = 0f }
                )
            }

            Spacer(Modifier.height(16.dp))

            // 광고 확장 or 공유 버튼
            if (!expanded) {
                // Shown only while collapsed. Tapping it gives the caller the job of showing the
                // ad, and nothing changes until the caller calls back.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .background(Brush.horizontalGradient(listOf(Color(0xFF8B7355), Color(0xFF6B5B45))))
                        .clickable {
                            // The lambda passed in is the only path from collapsed to expanded
                            // after first composition. If the caller never calls it, the card
                            // stays collapsed and this button stays.
                            onWatchRewardedAd { expanded = true }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text("🎬 광고 보고 상세 판결 이유 보기", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = jua)
                }
                Spacer(Modifier.height(8.dp))
                // The promise of permanent access is display text only. This block writes nothing
                // to FeaturePrefs when the reward callback runs.
                Text(
                    "한번 시청하면 궁합 판결문은 평생 이용할 수 있어요",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF3B2314).copy(alpha = 0.45f),
                    fontSize = 12.sp,
                    fontFamily = jua,
                    textAlign = TextAlign.Center
                )
            } else {
                // Appears once `expanded` is true, in the same slot and style as the unlock
                // button. Tapping only forwards to onShareVerdict.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .background(Brush.horizontalGradient(listOf(Color(0xFF8B7355), Color(0xFF6B5B45))))
                        .clickable { onShareVerdict() },
                    contentAlignment = Alignment.Center
                ) {
                    Text("💬 판결문 카카오톡으로 보내기", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = jua)
                }
            }

            // Bottom spacing keeps the last button clear of the end of the scroll area.
            Spacer(Modifier.height(24.dp))
        }
    }
}
