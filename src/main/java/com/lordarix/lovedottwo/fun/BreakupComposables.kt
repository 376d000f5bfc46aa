/*
 * Shows a breakup-defense diagnosis card for two names and gates its detailed advice behind an ad.
 * BreakupScreen decides once, on entering composition, whether details are unlocked, using
 * FeaturePrefs and a one-time free trial, and holds that in adWatched. The card is drawn twice
 * from the same BreakupReport: once visibly, with details only when unlocked, and once fully
 * detailed inside an invisible ComposeView passed out through onViewCreated. The bottom button
 * either asks onShowAd to play an ad and flips adWatched when it reports back, or, once unlocked,
 * calls onKakaoShare.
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
 * Hosts the diagnosis screen: a back header, a scrollable card area and one action button whose
 * role depends on adWatched. It is stateless apart from adWatched, so the caller supplies the
 * report, the names and every action through the callbacks.
 */
@Composable
fun BreakupScreen(
    name1 : String,
    name2 : String,
    result : Diagnoser.BreakupReport,
    onViewCreated: (ComposeView) -> Unit,
    onKakaoShare : () -> Unit,
    onBack : () -> Unit,
    onShowAd : (() -> Unit) -> Unit
) {
    // Built from the bundled jua font resource on each recomposition and passed to every styled
    // text on this screen, including the hidden copy of the card.
    val guideFontFamily = FontFamily(Font(R.font.jua))

    // The first use of this feature is unlocked once for free
    var adWatched by remember {
        // The remember block has no keys, so this prefs check and any write below run only when
        // the screen first enters composition, not on recomposition; on a later visit the prefs
        // already report the feature unlocked, so the trial is not consumed twice.
        var unlocked = FeaturePrefs.isFeatureUnlocked("breakup")
        // Only a locked feature with the trial still available takes this path; it persists the
        // unlock and marks the trial used, so the details show at once without an ad.
        if (!unlocked && !FeaturePrefs.isFreeTrialUsed()) {
            FeaturePrefs.unlockFeature("breakup")
            FeaturePrefs.markFreeTrialUsed()
            unlocked = true
        }
        mutableStateOf(unlocked)
    }


    // The main accent colour for the header, buttons and card text; lightTeal is used only as the
    // second stop of the button gradients.
    val mainTeal = Color(0xFF0D9488)
    val lightTeal = Color(0xFF14B8A6)



    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF0FDFA))
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = "←", color = mainTeal, fontSize = 24.sp,
                modifier = Modifier.clickable { onBack() }
            )
            Spacer(Modifier.width(12.dp))
            Text(
                text = "이별 방어력 진단서",
                color = mainTeal,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = guideFontFamily
            )
        }

        // weight(1f) gives this column all height left under the header, so only the card area
        // scrolls while the header stays fixed.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(8.dp))

            Box(modifier = Modifier.fillMaxWidth()) {
                // The visible card shows details only after an unlock, so a locked user sees just
                // the score, label and risk badge.
                BreakupCard(
                    name1 = name1,
                    name2 = name2,
                    result = result,
                    showDetails = adWatched,
                    family = guideFontFamily,
                    textColor = mainTeal
                )

                // Invisible copy of the card with all details shown, handed to onViewCreated
                AndroidView(
                    factory = { ctx ->
                        ComposeView(ctx).apply {
                            // This content is set once inside the factory, which runs when the
                            // AndroidView is created; it captures name1, name2 and result from
                            // that moment, and with no update block, later values of these
                            // parameters do not reach it.
                            setContent {
                                BreakupCard(
                                    name1 = name1, name2 = name2, result = result,
                                    showDetails = true, family = guideFontFamily,
                                    textColor = mainTeal
                                )
                            }

                            // Called after setContent so the receiver gets a view that already
                            // holds the fully detailed card; this happens once per view creation,
                            // not on each recomposition.
                            onViewCreated(this)
                        }
                    },
                    modifier = Modifier
                        .matchParentSize()
                        .graphicsLayer { alpha = 0f }
                )
            }

            Spacer(Modifier.height(16.dp))

            // Locked users get the ad button and a hint line; unlocked users get the share button
            // instead, so sharing is offered only after an unlock.
            if (!adWatched) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .background(
                            Brush.horizontalGradient(
                                listOf(mainTeal, lightTeal)
                            )
                        )
                        .clickable {
                            // adWatched changes only when onShowAd calls the lambda it is given;
                            // if the ad never completes and the callback is never run, the button
                            // stays.
                            onShowAd {
                                // Writing the state recomposes the screen: the visible card
                                // expands its details and the ad button is replaced by the share
                                // button.
                                adWatched = true
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "🎬 광고 보고 상세 처방 보기",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = guideFontFamily
                    )

                }
                Spacer(Modifier.height(8.dp))
                Text(
                    text = "한번 시청하면 이별 방어력은 평생 이용할 수 있어요",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF3B2314).copy(alpha = 0.45f),
                    fontSize = 12.sp,
                    fontFamily = guideFontFamily,
                    textAlign = TextAlign.Center
                )
            }else{
                // Shares through onKakaoShare only; this screen passes no data with the call, so
                // what is sent depends on the caller, which can use the view received in
                // onViewCreated.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .background(
                            Brush.horizontalGradient(
                                listOf(mainTeal, lightTeal)
                            )
                        )
                        .clickable{ onKakaoShare() },
                    contentAlignment = Alignment.Center
                )  {
                    Text(
                        text = "💬 진단서 카카오톡으로 보내기",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = guideFontFamily
                    )
                }
            }

            Spacer(Modifier.height(24.dp))

        }
    }
}


