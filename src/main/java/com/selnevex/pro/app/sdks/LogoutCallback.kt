/*
 * Receives the result of an RTM logout and only writes it to the debug log, including the error
 * info on failure.
 */
package com.selnevex.pro.app.sdks

import com.selnevex.pro.util.DebugLog
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class LogoutCallback : ResultCallback<Void> {
    override fun onSuccess(responseInfo: Void?) {
        DebugLog.log("LiveManager", "logout@onSuccess")
    }

    override fun onFailure(errorInfo: ErrorInfo?) {
        DebugLog.log("LiveManager", "logout@onFailure:$errorInfo")
    }
}
