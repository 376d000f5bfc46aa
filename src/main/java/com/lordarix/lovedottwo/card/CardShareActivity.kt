/*
 * Shows the card sharing screen for two names and a score read from the launching intent. The
 * Compose screen passes back the card's View, which capturedView keeps until destroy. The screen
 * also calls back into the activity to share, to run an action after a rewarded ad, to show a
 * toast, or to close. Sharing depends on capturedView, so it waits until the screen has reported a
 * laid-out view.
 */
package com.lordarix.lovedottwo.card

import ads.RewardAdManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.compose.setContent
import app.analytics.AnalyticsTracker
import app.analytics.CardShareHelper
import com.lordarix.lovedottwo.app.base.BaseActivity
import ui.theme.CardShareScreen

/**
 * 카드 공유 화면 액티비티.
 */
class CardShareActivity : BaseActivity() {

    // 캡처된 View 보관
    private var capturedView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so loading starts before any unlock request reaches
        // unlockThenRun.
        RewardAdManager.preload(this)

        // Missing extras fall back to empty names, score 0 and isMan true.
        val firstName = intent.getStringExtra("first") ?: ""
        val secondName = intent.getStringExtra("second") ?: ""
        val score = intent.getIntExtra("score", 0)
        val isMan = intent.getBooleanExtra("isMan", true)

        setContent {
            CardShareScreen(
                firstName = firstName,
                secondName = secondName,
                score = score,
                isMan = isMan,
                onCardViewReady = { view ->
                    capturedView = view
                },
                onShareCard = { shareCard() },
                onUnlockThenRun = { action -> unlockThenRun(action) },
                onShareUnlocked = { showShareUnlockedToast() },
                onClose = { finish() }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the reference to the destroyed screen's view.
        capturedView = null
    }

    // 캡처된 View가 유효할 때만 이미지 공유
    private fun shareCard() {
        val view = capturedView
        // A view with zero width or height has not been laid out, so there is nothing to capture
        // yet.
        if (view == null || view.width <= 0 || view.height <= 0) return
        // 두 조건 중 하나라도 충족해야 공유 진행
        if (!requestStoragePermission() && !isKakaoTalkInstalled()) return
        AnalyticsTracker.logCardShareSend("selected")
        CardShareHelper.shareCardImage(this, view)
    }

    // =========================================================================
    // 리워드 광고
    // =========================================================================

    private fun unlockThenRun(action: () -> Unit) {
        // The toast is only a notice, and showWithFallback is still called whether or not the ad
        // is loaded.
        if (!RewardAdManager.isRewardedAdLoaded()) {
            Toast.makeText(this, "광고 준비 중이에요. 잠시만 기다려주세요!", Toast.LENGTH_SHORT).show()
        }
        // Cancelling is ignored; action is passed only as onRewarded.
        RewardAdManager.showWithFallback(
            activity  = this,
            onRewarded = action,
            onDismissed = { },
            feature   = "card_template"
        )
    }

    private fun showShareUnlockedToast() {
        Toast.makeText(this, "광고를 시청하면 이 템플릿을 공유할 수 있어요!", Toast.LENGTH_SHORT).show()
    }
}
