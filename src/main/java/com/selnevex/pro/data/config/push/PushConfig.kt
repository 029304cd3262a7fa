/*
 * On Android 8.0 (API 26) and later, creates the channel "com.selnevex.pro", named after the app,
 * at default importance; earlier versions have no channels, so nothing is done there.
 */
package com.selnevex.pro.data.config.push

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.selnevex.pro.R

/**
 * Registers the notification channel that NotificationUtils posts push notifications on.
 */
object PushConfig {
    @JvmStatic
    fun init(app: Application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(NotificationChannel("com.selnevex.pro", app.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
    }
}
