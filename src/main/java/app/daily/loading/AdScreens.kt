package app.daily.loading

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog

// Keyboard "done" action of the name inputs: hides the keyboard and submits when allowed.
private fun KeyboardActionScope.submitNamesOnDone(
    focusManager: FocusManager,
    canSubmit: Boolean,
    onSubmit: (String, String) -> Unit,
    firstNameState: MutableState<String>,
    secondNameState: MutableState<String>
) {
    // Focus is cleared even when submitting is not allowed, so the keyboard always closes on
    // "done".
    focusManager.clearFocus()
    if (canSubmit) {
        // Names are trimmed here, so a value of only spaces reaches onSubmit as an empty string.
        // Whether submitting is allowed is decided by the caller through canSubmit.
        onSubmit(firstNameState.value.trim(), secondNameState.value.trim())
    }
}

// Accepts a name input of at most four characters.
private fun updateLimitedName(nameState: MutableState<String>, input: String) {
    // Input longer than four characters is rejected whole rather than cut, so a five-character
    // paste leaves the previous value in place. Length counts UTF-16 chars, and an empty string is
    // accepted.
    if (input.length <= 4) {
        nameState.value = input
    }
}

/**
 * Submits the trimmed names without checking canSubmit, so callers must gate this themselves.
 */
private fun submitNames(
    onSubmit: (String, String) -> Unit,
    firstNameState: MutableState<String>,
    secondNameState: MutableState<String>
) {
    onSubmit(firstNameState.value.trim(), secondNameState.value.trim())
}

/**
 * Result screen showing the pair's score, summary, analysis and advice, with share, retry,
 * other-person and unregister actions. onCardViewCreated and onShareClick default to no-ops, so
 * sharing does nothing unless both are supplied.
 */
