/*
 * Drives a one-to-one video call across three parts that must stay in step: Agora RTM for
 * invitations and peer messages, the Agora RTC engine for media, and the call server reached
 * through CallApi. An outgoing call runs startCall, then the companion startCall once the
 * invitation goes out, then joinChannel when the other user joins, then startLive and
 * onCallStarted. An incoming call runs showIncomingCall, ring and accept instead. Callback classes
 * such as AcceptRemoteInvitationCallback are given this manager and call the companion helpers.
 * Hanging up goes through hangup, which picks endCall for a running call and close for an attempt,
 * and both finish in reset, which returns callState to 0.
 */
package com.selnevex.pro.app.sdks

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSON
import com.microsoft.appcenter.analytics.Analytics
import com.selnevex.pro.R
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.api.AppApi
import com.selnevex.pro.data.api.CallApi
import com.selnevex.pro.data.model.anchor.AnchorInfo
import com.selnevex.pro.data.model.call.CallChannelBean
import com.selnevex.pro.data.model.call.CallEndBean
import com.selnevex.pro.data.model.call.CallTokenBean
import com.selnevex.pro.data.model.chat.ChatMsg
import com.selnevex.pro.data.model.other.DefaultRtmMessage
import com.selnevex.pro.data.model.other.ReceivedRtmMessage
import com.selnevex.pro.module.live.state.EndCallCode
import com.selnevex.pro.module.live.state.ErrorCode
import com.selnevex.pro.module.message.conversations.ChatMessageHelper
import com.selnevex.pro.util.network.RetrofitFactory
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.chat.model.RequestGiftMessage
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmClient
import io.agora.rtm.SendMessageOptions
import java.util.Timer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The call engine: Agora RTM login and token renewal, call invitations out and in, the RTC channel
 * and the server side of a call (the /chat/video endpoints). callState: 0 idle, 1 opening the call
 * on the server, 2 ringing, 3 accepted, 4 both in the channel (starting), 5 in call, 6 ended. Runs
 * on the main thread.
 */
class LiveManager {
    val callState = MutableLiveData(0)
    val channelName = MutableLiveData<String?>()
    /** Seconds of the call, counted from when the other user joined the channel. */
    val elapsedSeconds = MutableLiveData(0)
    val callEndResult = MutableLiveData<CallEndBean?>()
    val remainCoins = MutableLiveData<Int>()
    /** Why a call attempt or a call ended; posted, then cleared. */
    val callEvents = MutableLiveData<LiveError?>()
    /** Gift requests and text messages the other user sends over IM during the call. */
    val giftMessage = MutableLiveData<RequestGiftMessage>()
    val chatMsg = MutableLiveData<ChatMsg>()

    /**
     * Created in init; ready reports whether that has happened, and refresh and release do nothing
     * before it.
     */
    lateinit var rtmClient: RtmClient
    var rtcEngine: RtcEngine? = null
    var remoteInvitation: RemoteInvitation? = null
    var localInvitation: LocalInvitation? = null
    var currentAnchor: AnchorInfo? = null
    var callType = 0
    /**
     * Per-call retry counts; newCall sets them back to zero when a call begins.
     */
    var retryCount = 0
    var startRetryCount = 0
    var syncRetryCount = 0
    /** RtcStats.totalDuration when elapsedSeconds was last reset. */
    var durationOffset = 0

