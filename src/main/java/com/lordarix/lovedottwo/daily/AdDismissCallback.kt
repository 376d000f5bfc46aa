/*
 * Runs onDone when a full-screen ad is dismissed or fails to show, so the caller continues in both
 * cases.
 */
package com.lordarix.lovedottwo.daily

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class AdDismissCallback(
    private val onDone: () -> Unit,
) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        onDone()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        onDone()
    }
}
