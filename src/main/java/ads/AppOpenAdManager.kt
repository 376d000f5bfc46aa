/*
 * Shows an app open ad when the app process returns to the foreground. register hooks in both the
 * activity callbacks, which keep a weak reference to the latest started or resumed activity other
 * than SlpashActivity, and the process lifecycle, whose onStart calls showAdIfReady. showAdIfReady
 * either shows a cached ad that is still fresh or loads one for the next foreground. After an ad
 * is dismissed or fails to show, the cache is cleared and a new load begins, and all of this state
 * lives in this one object.
 */
package ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.lordarix.lovedottwo.app.base.SlpashActivity
import java.lang.ref.WeakReference

object AppOpenAdManager : DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    private var appOpenAd: AppOpenAd? = null
    private var isLoading = false
    private var isShowing = false
    private var isInitialized = false
    private var currentActivity: WeakReference<Activity?> = WeakReference(null)
    private var loadTime: Long = 0
    private var lastShownTime: Long = 0

    fun register(application: Application) {
        // Repeated calls register the callbacks only once.
        if (isInitialized) return
        isInitialized = true
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        if (activity is SlpashActivity) return
        currentActivity = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is SlpashActivity) return
        currentActivity = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Drops the reference only when the destroyed activity is the tracked one, so a newer
        // activity stays tracked.
        if (currentActivity.get() == activity) currentActivity.clear()
    }

    override fun onStart(owner: LifecycleOwner) {
        showAdIfReady()
    }

    private fun getActivity(): Activity? {
        // Finishing or destroyed activities count as absent, so no ad is shown or loaded on them.
        return currentActivity.get()?.takeIf { !it.isFinishing && !it.isDestroyed }
    }

    private fun isAdFresh(): Boolean {
        appOpenAd ?: return false
        // Fresh means loaded less than 4 hours ago, that is 14,400,000 ms.
        return System.currentTimeMillis() - loadTime < 4 * 3600000
    }

    private fun createFullScreenCallback(): FullScreenContentCallback {
        return object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Clearing before loadAd matters, since loadAd skips while isAdFresh still sees an
                // ad.
                this@AppOpenAdManager.appOpenAd = null
                isShowing = false
                getActivity()?.let { loadAd(it) }
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                this@AppOpenAdManager.appOpenAd = null
                isShowing = false
                getActivity()?.let { loadAd(it) }
            }
        }
    }

    private fun loadAd(activity: Activity) {
        // Skips while a load is pending, while a fresh ad is cached, or when AdConfig mode is
        // NONE.
        if (isLoading) return
        if (isAdFresh()) return
        if (AdConfig.mode == AdConfig.Mode.NONE) return

        isLoading = true

        val request = AdRequest.Builder().apply {
            val extras = Bundle().apply {
                // Uses AdManager's current rating, which stays T until its Remote Config has been
                // applied.
                putString("max_ad_content_rating", AdManager.getInstance().getContentRating())
            }
            addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }.build()

        // DEBUG mode uses one fixed unit id; every other mode uses the second.
        val adUnitId = when (AdConfig.mode) {
            AdConfig.Mode.DEBUG -> "ca-app-pub-3940256099942544/9257395921"
            else -> "YOUR_APP_OPEN_AD_UNIT_ID"
        }

        AppOpenAd.load(
            activity, adUnitId, request,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoading = false
                    loadTime = System.currentTimeMillis()
                    Log.d("AppOpenAdManager", "App open ad loaded")
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    // Resetting isLoading on failure lets the next foreground try again.
                    isLoading = false
                    Log.e("AppOpenAdManager", "App open ad failed to load: ${error.message}")
                }
            }
        )
    }

    private fun showAdIfReady() {
        if (isShowing) return

        // lastShownTime starts at 0, so the first foreground passes; an ad shown at time t blocks
        // others until t plus 180000 ms.
        val now = System.currentTimeMillis()
        // At most one app open ad every 3 minutes
        if (now - lastShownTime < 180000L) return

        // Don't interrupt a reward ad flow
        if (RewardAdManager.isShowing()) return
        val activity = getActivity() ?: return
        val cls = activity.javaClass.name
        // Activities whose class name contains AdActivity are skipped.
        if (cls.contains("AdActivity")) return
        appOpenAd?.let { ad ->
            if (isAdFresh()) {
                isShowing = true
                // Set before show so a second onStart during display returns early.
                lastShownTime = System.currentTimeMillis()

                ad.fullScreenContentCallback = createFullScreenCallback()
                ad.show(activity)
                return
            }
        }

        // Expired, clear and reload for next time
        if (!isAdFresh()) appOpenAd = null
        // Reached when no ad was shown: nothing was cached, or a stale ad was just cleared.
        loadAd(activity)
    }
}
