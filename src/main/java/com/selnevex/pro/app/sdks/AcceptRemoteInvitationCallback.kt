/*
 * Passes the result of accepting a remote invitation on to LiveManager. On success it starts the
 * call. On failure it logs the error, shows the call_failed message and records an analytics
 * event.
 */
package com.selnevex.pro.app.sdks

import com.microsoft.appcenter.analytics.Analytics
import com.selnevex.pro.R
import com.selnevex.pro.util.DebugLog.Logger
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class AcceptRemoteInvitationCallback(
    private val manager: LiveManager
) : ResultCallback<Void> {
    /**
     * Called by the RTM SDK once the accept is confirmed; the Void result carries no data.
     */
    override fun onSuccess(v: Void?) {
        LiveManager.startCall(manager)
    }

    override fun onFailure(info: ErrorInfo?) {
        Logger.d("LiveManager", "acceptRemoteInvitation@onFailure:$info")
        LiveManager.showError(manager, null, R.string.call_failed, null)
        Analytics.trackEvent("acceptRemoteInvitation@onFailure")
    }
}
