/*
 * Builds a Compose screen that lists recommended apps read from the ad JSON held in AdPreferences.
 * loadAppList parses that JSON, drops the running app and renumbers ranks. AppRecommendScreen
 * keeps the result in a MutableState, and buildRecommendList turns that state into animated cards.
 * While the screen is composed, an RxBus subscriber reloads the list on each
 * "refresh_app_dynimic_ad" event. Writing the new list into the shared state makes the LazyColumn
 * recompose with it. Tapping a card logs the package to analytics and opens its link.
 */
package app.base

import ads.AdPreferences
import ads.AppUtil
import app.analytics.AnalyticsTracker
import android.util.Log
import android.widget.ImageView
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lordarix.lovedottwo.app.vo.AppInfoAd

// 순위별 색상
private fun rankColor(rank: Int): Color = when (rank) {
    // Ranks 1 to 3 each get their own badge color, and every other rank shares the last one.
    1 -> Color(0xFFFFB800)
    2 -> Color(0xFFA0A0A0)
    3 -> Color(0xFFCD7F32)
    else -> Color(0xFFF05F92)
}

// JSON에서 앱 리스트 로드
private fun loadAppList(currentPackage: String): List<AppInfoAd.MyApp.AppList> {
    // Any exception during parsing or list handling is logged, and an empty list is returned, so
    // the screen never crashes on bad JSON.
    return try {
        // The JSON is re-read from preferences on every call, so a refresh always sees the latest
        // stored ad data.
        val appInfoAd = Gson().fromJson(AdPreferences.getAdJson(), AppInfoAd::class.java)
        // A null parse result also ends in an empty list.
        if (appInfoAd != null) {
            Log.d("AdManager", "app recommend loadAppList: ${AdPreferences.getAdJson()}")
            // The current app is removed before ranks are renumbered, so the remaining ranks stay
            // gapless. For example, stored ranks 3, 1, 5 with the current app at rank 1 become 3,
            // 5 and then 1, 2. apply changes rank on the parsed objects themselves.
            appInfoAd.maypp
                ?.applist
                ?.toMutableList()
                ?.apply { removeAll { it.pakage == currentPackage } }
                ?.sortedBy { it.rank }
                ?.mapIndexed { index, app -> app.apply { rank = index + 1 } }
                ?: emptyList()
        } else {
            emptyList()
        }
    } catch (e: Exception) {
        Log.e("AdManager", "loadAppList() 오류 발생", e)
        emptyList()
    }
}

