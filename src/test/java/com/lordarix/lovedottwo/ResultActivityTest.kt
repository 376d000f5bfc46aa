/*
 * Checks ResultActivity, which is launched with two names and a gender flag. The expected stroke
 * rows and score come from HangulStrokes.strokeMatch on the same names, so the test follows
 * whatever that calculation gives. Each button is scrolled to and clicked, and the intent it
 * started is read from the shadow application to compare its target class and every extra. The
 * share buttons are checked by action, target package, and the text placed inside a chooser.
 */
package com.lordarix.lovedottwo

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.hangul.HangulStrokes
import com.lordarix.lovedottwo.app.base.MoreAppActivity
import com.lordarix.lovedottwo.card.CardShareActivity
import com.lordarix.lovedottwo.daily.DailyCompatActivity
import com.lordarix.lovedottwo.`fun`.BreakupActivity
import com.lordarix.lovedottwo.`fun`.LoveLicenseActivity
import com.lordarix.lovedottwo.`fun`.LoveStockActivity
import com.lordarix.lovedottwo.`fun`.MiraRaActivity
import com.lordarix.lovedottwo.`fun`.PastLifeActivity
import com.lordarix.lovedottwo.`fun`.VerdictActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultActivityTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * One name has three syllables and the other two, so the rows cover names of unequal length.
     */
    private val a = "김철수"
    private val b = "이영"
    private val rows = HangulStrokes.strokeMatch(a, b)
    /**
     * The first element of the last row is taken as the percentage the screen shows.
     */
    private val score = rows.last()[0]

    /** FileProvider keeps its roots in a static map: drop the last test's data dir. */
    @Before fun freshFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    /**
     * Launches with man set to false, which is why the gendered screens below expect isMan to be
     * false.
     */
    private fun launch() = ActivityScenario.launch<ResultActivity>(Intent(app, ResultActivity::class.java)
        .putExtra("first", a).putExtra("second", b).putExtra("man", false))

    /**
     * Counts matching nodes without asserting, so a text drawn on both the visible card and the
     * capture copy gives 2.
     */
    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    private fun click(label: String): Intent {
        rule.onNodeWithText(label).performScrollTo().performClick()
        // Returns the next started intent, or null when the click started nothing.
        return shadowOf(app).nextStartedActivity
    }

    /** The names, every row down to the score, on the visible card and its hidden capture copy; the capture goes to KakaoTalk. */
    @Test fun showsTheStrokeRowsAndScoreAndSharesTheCapture() {
        launch()
        (listOf(a, b, "$score%") + rows.dropLast(1).map { it.joinToString(" ") }).forEach { assertEquals(it, 2, count(it)) }
        val sent = click("📸 결과 캡처해서 공유하기")
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.kakao.talk", sent.`package`)
    }

    @Test fun eachButtonOpensItsActivityWithTheExtras() {
        launch()
        val names = mapOf("first" to a, "second" to b, "score" to score)
        val withGender = names + ("isMan" to false)
        // Expected extras per label: withGender adds isMan from the launch intent, the daily
        // screen gets the names under its own keys, and the more-apps screen gets none.
        listOf(
            Triple("🃏 카드로 공유하기", CardShareActivity::class.java, withGender),
            Triple("🔮 오늘 우리 몇 점?", DailyCompatActivity::class.java, mapOf("myName" to a, "partnerName" to b)),
            Triple("🎚 점수 조작기", MiraRaActivity::class.java, withGender),
            Triple("⚖️ 궁합 판결문", VerdictActivity::class.java, names),
            Triple("📜 전생 인연 감정서", PastLifeActivity::class.java, names),
            Triple("💊 이별 방어력 진단서", BreakupActivity::class.java, names),
            Triple("🚗 연애 면허증", LoveLicenseActivity::class.java, withGender),
            Triple("📈 궁합 주식", LoveStockActivity::class.java, names),
            Triple("📱 다른 앱 보기", MoreAppActivity::class.java, emptyMap()),
        ).forEach { (label, cls, extras) ->
            val started = click(label)
            assertEquals(label, cls.name, started.component?.className)
            // An intent without extras has a null bundle; an empty Bundle is used instead so it
            // compares equal to emptyMap().
            val got = started.extras ?: android.os.Bundle()
            // Bundle.get is deprecated, but mapping every key to its raw value compares the whole
            // extras set at once, so an unexpected key also fails.
            @Suppress("DEPRECATION")
            assertEquals(label, extras, got.keySet().associateWith { got.get(it) })
        }
        val chooser = click("💌 앱 공유하기")
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val text = (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=${app.packageName}"))
    }
}
