/*
 * Hosts the daily compatibility screen for two names read from the launching intent, and connects
 * its callbacks to navigation, card sharing and interstitial ads. The composable hands its card
 * view back through onCardViewCreated, which is kept in rootView so the share action can capture
 * it later. When the screen asks for an ad, showAdThenRun calls the supplied continuation after
 * the ad closes, fails to show or fails to load, or at once when ads are off.
 */
package com.lordarix.lovedottwo.daily

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.compose.setContent
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.lordarix.lovedottwo.MainActivity
import com.lordarix.lovedottwo.app.base.BaseActivity
import ads.AdConfig
import ads.AdManager
import app.analytics.CardShareHelper
import app.daily.loading.DailyCompatContent

class DailyCompatActivity : BaseActivity() {

    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras become empty strings, so the content always receives non-null names.
        val myName      = intent.getStringExtra("myName")      ?: ""
        val partnerName = intent.getStringExtra("partnerName") ?: ""

        setContent {
            DailyCompatContent(
                name1 = myName,
                name2 = partnerName,
                onBack = { finish() },
                onNavigateFortune = {
                    startActivity(
                        Intent(this@DailyCompatActivity, MainActivity::class.java).apply {
                            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the
                            // task and removes the activities above it, instead of stacking a new
                            // copy; this activity then finishes itself.
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        },
                    )
                    finish()
                },
                requestAd = { onDone -> showAdThenRun(onDone) },
                onCardViewCreated = { rootView = it },
                onShareClick = {
                    val root = rootView ?: return@DailyCompatContent
                    if (root.width <= 0 || root.height <= 0) return@DailyCompatContent

                    val hasPermission = requestStoragePermission()
                    if (hasPermission || isKakaoTalkInstalled()) {
                        // Reached only when the card view has been laid out with a nonzero size
                        // and storage permission is granted or KakaoTalk is installed; otherwise
                        // the tap does nothing.
                        CardShareHelper.shareCardImage(this@DailyCompatActivity, root)
                        showMiddleAdIfEnabled()
                    }
                },
            )
        }
    }

    // Shows an interstitial ad, then runs onDone whether or not the ad was shown.
    private fun showAdThenRun(onDone: () -> Unit) {
        if (AdConfig.mode == AdConfig.Mode.NONE) { onDone(); return }
        val extras = Bundle().apply {
            // The content rating from AdManager goes to the AdMob adapter as the
            // max_ad_content_rating network extra for this request only.
            putString("max_ad_content_rating", AdManager.getInstance().getContentRating())
        }
        val request = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
        // NONE never reaches this point because of the early return, so only DEBUG and the
        // remaining modes are chosen between here.
        val adUnitId = when (AdConfig.mode) {
            AdConfig.Mode.DEBUG -> "ca-app-pub-3940256099942544/1033173712"
            else                -> "YOUR_INTERSTITIAL_AD_UNIT_ID"
        }
        InterstitialAd.load(this, adUnitId, request, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                // The callback is attached before show, so both dismissal and a failure to show
                // run onDone.
                interstitialAd.fullScreenContentCallback = AdDismissCallback(onDone)
                interstitialAd.show(this@DailyCompatActivity)
            }
            // A load failure also runs onDone, so the caller's flow continues even without an ad.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) { onDone() }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the reference stops the activity from holding the card view after it is
        // destroyed.
        rootView = null
    }
}
