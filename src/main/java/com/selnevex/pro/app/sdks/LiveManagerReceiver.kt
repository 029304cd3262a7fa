/*
 * Turns an incoming-call broadcast into navigation. If the home screen is in recent tasks, it
 * opens the live screen directly by caller id. Otherwise it launches a view intent whose URI
 * carries the caller id, channel and token as query parameters.
 */
package com.selnevex.pro.app.sdks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.selnevex.pro.module.home.UbanHomeActivity
import com.selnevex.pro.module.live.UbanLiveActivity
import com.selnevex.pro.util.AppUtils

class LiveManagerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored; TextUtils.equals also copes with a null action.
        if (TextUtils.equals(LiveManager.receiveCallAction(), intent.action)) {
            val callerId = intent.getStringExtra("caller_id")
            val channel = intent.getStringExtra("caller_channel")
            val token = intent.getStringExtra("callee_token")
            if (AppUtils.isActivityInRecentTasks(
                    UbanHomeActivity::class.java.name,
                    context
                )
            ) {
                UbanLiveActivity.startLiveById(context, callerId)
            } else {
                val uriBuilder = Uri.parse("nabu://receive_call").buildUpon()
                uriBuilder.appendQueryParameter("callerId", callerId)
                    .appendQueryParameter("callerChannel", channel)
                    .appendQueryParameter("calleeToken", token)
                val intent = Intent(Intent.ACTION_VIEW, uriBuilder.build())
                // A receiver context is not an activity, so starting an activity from it needs a
                // new task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }
    }
}
