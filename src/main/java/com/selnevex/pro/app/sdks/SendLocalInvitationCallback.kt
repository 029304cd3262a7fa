/*
 * Passes the result of sending a local invitation on to LiveManager. On success it starts the
 * call. On failure it logs the error, shows call_failed and records an analytics event.
 */
package com.selnevex.pro.app.sdks

import com.microsoft.appcenter.analytics.Analytics
import com.selnevex.pro.R
import com.selnevex.pro.util.DebugLog.Logger
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class SendLocalInvitationCallback(
    private val manager: LiveManager
) : ResultCallback<Void> {
    override fun onSuccess(v: Void?) {
        LiveManager.startCall(manager)
    }

    override fun onFailure(info: ErrorInfo?) {
        Logger.d("LiveManager", "sendLocalInvitation@onFailure:$info")
        LiveManager.showError(manager, null, R.string.call_failed, null)
        // The analytics event name is different from the log tag, so searches in analytics and in
        // the logs need different labels.
        Analytics.trackEvent("rtmCreateCall@onFailure")
    }
}
