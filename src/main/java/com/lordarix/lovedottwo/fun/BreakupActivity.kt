package com.lordarix.lovedottwo.`fun`

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.compose.setContent
import com.lordarix.lovedottwo.app.base.BaseActivity
import ads.FeaturePrefs
import ads.RewardAdManager
import analytics.AnalyticsTracker
import analytics.CardShareHelper

class BreakupActivity : BaseActivity() {

    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts loading the rewarded ad at creation, before any unlock request.
        RewardAdManager.preload(this)

        val first  = intent.getStringExtra("first")  ?: ""
        val second = intent.getStringExtra("second") ?: ""
        // A missing score defaults to 0. The result is built once here and captured by the
        // content, not rebuilt on recomposition.
        val score  = intent.getIntExtra("score", 0)
        val result = BreakupResultFactory.create(first, second, score)

        setContent {
            // On reward, the feature is saved as unlocked before the screen's callback runs. On ad
            // failure only a toast appears and nothing is unlocked.
            BreakupScreen(
                first = first,
                second = second,
                result = result,
                onBindRootView = { rootView = it },
                onCaptureAndProceed = {
                    val root = rootView ?: return@BreakupScreen
                    if (root.width <= 0 || root.height <= 0) return@BreakupScreen

                    val needsPermission = isPaused()
                    if (needsPermission || isBusy()) {
                        // The share is logged before the capture, so the event is recorded even if
                        // sharing fails afterwards.
                        AnalyticsTracker.logFunFeatureShare("breakup")
                        CardShareHelper.shareCardImage(this@BreakupActivity, root)
                        onCaptureFinished()
                    }
                },
                onBack = { finish() },
                onShowRewardedAd = { onRewarded ->
                    RewardAdManager.showWithFallback(
                        activity = this@BreakupActivity,
                        onRewarded = {
                            FeaturePrefs.unlockFeature("breakup")
                            onRewarded()
                        },
                        onError = {
                            Toast.makeText(
                                this@BreakupActivity,
                                "광고를 불러오지 못했어요. 잠시 후 다시 시도해주세요.",
                                Toast.LENGTH_SHORT,
                            ).show()
                        },
                        featureName = "breakup",
                    )
                },
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        rootView = null
    }
}
