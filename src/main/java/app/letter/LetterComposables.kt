/*
 * Runs the love-letter feature as a series of LetterScreen stages held in one remembered state:
 * name registration, a list of recent dates, an opening animation, an ad step, and the letter
 * itself. The user name and the read dates come from UserPrefs. SuggestionGenerator builds the
 * letter from the name, androidId and the picked date. In the OPENING and AD_BREAK stages control
 * passes to AdBreakDelayAction and LetterNavigationAction, which receive the screen state itself.
 * The letter card is composed twice: once visibly and once in a hidden ComposeView handed to
 * onSetRootView, while the share button only calls onCaptureCard.
 */
package app.letter

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.analytics.AnalyticsTracker
import com.lordarix.lovedottwo.R
import java.time.LocalDate

/**
 * 러브레터 화면: REGISTER → LIST → OPENING → AD_BREAK → LETTER.
 */
object LetterComposables {

    @Composable
    fun showLetterLayout(
        androidId: String,
        onNavigateBack: () -> Unit,
        onRequestInterstitialAd: (() -> Unit) -> Unit,
        onSetRootView: (View) -> Unit,
        onCaptureCard: () -> Unit,
    ) {
        val font = FontFamily(Font(R.font.jua))
        // The starting stage is chosen once, when the screen first composes: LIST if a name is
        // already saved, otherwise REGISTER. The remember has no key, so later changes to
        // UserPrefs do not reset the stage.
        val screen = remember { mutableStateOf(if (UserPrefs.hasUserName()) LetterScreen.LIST else LetterScreen.REGISTER) }
        // Defaults to today. Picking a row in the list replaces it, and it then decides which
        // letter is generated and how the title reads.
        var date by remember { mutableStateOf(LocalDate.now()) }

        // Logs once each time the screen enters composition, together with whether a name was
        // already saved at that moment.
        LaunchedEffect(Unit) { AnalyticsTracker.logLoveLetterOpen(UserPrefs.hasUserName()) }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFF29AA9))
                .statusBarsPadding()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(10.dp))
            // 뒤로가기
            Text(
                text = "← 돌아가기",
                fontFamily = font,
                fontSize = 16.sp,
                color = Color.White,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).clickable { onNavigateBack() },
            )
            Spacer(Modifier.height(4.dp))
            Text("몰래 온 편지 한 통", fontFamily = font, fontSize = 26.sp, color = Color(0xFF3B2314))
            Spacer(Modifier.height(12.dp))

            // Each branch writes screen.value to move on. Changing the state recomposes this when
            // block with the next stage.
            when (screen.value) {
                // The name is saved before the stage changes, so the LETTER stage can later read
                // it back with getUserName.
                LetterScreen.REGISTER -> RegisterSection(font) { name ->
                    UserPrefs.saveUserName(name)
                    AnalyticsTracker.logLoveLetterRegister()
                    screen.value = LetterScreen.LIST
                }
                // date is set before the stage changes. Both are snapshot state written in the
                // same click, so the next composition sees the picked date and OPENING together.
                LetterScreen.LIST -> ListSection(font) { picked ->
                    date = picked
                    screen.value = LetterScreen.OPENING
                }
                // OPENING and AD_BREAK share one branch, and OpeningSection sits at the same place
                // in both. Moving between them keeps its animation running instead of starting it
                // again. Only the effect inside the if/else changes: leaving one side cancels its
                // LaunchedEffect and starts the other.
                LetterScreen.OPENING, LetterScreen.AD_BREAK -> {
                    if (screen.value == LetterScreen.OPENING) {
                        LaunchedEffect(Unit) { AdBreakDelayAction(date, screen) }
                    } else {
                        LaunchedEffect(Unit) { LetterNavigationAction(onRequestInterstitialAd, screen) }
                    }
                    OpeningSection(font)
                }
                // screen is never set to REGISTER or LIST from here, so this stage stays until the
                // caller leaves the screen.
                LetterScreen.LETTER -> {
                    val name = UserPrefs.getUserName()
                    // Keyed on date, so the letter is generated again only when the picked date
                    // changes, not on every recomposition. name is read fresh on each composition.
                    val letter = remember(date) { SuggestionGenerator.generateOn(name, androidId, date) }
                    // The title uses only the month and day numbers, with no year and no zero
                    // padding.
                    val title = "${name}님에게 온 ${date.monthValue}월 ${date.dayOfMonth}일의 편지"
                    // The hidden copy below uses matchParentSize, so it takes the visible card's
                    // bounds without changing the Box's size.
                    Box(Modifier.fillMaxWidth().padding(horizontal = 24.dp)) {
                        LetterContent(title, letter, font)
                        // 공유용으로 넘겨주는 숨은 사본
                        AndroidView(
                            factory = { context ->
                                ComposeView(context).apply {
                                    // factory runs only when the view is first created. The hidden
                                    // copy therefore gets the title and letter as they are on
                                    // entering LETTER, and later recompositions do not refresh it.
                                    setContent { LetterContentLambda(title, letter, font).invoke() }
                                    // The view is handed over after its content is set, so the
                                    // receiver gets a view that already holds the letter content.
                                    onSetRootView(this)
                                }
                            },
                            modifier = Modifier.matchParentSize().graphicsLayer { alpha = 0f },
                        )
                    }
                    Spacer(Modifier.height(16.dp))
                    // The button itself only invokes onCaptureCard.
                    PinkButton(font, "💬 편지 카카오톡 공유", onCaptureCard)
                }
            }
            Spacer(Modifier.height(16.dp))
        }
    }

    @Composable
    private fun RegisterSection(font: FontFamily, onRegister: (String) -> Unit) {
        // The typed text is local to this section and is saved only when the button is pressed.
        var name by remember { mutableStateOf("") }
        Column(
            modifier = Modifier.padding(horizontal = 32.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("이름을 설정하면 편지가 도착해요", color = Color.White, fontSize = 20.sp, fontFamily = font, textAlign = TextAlign.Center)
            Spacer(Modifier.height(16.dp))
            TextField(
                value = name,
                onValueChange = { name = it },
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)),
                textStyle = TextStyle(color = Color(0xFF3B2314), fontSize = 20.sp, fontFamily = font),
                placeholder = { Text("이름을 입력하세요") },
                singleLine = true,
                colors = TextFieldDefaults.colors(
                    focusedIndicatorColor = Color(0xFFF05F92),
                    unfocusedIndicatorColor = Color.Transparent,
                    unfocusedContainerColor = Color.White,
                    focusedContainerColor = Color.White,
                    cursorColor = Color(0xFFF05F92)
                )
            )
            Spacer(Modifier.height(24.dp))
            // A blank entry does nothing. Otherwise the name is trimmed before it is passed on, so
            // "  abc " is saved as "abc".
            PinkButton(font, "등록하고 편지 받기") { if (name.isNotBlank()) onRegister(name.trim()) }
        }
    }

    @Composable
    private fun ListSection(font: FontFamily, onOpen: (LocalDate) -> Unit) {
        // Read once per entry into composition, so a letter opened afterwards shows as read only
        // after the list is composed again. Matching uses day.toString(), which means stored
        // entries must be in LocalDate's ISO form.
        val readDates = remember { UserPrefs.getReadDates() }
        Column(
            modifier = Modifier.padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Each row stays clickable whether or not it is read. Read rows are only faded to 60%
            // white and labelled differently from unread ones.
            UserPrefs.getRecentDates().forEach { day ->
                val read = readDates.contains(day.toString())
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color.White.copy(alpha = if (read) 0.6f else 1f))
                        .clickable { onOpen(day) }
                        .padding(horizontal = 18.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("💌 ${day.monthValue}월 ${day.dayOfMonth}일의 편지", Modifier.weight(1f), color = Color(0xFF3B2314), fontSize = 18.sp, fontFamily = font)
                    Text(
                        if (read) "읽음" else "NEW",
                        color = if (read) Color(0xFF3B2314).copy(alpha = 0.5f) else Color(0xFFF05F92),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = font,
                    )
                }
            }
        }
    }

    // 봉투 뚜껑이 열리고 하트가 뛰는 애니메이션
    @Composable
    private fun OpeningSection(font: FontFamily) {
        val flap = remember { Animatable(0f) }
        val beat = remember { Animatable(0f) }
        // flap is used below as rotationX in degrees. Its animation is left to DeepTiltAnimation.
        LaunchedEffect(Unit) { DeepTiltAnimation(flap) }
        // Repeats HeartbeatAnimation with no end condition. It stops only when this section leaves
        // composition and the effect is cancelled.
        LaunchedEffect(Unit) { while (true) HeartbeatAnimation(beat) }
        Spacer(Modifier.height(40.dp))
        // Children draw in order: the pale envelope body, then the heart, then the flap Canvas on
        // top of both.
        Box(Modifier.size(200.dp, 130.dp), contentAlignment = Alignment.Center) {
            Box(Modifier.matchParentSize().clip(RoundedCornerShape(8.dp)).background(Color(0xFFFFE0E8)))
            Text(
                "💗",
                fontSize = 40.sp,
                modifier = Modifier.graphicsLayer { scaleX = 1f + beat.value * 0.3f; scaleY = scaleX },
            )
            Canvas(
                Modifier.matchParentSize().graphicsLayer {
                    // transformOrigin at (0.5, 0) makes the flap hinge on its top edge.
                    // cameraDistance is in pixels, so multiplying by density keeps the perspective
                    // the same across screen densities.
                    rotationX = flap.value
                    transformOrigin = TransformOrigin(0.5f, 0f)
                    cameraDistance = 12f * density
                },
            ) {
                // A triangle from the two top corners down to the horizontal centre at 60% of the
                // box height, which forms the envelope flap.
                drawPath(
                    Path().apply {
                        moveTo(0f, 0f)
                        lineTo(size.width, 0f)
                        lineTo(size.width / 2, size.height * 0.6f)
                        close()
                    },
                    Color(0xFFF05F92),
                )
            }
        }
        Spacer(Modifier.height(24.dp))
        Text("편지를 여는 중...", color = Color.White, fontSize = 20.sp, fontFamily = font)
    }

    @Composable
    private fun PinkButton(font: FontFamily, text: String, onClick: () -> Unit) {
        // padding comes before clip and background, so the 24 dp side margin lies outside the pill
        // and the pill itself is narrower than the screen. The 26 dp radius is half the 52 dp
        // height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .height(52.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(Brush.horizontalGradient(listOf(Color(0xFFF05F92), Color(0xFFE8879A))))
                .clickable { onClick() },
            contentAlignment = Alignment.Center,
        ) {
            Text(text, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = font)
        }
    }
}
