/*
 * Checks three rules kept outside the UI: which URLs AppUtil.openUrl will launch, how FeaturePrefs
 * records the single free trial and per-feature unlocks, and how long AdPreferences' unlock-all
 * window lasts.
 */
package ads

import androidx.test.core.app.ApplicationProvider
import com.lordarix.lovedottwo.app.base.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdRulesTest {

    @Test
    fun openUrlOpensMarketLinksAndHttpsToListedHostsOnly() {
        val app = shadowOf(ApplicationProvider.getApplicationContext<MyApplication>())
        // nextStartedActivity removes the intent it returns, so each URL is checked against the
        // launch it caused. The uppercase scheme and host still pass, so the match ignores case.
        for (url in listOf("market://details?id=x", "https://play.google.com/store", "HTTPS://YOUTU.BE/x")) {
            AppUtil.openUrl(url)
            assertEquals(url, app.nextStartedActivity?.dataString)
        }
        // Plain http to a listed host, https to an unlisted host, a javascript: URL and an empty
        // string each start nothing.
        for (url in listOf("http://play.google.com/store", "https://example.com/", "javascript:alert(1)", "")) {
            AppUtil.openUrl(url)
            assertEquals(null, app.nextStartedActivity)
        }
    }

    @Test
    fun oneFreeTrialThenEachFeatureUnlocksOnItsOwn() {
        assertFalse(FeaturePrefs.isFreeTrialUsed())
        FeaturePrefs.markFreeTrialUsed()
        assertTrue(FeaturePrefs.isFreeTrialUsed())
        // Unlocks are keyed by feature name: unlocking two keys leaves a third, breakup, still
        // locked.
        FeaturePrefs.unlockFeature("verdict")
        FeaturePrefs.unlockFeature("love_stock")
        assertTrue(FeaturePrefs.isFeatureUnlocked("verdict"))
        assertTrue(FeaturePrefs.isFeatureUnlocked("love_stock"))
        assertFalse(FeaturePrefs.isFeatureUnlocked("breakup"))
    }

    @Test
    fun allUnlockLastsTenMinutes() {
        assertFalse(AdPreferences.isAllUnlocked())
        AdPreferences.markAllUnlocked()
        // The window is 600000 ms; the range allows up to a second spent between marking and
        // reading.
        assertTrue(AdPreferences.getRemainingUnlockMillis() in 599000L..600000L)
        val prefs = ApplicationProvider.getApplicationContext<MyApplication>().getSharedPreferences("adjsondata", 0)
        // Moving the stored start 240000 ms back leaves 600000 - 240000 = 360000 ms. At exactly
        // 600000 ms elapsed, the unlock has ended and the remainder reads 0, not a negative
        // number.
        prefs.edit().putLong("all_unlock_time", System.currentTimeMillis() - 240000L).commit()
        assertTrue(AdPreferences.getRemainingUnlockMillis() in 359000L..360000L)
        prefs.edit().putLong("all_unlock_time", System.currentTimeMillis() - 600000L).commit()
        assertFalse(AdPreferences.isAllUnlocked())
        assertEquals(0L, AdPreferences.getRemainingUnlockMillis())
    }
}
