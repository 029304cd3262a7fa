/*
 * Logs whether an RTM peer message was sent and writes the error description on failure. A null
 * error info is logged as null.
 */
package com.selnevex.pro.app.sdks

import com.selnevex.pro.util.DebugLog
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class SendPeerMessageCallback : ResultCallback<Void> {
    override fun onSuccess(v: Void?) {
        DebugLog.log("LiveManager", "sendPeerMessage success")
    }

    override fun onFailure(errorInfo: ErrorInfo?) {
        DebugLog.log(
            "LiveManager",
            "sendPeerMessage error:${errorInfo?.errorDescription}"
        )
    }
}
