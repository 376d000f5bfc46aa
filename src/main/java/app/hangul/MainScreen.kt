/*
 * Builds the home screen: two name fields paired with a gender choice, a compatibility button that
 * checks the names and hands them to the caller, two tappable banners with rotating subtitles, and
 * a view pinned to the bottom edge. The names and the gender flag live in remembered state inside
 * the composable. The user name, couple names and "new" flags arrive as State objects, so reading
 * their values here recomposes the screen whenever the caller updates them. Results leave only
 * through the five callbacks. The infinite transitions and press-driven springs change only how
 * things are drawn, never what the callbacks receive.
 */
package app.hangul

import android.content.Context
import android.view.View
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.delay
import app.letter.Phrases
import com.lordarix.lovedottwo.R

/**
 * Callers pass State holders rather than plain values, and each read of .value below subscribes
 * this composition to later changes. onValid receives the filtered first name, the filtered second
 * name and the gender flag, in that order. onInvalid receives a fixed Korean prompt.
 * bannerViewFactory is called with a Context only when the bottom AndroidView is created outside
 * inspection mode.
 */
@Composable
fun MainScreen(
    onValid: (String, String, Boolean) -> Unit,
    onInvalid: (String) -> Unit,
    onLetterClick: () -> Unit,
    onCompatClick: () -> Unit,
    userName: State<String>,
    hasNewLetter: State<Boolean>,
    hasCouple: State<Boolean>,
    hasNewScore: State<Boolean>,
    coupleFirstName: State<String>,
    coupleSecondName: State<String>,
    bannerViewFactory: (Context) -> View,
) {
    // Holds the upper field's raw text exactly as typed. Trimming and filtering happen only when
    // the compatibility button is tapped, so the field can hold spaces or Latin letters without
    // complaint.
    val firstName = remember { mutableStateOf("") }
    // Holds the lower field's raw text, checked by the same rule as the first when the button is
    // tapped.
    val secondName = remember { mutableStateOf("") }
    // This one flag picks both portraits at once. true shows ic_man_01 above and ic_woman_01
    // below, and false shows ic_woman_02 above and ic_man_02 below, so the two names always carry
    // opposite genders. It is also sent unchanged as onValid's third argument.
    val genderToggle = remember { mutableStateOf(true) } // true=남자(👨), false=여자(👩)

    // Preview 에서는 AndroidView 대신 회색 자리표시 박스를 그린다.
    val isInPreview = androidx.compose.ui.platform.LocalInspectionMode.current

    // The outer Box stacks three layers in order: the full-screen background image, the scrolling
    // Column, and the bottom-aligned view. Because of that order, the bottom view is drawn over
    // any column content that scrolls beneath it.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color(0xFFF29AA9)),
    ) {
        // 전체 배경
        Image(
            painter = painterResource(R.drawable.bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )

        // The insets come first, then the 16dp upward offset, which moves the column without
        // changing its layout size. verticalScroll comes last, so it scrolls the content inside
        // the padded area. The 44dp bottom padding and the 100dp spacer at the end give room to
        // scroll the last banner clear of the overlaid bottom view.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .navigationBarsPadding()
                .offset(y = (-16).dp)
                .padding(bottom = 44.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // 상단 풀폭 타이틀
            Image(
                painter = painterResource(R.drawable.bg_title),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )

            // 첫 번째 이름의 남/여 아이콘 (기본 남자, 폭 85%)
            Image(
                painter = painterResource(if (genderToggle.value) R.drawable.ic_man_01 else R.drawable.ic_woman_02),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(0.85f),
                contentScale = ContentScale.FillWidth,
            )

            // 첫 번째 이름 입력칸: 배경 이미지 위에 TextField 를 겹쳐 그림
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp, vertical = 0.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // The frame image is sized by its width, and the Box takes the taller of this
                // picture and the TextField. CenterStart then centers the transparent field
                // vertically over the frame.
                Image(
                    painter = painterResource(R.drawable.ic_edit_name),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth,
                )
                // Every container and indicator color is transparent, so only the frame image
                // shows behind the text. ImeAction.Next lets the keyboard's action key move focus
                // onward to the second field. singleLine keeps Enter from inserting line breaks.
                TextField(
                    value = firstName.value,
                    onValueChange = { firstName.value = it },
                    modifier = Modifier
                        .fillMaxWidth(),
                    textStyle = androidx.compose.ui.text.TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                    ),
                    keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                        imeAction = androidx.compose.ui.text.input.ImeAction.Next,
                    ),
                    singleLine = true,
                    colors = androidx.compose.material3.TextFieldDefaults.colors(
                        focusedTextColor = Color(0xFF3B2314),
                        unfocusedTextColor = Color(0xFF3B2314),
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        cursorColor = Color(0xFF3B2314),
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                    ),
                )
            }

            // 두 이름과 성별을 맞바꾸는 버튼
            val swapRotation = remember { Animatable(0f) }
            // This source is passed to clickable with indication set to null, so there is no
            // ripple. The press state collected from it drives the only tap feedback, the shrink
            // defined below.
            val swapInteraction = remember { MutableInteractionSource() }
            // True while a finger is held on the swap button, and false again on release or
            // cancel.
            val swapPressed by swapInteraction.collectIsPressedAsState()
            // Springs the button to 0.85 while pressed and back to 1 on release. The high
            // stiffness keeps the bounce short, so quick taps still show visible feedback.
            val swapScale by animateFloatAsState(
                targetValue = if (swapPressed) 0.85f else 1f,
                animationSpec = spring(stiffness = 1500f),
                label = "swapScale",
            )
            // Scale and rotation are applied before shadow, clip, background and border, so the
            // shadow, white disc, border and glyph all shrink and spin as one piece. A tap runs
            // the swap lambda. The spin comes separately from the LaunchedEffect below, which
            // reacts to the flipped gender flag.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .scale(swapScale)
                    .graphicsLayer { rotationZ = swapRotation.value }
                    .shadow(4.dp, CircleShape, ambientColor = Color(0xFFE84575).copy(alpha = 0.2f))
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.9f))
                    .border(1.dp, Color(0xFFFF6B9D).copy(alpha = 0.4f), CircleShape)
                    .clickable(interactionSource = swapInteraction, indication = null) {
                        // Keeps the old first name before it is overwritten. Without this copy,
                        // both fields would end up holding the second name.
                        val previousFirst = firstName.value
                        firstName.value = secondName.value
                        secondName.value = previousFirst
                        // Flipping the flag swaps both portraits and restarts the rotation effect,
                        // so one tap exchanges names, genders and pictures together. Example: "가나"
                        // above "다라" with true becomes "다라" above "가나" with false, and a second
                        // tap restores the original.
                        genderToggle.value = !genderToggle.value
                    },
                contentAlignment = Alignment.Center,
            ) {
                // The glyph is plain text, so it scales and rotates with the parent layers instead
                // of carrying its own animation.
                Text(
                    text = "\u21c5",
                    color = Color(0xFFE84575),
                    fontSize = 18.sp,
                )
            }
            // 성별이 바뀔 때마다 버튼을 한 바퀴 회전
            LaunchedEffect(genderToggle.value) {
                // The target is relative to the previous target, so the angle keeps growing by 360
                // per toggle instead of resetting, and a tap during a spin still ends upright.
                // LaunchedEffect also runs on first composition, so the button spins once when the
                // screen appears.
                swapRotation.animateTo(swapRotation.targetValue + 360f, tween(400))
            }

            // 두 번째 이름의 여/남 아이콘
            Image(
                painter = painterResource(if (genderToggle.value) R.drawable.ic_woman_01 else R.drawable.ic_man_02),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(0.85f),
                contentScale = ContentScale.FillWidth,
            )

            // 두 번째 이름 입력칸
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp, vertical = 0.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_edit_name),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth,
                )
                TextField(
                    value = secondName.value,
                    onValueChange = { secondName.value = it },
                    modifier = Modifier
                        .fillMaxWidth(),
                    textStyle = androidx.compose.ui.text.TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                    ),
                    keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                        imeAction = androidx.compose.ui.text.input.ImeAction.Done,
                    ),
                    singleLine = true,
                    colors = androidx.compose.material3.TextFieldDefaults.colors(
                        focusedTextColor = Color(0xFF3B2314),
                        unfocusedTextColor = Color(0xFF3B2314),
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        cursorColor = Color(0xFF3B2314),
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                    ),
                )
            }

            // This font family is used by the button label and by both banners' titles, badges and
            // subtitles.
            val jua = FontFamily(Font(R.font.jua))

            // 궁합 버튼 애니메이션
            val buttonTransition = rememberInfiniteTransition(label = "btnAnim")
            // Angle in degrees for the light band. It moves from -30 to 210 over 2.5s and then
            // restarts at -30, so the band sweeps once per cycle in one direction instead of
            // swinging back and forth.
            val shimmer by buttonTransition.animateFloat(
                initialValue = -30f,
                targetValue = 210f,
                animationSpec = infiniteRepeatable(tween(2500), RepeatMode.Restart),
                label = "shimmer",
            )
            // Alpha of the glow layer, rising from 0.3 to 0.7 over 1.2s and then falling back.
            // Multiplied by the gradient's own 0.6 alpha at its center, the visible peak moves
            // between 0.18 and 0.42.
            val glow by buttonTransition.animateFloat(
                initialValue = 0.3f,
                targetValue = 0.7f,
                animationSpec = infiniteRepeatable(tween(1200), RepeatMode.Reverse),
                label = "glow",
            )
            // Slow pulse from 1 to 1.03 and back, 0.8s each way. It is multiplied with the press
            // scale, so the pulse keeps running even while the button is held.
            val heartbeat by buttonTransition.animateFloat(
                initialValue = 1f,
                targetValue = 1.03f,
                animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse),
                label = "heartbeat",
            )
            // Pixel shift of the gradient's start point, from 0 to 1000 over 3s, then restarting
            // at 0. The gradient spans 500 pixels diagonally from that start. Its first and last
            // colors are identical, so the clamped areas before and after the band both show the
            // same color.
            val gradShift by buttonTransition.animateFloat(
                initialValue = 0f,
                targetValue = 1000f,
                animationSpec = infiniteRepeatable(tween(3000), RepeatMode.Restart),
                label = "gradShift",
            )
            // Same no-ripple pattern as the swap button: press feedback for the compatibility
            // button comes only from the scale below.
            val analyzeInteraction = remember { MutableInteractionSource() }
            val analyzePressed by analyzeInteraction.collectIsPressedAsState()
            // Shrinks to 0.92 while pressed. Combined with heartbeat, the button scales between
            // 1.0 and 1.03 at rest. Pressed at the heartbeat peak, it scales to 0.92 × 1.03 ≈
            // 0.948.
            val analyzeScale by animateFloatAsState(
                targetValue = if (analyzePressed) 0.92f else 1f,
                animationSpec = spring(stiffness = 1500f),
                label = "analyzeScale",
            )

            Spacer(Modifier.height(8.dp))

            // Scale is applied before padding, so the glow and the button pulse together around
            // the group's center. The 24dp side padding sits inside the scaled layer and grows and
            // shrinks with it.
            Box(
                modifier = Modifier
                    .scale(analyzeScale * heartbeat)
                    .padding(horizontal = 24.dp),
                contentAlignment = Alignment.Center,
            ) {
                // 버튼 뒤의 은은한 빛
                Box(
                    Modifier
                        .matchParentSize()
                        .graphicsLayer { alpha = glow }
                        .drawBehind {
                            // The radial gradient is centered in the box and fades to fully
                            // transparent at 80% of the box's larger side. Its corners use a fixed
                            // 32dp radius, converted to pixels at draw time so the radius follows
                            // screen density.
                            drawRoundRect(
                                brush = Brush.radialGradient(
                                    listOf(
                                        Color(0xFFFF6B9D).copy(alpha = 0.6f),
                                        Color(0xFFE84575).copy(alpha = 0f),
                                    ),
                                    radius = size.maxDimension * 0.8f,
                                ),
                                cornerRadius = CornerRadius(32.dp.toPx()),
                            )
                        },
                )
                // The shadow is cast outside the 28dp rounded shape. Clip then confines the moving
                // gradient, the shimmer and the border to that shape. The vertical padding comes
                // last, so its 12dp lies inside the clickable and background areas and enlarges
                // the tap target.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(
                            16.dp,
                            RoundedCornerShape(28.dp),
                            ambientColor = Color(0xFFE84575).copy(alpha = 0.5f),
                            spotColor = Color(0xFFE84575).copy(alpha = 0.6f),
                        )
                        .clip(RoundedCornerShape(28.dp))
                        .background(
                            Brush.linearGradient(
                                listOf(
                                    Color(0xFFFF8FAB),
                                    Color(0xFFFF6B9D),
                                    Color(0xFFE84575),
                                    Color(0xFFD63384),
                                    Color(0xFFFF8FAB),
                                ),
                                start = Offset(gradShift, 0f),
                                end = Offset(gradShift + 500f, 500f),
                            ),
                        )
                        // 회전하는 반짝임 띠
                        .drawWithContent {
                            // Drawing the content first puts the band on top of the border and the
                            // label, since both come later in the chain than this modifier. The
                            // gradient background, earlier in the chain, stays underneath.
                            drawContent()
                            // rotate turns the canvas around the center of the button by the
                            // current shimmer angle. The earlier clip cuts off the band wherever
                            // the rotated rectangle spills past the rounded edges.
                            rotate(shimmer) {
                                // With no start or end given, the gradient runs diagonally from
                                // the top-left to the bottom-right of the drawing area. Its bright
                                // middle stop forms a diagonal streak, which the rotation then
                                // sweeps around.
                                drawRect(
                                    brush = Brush.linearGradient(
                                        listOf(
                                            Color.White.copy(alpha = 0f),
                                            Color.White.copy(alpha = 0.18f),
                                            Color.White.copy(alpha = 0f),
                                        ),
                                    ),
                                )
                            }
                        }
                        .border(
                            1.5.dp,
                            Brush.linearGradient(
                                listOf(
                                    Color.White.copy(alpha = 0.5f),
                                    Color.White.copy(alpha = 0.1f),
                                    Color.White.copy(alpha = 0.3f),
                                ),
                            ),
                            RoundedCornerShape(28.dp),
                        )
                        .clickable(interactionSource = analyzeInteraction, indication = null) {
                            // 앞뒤 공백을 없애고 완성형 한글만 남김
                            val first = firstName.value.trim().filter { it in '가'..'힣' }
                            // Filtering keeps only precomposed Hangul syllables, so inner spaces,
                            // Latin letters, digits and lone jamo are silently dropped rather than
                            // rejected. Example: " 가 나다 " becomes "가나다", and "ab가" becomes "가".
                            val second = secondName.value.trim().filter { it in '가'..'힣' }
                            // Both names must have two to four syllables after filtering. Each
                            // precomposed syllable is a single char, so length counts syllables.
                            // Example: "가나다라마" has length 5 and fails, even though every character
                            // is Hangul.
                            if (first.length in 2..4 && second.length in 2..4) {
                                // The filtered names are sent, not the raw field text, so the
                                // caller never sees the dropped characters. The fields themselves
                                // keep the original text.
                                onValid(first, second, genderToggle.value)
                            } else {
                                // The same single message is sent whichever field fails, or both,
                                // so the caller cannot tell which name was rejected.
                                onInvalid("한글 2~4자 이름을 입력해주세요")
                            }
                        }
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The icon and the label sit side by side, centered vertically, with an 8dp
                    // gap between them.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = "\ud83d\udc95",
                            fontSize = 20.sp,
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = "우리의 궁합은?",
                            color = Color.White,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = jua,
                        )
                    }
                }
            }

            Spacer(Modifier.height(8.dp))

            // 편지 배너
            val name = userName.value
            // A name made only of whitespace counts as missing. It selects the generic lines
            // instead of producing a line that begins with blanks.
            val hasName = !name.isBlank()
            // Read once here, so the chosen lines and the NEW or HIT badge below follow the same
            // value within a composition.
            val newLetter = hasNewLetter.value
            // A second infinite transition, shared by both banners. Pulse, badge bounce and ring
            // angle all come from it, so the two cards pulse and bounce in step.
            val bannerTransition = rememberInfiniteTransition(label = "bannerAnim")
            // Scale between 1 and 1.03, one second each way. Both banner cards read this same
            // value.
            val pulse by bannerTransition.animateFloat(
                initialValue = 1f,
                targetValue = 1.03f,
                animationSpec = infiniteRepeatable(tween(1000), RepeatMode.Reverse),
                label = "pulse",
            )
            // Vertical offset in dp from 0 to -3, so a NEW badge rises 3dp and settles every 0.6s.
            val badgeBounce by bannerTransition.animateFloat(
                initialValue = 0f,
                targetValue = -3f,
                animationSpec = infiniteRepeatable(tween(600), RepeatMode.Reverse),
                label = "badgeBounce",
            )
            // Ring angle in degrees, one full turn every 4s with no easing back. The compatibility
            // banner uses its negative to spin the other way.
            val iconRing by bannerTransition.animateFloat(
                initialValue = 0f,
                targetValue = 360f,
                animationSpec = infiniteRepeatable(tween(4000), RepeatMode.Restart),
                label = "iconRing",
            )
            // The list is rebuilt only when one of the three keys changes, so the Phrases calls
            // run once per change rather than on every animation frame's recomposition. When the
            // rebuilt list differs in content, the cycling effect below restarts.
            val letterLines = remember(hasName, newLetter, name) {
                // A set name with a new letter gets the teaser lines. The first line addresses the
                // user by name, and the last one appends an ellipsis to the preview text.
                if (hasName && newLetter) {
                    listOf(
                        name + "님에게 몰래 온 편지 한 통",
                        Phrases.likerGroup() + " ??명이 좋아해요",
                        "오늘의 애정 온도는 몇 도일까요?",
                        Phrases.letterPreview() + "...",
                    )
                } else if (hasName) {
                    // A set name without a new letter gets lines that still address the user but
                    // tease no letter content.
                    listOf(
                        name + "님의 편지가 기다리고 있어요",
                        "내일은 또 누가 편지를 보낼까요?",
                        "오늘의 행운 아이템 확인했나요?",
                        "매일 다른 마음이 도착해요",
                    )
                } else {
                    // With no usable name, no line mentions the user, and one line asks them to
                    // set a name.
                    listOf(
                        "누군가 몰래 편지를 보냈어요",
                        "당신을 좋아하는 사람은 몇 명일까요?",
                        "이름을 설정하면 편지가 도착해요",
                        "오늘의 애정 온도가 궁금하지 않으세요?",
                    )
                }
            }
            // Index into letterLines. It is not keyed, so it keeps its value across list changes
            // until the effect below resets it.
            var letterIndex by remember { mutableIntStateOf(0) }
            // 2.5초마다 다음 문구로 순환
            LaunchedEffect(letterLines) {
                // Starts from the first line after every change, so a new set of lines never opens
                // partway through.
                letterIndex = 0
                // A list of zero or one entries leaves the index at 0 and ends the effect, so
                // nothing cycles.
                if (letterLines.size <= 1) return@LaunchedEffect
                while (true) {
                    // The coroutine is cancelled when the list changes or the screen leaves
                    // composition, which is the only way this loop ends.
                    delay(2500)
                    // Wraps around: with four lines the index goes 0, 1, 2, 3, 0, each shown for
                    // 2.5s, so the whole list repeats every 10s.
                    letterIndex = (letterIndex + 1) % letterLines.size
                }
            }

            // This outer box does not clip, so the heart badge aligned to its top-right corner can
            // stick out past the card's edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            ) {
                // The whole card pulses, including its shadow. Unlike the two buttons above, this
                // clickable keeps its default indication. It comes before the padding, so taps on
                // the padded margin also reach onLetterClick.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .scale(pulse)
                        .shadow(
                            12.dp,
                            RoundedCornerShape(24.dp),
                            ambientColor = Color(0xFFE84575).copy(alpha = 0.4f),
                            spotColor = Color(0xFFE84575).copy(alpha = 0.5f),
                        )
                        .clip(RoundedCornerShape(24.dp))
                        .drawBehind {
                            drawRect(
                                brush = Brush.verticalGradient(
                                    listOf(Color.White.copy(alpha = 0.5f), Color.Transparent),
                                    endY = size.height * 0.4f,
                                ),
                            )
                        }
                        .background(
                            Brush.linearGradient(
                                listOf(Color(0xFFFFF5F7), Color(0xFFFFE0E8), Color(0xFFFFCDD9)),
                                start = Offset(0f, 0f),
                                end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY),
                            ),
                        )
                        .border(
                            1.5.dp,
                            Brush.linearGradient(
                                listOf(
                                    Color.White.copy(alpha = 0.9f),
                                    Color.White.copy(alpha = 0.3f),
                                    Color(0xFFFFB3C6).copy(alpha = 0.5f),
                                ),
                            ),
                            RoundedCornerShape(24.dp),
                        )
                        .clickable { onLetterClick() }
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                ) {
                    // Icon, text column and arrow share the card's width in a row, centered
                    // vertically.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Both children are centered in the 48dp box, so the 40dp disc leaves a
                        // 4dp band on every side. The spinning ring's 2dp border shows in that
                        // band.
                        Box(
                            modifier = Modifier.size(48.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            // 회전하는 테두리 링
                            Box(
                                Modifier
                                    .size(48.dp)
                                    .graphicsLayer { rotationZ = iconRing }
                                    .border(
                                        2.dp,
                                        Brush.sweepGradient(
                                            listOf(
                                                Color(0xFFFF6B9D),
                                                Color(0xFFFFB3C6),
                                                Color.White,
                                                Color(0xFFE84575),
                                                Color(0xFFFF6B9D),
                                            ),
                                        ),
                                        CircleShape,
                                    ),
                            )
                            Box(
                                modifier = Modifier
                                    .size(40.dp)
                                    .shadow(4.dp, CircleShape, ambientColor = Color(0xFFE84575).copy(alpha = 0.2f))
                                    .clip(CircleShape)
                                    .background(
                                        Brush.radialGradient(
                                            listOf(
                                                Color.White.copy(alpha = 0.9f),
                                                Color(0xFFFFE0E8).copy(alpha = 0.6f),
                                            ),
                                        ),
                                    )
                                    .border(1.dp, Color.White.copy(alpha = 0.8f), CircleShape),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = "\ud83d\udc8c",
                                    fontSize = 22.sp,
                                )
                            }
                        }
                        Spacer(Modifier.width(14.dp))
                        // weight(1f) gives the text column all the width left after the icon,
                        // spacer and arrow. Long subtitles are therefore cut with an ellipsis
                        // instead of pushing the arrow off the card.
                        Column(Modifier.weight(1f)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = "몰래 온 편지 한 통",
                                    color = Color(0xFF3B2314),
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = jua,
                                )
                                Spacer(Modifier.width(8.dp))
                                // The badge follows the same flag that chose the lines: a
                                // bouncing, shadowed NEW when a letter is new, and a static HIT
                                // otherwise.
                                if (newLetter) {
                                    // offset moves only where the badge is drawn, not its layout
                                    // slot, so the bounce never shifts the title beside it.
                                    Box(
                                        Modifier
                                            .offset(y = badgeBounce.dp)
                                            .shadow(2.dp, RoundedCornerShape(12.dp))
                                            .clip(RoundedCornerShape(12.dp))
                                            .background(
                                                Brush.horizontalGradient(
                                                    listOf(Color(0xFFFF6B9D), Color(0xFFE84575)),
                                                ),
                                            )
                                            .padding(horizontal = 10.dp, vertical = 3.dp),
                                    ) {
                                        Text(
                                            text = "NEW",
                                            color = Color.White,
                                            fontSize = 10.sp,
                                            fontWeight = FontWeight.Bold,
                                            fontFamily = jua,
                                        )
                                    }
                                } else {
                                    // This badge has no offset and no shadow, so it stays still
                                    // while the NEW badge would bounce.
                                    Box(
                                        Modifier
                                            .clip(RoundedCornerShape(12.dp))
                                            .background(
                                                Brush.horizontalGradient(
                                                    listOf(Color(0xFFF05F92), Color(0xFFE8879A)),
                                                ),
                                            )
                                            .padding(horizontal = 10.dp, vertical = 3.dp),
                                    ) {
                                        Text(
                                            text = "HIT",
                                            color = Color.White,
                                            fontSize = 10.sp,
                                            fontWeight = FontWeight.Bold,
                                            fontFamily = jua,
                                        )
                                    }
                                }
                            }
                            Spacer(Modifier.height(5.dp))
                            // Crossfade is keyed on the index, so a 300ms fade runs on each 2.5s
                            // step. Inside, getOrElse falls back to the first line if an index
                            // from the previous list is still in place after the list changes.
                            Crossfade(
                                targetState = letterIndex,
                                animationSpec = tween(300),
                                label = "letterText",
                            ) { index ->
                                Text(
                                    text = letterLines.getOrElse(index) { letterLines.first() },
                                    color = Color(0xFF3B2314).copy(alpha = 0.7f),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = jua,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                        // The trailing glyph keeps its natural width and, after the weighted
                        // column, always lands at the card's right edge.
                        Text(
                            text = "\u203a",
                            color = Color(0xFFE84575).copy(alpha = 0.6f),
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Light,
                        )
                    }
                }
                // 오른쪽 위 하트 배지
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .align(Alignment.TopEnd)
                        .offset(x = (-6).dp, y = (-6).dp)
                        .shadow(3.dp, CircleShape)
                        .clip(CircleShape)
                        .background(
                            Brush.radialGradient(
                                listOf(Color(0xFFFF6B9D), Color(0xFFE84575)),
                            ),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // The small heart sits centered in the 28dp gradient disc that overhangs the
                    // card's top-right corner.
                    Text(
                        text = "\ud83d\udc97",
                        fontSize = 12.sp,
                    )
                }
            }

            Spacer(Modifier.height(10.dp))

            // 오늘의 궁합 점수 배너
            val coupleRegistered = hasCouple.value
            // Read once, like the couple values beside it, so the chosen lines and the badge agree
            // within a composition.
            val newScore = hasNewScore.value
            val coupleFirst = coupleFirstName.value
            val coupleSecond = coupleSecondName.value
            // The keys cover every value used inside, so the lines follow any change to
            // registration, the score flag or either name.
            val compatLines = remember(coupleRegistered, newScore, coupleFirst, coupleSecond) {
                // Only the first couple name is checked for blank; the second is inserted as
                // given. Example: a registered couple A and B with a new score gets a first line
                // of A, a fixed separator, B, and a suffix saying today's score is out.
                if (coupleRegistered && newScore && !coupleFirst.isBlank()) {
                    listOf(
                        coupleFirst + "\u2764\ufe0f" + coupleSecond + " 오늘 점수가 나왔어요!",
                        "어제보다 올랐을까, 내렸을까?",
                        "오늘의 연애 조언이 기다리고 있어요",
                    )
                } else if (coupleRegistered && !coupleFirst.isBlank()) {
                    // A registered couple without a new score gets lines that point back to
                    // yesterday's score and ahead to tomorrow's.
                    listOf(
                        coupleFirst + "\u2764\ufe0f" + coupleSecond + " 어제 점수 기억나요?",
                        "내일은 몇 점일지 궁금하지 않아요?",
                        "오늘의 연애 조언 확인했나요?",
                    )
                } else {
                    // Used when no couple is registered, and also for a registered couple whose
                    // first name is blank.
                    listOf(
                        "이름만 등록하면 매일 점수가 나와요",
                        "두 사람의 오늘 점수는 과연 몇 점?",
                        "매일 달라지는 궁합을 확인해 보세요",
                    )
                }
            }
            // Index into compatLines, with the same lifetime rules as letterIndex.
            var compatIndex by remember { mutableIntStateOf(0) }
            // 2.5초마다 다음 문구로 순환
            LaunchedEffect(compatLines) {
                // Always restarts at the first line when the list changes.
                compatIndex = 0
                // Same early exit as the letter banner for lists of zero or one entries.
                if (compatLines.size <= 1) return@LaunchedEffect
                while (true) {
                    delay(2500)
                    // With three lines the index goes 0, 1, 2, 0, so this list repeats every 7.5s.
                    compatIndex = (compatIndex + 1) % compatLines.size
                }
            }

            // This outer box does not clip, so the two decorations aligned to its corners can
            // extend past the card.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            ) {
                // Same structure as the letter card, with a violet palette and onCompatClick. It
                // reads the shared pulse, so both cards scale together.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .scale(pulse)
                        .shadow(
                            12.dp,
                            RoundedCornerShape(24.dp),
                            ambientColor = Color(0xFF7C4DFF).copy(alpha = 0.4f),
                            spotColor = Color(0xFF7C4DFF).copy(alpha = 0.5f),
                        )
                        .clip(RoundedCornerShape(24.dp))
                        .drawBehind {
                            drawRect(
                                brush = Brush.verticalGradient(
                                    listOf(Color.White.copy(alpha = 0.5f), Color.Transparent),
                                    endY = size.height * 0.4f,
                                ),
                            )
                        }
                        .background(
                            Brush.linearGradient(
                                listOf(Color(0xFFF8F3FF), Color(0xFFE8DEFF), Color(0xFFD8CCFF)),
                                start = Offset(0f, 0f),
                                end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY),
                            ),
                        )
                        .border(
                            1.5.dp,
                            Brush.linearGradient(
                                listOf(
                                    Color.White.copy(alpha = 0.9f),
                                    Color.White.copy(alpha = 0.3f),
                                    Color(0xFFB89AFF).copy(alpha = 0.5f),
                                ),
                            ),
                            RoundedCornerShape(24.dp),
                        )
                        .clickable { onCompatClick() }
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The ring reads the negated shared angle, so it turns counterclockwise at
                        // the same 4s rate while the letter ring turns clockwise.
                        Box(
                            modifier = Modifier.size(48.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            // 편지 배너와 반대 방향으로 도는 테두리 링
                            Box(
                                Modifier
                                    .size(48.dp)
                                    .graphicsLayer { rotationZ = -iconRing }
                                    .border(
                                        2.dp,
                                        Brush.sweepGradient(
                                            listOf(
                                                Color(0xFF7C4DFF),
                                                Color(0xFFB89AFF),
                                                Color.White,
                                                Color(0xFF6C3CE0),
                                                Color(0xFF7C4DFF),
                                            ),
                                        ),
                                        CircleShape,
                                    ),
                            )
                            Box(
                                modifier = Modifier
                                    .size(40.dp)
                                    .shadow(4.dp, CircleShape, ambientColor = Color(0xFF7C4DFF).copy(alpha = 0.2f))
                                    .clip(CircleShape)
                                    .background(
                                        Brush.radialGradient(
                                            listOf(
                                                Color.White.copy(alpha = 0.9f),
                                                Color(0xFFE8DEFF).copy(alpha = 0.6f),
                                            ),
                                        ),
                                    )
                                    .border(1.dp, Color.White.copy(alpha = 0.8f), CircleShape),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = "\ud83d\udd2e",
                                    fontSize = 22.sp,
                                )
                            }
                        }
                        Spacer(Modifier.width(14.dp))
                        Column(Modifier.weight(1f)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = "오늘 우리 몇 점?",
                                    color = Color(0xFF2D1B4E),
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = jua,
                                )
                                Spacer(Modifier.width(8.dp))
                                // The badge depends only on newScore. A new score shows NEW even
                                // when no couple is registered and the generic lines are
                                // displayed.
                                if (newScore) {
                                    // Reads the shared badgeBounce, so both NEW badges rise and
                                    // fall together.
                                    Box(
                                        Modifier
                                            .offset(y = badgeBounce.dp)
                                            .shadow(2.dp, RoundedCornerShape(12.dp))
                                            .clip(RoundedCornerShape(12.dp))
                                            .background(
                                                Brush.horizontalGradient(
                                                    listOf(Color(0xFFA47CFF), Color(0xFF7C4DFF)),
                                                ),
                                            )
                                            .padding(horizontal = 10.dp, vertical = 3.dp),
                                    ) {
                                        Text(
                                            text = "NEW",
                                            color = Color.White,
                                            fontSize = 10.sp,
                                            fontWeight = FontWeight.Bold,
                                            fontFamily = jua,
                                        )
                                    }
                                } else {
                                    // A static badge with no offset or shadow, shown whenever
                                    // newScore is false.
                                    Box(
                                        Modifier
                                            .clip(RoundedCornerShape(12.dp))
                                            .background(
                                                Brush.horizontalGradient(
                                                    listOf(Color(0xFFA47CFF), Color(0xFF8B6FCE)),
                                                ),
                                            )
                                            .padding(horizontal = 10.dp, vertical = 3.dp),
                                    ) {
                                        Text(
                                            text = "HIT",
                                            color = Color.White,
                                            fontSize = 10.sp,
                                            fontWeight = FontWeight.Bold,
                                            fontFamily = jua,
                                        )
                                    }
                                }
                            }
                            Spacer(Modifier.height(5.dp))
                            // Mirrors the letter subtitle: fades on each index step and falls back
                            // to the first line when the index is out of range.
                            Crossfade(
                                targetState = compatIndex,
                                animationSpec = tween(300),
                                label = "compatText",
                            ) { index ->
                                Text(
                                    text = compatLines.getOrElse(index) { compatLines.first() },
                                    color = Color(0xFF2D1B4E).copy(alpha = 0.7f),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = jua,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                        // The trailing glyph is tinted to match the violet card.
                        Text(
                            text = "\u203a",
                            color = Color(0xFF7C4DFF).copy(alpha = 0.6f),
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Light,
                        )
                    }
                }
                // Pinned to the outer box's top-left and lifted 10dp, so it overlaps the card's
                // top edge.
                Text(
                    text = "\u2728",
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .offset(x = (-2).dp, y = (-10).dp),
                    fontSize = 16.sp,
                )
                // Pinned to the bottom-right and pushed 2dp right and 8dp down, so it hangs past
                // the card's corner.
                Text(
                    text = "\u2b50",
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .offset(x = 2.dp, y = 8.dp),
                    fontSize = 13.sp,
                )
            }

            // Extra scroll room at the end, so the last card can be scrolled up above the view
            // overlaid at the bottom.
            Spacer(Modifier.height(100.dp))
        }

        // 하단 고정 뷰 (Preview 에서는 회색 박스로 대체)
        if (isInPreview) {
            // In inspection mode, a 50dp gray box takes the bottom spot, so no View is created and
            // bannerViewFactory is never called in a preview.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(Color(0xFFDDDDDD))
                    .align(Alignment.BottomCenter),
            )
        } else {
            // The factory runs only when the view is first created. There is no update lambda, so
            // later recompositions leave the View untouched. navigationBarsPadding keeps it above
            // the system navigation bar, and BottomCenter keeps it fixed while the column scrolls
            // behind it.
            AndroidView(
                factory = { context -> bannerViewFactory(context) },
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .align(Alignment.BottomCenter),
            )
        }
    }
}
