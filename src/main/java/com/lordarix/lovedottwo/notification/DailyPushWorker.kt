package com.lordarix.lovedottwo.notification

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.daily.loading.DailyCompatPrefs
import com.lordarix.lovedottwo.R
import app.letter.UserPrefs
import com.lordarix.lovedottwo.MainActivity

/**
 * 안 읽은 이름 궁합이나 연애 편지가 있으면 매일 알림을 보내는 Worker 💌
 */
class DailyPushWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        // 안 읽은 항목 확인
        val letterUnread = UserPrefs.hasUserName() && !UserPrefs.isReadToday()
        val coupleUnread = DailyCompatPrefs.hasCoupleNames() && !DailyCompatPrefs.isViewedToday()

        if (letterUnread || coupleUnread) {
            val message = buildString {
                if (letterUnread && coupleUnread) {
                    // 커플 + 편지 모두 안 읽음
                    val couple = DailyCompatPrefs.loadCoupleInfo()
                    if (couple != null) { append("💑 ${couple.myName}❤️${couple.partnerName} 오늘의 궁합과 편지가 도착했어요") } else { append("💌 오늘의 궁합과 편지가 도착했어요") }
                } else if (coupleUnread) {
                    // 커플만 안 읽음
                    val couple = DailyCompatPrefs.loadCoupleInfo()
                    if (couple != null) { append("💑 ${couple.myName}❤️${couple.partnerName} 오늘 궁합에 변화가 있습니다") } else { append("💑 오늘의 이름 궁합이 도착했어요") }
                } else {
                    // 편지만 안 읽음
                    append("💌 오늘의 연애 편지가 도착했어요")
                }
            }
            showNotification(message)
            // The date is saved even when showNotification returns early for lack of permission,
            // so ReminderPushWorker still treats today as sent.
            saveSentDate()
        }
        // Success is returned even when nothing is posted, so WorkManager never retries this run.
        return Result.success()
    }

    private fun saveSentDate() {
        val prefs = applicationContext.getSharedPreferences("daily_push_sent", Context.MODE_PRIVATE)
        // LocalDate.toString() yields ISO yyyy-MM-dd in the device's default time zone;
        // isSentToday compares this exact string.
        prefs.edit().putString("last_sent_date", java.time.LocalDate.now().toString()).apply()
    }

    private fun showNotification(message: String) {
        val context = applicationContext
        // The channel must exist before notify on Android 8+; recreating an existing ID keeps the
        // user's importance setting.
        createNotificationChannel(context)
        // From Android 13, posting needs the POST_NOTIFICATIONS runtime grant; without it the
        // method returns silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) return
        }

        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("from_push", "daily")
        }
        // Request code 0 and the same MainActivity target make this match the reminder and test
        // PendingIntents, since extras are ignored in that match; FLAG_UPDATE_CURRENT then
        // rewrites "from_push" for all of them.
        val pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("이름궁합")
            .setContentText(message)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

        // Fixed ID 1001 replaces any earlier daily notification rather than stacking.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
    }

    /** 공유 알림 로직 🔔 */
    companion object {
        const val CHANNEL_ID     = "daily_push"
        const val NOTIFICATION_ID = 1001

        fun createNotificationChannel(context: Context) {
            // Android 8.0+ 전용 채널 생성
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    CHANNEL_ID,
                    "매일 알림",
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply { description = "매일 이름 궁합과 연애 편지 알림" }
                val nm = context.getSystemService(NotificationManager::class.java) as NotificationManager
                nm.createNotificationChannel(channel)
            }
        }

        /**
         * 오늘 알림 발송 여부 🔍
         * @return true 이면 오늘 이미 발송됨
         */
        fun isSentToday(context: Context): Boolean {
            val prefs    = context.getSharedPreferences("daily_push_sent", Context.MODE_PRIVATE)
            // A missing key gives null, which never equals today's date, so the first run reports
            // false.
            return prefs.getString("last_sent_date", null) == java.time.LocalDate.now().toString()
        }

        /**
         * 테스트 알림 🔔
         * 후보 메시지 중 하나를 무작위로 골라 즉시 발송
         */
        fun sendTestNotification(context: Context) {
            createNotificationChannel(context)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        context, Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED) return
            }

            val intent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("from_push", "daily_test")
            }
            val pi = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val couple = DailyCompatPrefs.loadCoupleInfo()
            val message = listOfNotNull(
                if(couple != null) "💑 ${couple.myName}❤️${couple.partnerName} 오늘의 궁합과 편지가 도착했어요" else null,
                if(couple != null) "💑 ${couple.myName}❤️${couple.partnerName} 오늘 궁합에 변화가 있습니다" else null,
                "💌 오늘의 궁합과 편지가 도착했어요",
                "💑 오늘의 이름 궁합이 도착했어요",
                "💌 오늘의 연애 편지가 도착했어요"
            ).random()

            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("이름궁합")
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pi)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build()

            // Time-based IDs let test notifications stack instead of replacing each other; the
            // modulo keeps the value within Int, e.g. 2,147,483,648 ms gives ID 1.
            NotificationManagerCompat.from(context)
                .notify(
                    (System.currentTimeMillis() % Int.MAX_VALUE).toInt(), // 발송 시각 기반 알림 ID
                    notification
                )
        }
    }
}
