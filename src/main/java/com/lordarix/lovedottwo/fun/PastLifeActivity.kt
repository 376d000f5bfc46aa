/*
 * Computes a past-life reading from two names and a score taken from the intent and shows it in
 * PastLifeScreen. onCreateView stores the screen's root view, and onSend shares that view as a
 * card image only after size and permission checks pass. onWatchAd shows a reward ad; a reward
 * marks "past_life" unlocked in FeaturePrefs before the screen's callback runs.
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
 * 이름과 궁합 결과를 기반으로 두 사람의 전생을 읽어주는 결과 화면입니다.
 */
class PastLifeActivity : BaseActivity() {
    /**
     * Holds the view reported by onCreateView; onSend does nothing while it is null.
     */
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RewardAdManager.preload(this)
        val firstName = intent.getStringExtra(EXTRA_FIRST_NAME).orEmpty()
        val secondName = intent.getStringExtra(EXTRA_SECOND_NAME).orEmpty()
        // A missing score extra reads as 0, and missing names become empty strings.
        val score = intent.getIntExtra(EXTRA_COMPATIBILITY_SCORE, 0)
        val reading = PastLifeReading.readPastLife(firstName, secondName, score)

        setContent {
            PastLifeScreen(
                name1 = firstName,
                name2 = secondName,
                past = reading,
                onCreateView = { rootView = it },
                onSend = {
                    val targetView = rootView ?: return@PastLifeScreen
                    if (targetView.width <= 0 ||
                        targetView.height <= 0 ||
                        !requestStoragePermission() && !isKakaoTalkInstalled()
                    ) {
                        // Zero width or height stops sharing, as does a false result from both
                        // requestStoragePermission and isKakaoTalkInstalled. Only a passed guard
                        // logs the share and may show the middle ad.
                        return@PastLifeScreen
                    }
                    AnalyticsTracker.logFunFeatureShare("past_life")
                    CardShareHelper.shareCardImage(this, targetView)
                    showMiddleAdIfEnabled()
                },
                onBack = { finish() },
                onWatchAd = { onRewarded ->
                    RewardAdManager.showWithFallback(
                        activity = this,
                        onRewarded = {
                            FeaturePrefs.unlockFeature("past_life")
                            onRewarded()
                        },
                        onDismissed = {
                            Toast.makeText(
                                this,
                                "광고를 불러오지 못했어요. 잠시 후 다시 시도해주세요.",
                                Toast.LENGTH_SHORT
                            ).show()
                        },
                        feature = "past_life"
                    )
                }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the view reference captured by onCreateView once the activity is destroyed.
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
