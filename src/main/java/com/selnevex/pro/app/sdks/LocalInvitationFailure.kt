/*
 * Handles failure of a sent invitation: each failure is tracked with its code, then the call is
 * ended or a canceled-by-peer message is posted.
 */
package com.selnevex.pro.app.sdks

import com.microsoft.appcenter.analytics.Analytics
import com.selnevex.pro.R
import com.selnevex.pro.module.live.state.EndCallCode
import io.agora.rtm.LocalInvitation

fun onLocalInvitationFailure(manager: LiveManager, errorCode: Int, localInvitation: LocalInvitation?) {
    Analytics.trackEvent("onLocalInvitationFailure:$errorCode")
    // Code 3 always posts the message; other codes end the call only in state 5.
    if (errorCode == 3) {
        manager.sendCallMessage(localInvitation?.channelId, R.string.error_tips_canceled_by_peer, null)
    } else {
        if (manager.callState.value == 5) {
            manager.endCall(localInvitation?.channelId, EndCallCode.REFUSE_CALL)
        } else {
            manager.sendCallMessage(localInvitation?.channelId, R.string.error_tips_canceled_by_peer, null)
        }
    }
}