/**
 * Draws the diagnosis card: header, names, score with label and bar, a risk badge, then, when
 * showDetails is true, four advice rows, and finally a footer with the diagnosis date. Both the
 * visible and the hidden copy use it, differing only in showDetails.
 */
@Composable
private fun BreakupCard(
    name1: String,
    name2: String,
    result: Diagnoser.BreakupReport,
    showDetails: Boolean,
    family: FontFamily,
    textColor: Color
) {
    val deepTeal = Color(0xFF134E4A)
    val softTeal = Color(0xFF99F6E4)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .border(2.dp, textColor.copy(alpha = 0.4f), RoundedCornerShape(16.dp))
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "💊 이별 방어력 진단서", color = textColor,
            fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = family
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = "$name1 ♥ $name2", color = deepTeal,
            fontSize = 16.sp, fontFamily = family
        )

        Spacer(Modifier.height(16.dp))
        HorizontalDivider(
            color = textColor.copy(alpha = 0.2f)
        )
        Spacer(Modifier.height(16.dp))

        Text(
            text = "이별 방어력",
            color = deepTeal.copy(alpha = 0.6f),
            fontSize = 14.sp,
            fontFamily = family
        )
        Spacer(Modifier.height(4.dp))
        // The score is shown as a number with a suffix; the same value drives the width of the bar
        // below.
        Text(
            text = "${result.defenseScore}점",
            color = textColor,
            fontSize = 42.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = family
        )
        Text(
            text = result.defenseLabel,
            color = textColor.copy(alpha = 0.8f),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = family
        )

        Spacer(Modifier.height(12.dp))
        DefenseBar(result.defenseScore, textColor, softTeal)
        Spacer(Modifier.height(8.dp))

        // Only the exact strings "안전" and "양호" get their own colours; any other riskLevel,
        // including an empty one, falls to the amber else branch.
        val riskColor = when (result.riskLevel) {
            "안전" -> Color(0xFF0D9488)
            "양호" -> Color(0xFF0891B2)
            else -> Color(0xFFF59E0B)
        }
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(riskColor.copy(alpha = 0.12f))
                .padding(horizontal = 14.dp, vertical = 5.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Matches riskColor for the two named levels but uses a darker amber in the else case,
            // so the badge text stays readable on its pale tinted background.
            val riskTextColor = when (result.riskLevel) {
                "안전" -> Color(0xFF0D9488)
                "양호" -> Color(0xFF0891B2)
                else -> Color(0xFFD97706)
            }
            Text(
                text = "진단 결과: ${result.riskLevel}",
                color = riskTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = family
            )
        }

        // The four rows read strength, weakPoint, prevention and dailyFortune from the report;
        // with showDetails false none are composed, so the card is shorter.
        if (showDetails) {
            Spacer(Modifier.height(20.dp))
            HorizontalDivider(
                color = textColor.copy(alpha = 0.2f)
            )
            Spacer(Modifier.height(16.dp))

            DiagnosisRow("💪", "강점", result.strength, family, deepTeal)
            Spacer(Modifier.height(12.dp))
            DiagnosisRow("⚡", "개선 포인트", result.weakPoint, family, deepTeal)
            Spacer(Modifier.height(12.dp))
            DiagnosisRow("🛡️", "오늘의 방어 팁", result.prevention, family, deepTeal)
            Spacer(Modifier.height(12.dp))
            DiagnosisRow("🔮", "오늘의 커플 운세", result.dailyFortune, family, deepTeal)
        }
        Spacer(Modifier.height(16.dp))

        HorizontalDivider(
            color = textColor.copy(alpha = 0.2f)
        )
        Spacer(Modifier.height(12.dp))

        // diagnosisDate is shown as the report provides it; no formatting happens here.
        Text(
            text = "진단일: ${result.diagnosisDate}", color = deepTeal.copy(alpha = 0.5f),
            fontSize = 12.sp, fontFamily = family
        )
        Spacer(Modifier.height(2.dp))
        Text(
            text = "💕 이름궁합2", color = textColor.copy(alpha = 0.7f),
            fontSize = 13.sp, fontFamily = family
        )
    }
}

