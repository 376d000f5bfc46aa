package app.daily.loading

import ads.AdManager
import ads.ConfettiAnimation
import app.R
import app.analytics.AnalyticsTracker
import android.Manifest
import android.os.Build
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.delay

/**
 * Screen flow is REGISTER → LOADING → AD_BREAK → RESULT, and onReset goes back to REGISTER. The
 * stored names and the viewed flag pick the first phase.
 */
@Composable
private fun DailyCompatContent(
    name1: String = "",
    name2: String = "",
    onBack: () -> Unit,
    onNavigateFortune: () -> Unit,
    requestAd: (() -> Unit) -> Unit = { },
    showAd: (View) -> Unit = { },
    onAdFailed: () -> Unit = { },
) {
    val font = FontFamily(Font(R.font.jua))

    val prefs = DailyCompatPrefs.shared
    val existing = prefs.loadRegisteredNames()
    val hasRegistered = existing != null
    val hasViewed = prefs.hasViewedDailyCompat

    LaunchedEffect(Unit) { AnalyticsTracker.shared.logDailyCompatOpen(hasRegistered) }

    // The prefs are read on every recomposition, but remember keeps only the first value.
    // Registered and viewed goes straight to RESULT, registered only goes to LOADING, and
    // otherwise REGISTER.
    var screenState by remember {
        mutableStateOf(
            when {
                hasRegistered && hasViewed -> LoadingPhase.RESULT
                hasRegistered -> LoadingPhase.LOADING
                else -> LoadingPhase.REGISTER
            }
        )
    }

    // These local states shadow the parameters. Stored names win over the passed-in defaults.
    var name1 by remember { mutableStateOf(existing?.first ?: name1) }
    var name2 by remember { mutableStateOf(existing?.second ?: name2) }
    // 알림 권한 요청 결과를 기다리는 동안 보관하는 이름 쌍
    var pendingNames by remember { mutableStateOf<Pair<String, String>?>(null) }
    // The grant result is ignored, so registration goes on whether notifications are allowed or
    // denied. If no names are pending, the callback does nothing.
    val permissionLauncher =
        androidx.activity.compose.rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission(),
        ) { _ ->
            val pending = pendingNames
            if (pending != null) {
                name1 = pending.first
                name2 = pending.second
                DailyCompatPrefs.shared.saveRegisteredNames(pending.first, pending.second)
                screenState = LoadingPhase.LOADING
            }
        }

    // Recomputed only when a name changes. A blank name gives null, so RESULT then shows only the
    // header.
    val result =
        remember(name1, name2) {
            if (name1.isBlank() || name2.isBlank()) null
            else FortuneGenerator.shared.generate(name1, name2)
        }

    // System back is swallowed only during LOADING. AD_BREAK and the other phases still leave, and
    // the on-screen back text calls onBack in every phase.
    BackHandler {
        if (screenState != LoadingPhase.LOADING) onBack()
    }

    Box(
        modifier = Modifier.fillMaxSize().background(Color(0xFFF29AA9)),
    ) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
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
                        RegisterSection(
                            font = font,
                            name1 = name1,
                            name2 = name2,
                            onSubmit = { n1, n2 ->
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    // From API 33 the names wait in pendingNames until the
                                    // permission dialog returns, and saving happens in the
                                    // launcher callback.
                                    pendingNames = n1 to n2
                                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                                } else {
                                    name1 = n1
                                    name2 = n2
                                    DailyCompatPrefs.shared.saveRegisteredNames(n1, n2)
                                    screenState = LoadingPhase.LOADING
                                }
                            },
                        )
                    }
                    // Both phases render LoadingSection, so the loading view stays up while an ad
                    // is pending.
                    LoadingPhase.LOADING,
                    LoadingPhase.AD_BREAK -> {
                        // LOADING: 6.3초 + 1초 대기 후 광고 단계로
                        if (screenState == LoadingPhase.LOADING) {
                            // This waits 7.3 s in total (6300 + 1000 ms). Leaving during the wait
                            // cancels the coroutine, so the day is not marked viewed and the next
                            // open starts LOADING again.
                            LaunchedEffect(Unit) {
                                delay(6300)
                                delay(1000)
                                // This is marked before the ad step, so closing the app during the
                                // ad still opens RESULT next time.
                                DailyCompatPrefs.shared.markViewedToday()
                                AnalyticsTracker.shared.logDailyCompatComplete()
                                screenState = LoadingPhase.AD_BREAK
                            }
                        }
                        if (screenState == LoadingPhase.AD_BREAK) {
                            // Runs once on entering AD_BREAK. RESULT is reached only when
                            // requestAd invokes its callback, or at once when no ad is due.
                            LaunchedEffect(Unit) {
                                if (AdManager.shared.shouldShowAd()) {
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
                                font = font,
                                name1 = name1,
                                name2 = name2,
                                result = result!!,
                                onBack = onBack,
                                onNavigateFortune = onNavigateFortune,
                                onReset = {
                                    name1 = ""
                                    name2 = ""
                                    screenState = LoadingPhase.REGISTER
                                },
                                showAd = showAd,
                                onAdFailed = onAdFailed,
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))
            }

            Spacer(modifier = Modifier.height(6.dp))

            // 하단 고정 배너 영역 (50dp + 네비게이션 바 패딩)
            if (LocalInspectionMode.current) {
                // Preview mode draws a grey 50 dp box in place of the banner.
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
            // Confetti scales with score: 85 gives 40, 70 gives 25 and 50 gives 15.
            val fireworkCount =
                when {
                    result!!.compatibilityScore >= 80 -> 40
                    result!!.compatibilityScore >= 60 -> 25
                    else -> 15
                }
            ConfettiAnimation(
                count = fireworkCount,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}
