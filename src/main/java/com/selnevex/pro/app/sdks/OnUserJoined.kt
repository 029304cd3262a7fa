/*
 * On a join it resets remote video, local video and call duration to 0, then joins the current
 * channel unless uid belongs to the logged-in user.
 */
package com.selnevex.pro.app.sdks

import com.selnevex.pro.app.user.UserCenter

internal fun onUserJoined(manager: LiveManager, uid: Int) {
    LiveManager.resetRemoteVideo(manager, 0)
    LiveManager.resetLocalVideo(manager, 0)
    LiveManager.resetCallDuration(manager, 0)
    val userId = UserCenter.userId
    if (userId != null && uid != userId.toInt()) {
        manager.channelName.value?.let {
            LiveManager.joinChannel(manager, it)
        }
    }
}
