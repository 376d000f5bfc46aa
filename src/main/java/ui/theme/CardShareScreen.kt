/*
 * Lets the user pick a theme for the compatibility result card, preview it and share it. Themes
 * come from two lists, standard and special. A special theme is locked unless the all-unlock flag
 * from AdPreferences is set or its name is in the stored unlocked set, and both are read once when
 * the screen enters composition. The preview is paired with an invisible ComposeView, given out
 * through onCardViewReady, that is re-rendered with the current theme for capture. The bottom
 * button shares directly, or for a locked theme runs the unlock callback first and shares from
 * inside it.
 */
package ui.theme

import ads.AdPreferences
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.analytics.AnalyticsTracker
import com.lordarix.lovedottwo.R

/**
 * Styles locked special-theme tiles with a gradient border, a darkening overlay, a lock emoji and
 * an AD label color. borderWidth is not passed here, yet ThemeRow reads it, so LockedStyle
 * supplies it itself.
 */
private val lockedStyle = LockedStyle(
    borderBrush = Brush.linearGradient(listOf(Color(0xFFFFB300), Color(0xFFFF6B6B))),
    overlayBrush = Brush.verticalGradient(listOf(Color(0x33000000), Color(0x99000000))),
    lockEmoji = "🔒",
    adColor = Color(0xFFFFD54F),
)

/**
 * This border is for the selected tile, and it wins over the locked border when a locked tile is
 * selected.
 */
private val selectedBorder = SelectedBorder(Brush.linearGradient(listOf(Color(0xFFF05F92), Color(0xFF3D61AD))))

