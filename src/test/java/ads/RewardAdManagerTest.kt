/*
 * Tests RewardAdManager.showWithFallback on a real MoreAppActivity. Two flags record whether the
 * reward callback or the dismiss callback ran, and the tests check which analytics events were
 * logged, in order.
 */
package ads

import android.os.Looper
import com.google.android.gms.ads.AdsStandIn
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.lordarix.lovedottwo.app.base.MoreAppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RewardAdManagerTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own activity and both flags
     * start false.
     */
    private val activity = Robolectric.buildActivity(MoreAppActivity::class.java).setup().get()
    private var rewarded = false
    private var dismissed = false

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Events are cleared first so the assertions see only this call's events; idling runs the
     * main-looper work the call posts.
     */
    private fun show() {
        FirebaseAnalytics.events.clear()
        RewardAdManager.showWithFallback(activity, { rewarded = true }, { dismissed = true }, "test")
        idle()
    }

    @After
    fun noFill() {
        AdsStandIn.fill = false
        AdsStandIn.showing = null
    }

    @Test
    fun withNoFillTheFallbackInterstitialFailsTooAndTheFlowIsDismissed() {
        show()
        assertFalse(rewarded)
        assertTrue(dismissed)
        assertEquals(listOf("reward_ad_shown", "reward_ad_failed"), FirebaseAnalytics.events.map { it.first })
    }

    @Test
    fun aFilledAdRewardsOnlyWhenTheUserEarnsIt() {
        AdsStandIn.fill = true
        RewardAdManager.preload(activity)
        idle()
        assertTrue(RewardAdManager.isRewardedAdLoaded())
        show()
        val ad = AdsStandIn.showing as RewardedAd
        assertTrue(RewardAdManager.isShowing())
        assertFalse(rewarded)
        ad.earnReward()
        AdsStandIn.fill = false
        ad.dismiss()
        idle()
        assertTrue(rewarded)
        assertFalse(dismissed)
        assertFalse(RewardAdManager.isShowing())
        assertEquals(listOf("reward_ad_shown", "reward_ad_complete"), FirebaseAnalytics.events.map { it.first })
    }
}
