/*
 * Checks the push paths: two workers run directly through TestListenableWorkerBuilder, an FCM
 * message handed to FcmService, and the daily scheduling in DailyReminderScheduler. posted reads
 * the shadow notification manager again on every use, so each check sees the current list, while
 * run asserts only that the worker returned success, whether it posted or not.
 */
package com.lordarix.lovedottwo.notification

import android.Manifest
import android.app.NotificationManager
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import app.letter.UserPrefs
import app.schedule.DailyReminderScheduler
import com.google.firebase.messaging.RemoteMessage
import com.lordarix.lovedottwo.app.base.MyApplication
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val app = ApplicationProvider.getApplicationContext<MyApplication>()
    private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private inline fun <reified W : ListenableWorker> run() =
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder<W>(app).build().startWork().get())

    @Test fun dailyPostsWhileTodaysLetterIsUnreadAndTheReminderOnlyAfterIt() {
        // The notification permission is granted first so that no post is held back for lack of
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        run<DailyPushWorker>()
        run<ReminderPushWorker>()
        // With no user name saved, neither worker posts.
        assertTrue(posted.isEmpty())

        UserPrefs.saveUserName("민수")
        run<ReminderPushWorker>()
        // With a name saved but no daily post yet, the reminder still posts nothing.
        assertTrue(posted.isEmpty())
        run<DailyPushWorker>()
        assertEquals("💌 오늘의 연애 편지가 도착했어요", posted.single().extras.getString("android.text"))
        run<ReminderPushWorker>()
        assertEquals(2, posted.size)

        // Clears the posted notifications so the emptiness check below reflects only the runs
        // after the letter is read.
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        UserPrefs.markRead(LocalDate.now())
        run<DailyPushWorker>()
        run<ReminderPushWorker>()
        // Once today's letter is marked read, neither worker posts.
        assertTrue(posted.isEmpty())
    }

    @Test fun anFcmMessagePostsOnTheAdminChannel() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.setupService(FcmService::class.java)
        // The bundle uses FCM's notification keys, so the message arrives with a title and a body.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "공지")
            putString("gcm.n.body", "새 기능이 왔어요")
        }))
        val notification = posted.single()
        assertEquals("fcm_admin", notification.channelId)
        assertEquals("공지", notification.extras.getString("android.title"))
    }

    @Test fun pushesAreScheduledForEightAndSixteenOClock() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val now = LocalDateTime.now()
        DailyReminderScheduler.schedulePushes(app)
        for ((name, hour) in listOf("daily_push_8am" to 8, "daily_push_4pm" to 16)) {
            val info = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().single()
            // The next run is today at that hour, or tomorrow if the hour has passed; at 17:00,
            // for example, the 16:00 push is due 23 hours ahead.
            var next = now.toLocalDate().atTime(LocalTime.of(hour, 0))
            if (now >= next) next = next.plusDays(1)
            // The delay is computed just after now was taken, so it may be up to 5 s shorter than
            // the expected gap.
            assertTrue(Duration.between(now, next).toMillis() - info.initialDelayMillis in 0..5000)
            assertEquals(Duration.ofHours(24).toMillis(), info.periodicityInfo!!.repeatIntervalMillis)
        }
    }
}
