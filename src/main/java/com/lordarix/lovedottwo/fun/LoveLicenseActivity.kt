/*
 * Issues a love license from two names and a score taken from the launching intent, then shows it
 * in a Compose screen. The screen reports its root view through onViewCreated, and onKakaoClick
 * captures that view as a card image. A rewarded ad marks "love_license" unlocked in FeaturePrefs
 * before the screen's own reward callback runs.
 */
package com.lordarix.lovedottwo.`fun`

import ads.FeaturePrefs
import ads.RewardAdManager
import app.analytics.AnalyticsTracker
import app.analytics.CardShareHelper
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.compose.setContent
import com.lordarix.lovedottwo.app.base.BaseActivity

/**
 * 커플 이름과 결과 점수를 전달받아 연애 면허를 생성합니다.
 */
class LoveLicenseActivity : BaseActivity() {
    /**
     * Set through onViewCreated and read when sharing, so the captured card is the Compose root
     * view. Sharing is skipped while it is still null.
     */
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preloading runs before any content is set, ahead of any later onShowAd request.
        RewardAdManager.preload(this)

        val firstName = intent.getStringExtra(EXTRA_FIRST_NAME).orEmpty()
        val secondName = intent.getStringExtra(EXTRA_SECOND_NAME).orEmpty()
        // Missing extras fall back to empty names and a score of 0.
        val score = intent.getIntExtra(EXTRA_COMPATIBILITY_SCORE, 0)
        // The license is built once per onCreate and captured by the composition, so
        // recompositions reuse it; a recreated activity issues it again.
        val license = LoveLicenseGenerator.issueLicense(firstName, secondName, score)

        setContent {
            showLoveLicenseScreen(
                name = firstName,
                partner = secondName,
                license = license,
                onViewCreated = { rootView = it },
                onKakaoClick = {
                    val targetView = rootView ?: return@showLoveLicenseScreen
                    if (targetView.width <= 0 ||
                        targetView.height <= 0 ||
                        !requestStoragePermission() && !isKakaoTalkInstalled()
                    ) {
                        // Because && binds tighter than ||, sharing stops if the view has no size
                        // yet, or if both checks return false. A true result from
                        // requestStoragePermission skips the install check.
                        return@showLoveLicenseScreen
                    }
                    AnalyticsTracker.logFunFeatureShare("love_license")
                    CardShareHelper.shareCardImage(this, targetView)
                    showMiddleAdIfEnabled()
                },
                onBack = { finish() },
                onShowAd = { onRewarded ->
                    RewardAdManager.showWithFallback(
                        activity = this,
                        onRewarded = {
                            FeaturePrefs.unlockFeature("love_license")
                            onRewarded()
                        },
                        onDismissed = {
                            Toast.makeText(
                                this,
                                "광고를 불러오지 못했어요. 잠시 후 다시 시도해주세요.",
                                Toast.LENGTH_SHORT
                            ).show()
                        },
                        feature = "love_license"
                    )
                }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A share tap after this point returns early at the null check.
        rootView = null
    }

    /**
     * These keys are private, so callers must put values under the same literal strings.
     */
    private companion object {
        const val EXTRA_FIRST_NAME = "first"

        const val EXTRA_SECOND_NAME = "second"

        const val EXTRA_COMPATIBILITY_SCORE = "score"
    }
}
