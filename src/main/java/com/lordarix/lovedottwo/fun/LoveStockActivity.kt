/*
 * Shows a playful stock-ticker card for a couple, built from two names and a score taken from the
 * launching intent. onCreate reads the extras and asks StockSimulator for one LoveStock. It passes
 * that stock, together with share, back and reward callbacks, into drawStockScreen. The screen
 * holds one state value, isUnlocked, seeded from FeaturePrefs: while it is false an ad button is
 * shown whose reward flips it, and once it is true a share button is shown instead. A hidden
 * ComposeView that always draws the full card is handed back to the activity as rootView, and
 * onSendTalk captures that view as the shared image.
 */
package com.lordarix.lovedottwo.`fun`

import ads.FeaturePrefs
import ads.RewardAdManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.Canvas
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
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.analytics.AnalyticsTracker
import app.analytics.CardShareHelper
import com.lordarix.lovedottwo.R
import com.lordarix.lovedottwo.app.base.BaseActivity
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * 연인 주가 시뮬레이터 화면입니다.
 *
 * 커플 이름과 궁합 점수를 입력받아 주가 흐름을 보여줍니다.
 */
class LoveStockActivity : BaseActivity() {
    /**
     * Filled by onShareComposeView. Clearing it in onDestroy stops the destroyed activity from holding
     * the view.
     */
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preloading before the screen is built gives the rewarded ad time to load before
        // onRequestReward can ask for it.
        RewardAdManager.preload(this)
        // Missing extras fall back to empty names and a score of 0, so the screen still builds.
        // The stock is computed once per onCreate rather than on every recomposition.
        val firstName = intent.getStringExtra(EXTRA_FIRST_NAME).orEmpty()
        val secondName = intent.getStringExtra(EXTRA_SECOND_NAME).orEmpty()
        val score = intent.getIntExtra(EXTRA_COMPATIBILITY_SCORE, 0)
        val stock = StockSimulator.createStock(firstName, secondName, score)

