/*
 * Shows the verdict screen for two names and a score passed in the intent, and wires its callbacks
 * for sharing, closing and a rewarded-ad unlock. The composable reports the view to capture, and
 * the share callback turns that view into a card image. The rewarded flow unlocks the "verdict"
 * feature before running the screen's own continuation.
 */
package com.lordarix.lovedottwo.`fun`

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.compose.setContent
import ads.FeaturePrefs
import ads.RewardAdManager
import app.analytics.AnalyticsTracker
import app.analytics.CardShareHelper
import com.lordarix.lovedottwo.app.base.BaseActivity

class VerdictActivity : BaseActivity() {

    /**
     * Holds the view from the composable until sharing; it is cleared on destroy so the activity
     * no longer references it.
     */
    private var captureView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Loads an ad before the user can tap the unlock action.
        RewardAdManager.preload(this)

        // Missing extras fall back to "" and 0, so a verdict is still built.
        val first  = intent.getStringExtra("first")  ?: ""
        val second = intent.getStringExtra("second") ?: ""
        val score  = intent.getIntExtra("score", 0)

        val verdict = VerdictMaker.createVerdict(first, second, score)

        setContent {
            showVerdictScreen(
                first, second, score,
                verdict,
                { captureView = it },
                {
                    val view = captureView
                    // A view that has not been laid out has no size and cannot be captured, so
                    // sharing stops here.
                    if (view == null || view.width <= 0 || view.height <= 0) return@showVerdictScreen
                    // Sharing goes ahead if either check returns true. If permission returns true,
                    // the KakaoTalk check is skipped.
                    if (!requestStoragePermission() && !isKakaoTalkInstalled()) return@showVerdictScreen
                    AnalyticsTracker.logFunFeatureShare("verdict")
                    CardShareHelper.shareCardImage(this, view)
                    showMiddleAdIfEnabled()
                },
                { finish() },
                { onRewarded: () -> Unit ->
                    RewardAdManager.showWithFallback(
                        this,
                        { FeaturePrefs.unlockFeature("verdict"); onRewarded() },
                        { Toast.makeText(this, "광고를 불러오지 못했어요. 잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show() },
                        "verdict"
                    )
                }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the view reference together with the activity.
        captureView = null
    }
}
