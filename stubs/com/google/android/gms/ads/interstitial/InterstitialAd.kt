// Stand-in for Google Mobile Ads' interstitial ads (see com.google.android.gms.ads.AdsStandIn).
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdsStandIn
import com.google.android.gms.ads.FullScreenAd

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()

class InterstitialAd private constructor(adUnitId: String) : FullScreenAd(adUnitId) {
    fun show(activity: Activity) = present(activity)

    companion object {
        // Unlike the real SDK, load sends no request, and it ignores context and request.
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            AdsStandIn.answer(callback) { InterstitialAd(adUnitId) }
    }
}