        // The callbacks close over the activity, so sharing, ads, toasts and finish all run
        // against this instance, while the composables below only decide when to call them.
        setContent {
            // 커플 정보와 계산 결과를 Compose 화면에 위임합니다.
            showStockScreen(
                firstName = firstName,
                secondName = secondName,
                stock = stock,
                onShareComposeView = { rootView = it },
                onSendTalk = {
                    val targetView = rootView ?: return@showStockScreen
                    if (targetView.width <= 0 ||
                        targetView.height <= 0 ||
                        !requestStoragePermission() && !isKakaoTalkInstalled()
                    ) {
                        // A view that has not been laid out yet has zero width or height and
                        // yields no image, so the tap is ignored until rootView has a size.
                        // Because || short-circuits, requestStoragePermission is only called after
                        // both size checks pass.
                        return@showStockScreen
                    }
                    AnalyticsTracker.logFunFeatureShare("love_stock")
                    CardShareHelper.shareCardImage(this, targetView)
                    showMiddleAdIfEnabled()
                },
                onBack = { finish() },
                onRequestReward = { onRewarded ->
                    RewardAdManager.showWithFallback(
                        activity = this,
                        onRewarded = {
                            FeaturePrefs.unlockFeature("love_stock")
                            onRewarded()
                        },
                        onDismissed = {
                            Toast.makeText(
                                this,
                                "광고를 불러오지 못했어요. 잠시 후 다시 시도해주세요.",
                                Toast.LENGTH_SHORT
                            ).show()
                        },
                        feature = "love_stock"
                    )
                }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        rootView = null
    }

    /**
     * Keys for the three extras read in onCreate. A launching intent must use these same strings,
     * otherwise the empty-name and zero-score defaults apply.
     */
    private companion object {
        const val EXTRA_FIRST_NAME = "first"

        const val EXTRA_SECOND_NAME = "second"

        const val EXTRA_COMPATIBILITY_SCORE = "score"
    }
}

/**
 * 러브 주식 카드를 그린다.
 *
 * @param stock 시세 데이터
 * @param showPrediction 애널리스트 코멘트와 오늘의 뉴스 표시 여부
 */
@Composable
fun showStockCard(
    firstName: String,
    secondName: String,
    stock: StockSimulator.LoveStock,
    showPrediction: Boolean,
    jFont: FontFamily,
    upColor: Color,
    downColor: Color,
) {
    // Public entry point that passes every argument unchanged to drawStockCard. The capture
    // ComposeView in drawStockScreen renders the card through this function.
    drawStockCard(firstName, secondName, stock, showPrediction, jFont, upColor, downColor)
}

/**
 * 러브 주식 화면
 *
 * @param stock 시세 데이터
 * @param onShareComposeView 캡처용 ComposeView 가 만들어지면 호출
 * @param onSendTalk 카카오톡 보내기 버튼 클릭 시 호출
 * @param onBack 좌측 상단 뒤로 버튼 클릭 시 호출
 * @param onRequestReward 광고 시청 요청, 보상을 받으면 onRewarded 호출
 */
@Composable
fun showStockScreen(
    firstName: String,
    secondName: String,
    stock: StockSimulator.LoveStock,
    onShareComposeView: (ComposeView) -> Unit,
    onSendTalk: () -> Unit,
    onBack: () -> Unit,
    onRequestReward: (onRewarded: () -> Unit) -> Unit,
) {
    // Public entry point that passes every argument unchanged to drawStockScreen, which owns the
    // unlock state and the layout of the buttons.
    drawStockScreen(firstName, secondName, stock, onShareComposeView, onSendTalk, onBack, onRequestReward)
}

/**
 * Builds the card top to bottom: title, names, price with its change and badge, the weekly chart,
 * market cap, optional comment and news, then a dated footer. Every price-related element takes
 * mainColor, chosen by stock.isUp. With the colors drawStockScreen passes in, a rising stock is
 * shown in red and a falling one in blue.
 */
@Composable
private fun drawStockCard(
    firstName: String,
    secondName: String,
    stock: StockSimulator.LoveStock,
    showPrediction: Boolean,
    jFont: FontFamily,
    upColor: Color,
    downColor: Color,
) {
    val bgColor = Color(0xFF16213E)
    val accentColor = Color(0xFFE0E0E0)
    val subtext = Color(0xFF8899AA)

    val mainColor = if (stock.isUp) upColor else downColor
    // The date is read from the device clock in the default time zone on each composition, so the
    // footer shows the day on which the card was last composed.
    val today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy.MM.dd"))

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(bgColor)
            .border(1.dp, Color(0xFF2A3A5A), RoundedCornerShape(16.dp))
            .padding(20.dp),
    ) {
        // ── 종목명 ──
        Text(
            "\uD83D\uDCB9 \uB7EC\uBE0C \uC99D\uAD8C",
            color = subtext,
            fontSize = 13.sp,
            fontFamily = jFont,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            "$firstName \u2665 $secondName",
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = jFont,
        )
        Text("LOVE  |  \uC5F0\uC560 \uC885\uBAA9", color = subtext, fontSize = 12.sp, fontFamily = jFont)
        Spacer(Modifier.height(16.dp))

        // ── 현재가 ──
        Text(
            "%,d".format(stock.currentPrice),
            color = mainColor,
            fontSize = 36.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = jFont,
        )
        // The change line reads, for example, "▲ +1,500 (…)" when isUp is true and the change is
        // 1500. "%,d" inserts grouping separators according to the default locale.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            val arrow = if (stock.isUp) "▲" else "▼"
            // Only a rise gets an explicit "+". The falling branch adds nothing, so any sign shown
            // then comes from formatting stock.change itself.
            val sign = if (stock.isUp) "+" else ""
            Text(
                "$arrow $sign${"%,d".format(stock.change)} (${stock.changePercent})",
                color = mainColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = jFont,
            )
            Spacer(Modifier.width(10.dp))
            // 추천 뱃지
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(mainColor.copy(alpha = 0.18f))
                    .padding(horizontal = 10.dp, vertical = 3.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    stock.recommendation,
                    color = mainColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = jFont,
                )
            }
        }
        // The chart below receives the same isUp flag and the same two colors, so its line matches
        // mainColor.
        Spacer(Modifier.height(16.dp))

        // ── 미니 차트 ──
        drawMiniLineChart(stock.weeklyPrices, stock.isUp, upColor, downColor)
        Spacer(Modifier.height(4.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text("7일 전", color = subtext, fontSize = 10.sp, fontFamily = jFont)
            // The weighted spacer pushes the two labels to opposite edges. drawMiniLineChart draws
            // index 0 at the left and the last price at the right, so these labels mark the oldest
            // and newest points.
            Spacer(Modifier.weight(1f))
            Text("오늘", color = subtext, fontSize = 10.sp, fontFamily = jFont)
        }
        Spacer(Modifier.height(16.dp))

        // ── 구분선 ──
        HorizontalDivider(color = Color(0xFF2A3A5A))
        Spacer(Modifier.height(12.dp))

        // ── 시총 ──
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A fixed 70dp label width keeps the value starting at the same x position whatever
            // the label text measures.
            Text("시가총액", color = subtext, fontSize = 13.sp,
                fontFamily = jFont, modifier = Modifier.width(70.dp))
            Text(stock.marketCap, color = accentColor, fontSize = 14.sp,
                fontWeight = FontWeight.Bold, fontFamily = jFont)
        }

        // The analyst comment and the news appear only when showPrediction is true.
        // drawStockScreen passes isUnlocked for the visible card and always true for the capture
        // copy.
        if (showPrediction) {
            Spacer(Modifier.height(12.dp))
            HorizontalDivider(color = Color(0xFF2A3A5A))
            Spacer(Modifier.height(12.dp))

            // ── 애널리스트 코멘트 ──
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                Text("\uD83D\uDCCA", fontSize = 14.sp)
                Spacer(Modifier.width(6.dp))
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text("애널리스트 코멘트", color = subtext, fontSize = 12.sp,
                        fontFamily = jFont)
                    Spacer(Modifier.height(2.dp))
                    Text(stock.analystComment, color = accentColor, fontSize = 13.sp,
                        fontFamily = jFont, lineHeight = 20.sp)
                }
            }
            Spacer(Modifier.height(12.dp))

            // ── 오늘의 뉴스 ──
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                Text("\uD83D\uDCF0", fontSize = 14.sp)
                Spacer(Modifier.width(6.dp))
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text("오늘의 뉴스", color = subtext, fontSize = 12.sp,
                        fontFamily = jFont)
                    Spacer(Modifier.height(2.dp))
                    Text(stock.todayNews, color = accentColor, fontSize = 13.sp,
                        fontFamily = jFont, lineHeight = 20.sp)
                }
            }
        }

        Spacer(Modifier.height(16.dp))
        HorizontalDivider(color = Color(0xFF2A3A5A))
        Spacer(Modifier.height(10.dp))

        // ── 푸터 ──
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(today, color = subtext, fontSize = 11.sp, fontFamily = jFont)
            // The weighted spacer puts the date at the left edge and the app tag at the right edge
            // of the footer.
            Spacer(Modifier.weight(1f))
            Text("\uD83D\uDC95 이름궁합2", color = subtext, fontSize = 11.sp, fontFamily = jFont)
        }
    }
}

