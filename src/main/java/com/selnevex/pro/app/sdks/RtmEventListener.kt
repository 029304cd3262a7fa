package com.selnevex.pro.app.sdks

import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.DebugLog.Logger
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmCallEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Bridges RTM call callbacks into LiveManager. Handlers that change LiveManager state are launched
 * on Dispatchers.Main, so those changes run on the main thread whatever thread the callback
 * arrives on.
 */
class RtmEventListener(
    private val liveManager: LiveManager
) : RtmCallEventListener {

    /**
     * This callback is triggered when the local user receives a call invitation
     * from a remote user.
     * Logic: If live notices may be shown, updates the call status and shows the
     * incoming call. Otherwise the invitation is refused.
     */
    override fun onRemoteInvitationReceived(invitation: RemoteInvitation?) {
        Logger.log("LiveManager", "rtmEventListener@onRemoteInvitationReceived")
        // The canShowLiveNotice check and any refusal both run inside this main-thread coroutine,
        // so the check is read when the coroutine runs, not when the callback fires.
        GlobalScope.launch(Dispatchers.Main) {
            if (AppUtils.canShowLiveNotice()) {
                // When the invitation is null and notices are allowed, nothing is stored and the
                // call status is left unchanged.
                invitation?.let {
                    // Updates the call status before the incoming call is shown.
                    liveManager.callState.value = 2
                    // Stores the incoming invitation.
                    liveManager.remoteInvitation = it
                    // Shows the incoming call UI to the user.
                    liveManager.showIncomingCall(it)
                }
            } else {
                // Live notices may not be shown, so the invitation is refused.
                liveManager.rtmClient.rtmCallManager.refuseRemoteInvitation(invitation, null)
            }
        }
    }

    /**
     * This callback is triggered when an outgoing call invitation is accepted
     * by the remote peer.
     */
    override fun onLocalInvitationAccepted(invitation: LocalInvitation?, response: String?) {
        Logger.log("LiveManager", "rtmEventListener@onLocalInvitationAccepted")
        GlobalScope.launch(Dispatchers.Main) {
            liveManager.handleLocalInvitationAccepted()
        }
    }

    /**
     * This callback is triggered when a remote call invitation is canceled by the caller.
     */
    override fun onRemoteInvitationCanceled(invitation: RemoteInvitation?) {
        Logger.log("LiveManager", "rtmEventListener@onRemoteInvitationCanceled")
        GlobalScope.launch(Dispatchers.Main) {
            // Check if the canceled invitation matches the one currently being handled in the app.
            if (liveManager.remoteInvitation?.callerId != invitation?.callerId) return@launch

            liveManager.handleRemoteInvitationCanceled(invitation)
        }
    }

    /**
     * This callback and the ones below that only log leave call state unchanged.
     */
    override fun onLocalInvitationCanceled(invitation: LocalInvitation?) {
        Logger.log("LiveManager", "rtmEventListener@onLocalInvitationCanceled")
    }

    override fun onRemoteInvitationAccepted(invitation: RemoteInvitation?) {
        Logger.log("LiveManager", "rtmEventListener@onRemoteInvitationAccepted")
    }

    override fun onRemoteInvitationRefused(invitation: RemoteInvitation?) {
        Logger.log("LiveManager", "rtmEventListener@onRemoteInvitationRefused")
    }

    /**
     * This callback is triggered when an incoming call invitation fails.
     */
    override fun onRemoteInvitationFailure(invitation: RemoteInvitation?, errorCode: Int) {
        Logger.log("LiveManager", "rtmEventListener@onRemoteInvitationFailure")
        GlobalScope.launch(Dispatchers.Main) {
            liveManager.handleRemoteInvitationFailure(errorCode, invitation)
        }
    }

    /**
     * This callback is triggered when a failure occurs while sending a local call invitation.
     */
    override fun onLocalInvitationFailure(invitation: LocalInvitation?, errorCode: Int) {
        // Only this failure log includes the error code.
        Logger.log("LiveManager", "rtmEventListener@onLocalInvitationFailure:$errorCode")
        GlobalScope.launch(Dispatchers.Main) {
            liveManager.handleLocalInvitationFailure(errorCode, invitation)
        }
    }

    override fun onLocalInvitationRefused(invitation: LocalInvitation?, response: String?) {
        Logger.log("LiveManager", "rtmEventListener@onLocalInvitationRefused")
        GlobalScope.launch(Dispatchers.Main) {
            liveManager.handleLocalInvitationRefused(invitation)
        }
    }

    override fun onLocalInvitationReceivedByPeer(invitation: LocalInvitation?) {
        Logger.log("LiveManager", "rtmEventListener@onLocalInvitationReceivedByPeer")
    }
}
