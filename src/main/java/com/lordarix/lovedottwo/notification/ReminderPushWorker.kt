package com.lordarix.lovedottwo.notification

import app.daily.loading.DailyCompatPrefs
import com.lordarix.lovedottwo.R
import app.letter.SuggestionGenerator
import app.letter.UserPrefs
import android.Manifest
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

/**
 * 오늘 매일 알림이 이미 발송된 뒤, 아직 확인하지 않은 항목을 다시 알려주는 리마인드 알림 🔔
 */
class ReminderPushWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        // 오늘 매일 알림이 이미 발송된 경우에만 리마인드
        val alreadySentToday = DailyPushWorker.isSentToday(applicationContext)

        // Relies on the "last_sent_date" written by DailyPushWorker, so nothing is sent on days
        // the daily worker did not reach saveSentDate.
        if (alreadySentToday) {
            val letterUnread = UserPrefs.hasUserName() && !UserPrefs.isReadToday()
            val coupleUnread = DailyCompatPrefs.hasCoupleNames() && !DailyCompatPrefs.isViewedToday()

            if (letterUnread || coupleUnread) {
                // Both-unread must be checked first; otherwise coupleUnread would match and the
                // letter would go unmentioned.
                val message = when {
                    letterUnread && coupleUnread -> {
                        // 커플 + 편지 모두 안 읽음
                        val couple = DailyCompatPrefs.loadCoupleInfo()
                        if (couple != null) "😮 ${couple.myName}❤️${couple.partnerName} 궁합이랑 편지 아직 안 봤지? 빨리 확인해봐~" else "😮 오늘의 궁합이랑 편지 아직 안 봤지? 빨리 확인해봐~"
                    }
                    coupleUnread -> {
                        // 커플만 안 읽음
                        val couple = DailyCompatPrefs.loadCoupleInfo()
                        if (couple != null) "🔮 ${couple.myName}❤️${couple.partnerName} 오늘 궁합 아직 안 봤지? 점수가 궁금하지 않아?" else "🔮 오늘의 궁합 아직 안 봤지? 점수가 궁금하지 않아?"
                    }
                    else -> buildReminderMessage()   // 편지만 안 읽음
                }
                showNotification(message)
            }
        }

        return Result.success()
    }

    /** 랜덤 리마인드 메시지 */
    private fun buildReminderMessage(): String {
        // (0..3) is inclusive, so each branch has a 1-in-4 chance; 0 falls to else.
        return when ((0..3).random()) {
            1  -> {
                // 오늘 나를 좋아하는 사람 수가 있으면 그 수를 알려줌
                val userName = UserPrefs.getUserName()
                val androidId = android.provider.Settings.Secure.getString(
                    applicationContext.contentResolver,
                    android.provider.Settings.Secure.ANDROID_ID
                ) ?: ""
                val letter = SuggestionGenerator.generate(userName, androidId)
                // Zero likes gives the plain letter message, the same text as the else branch.
                if (letter.likeCount > 0)
                    "💌 오늘 나를 좋아하는 사람 ${letter.likeCount}명! 누군지 확인해봐~"
                else
                    "💌 오늘의 편지가 도착했어요! 확인해볼까?"
            }
            2 -> "💌 오늘의 럭키 아이템이 뭔지 궁금하지 않아?"
            3  -> "💌 오늘의 연애 미션이 도착했어! 확인해봐~"
            else -> "💌 오늘의 편지가 도착했어요! 확인해볼까?"
        }
    }

    private fun showNotification(message: String) {
        val context = applicationContext
        DailyPushWorker.createNotificationChannel(context)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) return
        }

        val intent = Intent(context, com.lordarix.lovedottwo.MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("from_push", "reminder")
        }
        // Same request code 0 and target as DailyPushWorker, so this PendingIntent replaces the
        // daily one's "from_push" extra.
        val pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Shares the daily channel, so the user's settings for "daily_push" also govern reminders.
        val notification = NotificationCompat.Builder(context, DailyPushWorker.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("이름궁합")
            .setContentText(message)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

        // 매일 알림(1001)과 다른 알림 ID
        NotificationManagerCompat.from(context).notify(1002, notification)
    }

    companion object
}