/**
 * Lays out a fixed top bar over a scrolling column that holds the card and one action button. Both
 * card copies share jFont and the up and down colors defined here, so the captured image matches
 * what is on screen.
 */
@Composable
private fun drawStockScreen(
    firstName: String,
    secondName: String,
    stock: StockSimulator.LoveStock,
    onShareComposeView: (ComposeView) -> Unit,
    onSendTalk: () -> Unit,
    onBack: () -> Unit,
    onRequestReward: (onRewarded: () -> Unit) -> Unit,
) {
    val jFont = FontFamily(Font(R.font.jua))
    // 이미 해금됐거나, 무료 체험이 남아 있으면 자동 해금
    var isUnlocked by remember {
        // The remember block runs only when this composable first enters composition. On that run,
        // a user without an unlock but with an unused free trial is unlocked and the trial is
        // marked used, so simply opening the screen spends the trial. Any later fresh composition,
        // such as after the activity is recreated, finds alreadyUnlocked true.
        val alreadyUnlocked = FeaturePrefs.isFeatureUnlocked("love_stock")
        mutableStateOf(
            if (alreadyUnlocked) true
            else if (!FeaturePrefs.isFreeTrialUsed()) {
                // 무료 체험 사용 — 자동 해금 후 체험 사용 처리
                FeaturePrefs.unlockFeature("love_stock")
                FeaturePrefs.markFreeTrialUsed()
                true
            } else false
        )
    }

    val bgColor = Color(0xFF1A1A2E)
    // upColor is also reused for the button borders below, not only for rising prices.
    val upColor = Color(0xFFFF4444)
    val downColor = Color(0xFF4488FF)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(bgColor)
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // ── 상단 바 ──
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "\u2190",
                color = Color.White,
                fontSize = 24.sp,
                modifier = Modifier.clickable { onBack() },
            )
            Spacer(Modifier.width(12.dp))
            Text(
                "\uD83D\uDCB9 \uB7EC\uBE0C \uC99D\uAD8C",
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = jFont,
            )
        }

        // weight(1f) gives the scrolling column whatever height remains under the top bar, so the
        // bar stays put while the card and button scroll.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(8.dp))

            // ── 미리보기 카드 ──
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                // 화면에 보이는 카드 (해금 시에만 상세 정보 표시)
                drawStockCard(
                    firstName = firstName,
                    secondName = secondName,
                    stock = stock,
                    showPrediction = isUnlocked,
                    jFont = jFont,
                    upColor = upColor,
                    downColor = downColor,
                )
                // 캡처용 ComposeView — 투명하게 겹쳐 두고 상세 정보를 포함한 카드를 그려 공유 콜백으로 전달
                AndroidView(
                    factory = { context ->
                        ComposeView(context).apply {
                            setContent {
                                // showPrediction is fixed to true here, so the shared image
                                // carries the comment and news whatever the visible card currently
                                // shows.
                                showStockCard(firstName, secondName, stock, true, jFont, upColor, downColor)
                            }
                            // The factory runs once when the AndroidView is created, so the
                            // activity receives this ComposeView once and keeps it as rootView.
                            // Because it matches the parent's size and has alpha 0, it sits
                            // exactly over the visible card, unseen but laid out with a real size
                            // that can be captured.
                            onShareComposeView(this)
                        }
                    },
                    modifier = Modifier
                        .matchParentSize()
                        .graphicsLayer { alpha = 0f },
                )
            }
            Spacer(Modifier.height(16.dp))

            // The button slot follows isUnlocked. Setting it to true replaces the ad button with
            // the share button and shows the details on the visible card in the same
            // recomposition.
            if (!isUnlocked) {
                // ── 광고 시청 버튼 ──
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .background(Brush.horizontalGradient(listOf(Color(0xFF16213E), Color(0xFF0F3460))))
                        .border(1.dp, upColor.copy(alpha = 0.5f), RoundedCornerShape(26.dp))
                        .clickable {
                            // This lambda runs only from the activity's onRewarded path, which
                            // calls FeaturePrefs.unlockFeature first, so the stored unlock is
                            // written before the state changes. If the ad is dismissed without a
                            // reward, isUnlocked stays false and the ad button remains.
                            onRequestReward {
                                isUnlocked = true
                            }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "\uD83C\uDFAC 광고 보고 상세 분석 보기",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = jFont,
                    )
                }
                Spacer(Modifier.height(8.dp))
                Text(
                    "한번 시청하면 궁합 주식은 평생 이용할 수 있어요",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFFE0E0E0).copy(alpha = 0.45f),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    fontFamily = jFont,
                )
            } else {
                // ── 카카오톡 보내기 버튼 ──
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .background(Brush.horizontalGradient(listOf(Color(0xFF16213E), Color(0xFF0F3460))))
                        .border(1.dp, upColor.copy(alpha = 0.5f), RoundedCornerShape(26.dp))
                        .clickable { onSendTalk() },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "\uD83D\uDCAC 주식 차트 카카오톡으로 보내기",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = jFont,
                    )
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Draws the prices as a line over a faded fill in an 80dp-high strip, scaled so that the lowest
 * price sits near the bottom and the highest near the top.
 */
