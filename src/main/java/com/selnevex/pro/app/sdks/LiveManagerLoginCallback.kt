/*
 * Handles the RTM login result. Success is only logged. Every failure is counted in analytics
 * under its error code, and two of the codes trigger a retry through LiveManager.
 */
package com.selnevex.pro.app.sdks

import com.microsoft.appcenter.analytics.Analytics
import com.selnevex.pro.util.DebugLog.Logger
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveManagerLoginCallback(
    private val manager: LiveManager
) : ResultCallback<Void> {
    override fun onSuccess(v: Void?) {
        Logger.d("LiveManager", "login@onSuccess")
    }

    override fun onFailure(info: ErrorInfo?) {
        Logger.d("LiveManager", "login@onFailure:$info")

        // A null info is reported as AgoraLoginFailure-1, so each failure still produces one
        // event.
        Analytics.trackEvent("AgoraLoginFailure${info?.errorCode ?: -1}")
        // Agora RTM login error: token expired
        if (info?.errorCode == 6) {
            LiveManager.login(manager)
        }

        // Agora RTM login error: timeout
        if (info?.errorCode == 9) {
            // The retry waits 2.5 seconds, then reconnects on the IO dispatcher so it stays off
            // the callback thread; any other error code gets no retry.
            GlobalScope.launch {
                delay(2500)
                withContext(Dispatchers.IO) {
                    LiveManager.reconnect(manager)
                }
            }
        }
    }
}
