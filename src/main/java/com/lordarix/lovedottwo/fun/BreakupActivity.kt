/*
 * Shows the breakup diagnosis screen for two names and a score passed in the intent, and computes
 * the result once with Diagnoser before composing. A rewarded ad is preloaded at creation so the
 * screen's unlock request can show it. A reward unlocks the "breakup" feature and then calls the
 * screen's callback, while a dismissal shows a retry toast. Sharing captures the card view stored
 * through onViewCreated, and onDestroy releases that reference.
 */
package com.lordarix.lovedottwo.`fun`

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.compose.setContent
import com.lordarix.lovedottwo.app.base.BaseActivity
import ads.FeaturePrefs
import ads.RewardAdManager
import app.analytics.AnalyticsTracker
import app.analytics.CardShareHelper

class BreakupActivity : BaseActivity() {

    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RewardAdManager.preload(this)

        val first  = intent.getStringExtra("first")  ?: ""
        val second = intent.getStringExtra("second") ?: ""
        // A missing score defaults to 0, and missing names default to empty strings, before
        // diagnosis.
        val score  = intent.getIntExtra("score", 0)
        val result = Diagnoser.diagnose(first, second, score)

        setContent {
            BreakupScreen(
                name1 = first,
                name2 = second,
                result = result,
                onViewCreated = { rootView = it },
                onKakaoShare = {
                    val root = rootView ?: return@BreakupScreen
                    if (root.width <= 0 || root.height <= 0) return@BreakupScreen

                    val hasPermission = requestStoragePermission()
                    if (hasPermission || isKakaoTalkInstalled()) {
                        // The share is logged under "breakup" only after the view size and
                        // permission checks pass.
                        AnalyticsTracker.logFunFeatureShare("breakup")
                        CardShareHelper.shareCardImage(this@BreakupActivity, root)
                        // The middle ad is requested only after the share has been started.
                        showMiddleAdIfEnabled()
                    }
                },
                onBack = { finish() },
                onShowAd = { onRewarded ->
                    RewardAdManager.showWithFallback(
                        activity = this@BreakupActivity,
                        onRewarded = {
                            FeaturePrefs.unlockFeature("breakup")
                            onRewarded()
                        },
                        onDismissed = {
                            Toast.makeText(
                                this@BreakupActivity,
                                "광고를 불러오지 못했어요. 잠시 후 다시 시도해주세요.",
                                Toast.LENGTH_SHORT,
                            ).show()
                        },
                        feature = "breakup",
                    )
                },
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the view keeps the destroyed activity from holding its card view.
        rootView = null
    }
}
