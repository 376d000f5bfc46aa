// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. Every load
// answers "no fill" through onAdFailedToLoad on the main thread, unless a test's own call sets
// AdsStandIn.fill. A filled full-screen ad's show() puts it on AdsStandIn.showing; what the user
// then does (earning a reward, closing it) is a call on that ad, so nothing grants a reward by itself.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

object AdsStandIn {
    /** What loads answer: false (the default) is "no fill". Only a test's own call sets it. */
    @JvmStatic
    var fill = false

    /** The full-screen ad on screen now, if any. */
    @JvmStatic
    var showing: FullScreenAd? = null

    internal fun <T> answer(callback: AdLoadCallback<T>, ad: () -> T) {
        val filled = fill
        Handler(Looper.getMainLooper()).post {
            if (filled) callback.onAdLoaded(ad())
            else callback.onAdFailedToLoad(LoadAdError(3, "No fill.", "com.google.android.gms.ads"))
        }
    }
}

open class AdError(val code: Int, val message: String, val domain: String)

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

class AdRequest private constructor(val networkExtras: Map<Class<*>, Bundle>) {
    class Builder {
        private val extras = HashMap<Class<*>, Bundle>()

        fun addNetworkExtrasBundle(adapterClass: Class<*>, networkExtras: Bundle): Builder =
            apply { extras[adapterClass] = networkExtras }

        fun build() = AdRequest(extras)
    }
}

abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

/** A loaded full-screen ad: shown once, then closed by the user ([dismiss]). */
abstract class FullScreenAd(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    protected fun present(activity: Activity) {
        if (activity.isFinishing || AdsStandIn.showing != null) {
            fullScreenContentCallback?.onAdFailedToShowFullScreenContent(
                AdError(1, "The ad can not be shown now.", "com.google.android.gms.ads")
            )
            return
        }
        AdsStandIn.showing = this
    }

    /** The user closes the ad. */
    fun dismiss() {
        if (AdsStandIn.showing !== this) return
        AdsStandIn.showing = null
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, (width * 0.15f).toInt().coerceIn(50, 90))
    }
}

/** A banner: a real View that draws nothing; with no fill it stays empty, of no size. */
class AdView(context: Context) : FrameLayout(context) {
    var adSize: AdSize? = null
    var adUnitId: String = ""

    fun loadAd(request: AdRequest) {}
}
