/*
 * Loads and shows AdMob rewarded ads, and falls back to an interstitial when a rewarded ad cannot
 * be loaded or shown. The nested callbacks share three fields: the cached ad, a loading flag and a
 * showing flag. preload fills the cache through RewardAdLoadCallback. showWithFallback shows the
 * cached ad, or else loads one whose RetryRewardAdLoadCallback shows it on arrival. If that retry
 * fails, or the rewarded ad fails to show, loadFallbackInterstitial shows an interstitial whose
 * close counts as the reward. After a rewarded ad closes or fails to show, preload runs again.
 */
package ads

import android.app.Activity
import android.os.Bundle
import android.util.Log
import app.analytics.AnalyticsTracker
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

object RewardAdManager {
    /**
     * This is the cached ad; non-null means ready to show. It is cleared after dismissal or a show
     * failure so that a used ad is never shown again.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Set before each rewarded load and cleared by both load callbacks; preload returns early
     * while it is true.
     */
    private var isLoading = false
    /**
     * True while a rewarded ad or fallback interstitial is on screen; the full-screen callbacks
     * clear it.
     */
    private var isShowing = false

    private fun getRewardedAdUnitId(): String {
        return when (AdConfig.mode) {
            AdConfig.Mode.DEBUG -> "ca-app-pub-3940256099942544/5224354917" // AdMob test reward ad
            else -> "YOUR_REWARDED_AD_UNIT_ID"
        }
    }

    /**
     * Every request, rewarded or fallback interstitial, carries max_ad_content_rating from
     * AdManager as AdMob network extras.
     */
    private fun buildAdRequest(): AdRequest {
        val contentRating = AdManager.getInstance().getContentRating()
        val extras = Bundle().apply {
            putString("max_ad_content_rating", contentRating)
        }
        return AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
    }

    /**
     * This is false while a load is still in flight.
     */
    fun isRewardedAdLoaded(): Boolean = rewardedAd != null

    fun isShowing(): Boolean = isShowing

    /**
     * Preload a rewarded ad.
     */
    fun preload(activity: Activity) {
        // Repeated calls start at most one load and never replace a cached ad.
        if (rewardedAd != null || isLoading) return
        isLoading = true

        val adRequest = buildAdRequest()
        RewardedAd.load(activity, getRewardedAdUnitId(), adRequest, RewardAdLoadCallback())
    }

    /**
     * Show the preloaded rewarded ad. If unavailable, load a new one.
     * @param onRewarded called when the user earns the reward or closes the fallback interstitial
     * @param onDismissed called if neither the rewarded ad nor the fallback interstitial can be shown
     */
    fun showWithFallback(activity: Activity, onRewarded: () -> Unit, onDismissed: () -> Unit, feature: String) {
        // Logged when the show is requested, even if no ad ends up displayed.
        AnalyticsTracker.logRewardAdShown(feature)
        // A local copy keeps the null check and the show on the same instance.
        val ad = rewardedAd
        if (ad == null) {
            Log.d("RewardAdManager", "Rewarded ad not ready, loading and retrying...")

            // Fallback: try loading a new one
            isLoading = true
            val adRequest = buildAdRequest()
            // The user waits on the network here, because the retry callback shows the ad as soon
            // as it loads.
            RewardedAd.load(
                activity,
                getRewardedAdUnitId(),
                adRequest,
                RetryRewardAdLoadCallback(activity, onRewarded, onDismissed, feature)
            )
            return
        }
        showRewardedAd(activity, ad, onRewarded, onDismissed, feature)
    }

    private fun showRewardedAd(activity: Activity, ad: RewardedAd, onRewarded: () -> Unit, onDismissed: () -> Unit, logTag: String) {
        isShowing = true

        // The callback is attached before show so that dismissal and show failure are caught.
        ad.fullScreenContentCallback = RewardedFullScreenCallback(activity, onRewarded, onDismissed)

        // onRewarded is called only from this earned-reward lambda. Closing the ad early calls
        // neither onRewarded nor onDismissed.
        ad.show(activity) { rewardItem ->
            Log.d("RewardAdManager", "User earned reward: ${rewardItem.amount} ${rewardItem.type}")
            AnalyticsTracker.logRewardAdComplete(logTag)
            onRewarded()
        }
    }

