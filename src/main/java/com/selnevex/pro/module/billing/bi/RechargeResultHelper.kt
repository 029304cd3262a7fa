/*
 * Carries a recharge result over the app's local broadcast manager: sendResult puts a Bundle under
 * "extra_bundle" in an intent with a fixed action, register subscribes a receiver to that action,
 * and isSuccess and matchesSource read fields back out of that same bundle. A receiver gets a
 * result only if it was registered before the result was sent.
 */
package com.selnevex.pro.module.billing.bi

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnevex.pro.app.AppGlobals

object RechargeResultHelper {

    fun isSuccess(intent: Intent): Boolean {
        val bundle = intent.getBundleExtra("extra_bundle")
        return bundle != null && TextUtils.equals(
            bundle.getString("extra_result"),
            "success"
        )
    }

    fun matchesSource(intent: Intent, source: String?): Boolean {
        val bundle = intent.getBundleExtra("extra_bundle")
        // A null source matches a bundle with no "source" entry, because TextUtils.equals treats
        // two nulls as equal.
        return bundle != null && TextUtils.equals(bundle.getString("source"), source)
    }

    fun sendResult(bundle: Bundle?) {
        val intent = Intent("com.selnevex.pro.chat.action_web_recharge_result")
        intent.putExtra("extra_bundle", bundle)
        LocalBroadcastManager.getInstance(AppGlobals.context).sendBroadcast(intent)
    }

    fun register(receiver: BroadcastReceiver?) {
        val filter = IntentFilter()
        filter.addAction("com.selnevex.pro.chat.action_web_recharge_result")
        // A null receiver throws here.
        LocalBroadcastManager.getInstance(AppGlobals.context).registerReceiver(receiver!!, filter)
    }

    fun unregister(receiver: BroadcastReceiver?) {
        if (null != receiver) {
            try {
                LocalBroadcastManager.getInstance(AppGlobals.context).unregisterReceiver(receiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
