// Stand-in for Google Mobile Ads' app open ads (see com.google.android.gms.ads.AdsStandIn).
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdsStandIn
import com.google.android.gms.ads.FullScreenAd

class AppOpenAd private constructor(adUnitId: String) : FullScreenAd(adUnitId) {
    /**
     * Unlike the real SDK, show displays nothing, and the ad only stays on AdsStandIn.showing.
     */
    fun show(activity: Activity) = present(activity)

    abstract class AppOpenAdLoadCallback : AdLoadCallback<AppOpenAd>()

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) =
            AdsStandIn.answer(callback) { AppOpenAd(adUnitId) }
    }
}