    /**
     * The interstitial is loaded fresh for each fallback, is never cached, and is shown as soon as
     * it loads.
     */
    private fun loadFallbackInterstitial(activity: Activity, onRewarded: () -> Unit, onDismissed: () -> Unit) {
        Log.d("RewardAdManager", "Attempting fallback interstitial ad...")
        val interstitialId = when (AdConfig.mode) {
            AdConfig.Mode.DEBUG -> "ca-app-pub-3940256099942544/1033173712"   // AdMob interstitial test
            else -> "YOUR_INTERSTITIAL_AD_UNIT_ID"
        }

        val request = buildAdRequest()
        InterstitialAd.load(activity, interstitialId, request, FallbackInterstitialLoadCallback(activity, onRewarded, onDismissed))
    }

    /**
     * Used by preload; it only caches the ad and never shows it.
     */
    class RewardAdLoadCallback : RewardedAdLoadCallback() {
        override fun onAdLoaded(ad: RewardedAd) {
            rewardedAd = ad
            isLoading = false
            Log.d("RewardAdManager", "Rewarded ad loaded")
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            rewardedAd = null
            isLoading = false
            Log.e("RewardAdManager", "Rewarded ad failed to load: ${error.message}")
        }
    }

    /**
     * Fallback interstitial used when the rewarded ad cannot be loaded or shown.
     */
    class FallbackInterstitialLoadCallback(private val activity: Activity, private val onRewarded: () -> Unit, private val onDismissed: () -> Unit) : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            Log.d("RewardAdManager", "Fallback interstitial loaded")
            // Set just before show, and cleared by FallbackInterstitialCallback.
            isShowing = true
            interstitialAd.fullScreenContentCallback = FallbackInterstitialCallback(onRewarded, onDismissed)
            interstitialAd.show(activity)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            Log.e("RewardAdManager", "Fallback interstitial failed to load: ${error.message}")
            onDismissed() // fallback failed, give up
        }

        /**
         * Any close of the interstitial, watched fully or not, grants the reward.
         */
        class FallbackInterstitialCallback(val onRewarded: () -> Unit, val onDismissed: () -> Unit) : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                isShowing = false
                Log.d("RewardAdManager", "Fallback interstitial dismissed → rewarding user")
                onRewarded() // grant reward anyway
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                isShowing = false
                Log.e("RewardAdManager", "Fallback interstitial failed to show: ${adError.message}")
                onDismissed()
            }
        }
    }

    class RewardedFullScreenCallback(private val activity: Activity, private val onRewarded: () -> Unit, private val onDismissed: () -> Unit) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            // Clearing the cache lets the following preload pass its guard and fetch a new ad.
            rewardedAd = null
            isShowing = false
            preload(activity) // reload next
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            rewardedAd = null
            isShowing = false
            // The fallback interstitial and the next rewarded preload load in parallel.
            loadFallbackInterstitial(activity, onRewarded, onDismissed)
            preload(activity) // still try for the next time
        }
    }

    /**
     * Used only when showWithFallback found no cached ad.
     */
    class RetryRewardAdLoadCallback(private val activity: Activity, private val onRewarded: () -> Unit, private val onDismissed: () -> Unit, private val logTag: String) : RewardedAdLoadCallback() {
        override fun onAdLoaded(loadedAd: RewardedAd) {
            // The ad is stored as well as shown, so isRewardedAdLoaded reports true until
            // RewardedFullScreenCallback clears it.
            rewardedAd = loadedAd
            isLoading = false
            showRewardedAd(activity, loadedAd, onRewarded, onDismissed, logTag)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            rewardedAd = null
            isLoading = false
            Log.e("RewardAdManager", "Rewarded ad failed to load on retry: ${error.message}")
            // Failure analytics are recorded only on this retry path, not when a plain preload
            // fails.
            AnalyticsTracker.logRewardAdFailed(logTag)

            // Fall back to an interstitial ad
            loadFallbackInterstitial(activity, onRewarded, onDismissed)
        }
    }
}
