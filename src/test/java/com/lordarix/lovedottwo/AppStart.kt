package com.lordarix.lovedottwo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (`mvn -q test -Dtest=AppStart`): starts the app as Android would,
 * under Robolectric, following the activities it opens. Each screen is saved as
 * target/screens/<Activity>.png and its texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
class AppStart {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun start() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The host's part: what the manifest's startup provider does on a device.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        rule.mainClock.autoAdvance = false
        var next: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (next != null) {
            ActivityScenario.launch<Activity>(next).use { scenario ->
                rule.mainClock.advanceTimeBy(1000)
                scenario.onActivity(::show)
                // Let the screen run on (the splash moves on after 1.5 s).
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
                next = shadowOf(app).nextStartedActivity
            }
        }
    }

    private fun show(activity: Activity) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/${activity.javaClass.simpleName}.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== ${activity.javaClass.simpleName} (${file.path})")
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .forEach { node -> println(node.config[SemanticsProperties.Text].joinToString(" ")) }
    }
}
