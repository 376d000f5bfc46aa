/*
 * Hosts the main Compose screen and reacts to how the app was opened. onCreate logs either a push
 * open (from the "from_push" extra) or a plain open, starts AdManager, schedules reminder pushes
 * and takes over the back button. The six mutableStateOf fields are handed to MainScreen as state
 * holders, and onResume refills them from UserPrefs and DailyCompatPrefs, so badges and couple
 * names follow whatever other activities saved. The MainScreen callbacks start one of three
 * activities. ResultActivity gets the two names and the gender flag, LoveLetterActivity gets
 * nothing, and DailyCompatActivity gets the stored couple names.
 */
package com.lordarix.lovedottwo

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import ads.AdManager
import app.analytics.AnalyticsTracker
import app.daily.loading.DailyCompatPrefs
import app.hangul.MainScreen
import app.letter.UserPrefs
import app.schedule.DailyReminderScheduler
import com.lordarix.lovedottwo.app.base.BaseActivity
import com.lordarix.lovedottwo.daily.DailyCompatActivity
import com.lordarix.lovedottwo.letter.LoveLetterActivity

class MainActivity : BaseActivity() {

    /**
     * Each field is passed to MainScreen as the holder itself, not as its value, so writing .value
     * in onResume recomposes the screen without calling setContent again.
     */
    private val userName = mutableStateOf("")
    private val hasNewLetter = mutableStateOf(false)
    private val hasCouple = mutableStateOf(false)
    private val hasNewScore = mutableStateOf(false)
    private val coupleFirstName = mutableStateOf("")
    private val coupleSecondName = mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pushType = intent.getStringExtra("from_push")
        if (pushType != null) AnalyticsTracker.logPushOpen(pushType) else AnalyticsTracker.logAppOpen()
        // Builds the exit dialog, shown on back.
        AdManager.getInstance().start(this)
        DailyReminderScheduler.schedulePushes(this)
        // The callback is enabled from the start and tied to this activity's lifecycle, so a back
        // press never runs the default finish; it only logs and asks AdManager for its dialog.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AnalyticsTracker.logExitDialogShown()
                AdManager.getInstance().showDialog()
            }
        })

        setContent {
            MainScreen(
                onValid = { first, second, isMan ->
                    AnalyticsTracker.logNameInput(isMan)
                    startActivity(
                        Intent(this, ResultActivity::class.java)
                            .putExtra("first", first)
                            .putExtra("second", second)
                            .putExtra("man", isMan)
                    )
                },
                onInvalid = { message -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show() },
                onLetterClick = { startActivity(Intent(this, LoveLetterActivity::class.java)) },
                onCompatClick = {
                    startActivity(
                        Intent(this, DailyCompatActivity::class.java)
                            .putExtra("myName", coupleFirstName.value)
                            .putExtra("partnerName", coupleSecondName.value)
                    )
                },
                userName = userName,
                hasNewLetter = hasNewLetter,
                hasCouple = hasCouple,
                hasNewScore = hasNewScore,
                coupleFirstName = coupleFirstName,
                coupleSecondName = coupleSecondName,
                bannerViewFactory = ::createAdView,
            )
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only push opens are logged when an existing instance is reused; a plain return logs
        // nothing here, unlike onCreate.
        intent.getStringExtra("from_push")?.let { AnalyticsTracker.logPushOpen(it) }
    }

    override fun onResume() {
        super.onResume()
        // Re-read when the screen comes back, e.g. after a letter was read or a couple registered.
        val couple = DailyCompatPrefs.loadCoupleInfo()
        userName.value = UserPrefs.getUserName()
        // Worked case: with a stored name and no read today this is true; with no stored name it
        // stays false whatever isReadToday returns.
        hasNewLetter.value = UserPrefs.hasUserName() && !UserPrefs.isReadToday()
        hasCouple.value = DailyCompatPrefs.hasCoupleNames()
        // hasCouple was written just above, so this uses the value from this same pass.
        hasNewScore.value = hasCouple.value && !DailyCompatPrefs.isViewedToday()
        // With no saved couple both names become empty strings, and onCompatClick then sends those
        // empty strings as extras.
        coupleFirstName.value = couple?.myName ?: ""
        coupleSecondName.value = couple?.partnerName ?: ""
    }
}