    private var app: Application? = null
    private var incoming = false
    private var muted = false
    /**
     * The user id an RTM login was started for. refresh skips login while it matches, and token
     * failures set it back to null so the next refresh tries again.
     */
    private var loginUid: String? = null
    /**
     * Counts consecutive RTM token fetch failures; fetchToken resets it on success and stops
     * retrying after five.
     */
    private var tokenRetryCount = 0
    private var connectingTimer: Timer? = null
    private val ready get() = ::rtmClient.isInitialized
    /**
     * Builds a new CallApi from RetrofitFactory on each access.
     */
    private val api: CallApi get() = RetrofitFactory.retrofit.create(CallApi::class.java)
    /**
     * IM messages count only while in call (state 5) and only from the current anchor. A gift
     * request without a sender gets the message's sender filled in, a plain text message is posted
     * as a ChatMsg, and anything else is dropped.
     */
    private val imListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            if (callState.value != 5 || msg.sender != currentAnchor?.userId) return
            val info = MessageInfoUtil.TIMMessage2MessageInfo(msg)
            val extra = info.extra
            if (extra is RequestGiftMessage) {
                giftMessage.value = extra.apply { if (senderId == null) senderId = msg.sender }
            } else if (info.msgType == MessageInfo.MSG_TYPE_TEXT && extra is String) {
                chatMsg.value = ChatMsg(extra, msg.nickName, false, msg.sender)
            }
        }
    }

    /**
     * The call outcome carried in the video-call status chat message that sendCallStatus sends to
     * the anchor.
     */
    enum class MessageStatus(val status: Int) {
        CallWithOtherAccept(1),
        CallWithRejected(2),
        CallWithOffline(3),
        CallWithError(4)
    }

    /**
     * close posts it with code 0; closeCall posts the EndCallCode's code.
     */
    class LiveError(val code: Int, val message: String?)

    /**
     * release runs first, so any call on the old clients is hung up and RTM logged out before the
     * clients are replaced. The closing refresh logs in if a user is signed in.
     */
    fun init(app: Application) {
        release()
        this.app = app
        rtmClient = RtmClient.createInstance(app, AGORA_APP_ID, LiveManagerRtmListener(this))
        rtmClient.rtmCallManager.setEventListener(RtmEventListener(this))
        rtcEngine = RtcEngine.create(app, AGORA_APP_ID, LiveManagerRtcHandler(this)).apply { enableVideo() }
        LocalBroadcastManager.getInstance(app)
            .registerReceiver(LiveManagerReceiver(), IntentFilter(receiveCallAction()))
        V2TIMManager.getMessageManager().addAdvancedMsgListener(imListener)
        refresh()
    }

    /** Logs the signed-in user in to RTM once (called on every screen resume). */
    fun refresh() {
        // Example: if the same user is already logging in or logged in, loginUid equals userId and
        // a resume does nothing. After a user switch the ids differ and login runs.
        if (ready && UserCenter.isLoggedIn() && loginUid != UserCenter.userId) {
            login(this)
        }
    }

    /** Ends any call and logs out of RTM. */
    fun release() {
        if (!ready) return
        // hangup leaves callState at 0 whichever path it takes; clearing loginUid lets the next
        // refresh log in again.
        hangup()
        rtmClient.logout(LogoutCallback())
        loginUid = null
    }

    /** Outgoing call: opens it on the server, joins its channel, then invites the anchor. */
    fun startCall(anchor: AnchorInfo, callType: Int) {
        // newCall clears the previous call's counters first. State 1 is set before the uid check
        // so the showDialog below is not ignored by its 1..4 guard.
        newCall(anchor, callType, false)
        callState.value = 1
        // The server takes a numeric user id; a non-numeric one ends the attempt with no channel,
        // so no server call is made.
        val uid = anchor.userId?.toIntOrNull()
        if (uid == null) {
            showDialog(null, R.string.call_failed, null)
            return
        }
        api.startCall(uid, callType).enqueue(object : Callback<ApiResponse<CallChannelBean>> {
            override fun onResponse(call: Call<ApiResponse<CallChannelBean>>, response: Response<ApiResponse<CallChannelBean>>) {
                val channel = response.body()?.data?.channel
                // A hangup during the request resets the state to 0, so a late response cancels
                // the call the server just opened instead of joining it.
                if (callState.value != 1) {
                    // hung up while the server was opening the call
                    channel?.let { api.cancelCall(it).enqueue(LeaveChannelCallback()) }
                    return
                }
                if (response.body()?.isSuccess != true || channel.isNullOrEmpty()) {
                    Analytics.trackEvent("startCall@call")
                    // Server error codes choose the message; for example, insufficient coins shows
                    // coins_insufficient, while any other code or a missing body shows
                    // call_failed.
                    showDialog(null, when (response.body()?.code) {
                        ErrorCode.INSUFFICIENT_COINS.code -> R.string.coins_insufficient
                        ErrorCode.CALL_USER_OFFLINE.code -> R.string.message_call_with_offline
                        else -> R.string.call_failed
                    }, null)
                    return
                }
                channelName.value = channel
                // The invitation carries the server's channel so the callee joins the same one;
                // the RTC join here passes a null token.
                localInvitation = rtmClient.rtmCallManager.createLocalInvitation(anchor.userId).apply { channelId = channel }
                rtcEngine?.joinChannel(null, channel, "", ownUid())
            }

            override fun onFailure(call: Call<ApiResponse<CallChannelBean>>, t: Throwable) {
                showDialog(null, R.string.call_failed, null)
            }
        })
    }

    /** Incoming call screen is up for the current remote invitation. */
    fun ring(anchor: AnchorInfo, ringType: Int) {
        // For an incoming call, newCall keeps the remoteInvitation stored by showIncomingCall, so
        // its channel becomes channelName.
        newCall(anchor, ringType, true)
        remoteInvitation?.let { channelName.value = it.channelId }
    }

    fun showIncomingCall(invitation: RemoteInvitation) {
        // The invitation's content goes out as callee_token and is what accept later passes to the
        // RTC engine as the join token.
        remoteInvitation = invitation
        incoming = true
        // Before init there is no Application, so the invitation is stored but no incoming-call
        // broadcast goes out.
        val context = app ?: return
        LocalBroadcastManager.getInstance(context).sendBroadcast(
            Intent(receiveCallAction())
                .putExtra("caller_id", invitation.callerId)
                .putExtra("caller_channel", invitation.channelId)
                .putExtra("callee_token", invitation.content)
        )
    }

    /** Answers the incoming call: joins its channel; the invitation is accepted once joined. */
    fun accept() {
        val invitation = remoteInvitation
        // With no pending invitation, showDialog ends the attempt, but only when callState is 1 to
        // 4.
        if (invitation == null) {
            showDialog(null, R.string.call_failed, null)
            return
        }
        channelName.value = invitation.channelId
        rtcEngine?.joinChannel(invitation.content, invitation.channelId, "", ownUid())
    }

    fun hangup() {
        val channel = channelName.value
        // endCall falls back to hangup only when the state is not 5, and hangup calls endCall only
        // when it is, so the two cannot loop. At state 0, close returns at once.
        if (callState.value == 5) {
            endCall(channel, EndCallCode.DEFAULT)
        } else {
            close(channel, null)
        }
    }

    /** Ends a call in progress (a call not yet started is hung up). */
    fun endCall(channel: String?, code: EndCallCode) {
        if (callState.value != 5) {
            hangup()
            return
        }
        // State 6 marks the call ended while closeCall runs; finishCall then resets it to 0.
        callState.value = 6
        closeCall(channel, code)
        finishCall(channel)
    }

    /** Ends the call on the server; the summary arrives in callEndResult. */
    fun closeCall(channel: String?, code: EndCallCode) {
        stopConnectingTimer()
        rtcEngine?.leaveChannel()
        // Only these end codes post a message to callEvents; the rest end silently.
        val message = when (code) {
            EndCallCode.NO_ENOUTH_MONEY -> R.string.coins_insufficient
            EndCallCode.OFFLINE -> R.string.message_call_with_offline
            EndCallCode.REFUSE_CALL -> R.string.The_other_party_has_hung_up
            else -> null
        }
        message?.let { postError(code.code, app?.getString(it)) }
        // The server is told only when the channel is known; EndCallCallback receives the code and
        // the channel.
        channel?.let { finishEndCall(it, code) }
    }

    fun finishEndCall(channel: String, code: EndCallCode) {
        api.endCall(channel, code.code).enqueue(EndCallCallback(this, code, channel))
    }

    /** Leaves the ended call's channel and goes back to idle. */
    fun finishCall(channel: String?) {
        rtcEngine?.leaveChannel()
        reset()
    }

    /** Ends a call attempt that has not started, showing the message. */
    fun showDialog(channel: String?, @StringRes resId: Int, arg: Any?) {
        // Only an attempt not yet in call (states 1 to 4) is closed; when in call, ended or idle,
        // the message is dropped.
        if ((callState.value ?: 0) !in 1..4) return
        // The string is formatted with arg when one is given; with no Application the text is null
        // and the close posts a null message.
        val text = app?.let { if (arg == null) it.getString(resId) else it.getString(resId, arg) }
        close(channel ?: channelName.value, text)
    }

    fun sendCallMessage(channel: String?, @StringRes resId: Int, status: MessageStatus?) {
        if ((callState.value ?: 0) !in 1..4) return
        // With a status, the anchor's chat gets a call-status message with empty time text before
        // the attempt closes.
        if (status != null) {
            currentAnchor?.let { sendCallStatus(it, "", status) }
        }
        showDialog(channel, resId, null)
    }

    fun endCallWithMessage(callId: String, @StringRes resId: Int, status: MessageStatus) {
        sendCallMessage(callId, resId, status)
    }

    fun sendCallStatus(anchor: AnchorInfo, formattedTime: String, status: MessageStatus) {
        ChatMessageHelper.sendVideoCallStatus(anchor.userId, anchor.userName, formattedTime, status)
    }

    /** Both users are in the channel: the server starts the call (and charges its first minute). */
    fun startLive(callId: String) {
        if ((callState.value ?: 0) !in 1..4) return
        // State 4 means both users are in the channel and the server is starting the session;
        // StartLiveCallback gets the callId.
        callState.value = 4
        api.startCallSession(callId).enqueue(StartLiveCallback(this, callId))
    }

    fun onCallStarted() {
        if ((callState.value ?: 0) !in 1..4) return
        // Once the session has started, the connecting timeout no longer applies. The peer then
        // gets an RTM hello saying gift requests are supported, with this app's package name.
        stopConnectingTimer()
        callState.value = 5
        val peer = currentAnchor?.userId ?: return
        val hello = DefaultRtmMessage().apply {
            isSupportReqGift = true
            clientAppId = app?.packageName
        }
        rtmClient.sendMessageToPeer(peer, rtmClient.createMessage(JSON.toJSONString(hello)), SendMessageOptions(), SendPeerMessageCallback())
    }

    /** Called once a minute of the call: the server charges it and reports the balance. */
    fun reportCallMinute() {
        syncBalance()
    }

    fun syncBalance() {
        // Balance is synced only during a call (state 5) with a known channel; the channel goes to
        // SyncBalanceCallback wrapped in an ObjectRef.
        val channel = channelName.value ?: return
        if (callState.value != 5) return
        api.syncCallSession(channel).enqueue(SyncBalanceCallback(this, Ref.ObjectRef<String>().apply { element = channel }))
    }

    fun updateCoins(coins: Int) {
        remainCoins.value = coins
    }

    fun updateBalance(coins: Int?) {
        // Unlike updateCoins, this also writes the balance into the stored account's gemsBalance;
        // a null value is ignored.
        coins ?: return
        remainCoins.value = coins
        val account = UserCenter.instance.getAccount()
        account.gemsBalance = coins.toLong()
        UserCenter.instance.setUserAccount(account)
    }

    fun setupRemoteVideo(context: Context, container: ViewGroup, uid: Int): VideoCanvas =
        canvas(context, container, uid, false)

    fun setupLocalVideo(context: Context, container: ViewGroup, uid: Int): VideoCanvas =
        canvas(context, container, uid, true)

    fun switchCamera() {
        rtcEngine?.switchCamera()
    }

    fun toggleMute() {
        muted = !muted
        rtcEngine?.muteLocalAudioStream(muted)
    }

    /**
     * These handlers forward to same-package functions of matching name, passing this manager.
     */
    fun handleAdjustReport(message: ReceivedRtmMessage) {
        restoreOrder(message)
    }

    fun handleLocalInvitationAccepted() {
        onLocalInvitationAccepted(this)
    }

    fun handleLocalInvitationRefused(invitation: LocalInvitation?) {
        onLocalInvitationRefused(this, invitation)
    }

    fun handleLocalInvitationFailure(errorCode: Int, invitation: LocalInvitation?) {
        onLocalInvitationFailure(this, errorCode, invitation)
    }

    fun handleRemoteInvitationCanceled(invitation: RemoteInvitation?) {
        onRemoteInvitationCanceled(this, invitation)
    }

    fun handleRemoteInvitationFailure(errorCode: Int, invitation: RemoteInvitation?) {
        onRemoteInvitationFailure(this, errorCode, invitation)
    }

    private fun newCall(anchor: AnchorInfo, callType: Int, incoming: Boolean) {
        currentAnchor = anchor
        this.callType = callType
        this.incoming = incoming
        // An outgoing call drops both invitations; an incoming one keeps the remoteInvitation it
        // is answering.
        if (!incoming) {
            remoteInvitation = null
            localInvitation = null
        }
        retryCount = 0
        startRetryCount = 0
        syncRetryCount = 0
        durationOffset = 0
        elapsedSeconds.value = 0
        callEndResult.value = null
    }

    /** Drops a call attempt that has not started: tells the other side and the server. */
    private fun close(channel: String?, message: String?) {
        val state = callState.value ?: 0
        if (state == 0) return
        stopConnectingTimer()
        rtcEngine?.leaveChannel()
        val remote = remoteInvitation
        val local = localInvitation
        // Before acceptance (state below 3), the other side is told over RTM: an incoming call is
        // refused and an outgoing one cancelled. Example: an outgoing call at state 2 cancels
        // localInvitation, then calls cancelCall on the server. An incoming call at state 3 sends
        // nothing over RTM and calls leaveCall.
        if (state < 3 && incoming && remote != null) {
            rtmClient.rtmCallManager.refuseRemoteInvitation(remote, null)
        } else if (state < 3 && !incoming && local != null) {
            rtmClient.rtmCallManager.cancelLocalInvitation(local, null)
        }
        if (channel != null) {
            when {
                state >= 3 -> api.leaveCall(channel).enqueue(FinishCallCallback())
                incoming -> api.refuseCall(channel).enqueue(LeaveChannelTokenCallback())
                else -> api.cancelCall(channel).enqueue(LeaveChannelCallback())
            }
        }
        // reset runs before postError, so callEvents observers already see callState 0.
        reset()
        postError(0, message)
    }

    private fun reset() {
        stopConnectingTimer()
        remoteInvitation = null
        localInvitation = null
        incoming = false
        channelName.value = null
        callState.value = 0
    }

    private fun postError(code: Int, message: String?) {
        // The value is set, then cleared, on the main thread: active observers get the LiveError
        // at once, while observers that start later see only null, so the event is not replayed.
        callEvents.value = LiveError(code, message)
        callEvents.value = null
    }

    private fun startConnectingTimer() {
        // Replaces any running timer. The daemon timer runs ConnectingTimerTask on its own thread
        // after 30 seconds unless onCallStarted, close, closeCall or reset stops it first.
        stopConnectingTimer()
        connectingTimer = Timer("call-connecting", true).apply {
            schedule(ConnectingTimerTask(this@LiveManager), CONNECTING_TIMEOUT_MS)
        }
    }

    private fun stopConnectingTimer() {
        connectingTimer?.cancel()
        connectingTimer = null
    }

    /**
     * Clearing the container first makes a repeat call replace the old renderer. The local view is
     * set as a media overlay so it draws above the remote one, and hidden mode fills the view by
     * cropping the edges.
     */
    private fun canvas(context: Context, container: ViewGroup, uid: Int, local: Boolean): VideoCanvas {
        val view = RtcEngine.CreateRendererView(context)
        view.setZOrderMediaOverlay(local)
        container.removeAllViews()
        container.addView(view)
        val canvas = VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid)
        if (local) rtcEngine?.setupLocalVideo(canvas) else rtcEngine?.setupRemoteVideo(canvas)
        return canvas
    }

    /**
     * Returns 0 when the signed-in user id is not numeric.
     */
    private fun ownUid() = UserCenter.userId.toIntOrNull() ?: 0

    companion object {
        /** No Agora app id ships with the app; the stand-in needs none. */
        private const val AGORA_APP_ID = ""
        private const val CONNECTING_TIMEOUT_MS = 30_000L

        /**
         * The shared instance, built by LiveManagerFactory; getInstance returns it to Java
         * callers.
         */
        @JvmField
        val instance: LiveManager = LiveManagerFactory()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun receiveCallAction() = "com.selnevex.pro.action.RECEIVE_CALL"

        @JvmStatic
        fun login(m: LiveManager) {
            // Needs a signed-in user and an RTM client. loginUid is set before the token arrives,
            // so a refresh during the fetch does not start a second login.
            val uid = UserCenter.userId
            if (uid.isEmpty() || !m.ready) return
            m.loginUid = uid
            fetchToken(m) { m.rtmClient.login(it, uid, LiveManagerLoginCallback(m)) }
        }

        @JvmStatic
        fun reconnect(m: LiveManager) {
            // Logs out, then fetches a fresh token and logs in again.
            m.rtmClient.logout(LogoutCallback())
            login(m)
        }

        @JvmStatic
        fun renewToken(m: LiveManager) {
            fetchToken(m) { m.rtmClient.renewToken(it, RenewTokenCallback()) }
        }

        /** The invitation went out (outgoing: ringing) or was accepted (incoming). */
        @JvmStatic
        fun startCall(m: LiveManager) {
            // Example: an outgoing call at state 1 moves to 2 (ringing), and an incoming one at
            // state 1 or 2 moves to 3. Other states are left alone and no timer starts.
            val next = if (m.incoming) 3 else 2
            if ((m.callState.value ?: 0) in 1 until next) {
                m.callState.value = next
                m.startConnectingTimer()
            }
        }

        @JvmStatic
        fun showError(m: LiveManager, channel: String?, @StringRes resId: Int, arg: Any?) {
            m.showDialog(channel, resId, arg)
        }

        /** The other user joined: tells the server, then starts the call. */
        @JvmStatic
        fun joinChannel(m: LiveManager, channel: String) {
            // The server confirms the join before the session starts. A failed confirmation tells
            // the anchor with CallWithError and closes the attempt with call_error.
            if ((m.callState.value ?: 0) !in 1..4) return
            m.api.joinCall(channel).enqueue(object : Callback<ApiResponse<CallTokenBean>> {
                override fun onResponse(call: Call<ApiResponse<CallTokenBean>>, response: Response<ApiResponse<CallTokenBean>>) {
                    if (response.body()?.isSuccess == true) {
                        m.startLive(channel)
                    } else {
                        m.endCallWithMessage(channel, R.string.call_error, MessageStatus.CallWithError)
                    }
                }

                override fun onFailure(call: Call<ApiResponse<CallTokenBean>>, t: Throwable) {
                    m.endCallWithMessage(channel, R.string.call_error, MessageStatus.CallWithError)
                }
            })
        }

        @JvmStatic
        fun resetRemoteVideo(m: LiveManager, muted: Int) {
            m.rtcEngine?.muteAllRemoteVideoStreams(muted != 0)
        }

        @JvmStatic
        fun resetLocalVideo(m: LiveManager, muted: Int) {
            m.rtcEngine?.muteLocalVideoStream(muted != 0)
        }

        /** The call's duration now reads seconds. */
        @JvmStatic
        fun resetCallDuration(m: LiveManager, seconds: Int) {
            // Example: with elapsed at 40 and a reset to 35, durationOffset grows by 5 and
            // elapsedSeconds reads 35.
            m.durationOffset += (m.elapsedSeconds.value ?: 0) - seconds
            m.elapsedSeconds.value = seconds
        }

        private fun fetchToken(m: LiveManager, then: (String) -> Unit) {
            RetrofitFactory.retrofit.create(AppApi::class.java).getRtmToken()
                .enqueue(object : Callback<ApiResponse<CallTokenBean>> {
                    override fun onResponse(call: Call<ApiResponse<CallTokenBean>>, response: Response<ApiResponse<CallTokenBean>>) {
                        // An empty or missing token is not retried: loginUid is cleared so a later
                        // refresh tries the login again.
                        val token = response.body()?.data?.token
                        if (token.isNullOrEmpty()) {
                            Analytics.trackEvent("getRtmToken@error")
                            m.loginUid = null
                            return
                        }
                        m.tokenRetryCount = 0
                        UserCenter.instance.setRtmToken(token)
                        then(token)
                    }

                    override fun onFailure(call: Call<ApiResponse<CallTokenBean>>, t: Throwable) {
                        // Network failures retry through retryGetToken up to five times. The sixth
                        // straight failure makes the count 6, past the limit, and clears loginUid.
                        if (++m.tokenRetryCount <= 5) {
                            GlobalScope.launch { retryGetToken(m) }
                        } else {
                            m.loginUid = null
                        }
                    }
                })
        }
    }
}
