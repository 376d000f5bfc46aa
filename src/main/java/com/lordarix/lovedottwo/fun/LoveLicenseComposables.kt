/*
 * Draws a "love license" card from a LoveLicenseGenerator.LoveLicense and two names, plus a full
 * screen around it. The screen decides once, from FeaturePrefs, whether the card's detail rows are
 * unlocked, and spends a one-time free trial on the first locked visit. After that, only the
 * callback given to onShowAd can flip the same state. Over the visible card lies an invisible
 * ComposeView that always renders the full card. It is handed out through onViewCreated, so the
 * caller can capture an image that includes the details. The two public show functions only
 * forward their arguments to the private composables.
 */
package com.lordarix.lovedottwo.`fun`

import ads.FeaturePrefs
import com.lordarix.lovedottwo.R
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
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

/**
 * These are public entry points that forward to the private composables in this file.
 */
@Composable
fun showLoveLicenseCard(name: String, partner: String, license: LoveLicenseGenerator.LoveLicense,
    unlocked: Boolean,
    fontFamily: FontFamily, accent: Color){
    // The argument named accent lands in LoveLicenseCard's primary parameter, so it colors the
    // border, header start, badge and labels, not the seal.
    LoveLicenseCard(name, partner, license, unlocked, fontFamily, accent)
}

@Composable
fun showLoveLicenseScreen(name: String, partner: String,
    license: LoveLicenseGenerator.LoveLicense,
    onViewCreated: (ComposeView) -> Unit,
    onKakaoClick: () -> Unit, onBack: () -> Unit,
    onShowAd: (onReward: () -> Unit) -> Unit){
    // Arguments pass through in the same order; the screen picks its own font and colors, so
    // callers control only data and callbacks.
    LoveLicenseScreen(name, partner, license, onViewCreated, onKakaoClick, onBack, onShowAd)
}


/**
 * The label width is fixed at 60.dp and the value takes the remaining width, wrapping if long. Top
 * alignment keeps the label beside the first line of a wrapped value.
 */
@Composable
private fun LicenseInfoRow(label: String, value: String, fontFamily: FontFamily, textColor: Color, accentColor: Color) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
    ) {
        // A fixed label width keeps the colons in one column across rows, whatever each label's
        // length.
        Text(text = label, color = accentColor.copy(alpha = 0.6f), fontSize = 13.sp, fontFamily = fontFamily, modifier = Modifier.width(60.dp))
        Text(text = "  :  ", color = textColor.copy(alpha = 0.3f), fontSize = 13.sp, fontFamily = fontFamily)
        Text(text = value, color = textColor, fontSize = 13.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold, lineHeight = 20.sp, modifier = Modifier.weight(1f))
    }
}

/**
 * unlocked decides whether the skill, special note and restriction rows are shown. primary colors
 * the border, the header gradient start, the grade badge and the row labels; accentColor is used
 * only for the seal.
 */
