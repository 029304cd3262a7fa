/*
 * Receives RTC engine callbacks and passes them to the shared LiveManager. Connection changes,
 * stats and user join or offline events run as GlobalScope coroutines on the main dispatcher,
 * while errors and connection loss are only logged or sent to Analytics. A successful channel join
 * starts the RTM invitation step: it accepts a pending remote invitation first, and otherwise
 * sends the local one. callState is read directly inside callbacks but written inside
 * main-dispatcher coroutines. Join and offline events for uids 8889..9998 are ignored.
 */
package com.selnevex.pro.app.sdks

import com.microsoft.appcenter.analytics.Analytics
import com.selnevex.pro.R
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.module.live.state.EndCallCode
import com.selnevex.pro.util.DebugLog.Logger
import io.agora.rtc.IRtcEngineEventHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Keeps no state of its own; every callback reads or updates this manager.
 */
class LiveManagerRtcHandler constructor(
    private val manager: LiveManager
) : IRtcEngineEventHandler() {

    override fun onConnectionLost() {
        super.onConnectionLost()
        Analytics.trackEvent("onConnectionLost")
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        super.onConnectionStateChanged(state, reason)
        // Only reason 3 acts; any other reason matches no branch, so nothing happens.
        when (reason) {
            3 -> GlobalScope.launch(Dispatchers.Main) {
                endCallOnConnectionLost(manager)
            }
        }
    }

    override fun onError(err: Int) {
        super.onError(err)
        Logger.log("LiveManager", "onError" + err)
        Analytics.trackEvent("onError" + err)
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(channel, uid, elapsed)
        // Nothing happens while callState is 0; otherwise at most one invitation action runs.
        if (manager.callState.value != 0) {
            Logger.log("LiveManager", "channel:" + channel + "uid:" + uid + "elapsed:" + elapsed)
            // accept remote invitation if it's not null
            val remoteInvitation = manager.remoteInvitation
            // When both invitations are set, only the accept runs and the local invitation is
            // never sent.
            if (remoteInvitation != null) {
                manager.rtmClient.rtmCallManager.acceptRemoteInvitation(remoteInvitation, AcceptRemoteInvitationCallback(manager))
                return
            }

            // send local invitation if it's not null
            val localInvitation = manager.localInvitation
            if (localInvitation != null) {
                manager.rtmClient.rtmCallManager.sendLocalInvitation(localInvitation, SendLocalInvitationCallback(manager))
            }
            return
        }
    }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        super.onRemoteVideoStateChanged(uid, state, reason, elapsed)
        Logger.log("LiveManager", "onRemoteVideoStateChanged" + uid)
    }

    override fun onRtcStats(stats: RtcStats?) {
        super.onRtcStats(stats)
        // Elapsed time is counted from manager.durationOffset and clamped at 0. Example:
        // totalDuration 185 with durationOffset 5 gives 180; null stats gives 0 minus
        // durationOffset.
        var currentElapsed = (stats?.totalDuration ?: 0) - manager.durationOffset
        if (currentElapsed < 0) currentElapsed = 0

        // Reports on whole minutes from 60 on, and only in callState 5: an elapsed value of 120
        // reports, while 119 or 59 does not.
        if (currentElapsed > 59 && currentElapsed % 60 == 0) {
            if (manager.callState.value == 5) {
                manager.reportCallMinute()
            }
        }

        // updateDuration gets the clamped value on every stats callback, not only on minute marks.
        GlobalScope.launch(Dispatchers.Main) {
            updateDuration(manager, currentElapsed)
        }
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        super.onUserJoined(uid, elapsed)

        // Both bounds are inclusive: 8889 and 9998 are skipped, while 8888 and 9999 go through.
        if (uid in 8889..9998) {
            // uids in this range are skipped
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            onUserJoined(manager, uid)
        }
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        super.onUserOffline(uid, reason)
        Logger.log("LiveManager", "onUserOffline:" + uid)

        if (uid in 8889..9998) {
            // uids in this range are skipped
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            val channel = manager.channelName.value
            // If channelName is null, the coroutine does nothing.
            channel?.let {
                // Outside state 5 an offline peer only posts a message; in state 5 the state
                // becomes 6 first, then closeCall and finishCall run in that order.
                if (manager.callState.value != 5) {
                    manager.sendCallMessage(it, R.string.message_call_with_offline, LiveManager.MessageStatus.CallWithOffline)
                } else {
                    manager.callState.value = 6
                    // the end code depends on whether the offline uid is the current user's
                    if (uid != UserCenter.userId.toInt()) {
                        manager.closeCall(it, EndCallCode.REFUSE_CALL)
                    } else {
                        manager.closeCall(it, EndCallCode.DEFAULT)
                    }
                    // finishCall runs after closeCall, whichever end code was chosen.
                    manager.finishCall(it)
                }
            }
        }
    }
}