/**
 * Draws a horizontal progress bar for a score meant to lie between 0 and 100, with the two end
 * labels under it.
 */
@Composable
private fun DefenseBar(
    score: Int,
    textColor: Color,
    softTeal: Color
) {
    Column(modifier = Modifier.fillMaxWidth(),verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(12.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(textColor.copy(alpha = 0.1f)),
            contentAlignment = Alignment.TopStart
        ) {
            // The fraction uses float division: a score of 73 gives 73 / 100f = 0.73 and fills 73%
            // of the track, while integer division would give 0 for every score under 100. A score
            // of 0 leaves only the faint track visible.
            Box(
                modifier = Modifier
                    .fillMaxWidth(score / 100f)
                    .height(12.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Brush.horizontalGradient(listOf(softTeal, textColor)))
            )
        }
        Spacer(Modifier.height(4.dp))
        // The weighted spacer pushes "100" to the right edge, so the labels line up with the two
        // ends of the track.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text("0", color = textColor.copy(alpha = 0.4f), fontSize = 11.sp)
            Spacer(Modifier.weight(1f))
            Text("100", color = textColor.copy(alpha = 0.4f), fontSize = 11.sp)
        }
    }
}

/**
 * Draws one advice entry: an icon and bold label on one line, then the value text indented under
 * them.
 */
@Composable
private fun DiagnosisRow(
    icon: String,
    label: String,
    value: String,
    family: FontFamily,
    color: Color
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(text = icon, fontSize = 16.sp)
            Spacer(Modifier.width(6.dp))
            Text(
                text = label,
                color = color,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = family
            )
        }
        Spacer(Modifier.height(4.dp))
        // The start padding indents the value under the label rather than under the icon;
        // lineHeight 20.sp spaces out wrapped lines of longer advice.
        Text(
            text = value,
            modifier = Modifier.padding(start = 22.dp),
            color = color.copy(alpha = 0.75f),
            fontSize = 13.sp,
            fontFamily = family,
            textAlign = TextAlign.Start,
            lineHeight = 20.sp
        )
    }
}