@Composable
private fun LoveLicenseCard(name: String, partner: String, license: LoveLicenseGenerator.LoveLicense, unlocked: Boolean, fontFamily: FontFamily, primary: Color) {
    // Text and seal colors are fixed inside the card; primary is the only color a caller can vary.
    val textColor = Color(0xFF1A2E4A)
    val accentColor = Color(0xFFB8860B)
    val bgColor = Color.White

    // clip comes before background and border, so the white fill follows the 12.dp rounded
    // corners, and the border uses the same shape so outline and fill meet.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(bgColor)
            .border(3.dp, primary, RoundedCornerShape(12.dp))
    ) {
        // 상단 헤더 — 그라디언트
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.horizontalGradient(colors = listOf(primary, Color(0xFF2E5A8E))))
                .padding(horizontal = 20.dp, vertical = 14.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The header gradient always runs from primary to one fixed color, so only its
            // starting side changes with the caller's color.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text = "대한민국 연애면허증", color = Color.White, fontSize = 18.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
                Text(text = "LOVE LICENSE", color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp, fontFamily = fontFamily, letterSpacing = 3.sp)
            }
        }

        // 등급 대형 배지
        Column(modifier = Modifier.padding(20.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(primary)
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The grade is drawn in a fixed color on a primary-filled box, with the badge
                    // sized by the text plus its padding.
                    Text(text = license.grade, color = Color(0xFFFFD700), fontSize = 28.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
                }
                Spacer(modifier = Modifier.width(12.dp))
                Column {
                    Text(text = license.gradeDesc, color = primary, fontSize = 16.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
                    Text(text = license.licenseType, color = textColor.copy(alpha = 0.6f), fontSize = 12.sp, fontFamily = fontFamily)
                }
            }

            Spacer(modifier = Modifier.height(16.dp))
            HorizontalDivider(color = primary.copy(alpha = 0.15f))
            Spacer(modifier = Modifier.height(14.dp))

            // 정보 행
            LicenseInfoRow("이  름", "$name ♥ $partner", fontFamily, textColor, primary)
            Spacer(modifier = Modifier.height(8.dp))
            LicenseInfoRow("면허번호", license.licenseNumber, fontFamily, textColor, primary)
            Spacer(modifier = Modifier.height(8.dp))
            // This row repeats the badge. With grade "S" and gradeDesc "X" it reads "S  (X)", with
            // two spaces before the parenthesis.
            LicenseInfoRow("등  급", "${license.grade}  (${license.gradeDesc})", fontFamily, textColor, primary)
            Spacer(modifier = Modifier.height(8.dp))
            LicenseInfoRow("발급일자", license.issueDate, fontFamily, textColor, primary)
            Spacer(modifier = Modifier.height(8.dp))
            // An infinity sign is appended to the expiry date whatever that date holds.
            LicenseInfoRow("유효기간", "${license.expiryDate} ♾️", fontFamily, textColor, primary)

            // 비고 (특기, 특기사항, 조건) — 잠금 해제 시에만 표시
            if (unlocked) {
                Spacer(modifier = Modifier.height(16.dp))
                HorizontalDivider(color = primary.copy(alpha = 0.15f))
                Spacer(modifier = Modifier.height(14.dp))
                LicenseInfoRow("연애특기", license.skill, fontFamily, textColor, primary)
                Spacer(modifier = Modifier.height(8.dp))
                LicenseInfoRow("특기사항", license.specialNote, fontFamily, textColor, primary)
                Spacer(modifier = Modifier.height(8.dp))
                LicenseInfoRow("면허조건", license.restriction, fontFamily, textColor, primary)
            }

            // This divider and the seal row sit outside the unlocked branch, so the locked and
            // unlocked cards end the same way.
            Spacer(modifier = Modifier.height(16.dp))
            HorizontalDivider(color = primary.copy(alpha = 0.15f))
            Spacer(modifier = Modifier.height(12.dp))

            // 인감 + 발급처
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) lets the issuer text take all free width, which pushes the seal to
                // the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = "발급기관: 대한연애청", color = textColor.copy(alpha = 0.5f), fontSize = 11.sp, fontFamily = fontFamily)
                    Text(text = "💕 이름궁합2", color = primary.copy(alpha = 0.7f), fontSize = 12.sp, fontFamily = fontFamily)
                }
                // RoundedCornerShape(50) means 50 percent corners, so the seal outline is a pill
                // whose size comes from its text and padding.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .border(2.dp, accentColor, RoundedCornerShape(50))
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(text = "[ 인 ]", color = accentColor, fontSize = 13.sp, fontFamily = fontFamily)
                }
            }
        }
    }
}

// ===== 전체 화면 =====

