/*
 * Handles failure of an incoming invitation: it tracks the code in Analytics, then posts a
 * canceled-by-peer message or ends the call.
 */
package com.selnevex.pro.app.sdks

import com.microsoft.appcenter.analytics.Analytics
import com.selnevex.pro.R
import com.selnevex.pro.module.live.state.EndCallCode
import io.agora.rtm.RemoteInvitation

fun onRemoteInvitationFailure(manager: LiveManager, errorCode: Int, remoteInvitation: RemoteInvitation?) {
    Analytics.trackEvent("onRemoteInvitationFailure:$errorCode")
    // Code 3 and any state other than 5 post the same message; only another code in state 5 ends
    // the call, using the local invitation's channel id.
    if (errorCode == 3) {
        manager.sendCallMessage(remoteInvitation?.channelId, R.string.error_tips_canceled_by_peer, null)
    } else {
        if (manager.callState.value != 5) {
            manager.sendCallMessage(remoteInvitation?.channelId, R.string.error_tips_canceled_by_peer, null)
        } else {
            val localInvitation = manager.localInvitation
            manager.endCall(localInvitation?.channelId, EndCallCode.REFUSE_CALL)
        }
    }
}
