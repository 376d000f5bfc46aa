// Stand-in for Google Mobile Ads' rewarded ads (see com.google.android.gms.ads.AdsStandIn).
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdsStandIn
import com.google.android.gms.ads.FullScreenAd

class RewardItem(val amount: Int, val type: String)

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()

class RewardedAd private constructor(adUnitId: String) : FullScreenAd(adUnitId) {
    private var listener: OnUserEarnedRewardListener? = null

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        this.listener = listener
        present(activity)
    }

    /** The user watched the ad to its end. */
    fun earnReward() {
        // Every reward here is 1 "Reward", whereas the real SDK gives the amount and type set for
        // the ad unit.
        if (AdsStandIn.showing === this) listener?.onUserEarnedReward(RewardItem(1, "Reward"))
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) =
            AdsStandIn.answer(callback) { RewardedAd(adUnitId) }
    }
}