@Composable
private fun ResultSection(
    fontFamily: FontFamily,
    name: String,
    partnerName: String,
    result: LoadingParams,
    onCheckTomorrow: () -> Unit,
    onCheckOther: () -> Unit,
    onUnregister: () -> Unit,
    onCardViewCreated: (View) -> Unit = {},
    onShareClick: () -> Unit = {}
) {
    // Held with remember, so an open confirmation dialog is lost when the composition is
    // recreated, for example on a configuration change.
    var showUnregisterDialog by remember { mutableStateOf(false) }

    if (showUnregisterDialog) {
        // Dismissing by back press or an outside tap only hides the dialog and never unregisters.
        Dialog(onDismissRequest = { showUnregisterDialog = false }) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(24.dp))
                    .background(Color(0xFFFFF0F3))
                    .padding(horizontal = 24.dp, vertical = 28.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("💔", fontSize = 40.sp)
                Spacer(Modifier.height(12.dp))
                Text(
                    "등록을 해제할까요?",
                    color = Color(0xFF3B2314),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fontFamily
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    "해제해도 언제든 다시 등록하면\n매일 궁합을 정상적으로 이용할 수 있어요 💕",
                    color = Color(0xFF3B2314).copy(alpha = 0.6f),
                    fontSize = 15.sp,
                    fontFamily = fontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 22.sp
                )
                Spacer(Modifier.height(24.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp)
                            .clip(RoundedCornerShape(24.dp))
                            .background(Color(0xFF3B2314).copy(alpha = 0.08f))
                            .clickable { showUnregisterDialog = false },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "취소",
                            color = Color(0xFF3B2314).copy(alpha = 0.6f),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = fontFamily
                        )
                    }
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp)
                            .clip(RoundedCornerShape(24.dp))
                            .background(
                                Brush.horizontalGradient(listOf(Color(0xFFF05F92), Color(0xFFE8879A)))
                            )
                            .clickable {
                                // The dialog is hidden before onUnregister runs, so it is already
                                // closed if the callback removes this section.
                                showUnregisterDialog = false
                                onUnregister()
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "해제하기",
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = fontFamily
                        )
                    }
                }
            }
        }
    }

    Column(
        modifier = Modifier.padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The names are shown as passed in, with no trimming or length check at this point.
        Text(
            "$name ❤️ $partnerName",
            color = Color.White,
            fontSize = 24.sp,
            fontFamily = fontFamily
        )
        Spacer(Modifier.height(12.dp))
        // Read here, outside the card Box, so that previews skip the AndroidView-backed share copy
        // and render only the visible card.
        val isInspectionMode = LocalInspectionMode.current
        // The Box stacks the hidden share view over the visible card so both take the same bounds.
        Box(Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(Color.White)
                    .border(1.dp, Color(0xFFF05F92).copy(alpha = 0.15f), RoundedCornerShape(20.dp))
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "오늘의 궁합 점수",
                    color = Color(0xFF3B2314).copy(alpha = 0.5f),
                    fontSize = 16.sp,
                    fontFamily = fontFamily
                )
                Spacer(Modifier.height(8.dp))
                // The score's color comes from scoreColor, so changes to score ranges belong there
                // rather than in this layout.
                Text(
                    result.score.toString(),
                    color = scoreColor(result.score),
                    fontSize = 64.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fontFamily
                )
                ResultDivider()
                Text(
                    result.summary,
                    color = Color(0xFF3B2314),
                    fontSize = 24.sp,
                    fontFamily = fontFamily,
                    textAlign = TextAlign.Center
                )
                ResultDivider()
                Text(
                    "💬 오늘의 궁합 분석",
                    color = Color(0xFF3B2314).copy(alpha = 0.5f),
                    fontSize = 15.sp,
                    fontFamily = fontFamily
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    result.analysis,
                    color = Color(0xFF3B2314),
                    fontSize = 18.sp,
                    fontFamily = fontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp
                )
                ResultDivider()
                Text(
                    "🎯 오늘의 연애 조언",
                    color = Color(0xFF3B2314).copy(alpha = 0.5f),
                    fontSize = 15.sp,
                    fontFamily = fontFamily
                )
                Spacer(Modifier.height(4.dp))
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0xFFF05F92).copy(alpha = 0.15f))
                        .padding(horizontal = 14.dp, vertical = 8.dp)
                ) {
                    Text(
                        result.advice,
                        color = Color(0xFFF05F92),
                        fontSize = 17.sp,
                        fontFamily = fontFamily,
                        textAlign = TextAlign.Center
                    )
                }
            }
            // Hidden view of the same card, handed out for sharing
            if (!isInspectionMode) {
                // The factory runs only when the view is first created, so onCardViewCreated
                // receives this ComposeView once, and the share card content is set at that moment
                // from the name, partnerName and result passed in then.
                AndroidView(
                    factory = { context ->
                        ComposeView(context).apply {
                            setContent {
                                ShareCard(fontFamily, name, partnerName, result)
                            }
                            onCardViewCreated(this)
                        }
                    },
                    modifier = Modifier
                        .matchParentSize()
                        .graphicsLayer { alpha = 0f }
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(Color.White.copy(alpha = 0.25f))
                .border(1.dp, Color.White.copy(alpha = 0.5f), RoundedCornerShape(26.dp))
                .clickable { onShareClick() },
            contentAlignment = Alignment.Center
        ) {
            Text(
                "💬 오늘의 궁합 카카오톡 공유",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily
            )
        }
        Spacer(Modifier.height(14.dp))
        Text(
            "내일도 새로운 궁합이 도착합니다",
            color = Color.White.copy(alpha = 0.7f),
            fontSize = 18.sp,
            fontFamily = fontFamily
        )
        Spacer(Modifier.height(20.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .clip(RoundedCornerShape(28.dp))
                .background(Brush.horizontalGradient(listOf(Color(0xFFF05F92), Color(0xFFE8879A))))
                .clickable { onCheckTomorrow() },
            contentAlignment = Alignment.Center
        ) {
            Text(
                "내일 다시 확인하기",
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily
            )
        }
        Spacer(Modifier.height(12.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(Color.White.copy(alpha = 0.2f))
                .clickable { onCheckOther() },
            contentAlignment = Alignment.Center
        ) {
            Text(
                "다른 사람과 궁합 보기",
                color = Color.White,
                fontSize = 18.sp,
                fontFamily = fontFamily
            )
        }
        Spacer(Modifier.height(16.dp))
        // Tapping here only opens the confirmation dialog. Unregistering happens from the dialog's
        // confirm button.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White.copy(alpha = 0.15f))
                .clickable { showUnregisterDialog = true }
                .padding(horizontal = 20.dp, vertical = 10.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                "등록 해제",
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 16.sp,
                fontFamily = fontFamily
            )
        }
    }
}
