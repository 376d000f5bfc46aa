/*
 * Hosts the love letter screen as Compose content and wires its callbacks to actions on this
 * activity: closing, showing an interstitial ad, remembering the root view and sharing a captured
 * card. The composable hands over the root view through onSetRootView, the capture callback reads
 * it, and onDestroy releases it. Ad display is asynchronous, and the caller's onDone continuation
 * runs once the ad flow ends, whether or not an ad appeared.
 */
package com.lordarix.lovedottwo.letter

import ads.AdConfig
import ads.AdManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.compose.setContent
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.lordarix.lovedottwo.app.base.BaseActivity
import app.analytics.CardShareHelper
import app.letter.LetterComposables

class LoveLetterActivity : BaseActivity() {

    /**
     * Null until the composable reports its view and again after destruction, and the capture
     * callback checks for that before sharing.
     */
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getString can return null, so an empty string is passed on instead.
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        setContent {
            LetterComposables.showLetterLayout(
                androidId,
                onNavigateBack = { finish() },
                onRequestInterstitialAd = { onDone -> showInterstitialAd(onDone) },
                onSetRootView = { rootView = it },
                onCaptureCard = {
                    val view = rootView
                    // Only share once the view has been laid out
                    if (view != null && view.width > 0 && view.height > 0 && (requestStoragePermission() || isKakaoTalkInstalled())) {
                        CardShareHelper.shareCardImage(this, view)
                        showMiddleAdIfEnabled()
                    }
                }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the field so it no longer refers to the destroyed screen's view.
        rootView = null
    }

    private fun showInterstitialAd(onDone: () -> Unit) {
        // With ads turned off, the caller continues at once and no request is made.
        if (AdConfig.mode == AdConfig.Mode.NONE) {
            onDone()
            return
        }

        val extras = Bundle().apply {
            // Hands the content rating limit from AdManager to the AdMob adapter as a network
            // extra.
            putString("max_ad_content_rating", AdManager.getInstance().getContentRating())
        }
        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()

        // Debug mode uses its own ad unit id, and every other mode uses the else id.
        val adUnitId = when (AdConfig.mode) {
            AdConfig.Mode.DEBUG -> "ca-app-pub-3940256099942544/1033173712"
            else -> "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        }

        // Loads a fresh ad on every call and shows it as soon as it arrives. Dismissal, a failure
        // to show and a failure to load each call onDone, so the caller isn't left waiting.
        InterstitialAd.load(this, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        onDone()
                    }

                    override fun onAdFailedToShowFullScreenContent(error: AdError) {
                        onDone()
                    }
                }
                ad.show(this@LoveLetterActivity)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                onDone()
            }
        })
    }
}
