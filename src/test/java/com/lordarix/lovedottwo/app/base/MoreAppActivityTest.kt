/*
 * Feeds MoreAppActivity an ad config stored through AdPreferences and checks the list it draws:
 * entries sorted by rank, the app's own package left out, a tap logged and opened as a store link,
 * and a reload after a bus event. adJson builds the config's maypp.applist array from package and
 * rank pairs, and gives each entry a title, description and link derived from its package.
 */
package com.lordarix.lovedottwo.app.base

import ads.AdPreferences
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.hwangjr.rxbus.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreAppActivityTest {
    @get:Rule val rule = createEmptyComposeRule()

    private fun adJson(vararg apps: Pair<String, Int>) = """{"maypp":{"applist":[${
        apps.joinToString(",") { (pkg, rank) ->
            """{"title":"앱 $pkg","pakage":"$pkg","content":"$pkg 소개","rank":$rank,"link":"https://play.google.com/store/apps/details?id=$pkg"}"""
        }
    }]}}"""

    @Test
    fun listsStoredAppsByRankWithoutItselfOpensTappedOneAndReloadsOnRefresh() {
        // Ranks 9, 1 and 5: the app's own package has the best rank yet must not appear, and a.app
        // (5) must sit above b.app (9).
        AdPreferences.saveAdJson(adJson("b.app" to 9, "com.lordarix.lovedottwo" to 1, "a.app" to 5))
        ActivityScenario.launch(MoreAppActivity::class.java).use {
            // The vertical position in the root shows the order, so a lower rank means higher on
            // screen.
            val a = rule.onNodeWithText("앱 a.app").fetchSemanticsNode().positionInRoot.y
            val b = rule.onNodeWithText("앱 b.app").fetchSemanticsNode().positionInRoot.y
            assertTrue(a < b)
            rule.onNodeWithText("앱 com.lordarix.lovedottwo").assertDoesNotExist()

            // Cleared here so that single() below sees only the event logged by this click.
            FirebaseAnalytics.events.clear()
            rule.onNodeWithText("앱 b.app").performClick()
            assertEquals("more_app_item_click", FirebaseAnalytics.events.single().first)
            val opened = shadowOf(ApplicationProvider.getApplicationContext<MyApplication>()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("https://play.google.com/store/apps/details?id=b.app", opened.dataString)

            AdPreferences.saveAdJson(adJson("c.app" to 1))
            // Posting the refresh tag on RxBus makes the screen reread the newly saved config, so
            // c.app replaces the earlier list.
            RxBus.get().post("refresh_app_dynimic_ad", "")
            rule.onNodeWithText("앱 c.app").assertExists()
            rule.onNodeWithText("앱 a.app").assertDoesNotExist()
        }
    }
}