@Composable
private fun AppRecommendItem(item: AppInfoAd.MyApp.AppList, index: Int, onClick: () -> Unit) {
    // The card starts invisible and 40 px lower, then fades and slides into place.
    val appear = remember { Animatable(0f) }
    val slideY = remember { Animatable(40f) }
    // The delay of index * 80 ms staggers the cards. At index 3 the card waits 240 ms and settles
    // at 640 ms. The effect runs again each time the item re-enters composition, for example after
    // scrolling back.
    LaunchedEffect(Unit) { appear.animateTo(1f, tween(400, delayMillis = index * 80)) }
    LaunchedEffect(Unit) { slideY.animateTo(0f, tween(400, delayMillis = index * 80)) }

    // indication = null turns off the default ripple. The only press feedback is this 0.97 scale.
    val interaction = remember { MutableInteractionSource() }
    val isPressed by interaction.collectIsPressedAsState()
    val pressScale = if (isPressed) 0.97f else 1f

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer {
                // The animated values are read inside the graphicsLayer block, so each animation
                // frame only touches the layer and does not recompose the card.
                alpha = appear.value
                translationY = slideY.value
                scaleX = pressScale
                scaleY = pressScale
            }
            .clickable(interactionSource = interaction, indication = null, onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .shadow(6.dp, RoundedCornerShape(14.dp))
                    .clip(RoundedCornerShape(14.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // The factory builds the ImageView once. update runs on each recomposition and
                // reloads item.imglink with Glide, so a reused view shows the current item's
                // image.
                AndroidView(
                    factory = {
                        ImageView(it).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = { Glide.with(it.context).load(item.imglink).into(it) }
                )
            }
            Spacer(Modifier.width(14.dp))
            Column(Modifier.fillMaxWidth()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The top padding moves the rank digit down inside the 24 dp circle.
                    Text(
                        text = item.rank.toString(),
                        modifier = Modifier
                            .size(24.dp)
                            .background(rankColor(item.rank), CircleShape)
                            .padding(top = 4.dp),
                        color = Color.White,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.ExtraBold,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.width(8.dp))
                    // The title fills the rest of the row and is cut to one line with an ellipsis.
                    // A null title shows as empty text.
                    Text(
                        text = item.title ?: "",
                        modifier = Modifier.fillMaxWidth(),
                        color = Color(0xFF3B2314),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                Spacer(Modifier.height(6.dp))
                // The description has no line limit, so long content makes the card taller.
                Text(
                    text = item.content ?: "",
                    color = Color(0xFF3B2314).copy(alpha = 0.65f),
                    fontSize = 12.sp,
                    lineHeight = 17.sp
                )
            }
        }
    }
}

/**
 * This public entry point delegates to the private item composable.
 */
@Composable
fun renderAppRecommendItem(item: AppInfoAd.MyApp.AppList, index: Int, onClick: () -> Unit) {
    AppRecommendItem(item, index, onClick)
}

/**
 * This public entry point exposes the screen while the implementation stays private.
 */
@Composable
fun renderAppRecommendScreen(currentPackage: String, onBack: () -> Unit) {
    AppRecommendScreen(currentPackage, onBack)
}

private fun getRecommendList(state: MutableState<List<AppInfoAd.MyApp.AppList>>) = state.value

private fun setRecommendList(state: MutableState<List<AppInfoAd.MyApp.AppList>>, value: List<AppInfoAd.MyApp.AppList>) {
    state.value = value
}

/**
 * The list is rebuilt from stored JSON, not fetched over the network.
 */
private fun fetchAppList(currentPackage: String): List<AppInfoAd.MyApp.AppList> = loadAppList(currentPackage)

private fun updateRecommendList(state: MutableState<List<AppInfoAd.MyApp.AppList>>, value: List<AppInfoAd.MyApp.AppList>) {
    setRecommendList(state, value)
}

private fun registerRecommendSubscriber(
    currentPackage: String,
    appListState: MutableState<List<AppInfoAd.MyApp.AppList>>,
    scope: DisposableEffectScope
): DisposableEffectResult {
    // RxBus finds the @Subscribe method on this anonymous object by annotation. Any post with this
    // tag triggers a reload. Writing the result into appListState recomposes the list.
    val subscriber = object {
        @Subscribe(tags = [Tag("refresh_app_dynimic_ad")])
        fun refreshRecommend(type: String) {
            Log.d("AdManager", "rxbus data refreshRecommend()")
            updateRecommendList(appListState, fetchAppList(currentPackage))
        }
    }
    // Registration happens when the effect starts. The returned result unregisters the same
    // instance, so the subscriber does not outlive the screen.
    RxBus.get().register(subscriber)
    return object : DisposableEffectResult {
        override fun dispose() = RxBus.get().unregister(subscriber)
    }
}

private fun invokeBack(onBack: () -> Unit) = onBack()
private fun noop() = Unit

private fun LazyListScope.buildRecommendList(
    appListState: MutableState<List<AppInfoAd.MyApp.AppList>>,
    scope: LazyListScope
) {
    // The state value is read inside the LazyColumn content, so a new list assigned by a refresh
    // rebuilds the items.
    val list = getRecommendList(appListState)
    scope.items(
        count = list.size
    ) { index ->
        val item = list[index]
        // Keying on item keeps the same click lambda across recompositions until that slot holds a
        // different item. A null package or link is passed on as an empty string.
        val onClick = remember(item) {
            {
                AnalyticsTracker.logMoreAppItemClick(item.pakage ?: "")
                AppUtil.openUrl(item.link ?: "")
            }
        }
        renderAppRecommendItem(
            item = item,
            index = index,
            onClick = onClick
        )
        // Each item slot holds its card plus a 10 dp gap below it.
        Spacer(Modifier.height(10.dp))
    }
    // A final 16 dp spacer item leaves room after the last card.
    scope.item {
        Spacer(Modifier.height(16.dp))
    }
}

@Composable
private fun AppRecommendScreen(currentPackage: String, onBack: () -> Unit = ::noop) {
    // The first load runs synchronously during the first composition, and remember keeps the state
    // across recompositions. Later updates come only from the RxBus subscriber.
    val appListState = remember { mutableStateOf(loadAppList(currentPackage)) }
    // Keying on Unit registers once per entry into composition. Changes to currentPackage do not
    // re-register.
    DisposableEffect(Unit) {
        registerRecommendSubscriber(currentPackage, appListState, this)
    }

    // Status and navigation bar padding keep the content clear of system bars over the full-screen
    // gradient.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(listOf(Color(0xFFF29AA9), Color(0xFFD4A5E5)))
            )
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The only back control is this text. The default onBack does nothing.
            Text(
                text = "← 돌아가기",
                modifier = Modifier.clickable { invokeBack(onBack) },
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(
                            Color.White.copy(alpha = 0.9f),
                            Color(0xFFFFF0F5).copy(alpha = 0.9f)
                        )
                    ),
                    shape = RoundedCornerShape(16.dp)
                )
                .padding(vertical = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    "HOT",
                    modifier = Modifier
                        .background(Color(0xFFF05F92).copy(alpha = 0.12f), RoundedCornerShape(4.dp))
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    color = Color(0xFFF05F92),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    "인기 앱을 추천해 드립니다!",
                    color = Color(0xFF3B2314),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        Spacer(Modifier.height(12.dp))

        // The list takes the remaining height below the header and scrolls on its own.
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)
        ) {
            buildRecommendList(appListState = appListState, scope = this)
        }
    }
}
