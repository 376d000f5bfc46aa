package ads

import android.os.Looper
import androidx.startup.InitializationProvider
import com.google.android.gms.ads.AdsStandIn
import com.google.android.gms.ads.appopen.AppOpenAd
import com.lordarix.lovedottwo.app.base.MoreAppActivity
import com.lordarix.lovedottwo.app.base.SlpashActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Runs in a JVM of its own (pom.xml): MyApplication registers AppOpenAdManager once per process. */
@RunWith(RobolectricTestRunner::class)
class AppOpenAdManagerTest {

    private fun toBackground(controller: ActivityController<*>) {
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun toForeground(controller: ActivityController<*>) {
        controller.restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun skipsTheSplashLoadsNothingWithNoFillAndShowsAFilledAdOnTheNextForeground() {
        // The splash animates forever: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true)
        // As Android does at process start: the manifest's startup provider runs lifecycle-process.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.lordarix.lovedottwo.androidx-startup")

        // Ads would fill while the splash is in front, but nothing is loaded for it: else the
        // ad would show on the first return below.
        AdsStandIn.fill = true
        val splash = Robolectric.buildActivity(SlpashActivity::class.java).setup()
        AdsStandIn.fill = false
        val main = Robolectric.buildActivity(MoreAppActivity::class.java).setup()
        splash.pause().stop().destroy()
        repeat(2) {
            toBackground(main)
            toForeground(main)
            assertNull(AdsStandIn.showing)
        }

        // With fill, the next return loads an ad and the one after shows it.
        AdsStandIn.fill = true
        toBackground(main)
        toForeground(main)
        assertNull(AdsStandIn.showing)
        toBackground(main)
        toForeground(main)
        assertTrue(AdsStandIn.showing is AppOpenAd)
        AdsStandIn.fill = false
        AdsStandIn.showing!!.dismiss()
    }
}
