package com.lordarix.lovedottwo.notification

import com.lordarix.lovedottwo.R
import com.lordarix.core.common.notification.BaseFcmService
import com.lordarix.lovedottwo.MainActivity

/**
 * Separate channel ID from "daily_push", so admin messages get their own channel settings.
 */
class FcmService : BaseFcmService() {
    override val notificationIcon = R.drawable.ic_notification
    override val targetActivity: Class<*> = MainActivity::class.java
    override val channelId = "fcm_admin"
    override val channelName = "관리자 알림"
}
