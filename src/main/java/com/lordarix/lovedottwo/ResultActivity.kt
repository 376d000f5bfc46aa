/*
 * Shows the name-compatibility result for two names passed in the launching intent. onCreate
 * builds a stroke table with HangulStrokes.strokeMatch, logs the score and hands the names, the
 * gender flag and the table to a composable screen. The nested content class turns each screen
 * action into an analytics event and, for most actions, an explicit intent to a feature activity
 * carrying the names and the score. The composable and the activity share one captured-view
 * reference: the screen reports it through onCaptureViewSet, captureAndShare reads it and
 * onDestroy clears it. The file also builds the adaptive banner the screen asks for.
 */
package com.lordarix.lovedottwo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import ads.AdConfig
import ads.AdManager
import ads.AppUtil
import app.analytics.AnalyticsTracker
import app.analytics.CardShareHelper
import app.hangul.HangulStrokes
import app.hangul.ResultScreenEntry
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.lordarix.lovedottwo.app.base.BaseActivity
import com.lordarix.lovedottwo.app.base.MoreAppActivity
import com.lordarix.lovedottwo.card.CardShareActivity
import com.lordarix.lovedottwo.daily.DailyCompatActivity
import com.lordarix.lovedottwo.`fun`.BreakupActivity
import com.lordarix.lovedottwo.`fun`.MiraRaActivity
import com.lordarix.lovedottwo.`fun`.LoveLicenseActivity
import com.lordarix.lovedottwo.`fun`.LoveStockActivity
import com.lordarix.lovedottwo.`fun`.PastLifeActivity
import com.lordarix.lovedottwo.`fun`.VerdictActivity

class ResultActivity : BaseActivity() {

    /**
     * Set only through storeCaptureView from the composable callback. While it is null,
     * captureAndShare does nothing.
     */
    private var captureView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras become empty strings and a missing "man" flag counts as true, so the
        // screen always receives non-null values.
        val first = intent.getStringExtra("first") ?: ""
        val second = intent.getStringExtra("second") ?: ""
        val isMan = intent.getBooleanExtra("man", true)
        val list = HangulStrokes.strokeMatch(first, second)
        // 마지막 행의 첫 값이 최종 점수
        val score = list.lastOrNull()?.firstOrNull() ?: 0

        // Logs the same score that the open helpers later recompute from list. An empty table, or
        // an empty last row, logs 0.
        AnalyticsTracker.logResultView(score)

        setContent {
            // Passing the activity lets the callbacks start activities and write captureView.
            ResultActivityContent(first, second, isMan, list, this).Content()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the stored view reference when the activity is destroyed so it does not outlive
        // its screen.
        captureView = null
    }

