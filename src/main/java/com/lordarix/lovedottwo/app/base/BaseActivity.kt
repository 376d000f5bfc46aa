/*
 * Serves as the shared base for the app's activities, grouping a storage-permission check, an
 * installed-package check and an interstitial ad that is loaded and shown in one step.
 * showMiddleAdIfEnabled returns early when ads are off or AdManager's frequency check says to
 * skip. Otherwise it requests an ad with a content-rating extra and shows it as soon as loading
 * ends. It logs success or failure under the calling subclass's simple name.
 */
package com.lordarix.lovedottwo.app.base

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import ads.AdConfig
import ads.AdManager
import ads.AppUtil
import ads.PermissionUtils
import app.analytics.AnalyticsTracker
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

open class BaseActivity : FragmentActivity() {

    /** From API 33 the platform grants WRITE_EXTERNAL_STORAGE to no app: it counts as held. */
    fun hasStoragePermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
        PermissionUtils.getDeniedPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE).isEmpty()

    /**
     * True when the storage permission is already held. Otherwise asks for it and returns false.
     */
    fun requestStoragePermission(): Boolean {
        if (hasStoragePermission()) return true
        PermissionUtils.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_STORAGE)
        // The user's answer is not known yet, so callers must treat false as "not yet" and check
        // again after the request completes.
        return false
    }

    fun isKakaoTalkInstalled(): Boolean = AppUtil.isPackageInstalled(this, "com.kakao.talk")

    /**
     * Shows an interstitial on every frequency-th call (AdManager.shouldShowAd).
     */
    fun showMiddleAdIfEnabled() {
        if (AdConfig.mode == AdConfig.Mode.NONE) return
        if (!AdManager.getInstance().shouldShowAd()) return
        // javaClass is the concrete subclass, so a call from MoreAppActivity logs its placement as
        // "MoreAppActivity".
        val placement = javaClass.simpleName
        val extras = Bundle().apply {
            putString("max_ad_content_rating", AdManager.getInstance().getContentRating())
        }
        val request = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
        // NONE already returned above, so only DEBUG gets its own unit and every other mode takes
        // the else branch.
        val adUnitId = when (AdConfig.mode) {
            AdConfig.Mode.DEBUG -> "ca-app-pub-3940256099942544/1033173712"
            else -> "YOUR_INTERSTITIAL_AD_UNIT_ID"
        }
        InterstitialAd.load(this, adUnitId, request, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                AnalyticsTracker.logInterstitialAdShown(placement)
                // No ad is kept for later, so each call that passes the frequency check triggers a
                // fresh load, and the ad shows as soon as that load ends.
                ad.show(this@BaseActivity)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                AnalyticsTracker.logInterstitialAdFailed(placement)
            }
        })
    }

    companion object {
        private const val REQUEST_STORAGE = 1001
    }
}
