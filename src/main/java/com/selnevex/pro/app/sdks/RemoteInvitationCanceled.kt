/*
 * Handles an incoming invitation being canceled; outside callState 5 it only posts a canceled
 * message.
 */
package com.selnevex.pro.app.sdks

import com.selnevex.pro.R
import com.selnevex.pro.module.live.state.EndCallCode
import io.agora.rtm.RemoteInvitation

fun onRemoteInvitationCanceled(manager: LiveManager, remoteInvitation: RemoteInvitation?) {
    if (manager.callState.value != 5) {
        manager.sendCallMessage(remoteInvitation?.channelId, R.string.message_call_canceled, null)
    } else {
        // Ends the call by the local invitation's channel id, not the remote one's.
        val localInvitation = manager.localInvitation
        manager.endCall(localInvitation?.channelId, EndCallCode.REFUSE_CALL)
    }
}