    /**
     * Holds the inputs fixed in onCreate. The helpers below still take list, the names and the
     * activity as parameters, and every call site in Content passes these same fields.
     */
    private class ResultActivityContent(private val first: String,
                                        private val second: String,
                                        private val isMan: Boolean,
                                        private val list: ArrayList<ArrayList<Int>>,
                                        private val activity: ResultActivity) {

	@Composable
	fun Content() {
		// Every user action on the result screen arrives as one of these lambdas. onCreateAdView
		// delegates to the top-level createAdView for the banner.
		ResultScreenEntry(
		    first = first,
		    second = second,
		    isMan = isMan,
		    list = list,
		    onCaptureViewSet = { view -> storeCaptureView(activity, view) },
		    onCaptureAndShare = { captureAndShare(activity) },
		    onShareApp = { shareApp(activity) },
		    onMoreApps = { openMoreApps(activity) },
		    onCardShare = { openCardShare(list, activity, first, second, isMan) },
		    onDailyCompat = { openDailyCompat(activity, first, second) },
		    onMiraRa = { openMiraRa(list, activity, first, second, isMan) },
		    onVerdict = { openVerdict(list, activity, first, second) },
		    onPastLife = { openPastLife(list, activity, first, second) },
		    onBreakup = { openBreakup(list, activity, first, second) },
		    onLoveLicense = { openLoveLicense(list, activity, first, second, isMan) },
		    onLoveStock = { openLoveStock(list, activity, first, second) },
		    onCreateAdView = { context -> createAdView(context) },
		)
	}

	private fun openMoreApps(activity: ResultActivity) {
		AnalyticsTracker.logMoreAppClick()
		val intent = Intent(activity, MoreAppActivity::class.java)
		activity.startActivity(intent)
	}

	private fun shareApp(activity: ResultActivity) {
		// random() picks one of the eight lines on each call, so repeated shares can send
		// different texts. The list is never empty, so random() has something to pick.
		val message = listOf(
		    "서로의 애정도를 확인하세요!",
		    "우리 이름 궁합, 몇 점일까요? 💕",
		    "당신의 이름 궁합을 알아보세요 🔮",
		    "운명의 상대를 찾고 있나요? ❤️",
		    "이름만으로 알아보는 두 사람의 인연!",
		    "지금 바로 이름궁합을 확인해보세요 💌",
		    "썸 타는 그 사람과 궁합을 확인해봐요!",
		    "100점 궁합? 지금 확인해보세요 🌟")
		    .random()

		AnalyticsTracker.logShareApp()
		// Hands the app's own package name to AppUtil along with the chosen message.
		AppUtil.shareApp(activity, activity.packageName, message)
	}

	private fun storeCaptureView(activity: ResultActivity, view: View) {
		// Each call replaces the previous view, so only the most recently reported view is
		// captured.
		activity.captureView = view
	}

	private fun captureAndShare(activity: ResultActivity) {
		val view = activity.captureView ?: return
		// A view with zero width or height has not been laid out, so no capture is attempted.
		if (view.width <= 0 || view.height <= 0) return

		// Continues when permission is already held or when requestStoragePermission returns true.
		// Otherwise it returns, and this method does not retry the share.
		if (!activity.hasStoragePermission() && !activity.requestStoragePermission()) return

		// The share event is logged only after the view, size and permission checks all pass.
		AnalyticsTracker.logShareResult()
		CardShareHelper.shareCardImage(activity, view)
	}

	private fun openCardShare(list: ArrayList<ArrayList<Int>>,
	                          activity: ResultActivity,
	                          first: String,
	                          second: String,
	                          isMan: Boolean) {
		AnalyticsTracker.logCardShareOpen()
		// This is the same expression as in onCreate, so the card gets the same score, or 0 for an
		// empty table.
		val score = list.lastOrNull()?.firstOrNull() ?: 0
		val intent = Intent(activity, CardShareActivity::class.java)
		intent.putExtra("first", first)
		intent.putExtra("second", second)
		intent.putExtra("score", score)
		intent.putExtra("isMan", isMan)
		activity.startActivity(intent)
	}

	private fun openDailyCompat(activity: ResultActivity, first: String, second: String) {
		val intent = Intent(activity, DailyCompatActivity::class.java)
		// DailyCompatActivity uses its own keys, myName and partnerName, and receives no score or
		// gender flag.
		intent.putExtra("myName", first)
		intent.putExtra("partnerName", second)
		activity.startActivity(intent)
	}

	private fun openMiraRa(list: ArrayList<ArrayList<Int>>,
	                          activity: ResultActivity,
	                          first: String,
	                          second: String,
	                          isMan: Boolean) {
		// The analytics label differs from the activity name. This tag is what marks MiraRa
		// clicks.
		AnalyticsTracker.logFunFeatureClick("fake_score")
		// MiraRa and LoveLicense get isMan. Verdict, PastLife, Breakup and LoveStock get only
		// names and score.
		val score = list.lastOrNull()?.firstOrNull() ?: 0
		val intent = Intent(activity, MiraRaActivity::class.java)
		intent.putExtra("first", first)
		intent.putExtra("second", second)
		intent.putExtra("score", score)
		intent.putExtra("isMan", isMan)
		activity.startActivity(intent)
	}

	private fun openVerdict(list: ArrayList<ArrayList<Int>>,
	                        activity: ResultActivity,
	                        first: String,
	                        second: String) {
		// Each fun feature logs its own label through logFunFeatureClick and then builds an intent
		// with the keys first, second and score.
		AnalyticsTracker.logFunFeatureClick("verdict")
		val score = list.lastOrNull()?.firstOrNull() ?: 0
		val intent = Intent(activity, VerdictActivity::class.java)
		intent.putExtra("first", first)
		intent.putExtra("second", second)
		intent.putExtra("score", score)
		activity.startActivity(intent)
	}

	private fun openPastLife(list: ArrayList<ArrayList<Int>>,
	                         activity: ResultActivity,
	                         first: String,
	                         second: String) {
		AnalyticsTracker.logFunFeatureClick("past_life")
		val score = list.lastOrNull()?.firstOrNull() ?: 0
		val intent = Intent(activity, PastLifeActivity::class.java)
		intent.putExtra("first", first)
		intent.putExtra("second", second)
		intent.putExtra("score", score)
		activity.startActivity(intent)
	}

	private fun openBreakup(list: ArrayList<ArrayList<Int>>,
	                        activity: ResultActivity,
	                        first: String,
	                        second: String) {
		AnalyticsTracker.logFunFeatureClick("breakup")
		val score = list.lastOrNull()?.firstOrNull() ?: 0
		val intent = Intent(activity, BreakupActivity::class.java)
		intent.putExtra("first", first)
		intent.putExtra("second", second)
		intent.putExtra("score", score)
		activity.startActivity(intent)
	}

	private fun openLoveLicense(list: ArrayList<ArrayList<Int>>,
	                            activity: ResultActivity,
	                            first: String,
	                            second: String,
	                            isMan: Boolean) {
		AnalyticsTracker.logFunFeatureClick("love_license")
		val score = list.lastOrNull()?.firstOrNull() ?: 0
		val intent = Intent(activity, LoveLicenseActivity::class.java)
		intent.putExtra("first", first)
		intent.putExtra("second", second)
		intent.putExtra("score", score)
		intent.putExtra("isMan", isMan)
		activity.startActivity(intent)
	}

	private fun openLoveStock(list: ArrayList<ArrayList<Int>>,
	                          activity: ResultActivity,
	                          first: String,
	                          second: String) {
		AnalyticsTracker.logFunFeatureClick("love_stock")
		val score = list.lastOrNull()?.firstOrNull() ?: 0
		val intent = Intent(activity, LoveStockActivity::class.java)
		intent.putExtra("first", first)
		intent.putExtra("second", second)
		intent.putExtra("score", score)
		activity.startActivity(intent)
	}
    }
}

