/*
 * Ends the call on the channel that the manager currently holds, using EndCallCode.DEFAULT.
 */
package com.selnevex.pro.app.sdks

import com.selnevex.pro.module.live.state.EndCallCode

internal fun endCallOnConnectionLost(manager: LiveManager) {
    manager.endCall(manager.channelName.value, EndCallCode.DEFAULT)
}
