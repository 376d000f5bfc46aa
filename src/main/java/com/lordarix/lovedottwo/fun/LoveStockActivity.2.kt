package com.lordarix.lovedottwo.`fun`

import ads.FeaturePrefs
import ads.RewardAdManager
import analytics.AnalyticsTracker
import analytics.CardShareHelper
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.compose.setContent
import com.lordarix.lovedottwo.app.base.BaseActivity

/**
 * 연인 주가 시뮬레이터 화면입니다.
 *
 * 커플 이름과 궁합 점수를 입력받아 주가 흐름을 보여줍니다.
 */
class LoveStockActivity : BaseActivity() {
    /**
     * Filled by onRootReady. Clearing it in onDestroy stops the destroyed activity from holding
     * the view.
     */
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preloading before the screen is built gives the rewarded ad time to load before
        // onRequestStock can ask for it.
        RewardAdManager.preload(this)
        val firstName = intent.getStringExtra(EXTRA_FIRST_NAME).orEmpty()
        val secondName = intent.getStringExtra(EXTRA_SECOND_NAME).orEmpty()
        val score = intent.getIntExtra(EXTRA_COMPATIBILITY_SCORE, 0)
        val stock = StockSimulator.createStock(firstName, secondName, score)

        setContent {
            // 커플 정보와 계산 결과를 Compose 화면에 위임합니다.
            showStockScreen(
                firstName = firstName,
                secondName = secondName,
                stock = stock,
                onRootReady = { rootView = it },
                onShare = {
                    val targetView = rootView ?: return@showStockScreen
                    if (targetView.width <= 0 ||
                        targetView.height <= 0 ||
                        !requestStoragePermission() && !isKakaoTalkInstalled()
                    ) {
                        // Share is abandoned for an unmeasured view of zero width or height, or
                        // when the permission call returns false and KakaoTalk is missing. In that
                        // case nothing is logged and no middle ad is shown.
                        return@showStockScreen
                    }
                    AnalyticsTracker.logFunFeatureShare("love_stock")
                    CardShareHelper.shareCardImage(this, targetView)
                    showMiddleAdIfEnabled()
                },
                onRetry = { finish() },
                onRequestStock = { onRewarded ->
                    RewardAdManager.showWithFallback(
                        activity = this,
                        onRewarded = {
                            FeaturePrefs.unlockFeature("love_stock")
                            onRewarded()
                        },
                        onUnavailable = {
                            Toast.makeText(
                                this,
                                "광고를 불러오지 못했어요. 잠시 후 다시 시도해주세요.",
                                Toast.LENGTH_SHORT
                            ).show()
                        },
                        source = "love_stock"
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
     * These key strings match those in LoveLicenseActivity and PastLifeActivity. Callers must put
     * the names and score under them.
     */
    private companion object {
        const val EXTRA_FIRST_NAME = "first"

        const val EXTRA_SECOND_NAME = "second"

        const val EXTRA_COMPATIBILITY_SCORE = "score"
    }
}