@Composable
private fun LoveLicenseScreen(name: String, partner: String, license: LoveLicenseGenerator.LoveLicense,
    onViewCreated: (ComposeView) -> Unit,
    onKakaoClick: () -> Unit,
    onBack: () -> Unit,
    onShowAd: (onReward: () -> Unit) -> Unit
) {
    // Both copies of the card and most screen texts use this font; the back arrow text is drawn
    // without it.
    val fontFamily = FontFamily(Font(R.font.jua))
    // remember runs this block once while the screen stays in composition, so the free-trial check
    // and its two writes never repeat on recomposition. If the feature is locked and the free
    // trial is unused, the first visit unlocks the feature and uses up the trial, so the card
    // opens with details.
    var unlocked by remember {
        val isUnlocked = FeaturePrefs.isFeatureUnlocked("love_license")
        if (!isUnlocked && !FeaturePrefs.isFreeTrialUsed()) {
            FeaturePrefs.unlockFeature("love_license")
            FeaturePrefs.markFreeTrialUsed()
            mutableStateOf(true)  // 무료 1회 사용
        } else {
            // Otherwise the state starts from isFeatureUnlocked alone. A used trial by itself
            // never unlocks anything.
            mutableStateOf(isUnlocked)
        }
    }

    // primary goes to both cards and the header text, and accent only to the button gradients;
    // neither depends on the license.
    val primary = Color(0xFF1E3A5F)
    val accent = Color(0xFF2E5A8E)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF0F4F8))
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        // 헤더
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back arrow is a plain clickable text that only calls onBack; the screen itself
            // does not finish anything.
            Text(text = "←", color = primary, fontSize = 24.sp, modifier = Modifier.clickable { onBack() })
            Spacer(modifier = Modifier.width(12.dp))
            Text(text = "연애 면허증", color = primary, fontSize = 20.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
        }

        // weight(1f) gives this column the height left under the header, so verticalScroll gets a
        // bounded height and only the body scrolls while the header stays put.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
                ,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(8.dp))

            // 면허증 카드
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                // 화면에 보이는 면허증
                LoveLicenseCard(name, partner, license, unlocked, fontFamily, primary)
                // 공유용 카드 — 항상 상세 내용을 포함하며, 투명하게 겹쳐 숨김
                AndroidView(
                    factory = { context ->
                        ComposeView(context).apply {
                            // factory runs once and there is no update block, so this hidden card
                            // keeps the name, partner and license captured at creation; later
                            // argument changes reach only the visible card.
                            setContent {
                                // This card is always rendered unlocked, so the shared image
                                // includes skill, special note and restriction even while the
                                // visible card hides them.
                                LoveLicenseCard(name, partner, license, unlocked = true, fontFamily, primary)
                            }
                            // The view goes to the caller after setContent, so the caller gets a
                            // view whose content is already set. This happens once per created
                            // view.
                            onViewCreated(this)
                        }
                    },
                    modifier = Modifier
                        .matchParentSize()
                        .graphicsLayer { alpha = 0f },
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // The Kakao share button appears only once unlocked; before that the ad button takes
            // its place.
            if (!unlocked) {
                // The lambda passed to onShowAd sets the local unlocked state, which recomposes
                // the card with its detail rows and swaps this button for the share button.
                // Nothing here writes FeaturePrefs, so whether the unlock lasts past this screen
                // depends on what onShowAd does.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .background(Brush.horizontalGradient(colors = listOf(primary, accent)))
                        .clickable { onShowAd { unlocked = true } },
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = "🎬 광고 보고 면허 상세 보기", color = Color.White, fontSize = 16.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
                }
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "한번 시청하면 연애 면허증은 평생 이용할 수 있어요",
                    color = Color(0xFF3B2314).copy(alpha = 0.45f),
                    fontSize = 12.sp, fontFamily = fontFamily,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                )
            } else {
                // onKakaoClick takes no arguments, so the caller must already hold whatever it
                // sends, such as the view received through onViewCreated.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .background(Brush.horizontalGradient(colors = listOf(primary, accent)))
                        .clickable { onKakaoClick() },
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = "💬 면허증 카카오톡으로 보내기", color = Color.White, fontSize = 16.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
                }
            }

            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