/**
 * The banner of the result and main screens.
 */
internal fun createAdView(context: Context): AdView {
	val displayMetrics = context.resources.displayMetrics
	// Converts the screen width to dp and truncates it, e.g. 1080 px at density 2.625 gives 411.4,
	// so 411 dp.
	val widthDp = (displayMetrics.widthPixels / displayMetrics.density).toInt()

	val extras = Bundle().apply {
		// The content rating from AdManager goes out as an AdMob network extra, so every banner
		// request built here carries the current rating limit.
		putString("max_ad_content_rating", AdManager.getInstance().getContentRating())
	}

	val adRequest = AdRequest.Builder()
	    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
	    .build()

	return AdView(context).apply {
		// Requests an anchored adaptive banner as wide as the screen in the current orientation.
		// The SDK decides the height for that width.
		adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp)
		// The unit ID depends on the mode: DEBUG uses the test banner ID, and every other mode
		// uses the second ID.
		adUnitId = when (AdConfig.mode) {
			AdConfig.Mode.DEBUG -> "ca-app-pub-3940256099942544/6300978111" // AdMob 테스트 배너 ID
			else -> "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
		}
		// In NONE mode the AdView is still returned with its size and unit set, but no ad request
		// is ever sent.
		if (AdConfig.mode != AdConfig.Mode.NONE) loadAd(adRequest)
	}
}

