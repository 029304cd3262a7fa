/*
 * Moves callState from 2 to 3 on acceptance; any other state stays unchanged.
 */
package com.selnevex.pro.app.sdks

fun onLocalInvitationAccepted(manager: LiveManager) {
    if (manager.callState.value == 2) {
        manager.callState.value = 3
    }
}