@Composable
private fun drawMiniLineChart(
    prices: List<Int>,
    isUp: Boolean,
    upColor: Color,
    downColor: Color,
) {
    val lineColor = if (isUp) upColor else downColor
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp),
    ) {
        // With fewer than two prices there is no segment to draw, and prices.size - 1 would be
        // zero in stepX. Returning early also keeps an empty list away from min() and max().
        if (prices.size < 2) return@Canvas
        val minPrice = prices.min().toFloat()
        var range = prices.max() - minPrice
        // When every price is equal the range is 0. Clamping it to 1 avoids a division by zero,
        // and every point then lies on the bottom pad as a flat line.
        if (range < 1f) range = 1f
        val chartWidth = size.width
        val chartHeight = size.height
        val stepX = chartWidth / (prices.size - 1)

        // 값의 범위를 높이의 85% 안에 맞추고 아래쪽에 7.5% 여백을 둔다
        val path = Path()
        // Example: prices [100, 120, 110] with a height of 80 give min 100, range 20 and a bottom
        // pad of 6. The y values are 80 - (0 + 6) = 74, then 80 - (68 + 6) = 6, then 80 - (34 + 6)
        // = 40, so the highest point also keeps a 7.5% margin at the top.
        val firstOffset = (prices[0] - minPrice) / range * chartHeight * 0.85f
        val bottomPad = chartHeight * 0.075f
        path.moveTo(0f, chartHeight - (firstOffset + bottomPad))
        for (i in 1 until prices.size) {
            path.lineTo(
                i * stepX,
                chartHeight - ((prices[i] - minPrice) / range * chartHeight * 0.85f + bottomPad),
            )
        }
        // Closing the path down to the bottom-right and bottom-left corners turns the price line
        // into an area that the gradient can fill.
        path.lineTo(chartWidth, chartHeight)
        path.lineTo(0f, chartHeight)
        path.close()

        // 선 아래 그라데이션 채우기
        drawPath(
            path,
            brush = Brush.verticalGradient(
                listOf(lineColor.copy(alpha = 0.3f), lineColor.copy(alpha = 0.02f)),
                startY = 0f,
                endY = chartHeight,
            ),
        )

        // The segments are drawn separately over the fill using the same y formula, so the stroke
        // runs exactly along the top edge of the filled area.
        for (i in 0 until prices.size - 1) {
            val startX = i * stepX
            val startY = chartHeight - ((prices[i] - minPrice) / range * chartHeight * 0.85f + bottomPad)
            val endY = chartHeight - ((prices[i + 1] - minPrice) / range * chartHeight * 0.85f + bottomPad)
            drawLine(
                lineColor,
                Offset(startX, startY),
                Offset((i + 1) * stepX, endY),
                strokeWidth = 2.5f,
                cap = StrokeCap.Round,
            )
        }

        // 마지막 지점 표시
        val lastX = (prices.size - 1) * stepX
        val lastY = chartHeight - ((prices.last() - minPrice) / range * chartHeight * 0.85f + bottomPad)
        // The smaller white circle is drawn second, so it sits on top and leaves a colored ring
        // marking the latest price.
        drawCircle(lineColor, radius = 5f, center = Offset(lastX, lastY))
        drawCircle(Color.White, radius = 2.5f, center = Offset(lastX, lastY))
    }
}
