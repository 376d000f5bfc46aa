/*
 * Schedules two WorkManager jobs, one for each worker, each aligned to its clock time and then
 * repeated every 24 hours with a one-hour flex window.
 */
package app.schedule

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.lordarix.lovedottwo.notification.DailyPushWorker
import com.lordarix.lovedottwo.notification.ReminderPushWorker
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.concurrent.TimeUnit

object DailyReminderScheduler {

    private val MORNING_TIME = LocalTime.of(8, 0)    // 08:00 데일리 푸시
    private val EVENING_TIME = LocalTime.of(16, 0)   // 16:00 리마인더 푸시

    fun schedulePushes(context: Context) {
        val wm = WorkManager.getInstance(context)

        // 08:00 — 데일리 푸시
        val morningRequest = PeriodicWorkRequestBuilder<DailyPushWorker>(24, TimeUnit.HOURS, 1, TimeUnit.HOURS)
            .setInitialDelay(delayUntil(MORNING_TIME).toMillis(), TimeUnit.MILLISECONDS)
            .build()
        // KEEP leaves work already enqueued under this unique name as it is, so repeated calls do
        // not restart the cycle.
        wm.enqueueUniquePeriodicWork(
            "daily_push_8am",
            ExistingPeriodicWorkPolicy.KEEP,
            morningRequest
        )

        // 16:00 — 리마인더 푸시
        val eveningRequest = PeriodicWorkRequestBuilder<ReminderPushWorker>(24, TimeUnit.HOURS, 1, TimeUnit.HOURS)
            .setInitialDelay(delayUntil(EVENING_TIME).toMillis(), TimeUnit.MILLISECONDS)
            .build()
        wm.enqueueUniquePeriodicWork(
            "daily_push_4pm",
            ExistingPeriodicWorkPolicy.KEEP,
            eveningRequest
        )
    }

    private fun delayUntil(target: LocalTime): Duration {
        val now = LocalDateTime.now()
        val todayAtTarget = now.toLocalDate().atTime(target)
        // For example, at 09:30 with target 08:00, today's 08:00 has passed, so the target moves
        // to tomorrow and the delay is 22h30m. Exactly at 08:00, >= also moves the target, which
        // gives a full 24h.
        val targetDt = if (now >= todayAtTarget) todayAtTarget.plusDays(1) else todayAtTarget
        return Duration.between(now, targetDt)
    }
}
