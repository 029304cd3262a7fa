/*
 * On refusal, ends the call with REFUSE_CALL in callState 5 and otherwise posts a rejected
 * message; a null invitation gives a null channel id.
 */
package com.selnevex.pro.app.sdks

import com.selnevex.pro.R
import com.selnevex.pro.module.live.state.EndCallCode
import io.agora.rtm.LocalInvitation

fun onLocalInvitationRefused(manager: LiveManager, localInvitation: LocalInvitation?) {
    if (manager.callState.value == 5) {
        manager.endCall(localInvitation?.channelId, EndCallCode.REFUSE_CALL)
    } else {
        manager.sendCallMessage(localInvitation?.channelId, R.string.message_has_rejected_by_peer, LiveManager.MessageStatus.CallWithRejected)
    }
}
