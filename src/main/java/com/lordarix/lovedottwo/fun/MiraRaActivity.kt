/*
 * Shows the name-pair score screen in Compose and connects its callbacks to sharing, closing and
 * reward ads. The names, score and isMan flag come from the launching intent. The screen hands its
 * rendered view back through captureViewHolder, and shareScore later captures that view as an
 * image. Watching an ad unlocks the "fake_score" feature before the screen's own reward callback
 * runs.
 */
package com.lordarix.lovedottwo.`fun`

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.compose.setContent
import app.mirara.MiraRaScreen
import ads.FeaturePrefs
import ads.RewardAdManager
import app.analytics.AnalyticsTracker
import app.analytics.CardShareHelper
import com.lordarix.lovedottwo.app.base.BaseActivity

class MiraRaActivity : BaseActivity() {

    /**
     * Set by the screen through onViewSet and cleared in onDestroy, so the activity does not keep
     * a view after it is destroyed.
     */
    private var view: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts loading the reward ad at creation, before the screen can ask for one.
        RewardAdManager.preload(this)

        // Missing extras fall back to empty names, a score of 0 and isMan true.
        val firstName = intent.getStringExtra("first").orEmpty()
        val secondName = intent.getStringExtra("second").orEmpty()
        val score = intent.getIntExtra("score", 0)
        val isMan = intent.getBooleanExtra("isMan", true)

        setContent {
            MiraRaScreen(
                name1 = firstName,
                name2 = secondName,
                initialScore = score,
                isMan = isMan,
                captureViewHolder = ::onViewSet,
                onShareClick = ::shareScore,
                onBackClick = ::closeActivity,
                onWatchAd = { onRewarded -> showRewardAd(onRewarded) }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        view = null
    }

    private fun onViewSet(capturedView: View) {
        view = capturedView
    }

    private fun shareScore() {
        val scoreView = view ?: return
        // A view that has not been measured has zero width or height, so there is nothing to
        // capture.
        if (scoreView.width <= 0 || scoreView.height <= 0) return
        // Returns only when both checks fail; if either one passes, sharing goes ahead.
        if (!requestStoragePermission() && !isKakaoTalkInstalled()) return

        AnalyticsTracker.logFunFeatureShare("fake_score")
        CardShareHelper.shareCardImage(this, scoreView)

        showMiddleAdIfEnabled()
    }

    private fun closeActivity() { finish() }

    /**
     * A dismissed ad shows the load-failure toast, and a completed ad goes through grantReward.
     */
    private fun showRewardAd(onRewarded: () -> Unit) {
        RewardAdManager.showWithFallback(
            activity = this,
            onRewarded = { grantReward(onRewarded) },
            onDismissed = { showAdLoadFailed() },
            feature = "fake_score",
        )
    }

    /**
     * Records the unlock before calling back, so the screen reacts to a feature that is already
     * stored as unlocked.
     */
    private fun grantReward(onRewarded: () -> Unit) {
        FeaturePrefs.unlockFeature("fake_score")
        onRewarded()
    }

    private fun showAdLoadFailed() {
        Toast.makeText(
            this, "광고를 불러오지 못했어요. 잠시 후 다시 시도해주세요.",
            Toast.LENGTH_SHORT
        ).show()
    }
}
