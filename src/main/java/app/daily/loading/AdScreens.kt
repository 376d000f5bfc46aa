/*
 * Runs a daily name-compatibility screen in Compose, keeping the current phase in one remembered
 * `screenState` that moves from REGISTER to LOADING to AD_BREAK to RESULT. On first composition,
 * `DailyCompatContent` reads the stored couple and the viewed-today flag from `DailyCompatPrefs`
 * to pick the starting phase. On Android 13 and up, registration goes through a
 * notification-permission request, and the names wait in `pendingNames` until the callback. The
 * result comes from `FortuneGenerator.forToday` for the two names and is shown by `ResultSection`.
 * `ResultSection` also embeds an invisible `ComposeView` copy of the card, built by
 * `DailyCompatCaptureCard`, and hands it to the caller for sharing. The 6300 ms part of the
 * loading wait matches `PulseLoadingSection`'s six steps of 1050 ms.
 */
package app.daily.loading

import ads.AdManager
import ads.ConfettiAnimation
import android.Manifest
import android.content.Context
import android.os.Build
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import app.analytics.AnalyticsTracker
import com.google.android.gms.ads.AdView
import com.lordarix.lovedottwo.R
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.delay

// Keyboard "done" action of the name inputs: hides the keyboard and submits when allowed.
private fun KeyboardActionScope.submitNamesOnDone(
    focusManager: FocusManager,
    canSubmit: Boolean,
    onSubmit: (String, String) -> Unit,
    firstNameState: MutableState<String>,
    secondNameState: MutableState<String>
) {
    // Focus is cleared before the check, so the keyboard is dismissed even when `canSubmit` is
    // false and nothing is submitted.
    focusManager.clearFocus()
    if (canSubmit) {
        // Both names are trimmed before `onSubmit`, so "  민수 " arrives as "민수".
        onSubmit(firstNameState.value.trim(), secondNameState.value.trim())
    }
}

// Accepts a name input of at most four characters.
private fun updateLimitedName(nameState: MutableState<String>, input: String) {
    // Input longer than four characters is dropped whole, not cut. Pasting "가나다라마" into an empty
    // field leaves it empty, and typing a fifth character leaves the previous four in place.
    if (input.length <= 4) {
        nameState.value = input
    }
}

/**
 * Passes the trimmed names straight to `onSubmit`, with no focus handling and no validity check,
 * so any gating has to happen before the call.
 */
private fun submitNames(
    onSubmit: (String, String) -> Unit,
    firstNameState: MutableState<String>,
    secondNameState: MutableState<String>
) {
    onSubmit(firstNameState.value.trim(), secondNameState.value.trim())
}

/**
 * Shows the result card, share and navigation buttons, and an unregister confirmation dialog. All
 * actions go out through callbacks, and only the dialog's visibility is held here.
 */