@Composable
fun CardShareScreen(
    firstName: String,
    secondName: String,
    score: Int,
    isMan: Boolean,
    onCardViewReady: (View) -> Unit,
    onShareCard: () -> Unit,
    onUnlockThenRun: (() -> Unit) -> Unit,
    onShareUnlocked: () -> Unit,
    onClose: () -> Unit
) {
    val fontFamily = FontFamily(Font(R.font.jua))
    // isLocked is false for anything outside specialStyles, so unless this first standard theme is
    // also listed as special, the screen opens unlocked.
    var selected by remember { mutableStateOf(standardStyles.first()) }
    // 스페셜 테마는 전체 해제(10분) 중이거나 개별 해제된 이름일 때만 열린다
    var allUnlocked by remember { mutableStateOf(AdPreferences.isAllUnlocked()) }
    // Read once for the screen's lifetime and never refreshed here. A template unlocked elsewhere
    // while this screen is open shows only after it is rebuilt, whereas allUnlocked is also set
    // locally after an unlock.
    val unlockedTemplates = remember { AdPreferences.getUnlockedTemplates() }
    // Worked case: a special theme whose name is not in unlockedTemplates stays locked until
    // allUnlocked turns true, while a standard theme is never locked by this rule.
    val isLocked = { style: LoadingPhase ->
        style in specialStyles && !allUnlocked && style.name !in unlockedTemplates
    }
    // A locked theme still becomes the preview; the log records its lock state, and
    // onShareUnlocked is called only for locked picks.
    val onSelect = { style: LoadingPhase ->
        selected = style
        AnalyticsTracker.logCardTemplateSelect(style.name, isLocked(style))
        if (isLocked(style)) onShareUnlocked()
    }
    // Copied into a local, so the preview, hidden copy, both rows and the button all see one theme
    // in this composition.
    val current = selected
    val pinkMain = Color(0xFFF05F92)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFFFF0F3))
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("←", fontSize = 24.sp, modifier = Modifier.clickable { onClose() })
            Spacer(Modifier.width(12.dp))
            Text("카드 공유", color = Color(0xFF3B2314), fontSize = 20.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
        }

        // weight(1f) bounds this column to the height under the header, so only the body scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(12.dp))
            Box(Modifier.fillMaxWidth()) {
                // The visible preview; the hidden copy below is stacked on it in the same Box with
                // matchParentSize and zero alpha.
                ThemeCard(current, firstName, secondName, score, isMan, fontFamily)
                // 선택된 카드의 보이지 않는 ComposeView 복사본, 캡처용으로 onCardViewReady 에 전달
                AndroidView(
                    factory = { context ->
                        val view = ComposeView(context)
                        onCardViewReady(view)
                        view
                    },
                    modifier = Modifier
                        .matchParentSize()
                        .graphicsLayer { alpha = 0f },
                    update = { composeView ->
                        composeView.setContent {
                            // factory runs once and hands the view to onCardViewReady before it
                            // has any content. update is what sets the content, so a change of
                            // theme, names or score reaches the hidden copy here.
                            ThemeCard(current, firstName, secondName, score, isMan, fontFamily)
                        }
                    }
                )
            }
            Spacer(Modifier.height(20.dp))

            // Both rows share current, isLocked and onSelect, so tiles in either row highlight and
            // lock by the same rules.
            ThemeRow("✨ 스페셜 테마", specialStyles, current, isLocked, onSelect, fontFamily)
            Spacer(Modifier.height(12.dp))
            ThemeRow("기본 테마", standardStyles, current, isLocked, onSelect, fontFamily)
            Spacer(Modifier.height(20.dp))

            // Recomputed on each composition. Once an unlock sets allUnlocked, this turns false
            // for every special theme and the button switches to the plain share style.
            val locked = isLocked(current)
            Box(
                modifier = Modifier
                    .fillMaxWidth().height(52.dp)
                    .clip(RoundedCornerShape(26.dp))
                    .background(
                        if (locked) Brush.horizontalGradient(listOf(Color(0xFFFF6B6B), Color(0xFFEE5A24)))
                        else Brush.horizontalGradient(listOf(pinkMain, Color(0xFFE8879A)))
                    )
                    .clickable {
                        if (locked) {
                            // Marking all themes unlocked, updating the local flag and sharing
                            // happen only inside this callback. If onUnlockThenRun never invokes
                            // it, nothing is unlocked or shared.
                            onUnlockThenRun {
                                AdPreferences.markAllUnlocked()
                                allUnlocked = true
                                onShareCard()
                            }
                        } else {
                            onShareCard()
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    if (locked) "🎬 광고 보고 공유하기" else "💬 카카오톡으로 공유하기",
                    color = Color.White, fontSize = 16.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold
                )
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
private fun ThemeRow(
    header: String,
    styles: List<LoadingPhase>,
    selected: LoadingPhase,
    isLocked: (LoadingPhase) -> Boolean,
    onSelect: (LoadingPhase) -> Unit,
    fontFamily: FontFamily
) {
    Text(header, color = Color(0xFF3B2314), fontSize = 16.sp, fontFamily = fontFamily, modifier = Modifier.fillMaxWidth())
    Spacer(Modifier.height(8.dp))
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Tiles are built in list order and sit in a horizontally scrolling row, so any number of
        // themes fits.
        styles.forEach { style ->
            val locked = isLocked(style)
            val shape = RoundedCornerShape(12.dp)
            Column(
                modifier = Modifier.clickable { onSelect(style) },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier
                        .size(64.dp, 84.dp)
                        .clip(shape)
                        .background(style.colors.bgBrush)
                        .then(
                            when {
                                // Selection is checked first, so a selected locked tile gets the
                                // selected border, while its overlay and lock label still show
                                // because those depend only on locked.
                                style == selected -> Modifier.border(selectedBorder.borderWidth, selectedBorder.borderBrush, shape)
                                locked -> Modifier.border(lockedStyle.borderWidth, lockedStyle.borderBrush, shape)
                                else -> Modifier
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    if (locked) {
                        // matchParentSize lets the overlay cover the whole 64 by 84 dp tile
                        // without changing its measured size.
                        Box(Modifier.matchParentSize().background(lockedStyle.overlayBrush))
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(lockedStyle.lockEmoji, fontSize = 20.sp)
                            Text("AD", color = lockedStyle.adColor, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        }
                    } else {
                        Text("♥", color = style.colors.accentColor, fontSize = 20.sp)
                    }
                }
                Spacer(Modifier.height(4.dp))
                Text(style.title, color = Color(0xFF3B2314).copy(alpha = 0.7f), fontSize = 11.sp, fontFamily = fontFamily)
            }
        }
    }
}

@Composable
private fun ThemeCard(style: LoadingPhase, firstName: String, secondName: String, score: Int, isMan: Boolean, fontFamily: FontFamily) {
    val colors = style.colors
    val shape = RoundedCornerShape(16.dp)
    // Draws two layers: the theme's background brush with 20.dp padding around an inner panel
    // filled with contentBg. Every color comes from style.colors, except the score color, which
    // comes from scoreColorFor.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(colors.bgBrush)
            .padding(20.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(colors.contentBg)
                .border(2.dp, colors.primary.copy(alpha = 0.4f), shape)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("이름궁합 결과", color = colors.subTextColor, fontSize = 14.sp, fontFamily = fontFamily)
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // isMan 이면 첫 번째 이름이 남자
                NameTag(if (isMan) "👨" else "👩", firstName, colors.firstColor, fontFamily)
                Text("  ♥  ", color = colors.accentColor, fontSize = 20.sp)
                // The second tag always takes the other emoji, so the pair shows one of each while
                // the names keep their given order.
                NameTag(if (isMan) "👩" else "👨", secondName, colors.secondColor, fontFamily)
            }
            Spacer(Modifier.height(20.dp))
            Text("우리의 궁합 점수", color = colors.textColor, fontSize = 15.sp, fontFamily = fontFamily)
            // The score is printed as given with a percent sign, e.g. 87 becomes "87%", with no
            // clamping here; its color comes from scoreColorFor(score).
            Text("$score%", color = style.scoreColorFor(score), fontSize = 64.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(16.dp))
            Text("💕 이름궁합2", color = colors.stampColor, fontSize = 11.sp)
        }
    }
}

@Composable
private fun NameTag(mark: String, name: String, color: Color, fontFamily: FontFamily) {
    // Stacks the emoji above the name and centers both, so a long name widens the tag around its
    // emoji.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(mark, fontSize = 18.sp)
        Text(name, color = color, fontSize = 22.sp, fontFamily = fontFamily, fontWeight = FontWeight.Bold)
    }
}
