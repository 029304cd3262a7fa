/*
 * Shows a cancelable dialog whose open button takes the user to this app's notification settings.
 * showIfNeeded decides whether to show it from two stored preference values and whether
 * notifications are currently enabled. It records the showing so the dialog is offered at most
 * once while that flag stays set. The open button first tries the notification settings screen,
 * falls back to the app details screen if that launch throws, and then closes the dialog.
 */
package com.selnevex.pro.module.ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import com.selnevex.pro.data.config.AppPreferences
import com.selnevex.pro.databinding.DialogNotifySettingBinding

class NotifySettingDialog(context: Context) : BaseAlertDialog(context) {
    private lateinit var binding: DialogNotifySettingBinding

    override fun createContentView(layoutInflater: LayoutInflater, viewGroup: ViewGroup): View {
        val binding = DialogNotifySettingBinding.inflate(layoutInflater, viewGroup, false).also { this.binding = it }
        binding.open.setOnClickListener {
            try {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                // Both the android.provider extras and the app_package and app_uid extras are
                // added to the same intent, so whichever set the settings screen reads, it finds
                // the package.
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", context.applicationInfo.uid)
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
                context.startActivity(intent)
            } catch (e: Exception) {
                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", context.packageName, null)
                context.startActivity(intent)
            }
            dismiss()
        }
        return binding.root
    }

    override fun isCancelable(): Boolean {
        return true
    }

    override fun shouldClearContainerBackground(): Boolean {
        return true
    }

    companion object {
        fun showIfNeeded(context: Context) {
            // Both conditions must hold. For example, home_create_times of 2 does nothing, while 3
            // or more shows the dialog only if show_notify_dialog is still false.
            if (AppPreferences.getInstance().getInt("home_create_times") >= 3
                && !AppPreferences.getInstance().getBoolean("show_notify_dialog")) {
                val manager = NotificationManagerCompat.from(context)
                val notificationsEnabled = manager.areNotificationsEnabled()
                if (!notificationsEnabled) {
                    // The flag is stored before the dialog is shown, so it will not be offered
                    // again even if the user never interacts with it.
                    AppPreferences.getInstance().putBoolean("show_notify_dialog", true)
                    val dialog = NotifySettingDialog(context)
                    dialog.showDialog()
                }
            }
        }
    }
}