@Composable
private fun ResultSection(
    fontFamily: FontFamily,
    name: String,
    partnerName: String,
    result: DailyCompatResult,
    onCheckTomorrow: () -> Unit,
    onCheckOther: () -> Unit,
    onUnregister: () -> Unit,
    onCardViewCreated: (View) -> Unit = {},
    onShareClick: () -> Unit = {}
) {
    // This is local remembered state, so an open dialog is lost whenever `ResultSection` leaves
    // composition, for example when the phase changes.
    var showUnregisterDialog by remember { mutableStateOf(false) }

    if (showUnregisterDialog) {
        // Tapping outside or pressing back only closes the dialog; `onUnregister` runs only from
        // the confirm button.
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
                                // The dialog is closed before `onUnregister` runs. In
                                // `DailyCompatContent`, that callback switches the phase to
                                // REGISTER, which removes this whole section.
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

    // Lays out, top to bottom: names, visible card with a hidden capture copy on top, share
    // button, hint text, then three action buttons.
    Column(
        modifier = Modifier.padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            "$name ❤️ $partnerName",
            color = Color.White,
            fontSize = 24.sp,
            fontFamily = fontFamily
        )
        Spacer(Modifier.height(12.dp))
        // Read once here because it decides whether the hidden `AndroidView` is created at all.
        // Previews skip it.
        val isInspectionMode = LocalInspectionMode.current
        // The `Box` stacks the visible card and the hidden capture view in the same area.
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
                // The score colour comes from `scoreColor`. For example, 72 is at least 70 but
                // under 90, so it gets `0xFFFF6EB4`.
                Text(
                    result.compatibilityScore.toString(),
                    color = scoreColor(result.compatibilityScore),
                    fontSize = 64.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fontFamily
                )
                // Each `compatDivider` adds 10dp of space, a 1dp line at 40% width, then another
                // 10dp.
                compatDivider()
                Text(
                    result.title,
                    color = Color(0xFF3B2314),
                    fontSize = 24.sp,
                    fontFamily = fontFamily,
                    textAlign = TextAlign.Center
                )
                compatDivider()
                Text(
                    "💬 오늘의 궁합 분석",
                    color = Color(0xFF3B2314).copy(alpha = 0.5f),
                    fontSize = 15.sp,
                    fontFamily = fontFamily
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    result.description,
                    color = Color(0xFF3B2314),
                    fontSize = 18.sp,
                    fontFamily = fontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp
                )
                compatDivider()
                Text(
                    "🎯 오늘의 연애 조언",
                    color = Color(0xFF3B2314).copy(alpha = 0.5f),
                    fontSize = 15.sp,
                    fontFamily = fontFamily
                )
                Spacer(Modifier.height(4.dp))
                // The advice sits in a tinted pill using the same pink at 15% alpha behind pink
                // text.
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
                // `matchParentSize` gives the hidden view the visible card's size without changing
                // how the `Box` is measured. Alpha 0 on its layer keeps it laid out but not seen
                // on screen.
                AndroidView(
                    factory = { context ->
                        ComposeView(context).apply {
                            setContent {
                                DailyCompatCaptureCard(name, partnerName, result, fontFamily)
                            }
                            // The callback fires inside `factory`, right after `setContent` and
                            // before the view is attached or measured, so the receiver gets it
                            // unsized.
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
        // Only forwards the tap. How the card is shared is up to the caller's `onShareClick`.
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
        // `DailyCompatContent` wires `onCheckTomorrow` to its own `onBack`, so this button leaves
        // the screen.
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
        // This opens the confirmation dialog instead of unregistering directly.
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

// The divider, the daily compatibility capture card and its view factory,
// plus small helpers for layer and action handling.

// Result card drawn into a ComposeView so it can be captured as an image.
@Composable
fun DailyCompatCaptureCard(
    myName: String,
    partnerName: String,
    result: DailyCompatResult,
    fontFamily: FontFamily,
) {
    // The outer background uses the same pink as the screen, `0xFFF29AA9`, so the captured image
    // matches it.
    Column(
        Modifier.fillMaxWidth().background(Color(0xFFF29AA9)).padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("매일 이름 궁합", fontSize = 18.sp, color = Color.White.copy(alpha = 0.7f), fontFamily = fontFamily)
        Spacer(Modifier.height(8.dp))
        Text("$myName ❤️ $partnerName", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = Color.White, fontFamily = fontFamily)
        Spacer(Modifier.height(12.dp))
        // The inner white card repeats score, title and description in smaller sizes than
        // `ResultSection`. It leaves out the advice.
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(Color.White).padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("오늘의 궁합 점수", fontSize = 14.sp, color = Color(0xFF3B2314).copy(alpha = 0.5f), fontFamily = fontFamily)
            // Colouring goes through the same `scoreColor` bands as the on-screen card, so both
            // show the same colour for a score.
            Text(
                text = "${result.compatibilityScore}",
                fontSize = 56.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily,
                color = scoreColor(result.compatibilityScore),
            )
            Spacer(Modifier.height(4.dp))
            Text(result.title, fontSize = 20.sp, color = Color(0xFF3B2314), textAlign = TextAlign.Center, fontFamily = fontFamily)
            Spacer(Modifier.height(8.dp))
            Text(result.description, fontSize = 15.sp, color = Color(0xFF3B2314).copy(alpha = 0.7f), textAlign = TextAlign.Center, lineHeight = 22.sp, fontFamily = fontFamily)
        }
        Spacer(Modifier.height(8.dp))
        // This footer passes no fontFamily, so it uses the default font rather than fontFamily.
        Text("💕 이름궁합2", color = Color.White.copy(alpha = 0.5f), fontSize = 11.sp)
    }
}

@Composable
private fun compatDivider() {
    // The three elements sit on one line and add up to 21dp of height. The line takes 40% of the
    // available width.
    Spacer(Modifier.height(10.dp)); Box(Modifier.fillMaxWidth(0.4f).height(1.dp).background(Color(0xFF3B2314).copy(alpha = 0.1f))); Spacer(Modifier.height(10.dp))
}

// One colour per FortuneGenerator score band.
private fun scoreColor(score: Int): Color = when {
    // Bands are checked from the top down, so the first match wins. A score of 90 or more is pink,
    // 70–89 is light pink, 55–69 is purple, and anything lower, including negatives, is grey. For
    // example, 55 is purple and 54 is grey.
    score >= 90 -> Color(0xFFF05F92)
    score >= 70 -> Color(0xFFFF6EB4)
    score >= 55 -> Color(0xFF9B59B6)
    else -> Color(0xFF94A3B8)
}

// Builds the view hosting the capture card and hands it to the caller.
private fun createCaptureView(
    onViewCreated: (ComposeView) -> Unit,
    myName: String,
    partnerName: String,
    result: DailyCompatResult,
    fontFamily: FontFamily,
    context: Context,
): ComposeView {
    // Builds the same capture card as the `AndroidView` factory in `ResultSection`, but as a
    // standalone function taking a `Context`.
    val view = ComposeView(context)
    view.setContent { DailyCompatCaptureCard(myName, partnerName, result, fontFamily) }
    // The callback receives the view before it is returned and before anything attaches or
    // measures it.
    onViewCreated(view)
    return view
}

// Keeps the layer laid out but invisible.
private fun GraphicsLayerScope.hideLayer() {
    // Setting alpha to 0 on the layer hides its drawing while the node keeps its place in layout.
    alpha = 0f
}

private fun runAction(action: () -> Unit) {
    // Runs the action immediately, on the caller's thread.
    action()
}

/**
 * AD_BREAK shows the same loading UI as LOADING; the two differ only in which timed effect runs.
 */
private enum class LoadingPhase { REGISTER, LOADING, AD_BREAK, RESULT }

/**
 * Screen flow is REGISTER → LOADING → AD_BREAK → RESULT, and unregistering clears the stored
 * couple and goes back to REGISTER. The
 * stored names and the viewed flag pick the first phase.
 */
@Composable
fun DailyCompatContent(
    name1: String = "",
    name2: String = "",
    onBack: () -> Unit,
    onNavigateFortune: () -> Unit,
    requestAd: (() -> Unit) -> Unit = { },
    onCardViewCreated: (View) -> Unit = { },
    onShareClick: () -> Unit = { },
) {
    // Built from the `R.font.jua` resource and passed down, so every section on this screen uses
    // the same font.
    val font = FontFamily(Font(R.font.jua))

    // Prefs are read on every recomposition, but the phase below uses them only on first
    // composition through `remember`. Later changes to stored data do not re-pick the phase.
    val existing = DailyCompatPrefs.loadCoupleInfo()
    val hasRegistered = existing != null
    val hasViewed = DailyCompatPrefs.isViewedToday()

    // Keyed on `Unit`, so this logs once each time the screen enters composition, with the
    // registration status from that moment.
    LaunchedEffect(Unit) { AnalyticsTracker.logDailyCompatOpen(hasRegistered) }

    // Registered and already viewed today starts directly at RESULT, skipping the animation.
    // Registered but not yet viewed starts at LOADING. Not registered starts at REGISTER, whatever
    // the viewed flag says.
    var screenState by remember {
        mutableStateOf(
            when {
                hasRegistered && hasViewed -> LoadingPhase.RESULT
                hasRegistered -> LoadingPhase.LOADING
                else -> LoadingPhase.REGISTER
            }
        )
    }

    // Stored names take priority; the parameter values are used only when nothing is stored.
    var name1 by remember { mutableStateOf(existing?.myName ?: name1) }
    var name2 by remember { mutableStateOf(existing?.partnerName ?: name2) }
    // 알림 권한 요청 결과를 기다리는 동안 보관하는 이름 쌍
    var pendingNames by remember { mutableStateOf<Pair<String, String>?>(null) }
    // The callback ignores whether permission was granted. Registration goes ahead on both grant
    // and deny, as long as names are pending.
    val permissionLauncher =
        androidx.activity.compose.rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission(),
        ) { _ ->
            val pending = pendingNames
            // With no pending names the result is dropped, so a stray callback cannot register an
            // empty couple.
            if (pending != null) {
                name1 = pending.first
                name2 = pending.second
                // Stored names persist across launches, and next time `loadCoupleInfo` finds them
                // and skips REGISTER.
                DailyCompatPrefs.saveCoupleNames(pending.first, pending.second)
                AnalyticsTracker.logDailyCompatRegister()
                screenState = LoadingPhase.LOADING
            }
        }

    // Recomputed only when either name changes. If either is blank the result is null, and the
    // RESULT branch and the confetti then render nothing.
    val result =
        remember(name1, name2) {
            if (name1.isBlank() || name2.isBlank()) null
            else FortuneGenerator.forToday(name1, name2)
        }

    BackHandler {
        // Back is ignored only during LOADING, so the timed effect cannot be cut off by the back
        // key. In AD_BREAK, REGISTER and RESULT, back leaves the screen.
        if (screenState != LoadingPhase.LOADING) onBack()
    }

    Box(
        modifier = Modifier.fillMaxSize().background(Color(0xFFF29AA9)),
    ) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            // `weight(1f)` lets this scrolling area take all height left over after the fixed
            // banner below.
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                Spacer(modifier = Modifier.height(10.dp))

                // 뒤로가기
                Row(
                    modifier =
                        Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        text = "← 돌아가기",
                        fontFamily = font,
                        fontSize = 16.sp,
                        color = Color.White,
                        modifier =
                            Modifier.clickable {
                                // The text link calls `onBack` in every phase, including LOADING,
                                // unlike the `BackHandler`.
                                onBack()
                            },
                    )
                }

                Spacer(modifier = Modifier.height(4.dp))

                Text(
                    text = "매일 이름 궁합",
                    fontFamily = font,
                    fontSize = 26.sp,
                    color = Color(0xFF3B2314),
                )

                Spacer(modifier = Modifier.height(4.dp))

                when (screenState) {
                    LoadingPhase.REGISTER -> {
                        // After an unregister, both names are blank, so the form starts empty.
                        RegisterSection(
                            font = font,
                            initialMyName = name1,
                            initialPartnerName = name2,
                            submitFields = { n1, n2 ->
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    pendingNames = n1 to n2
                                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                                } else {
                                    name1 = n1
                                    name2 = n2
                                    DailyCompatPrefs.saveCoupleNames(n1, n2)
                                    AnalyticsTracker.logDailyCompatRegister()
                                    screenState = LoadingPhase.LOADING
                                }
                            },
                        )
                    }
                    LoadingPhase.LOADING,
                    LoadingPhase.AD_BREAK -> {
                        // LOADING: 6.3초 + 1초 대기 후 광고 단계로
                        if (screenState == LoadingPhase.LOADING) {
                            LaunchedEffect(Unit) {
                                // 6300 ms equals `PulseLoadingSection`'s 6 steps × 1050 ms. The
                                // extra 1000 ms keeps the final "complete" step on screen for
                                // about a second, for 7.3 s in all.
                                delay(6300)
                                delay(1000)
                                // The viewed flag is set before the ad break and the result. If
                                // the app closes during the ad, reopening the same day goes
                                // straight to RESULT.
                                DailyCompatPrefs.markViewedToday()
                                AnalyticsTracker.logDailyCompatView()
                                screenState = LoadingPhase.AD_BREAK
                            }
                        }
                        if (screenState == LoadingPhase.AD_BREAK) {
                            LaunchedEffect(Unit) {
                                // `shouldShowAd` picks the path. `requestAd` receives a
                                // continuation that sets RESULT, so the screen stays in AD_BREAK,
                                // still showing the loading UI, until the caller invokes it.
                                if (AdManager.getInstance().shouldShowAd()) {
                                    requestAd { screenState = LoadingPhase.RESULT }
                                } else {
                                    screenState = LoadingPhase.RESULT
                                }
                            }
                        }

                        // 로딩
                        LoadingSection(
                            font = font,
                            name1 = name1,
                            name2 = name2,
                        )
                    }
                    LoadingPhase.RESULT -> {
                        // 결과
                        if (result != null) {
                            ResultSection(
                                fontFamily = font,
                                name = name1,
                                partnerName = name2,
                                result = result,
                                onCheckTomorrow = onBack,
                                onCheckOther = onNavigateFortune,
                                onUnregister = {
                                    DailyCompatPrefs.clearAll()
                                    name1 = ""
                                    name2 = ""
                                    screenState = LoadingPhase.REGISTER
                                },
                                onCardViewCreated = onCardViewCreated,
                                onShareClick = onShareClick,
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))
            }

            Spacer(modifier = Modifier.height(6.dp))

            // 하단 고정 배너 영역 (50dp + 네비게이션 바 패딩)
            if (LocalInspectionMode.current) {
                Box(
                    modifier =
                        Modifier.fillMaxWidth()
                            .height(50.dp)
                            .background(Color(0xFFDDDDDD)),
                )
            } else {
                AndroidView(
                    factory = { ctx -> AdView(ctx) },
                    modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
                )
            }
        }

        // 결과 화면 전체 배경 폭죽
        if (screenState == LoadingPhase.RESULT && result != null) {
            // Higher scores get more particles: 85 gives 40, 65 gives 25, 59 gives 15. These
            // thresholds, 80 and 60, differ from the colour bands in `scoreColor`.
            val fireworkCount =
                when {
                    result.compatibilityScore >= 80 -> 40
                    result.compatibilityScore >= 60 -> 25
                    else -> 15
                }
            // Drawn last in the outer `Box`, so the confetti overlays the whole screen, banner
            // included.
            ConfettiAnimation(
                particleCount = fireworkCount,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/**
 * Draws five white nodes drifting over the full canvas, joined by pulsing lines. Everything is
 * derived from one time value `t` in seconds.
 */
@Composable
private fun NetworkLoadingAnimation(bodyFont: FontFamily) {
    var t by remember { mutableFloatStateOf(0f) }
    LaunchedEffect(Unit) {
        while (true) {
            // `withFrameNanos` passes the frame time in nanoseconds, and dividing by 1e9 gives
            // seconds. The loop runs once per frame until the composable leaves composition, which
            // cancels it.
            withFrameNanos { t = it / 1_000_000_000f }
        }
    }

    // Every node is offset so they are never co-located
    fun nodePos(cx: Float, cy: Float, r: Float, speed: Float, phase: Float) =
        Offset(
            cx + r * sin(t * speed + phase),
            cy + r * cos(t * speed * 0.7f + phase + 1f)
        )

    // Positions are fractions of the canvas. At t = 0, n1 is at x = 0.25 + 0.22·sin 0 = 0.25 and y
    // = 0.35 + 0.22·cos 1 ≈ 0.469. Because y runs at 0.7 of x's speed, the path is not a circle.
    val n1 = nodePos(0.25f, 0.35f, 0.22f, 0.7f, 0.0f)
    val n2 = nodePos(0.75f, 0.28f, 0.20f, 0.9f, 2.1f)
    val n3 = nodePos(0.20f, 0.70f, 0.18f, 0.6f, 4.2f)
    val n4 = nodePos(0.80f, 0.72f, 0.21f, 1.1f, 1.0f)
    val n5 = nodePos(0.50f, 0.50f, 0.12f, 0.5f, 3.5f)

    val glowPulse = 0.3f + 0.3f * sin(t * 2f)

    Canvas(Modifier.fillMaxSize()) {
        val w = size.width;
        val h = size.height

        // Scales a fractional position to pixels. For example, x = 0.5 on a 400px-wide canvas
        // gives 200px.
        fun px(o: Offset) = Offset(o.x * w, o.y * h)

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
        // The four outer nodes form a ring (n1–n2–n4–n3) with two thinner diagonals. The centre
        // node n5 then gets a spoke to each of them.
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
            // `pulse` spans 0.4..1.0, and the 1.3 rad step per index puts the four nodes out of
            // step. Each gets a wide faint 28dp halo, then a 5dp core at up to 60% alpha.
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
        // `cp` spans 0.6..1.0, so the centre halo reaches at most 20% alpha and its core at most
        // 80%.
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

// The two names, then the 6 analysis steps of 1050 ms each that the 6.3 s wait counts on.
@Composable
private fun LoadingSection(font: FontFamily, name1: String, name2: String) {
    // Both sections are emitted into the caller's column, one after the other, and each starts its
    // own timers on entering composition.
    NameDecomposeLoadingSection(font, name1, name2)
    PulseLoadingSection(font)
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun NameDecomposeLoadingSection(
    bodyFont: FontFamily,
    nameOne: String,
    nameTwo: String
) {

    // Splits the names and a heart into one string per UTF-16 unit. "민수" and "지은" give 5 items.
    // Keyed on the names, so the list is rebuilt only when they change.
    val chars = remember(nameOne, nameTwo) {
        "$nameOne\u2764$nameTwo".toList().map { it.toString() }
    }

    val infiniteTransition = rememberInfiniteTransition(label = "decompose")
    // A single alpha between 0.7 and 1.0, taking 1200 ms each way, is applied to every letter so
    // they fade together.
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
            // One animation per character is created inside the loop, so the number of animations
            // follows the list size. Each period is 900 + index × 80 ms, so index 0 takes 900 ms
            // and index 4 takes 1220 ms, and the letters drift out of phase.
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
                            // `translationY` is in pixels, so the −10 and −18 bounce heights do
                            // not scale with density.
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

@Composable
private fun PulseLoadingSection(family: FontFamily) {
    // The number of steps drives the progress bar, the percentage and the dot row. The caller's
    // 6300 ms wait assumes exactly six steps of 1050 ms, so changing the list means changing that
    // delay too.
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
    // The index is set before each wait. Index 5 arrives at 5250 ms, the loop ends at 6300 ms, and
    // the index then stays at 5.
    LaunchedEffect(Unit) {
        steps.indices.forEach { i ->
            stepIndex.value = i
            delay(1050L)
        }
    }

    // dots 애니메이션 (. → .. → ...)
    val dotCount = remember { mutableStateOf(1) }
    LaunchedEffect(Unit) {
        delay(600L)
        while (true) {
            // Cycles 1 → 2 → 3 → 1 every 600 ms, with the first change at 600 ms, giving ".",
            // "..", "...".
            dotCount.value = (dotCount.value % 3) + 1
            delay(600L)
        }
    }
    val dots = ".".repeat(dotCount.value)

    // 오브 scale 펄스
    val inf = rememberInfiniteTransition("loading")
    // The orb scale breathes between 0.92 and 1.08, taking 1400 ms each way.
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
    // Keyed on the step, so each step change cancels the old loop and starts one at the new speed.
    // The angle lives in `rotationAngle`, so the sparkles keep their position across the switch.
    LaunchedEffect(stepIndex.value) {
        // Speed is in degrees added per frame, so the real rate follows the frame rate: 1.2 at 60
        // fps is 72° per second. Step 0 uses 0.6, steps 1–2 use 1.2, steps 3–4 use 2.5, and the
        // final step uses 8.
        val speed = when {
            stepIndex.value >= 5 -> 8f
            stepIndex.value >= 3 -> 2.5f
            stepIndex.value >= 1 -> 1.2f
            else -> 0.6f
        }
        while (true) {
            withFrameNanos { }
            // The angle grows without bound; only its value after `toRadians`, through sin and
            // cos, matters for placement.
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
            // Six sparkles sit 360/6 = 60° apart plus the shared rotation, so sparkle 1 starts at
            // 60°.
            sparkles.forEachIndexed { i, emoji ->
                val angle = Math.toRadians((360f / sparkles.size * i + rotationAngle.value).toDouble())
                val radius = 62.dp
                Text(
                    text = emoji,
                    fontSize = 14.sp,
                    modifier = Modifier.graphicsLayer {
                        // Offsets are measured from the `Box` centre at a 62dp radius. Angle 0 is
                        // to the right, and since screen y grows downward, a growing angle turns
                        // clockwise.
                        translationX = (radius.toPx() * cos(angle)).toFloat()
                        translationY = (radius.toPx() * sin(angle)).toFloat()
                        alpha = 0.9f
                    }
                )
            }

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
                // Padding comes before `clip` and `background`, so only the inner 12dp × 16dp area
                // at offset (18dp, 14dp) is painted. The highlight is a small oval, not a 30dp
                // circle.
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
            // Integer division truncates, so the steps read 16, 33, 50, 66, 83 and 100%.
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

// Moves the layer by the distance in the direction of the angle (radians).
private fun setOrbitTranslation(distance: Dp, angle: Double, graphicsLayer: GraphicsLayerScope) {
    with(graphicsLayer) {
        // For example, 10.dp at density 2 with angle = 0 gives X 20px, Y 0; angle = PI/2 gives X
        // about 0, Y 20px.
        graphicsLayer.translationX = (distance.toPx() * Math.cos(angle)).toFloat()
        graphicsLayer.translationY = (distance.toPx() * Math.sin(angle)).toFloat()
    }
}

/**
 * Reading `.value` inside a composable or a snapshot-observed block registers a read, so later
 * writes trigger recomposition of that reader.
 */
private fun readFloatState(state: State<Float>): Float {
    return state.value
}

private fun readFloatValue(state: State<Float>): Float = state.value

private fun readIntValue(state: MutableState<Int>): Int {
    return state.value
}

/**
 * The write goes through the snapshot system, so composables that read this state recompose on the
 * next frame.
 */
private fun setIntState(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun readFloatFromState(state: State<Float>): Float = state.value

/**
 * Same snapshot write as `setIntState`, for a `Float` state.
 */
private fun writeFloatState(state: MutableState<Float>, value: Float) {
    state.value = value
}

private fun readIntState(state: MutableState<Int>): Int = state.value

private fun writeIntState(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun readMutableFloat(state: MutableState<Float>): Float = state.value

/**
 * - Register: first-name + partner-name inputs.
 */
@Composable
private fun RegisterSection(
    font: FontFamily,
    initialMyName: String,
    initialPartnerName: String,
    submitFields: (myName: String, partnerName: String) -> Unit,
) {
    // Initial names are captured once. `remember` has no key, so later changes to `initialMyName`
    // or `initialPartnerName` do not reset the fields.
    var myName by remember { mutableStateOf(initialMyName) }
    var partnerName by remember { mutableStateOf(initialPartnerName) }
    val focusManager = LocalFocusManager.current

    // Valid names are 2 to 4 Hangul syllables after trimming.
    fun isValidName(name: String): Boolean {
        val n = name.trim()
        // Code points from 0xAC00 to 0xD7A3 are the Hangul syllable block. "김민수" passes, "김" is
        // too short, "Kim" fails, and " 민수 " passes after trimming.
        return n.length in 2..4 && n.all { it.code in 0xAC00..0xD7A3 }
    }
    // Recomputed on every recomposition from the current field text. It gates both the button and
    // the keyboard Done action.
    val isValid = isValidName(myName) && isValidName(partnerName)

    Column(
        modifier = Modifier.padding(horizontal = 32.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("커플을 등록하고 매일 궁합을 확인하세요", color = Color.White, fontSize = 20.sp, fontFamily = font, textAlign = TextAlign.Center)
        Spacer(Modifier.height(6.dp))
        Text("한번 등록하면 매일 새로운 궁합을 볼 수 있어요", color = Color.White.copy(alpha = 0.7f), fontSize = 16.sp, fontFamily = font)

        Spacer(Modifier.height(24.dp))
        Text("첫 번째 이름", modifier = Modifier.fillMaxWidth(), color = Color.White.copy(alpha = 0.8f), fontSize = 18.sp, fontFamily = font)
        Spacer(Modifier.height(4.dp))
        TextField(
            value = myName,
            onValueChange = { if (it.length <= 4) myName = it },
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White),
            textStyle = TextStyle(color = Color(0xFF3B2314), fontSize = 20.sp, fontFamily = font, textAlign = TextAlign.Start),
            placeholder = { Text("이름을 입력하세요") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            colors = TextFieldDefaults.colors(
                focusedIndicatorColor = Color(0xFFF05F92),
                unfocusedIndicatorColor = Color.Transparent,
                unfocusedContainerColor = Color.White,
                focusedContainerColor = Color.White,
                cursorColor = Color(0xFFF05F92)
            )
        )

        Spacer(Modifier.height(16.dp))
        Text("두 번째 이름", modifier = Modifier.fillMaxWidth(), color = Color.White.copy(alpha = 0.8f), fontSize = 18.sp, fontFamily = font)
        Spacer(Modifier.height(4.dp))
        TextField(
            value = partnerName,
            onValueChange = { partnerName = it },
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White),
            textStyle = TextStyle(color = Color(0xFF3B2314), fontSize = 20.sp, fontFamily = font, textAlign = TextAlign.Start),
            placeholder = { Text("이름을 입력하세요") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                focusManager.clearFocus()
                if (isValid) submitFields(myName, partnerName)
            }),
            colors = TextFieldDefaults.colors(
                focusedIndicatorColor = Color(0xFFF05F92),
                unfocusedIndicatorColor = Color.Transparent,
                unfocusedContainerColor = Color.White,
                focusedContainerColor = Color.White,
                cursorColor = Color(0xFFF05F92)
            )
        )

        Spacer(Modifier.height(24.dp))
        val enabledBg = Brush.horizontalGradient(listOf(Color(0xFFF05F92), Color(0xFFE8879A)))
        // Both stops are the same colour, so the disabled button is a flat grey.
        val disabledBg = Brush.horizontalGradient(listOf(Color(0xFFCCBBBB), Color(0xFFCCBBBB)))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(if (isValid) enabledBg else disabledBg)
                .then(
                    if (isValid) Modifier.clickable { submitFields(myName, partnerName) } else Modifier
                ),
            contentAlignment = Alignment.Center
        ) {
            Text("등록하고 매일 궁합 받기", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = font)
        }
    }
}
