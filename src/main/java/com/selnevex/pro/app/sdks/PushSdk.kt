package com.selnevex.pro.app.sdks

import android.app.Application
import com.alibaba.fastjson.JSON
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.selnevex.pro.data.config.PushPacket
import com.selnevex.pro.util.DebugLog
import com.selnevex.pro.util.NotificationUtils

/**
 * The app's push service: a message's data (PushPacket's fields, the link as "uri" or "url", an IM
 * push's "ext") is shown as a notification; a new token is handed on to IM and the server.
 */
class PushSdk : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        if (data.isEmpty()) return
        val packet = JSON.parseObject(JSON.toJSONString(data), PushPacket::class.java)
        if (packet.url.isNullOrEmpty()) packet.url = data["uri"]
        NotificationUtils.showPushNotification(applicationContext, packet)
    }

    override fun onNewToken(token: String) {
        FirebaseSdk.tokenUploaded = false
        FirebaseSdk.setupOfflinePush(token)
    }

    companion object {
        private const val TAG = "PushSdk"

        /** Messages reach the service through its manifest entry; the token is handed on once a user is in (FirebaseSdk.initPushToken). */
        @JvmStatic
        fun init(app: Application) {
            DebugLog.Logger.log(TAG, "push service of " + app.packageName)
        }
    }
}
