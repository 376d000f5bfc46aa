/*
 * Drives AdManager end to end on a real MoreAppActivity: an ad JSON is stored, the manager is
 * started, the main looper is drained, and then the exit dialog's texts and exit button are
 * checked. The last test also sets values on the FirebaseRemoteConfig and FirebaseFirestore
 * instances to show how a failed fetch and a later successful one change the dialog and the stored
 * ad version.
 */
package ads

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.lordarix.lovedottwo.R
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lordarix.lovedottwo.app.base.MoreAppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {

    /**
     * The JSON is saved before start so it is in place when AdManager starts; idling the main
     * looper then runs whatever work start posted, before showDialog is called.
     */
    private fun startWith(json: String): Activity {
        AdPreferences.saveAdJson(json)
        val activity = Robolectric.buildActivity(MoreAppActivity::class.java).setup().get()
        AdManager.getInstance().start(activity)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun exitDialogShowsExitPromoElseListedAppElseLocalAdAndExitFinishes() {
        // Each case pairs stored JSON with the expected main text. A shown exit entry wins. With
        // isShow false, the applist is used, and its entry whose pakage equals the app's own
        // package is passed over for the next one. An empty applist falls back to a built-in line.
        val cases = listOf(
            """{"exit":{"content":"종료 홍보","pakage":"other.app","isShow":true}}""" to "종료 홍보",
            """{"exit":{"content":"숨김","isShow":false},"maypp":{"applist":[{"pakage":"com.lordarix.lovedottwo","content":"자기 앱"},{"pakage":"x.app","content":"목록 앱"}]}}""" to "목록 앱",
            """{"maypp":{"applist":[]}}""" to "다른 재미있는 앱도 만나보세요!",
        )
        for ((json, text) in cases) {
            val activity = startWith(json)
            AdManager.getInstance().showDialog()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            assertEquals("앱을 종료 하시겠습니까?", dialog.findViewById<TextView>(R.id.text_title)!!.text)
            assertEquals(text, dialog.findViewById<TextView>(R.id.text_main)!!.text)
            dialog.findViewById<TextView>(R.id.btn_exit)!!.performClick()
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun withoutStoredJsonNoDialogIsBuiltAndShowDialogFinishes() {
        // With only an empty string stored, showDialog finishes the activity on its own.
        val activity = startWith("")
        AdManager.getInstance().showDialog()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedAdFetchStillBuildsTheDialogAndTheNewVersionIsFetchedOnTheNextStart() {
        val server = FirebaseRemoteConfig.getInstance().serverValues
        val store = FirebaseFirestore.getInstance()
        server["use"] = true
        server["ad_version"] = 1
        store.offline = true
        val stored = """{"exit":{"content":"저장된 홍보","pakage":"other.app","isShow":true}}"""
        try {
            startWith(stored)
            AdManager.getInstance().showDialog()
            assertEquals("저장된 홍보", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.text_main)!!.text)
            // The failed fetch leaves the stored version at 0, below the server's ad_version of 1,
            // so the next start fetches again.
            assertEquals(0, AdPreferences.getVersion())

            store.offline = false
            store.document("appinfo/ad").set(mapOf("exit" to mapOf("content" to "새 홍보", "pakage" to "other.app", "isShow" to true)))
            // The same old JSON is saved again, yet the dialog shows the fetched document, so the
            // successful fetch replaces what startWith stored and records version 1.
            startWith(stored)
            AdManager.getInstance().showDialog()
            assertEquals("새 홍보", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.text_main)!!.text)
            assertEquals(1, AdPreferences.getVersion())
        } finally {
            // These objects come from getInstance and so outlive the test; clearing the server
            // values and going back online keeps later tests from inheriting them.
            server.clear()
            store.offline = false
        }
    }
}
