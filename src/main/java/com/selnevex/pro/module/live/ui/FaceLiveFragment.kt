/*
 * Runs one incoming video call screen: a connecting layout with staged entrance animations and a
 * ring tone, then, once answered, a conversation layout with remote and local video, chat, gifts
 * and a balance countdown. Most state arrives from LiveManager LiveData (call state, call events,
 * channel name, elapsed seconds, chat and gift messages), observed in onViewCreated with the view
 * lifecycle. EventBus events and OverlayManager callbacks are registered in onCreate and removed
 * in onDestroy. answer() cancels the auto-hangup timer and either starts the call or opens a
 * recharge dialog, while hangup(), showQuitDlg() and the billing dialog callbacks close the host
 * activity through onError and finishActivity. The gem balance feeds availableMinute and
 * showCountDown, which run again on every elapsed-second tick and every account change.
 */
package com.selnevex.pro.module.live.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.selnevex.pro.BuildConfig
import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanConversationActivity
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.event.UserAccountEvent
import com.selnevex.pro.app.event.UserIdEvent
import com.selnevex.pro.app.event.VpbPropEvent
import com.selnevex.pro.app.sdks.LiveManager
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.callback.OnItemClickListener
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.api.RemoteApiRepository
import com.selnevex.pro.data.config.AppPreferences
import com.selnevex.pro.data.model.anchor.AnchorInfo
import com.selnevex.pro.data.model.chat.ChatMsg
import com.selnevex.pro.data.model.chat.VPBProp
import com.selnevex.pro.data.model.user.User
import com.selnevex.pro.databinding.FragmentFaceLiveBinding
import com.selnevex.pro.module.billing.coin.CoinStoreFragment
import com.selnevex.pro.module.billing.coin.LiveRechargeDialogFragment
import com.selnevex.pro.module.chat.helper.DownloadManager
import com.selnevex.pro.module.chat.helper.GiftResourceCache
import com.selnevex.pro.module.helper.OverlayManager
import com.selnevex.pro.module.helper.RewardCountDownHelper
import com.selnevex.pro.module.helper.UnitPriceManager
import com.selnevex.pro.module.helper.toggle.Toggler
import com.selnevex.pro.module.live.UbanLiveActivity
import com.selnevex.pro.module.live.adapter.VideoChatMessageAdapter
import com.selnevex.pro.module.live.conversation.LiveSession
import com.selnevex.pro.module.live.state.EndCallCode
import com.selnevex.pro.module.live.view.ClockCountDownView
import com.selnevex.pro.module.live.view.VideoChatInputView
import com.selnevex.pro.module.live.view.VisibilityListener
import com.selnevex.pro.module.message.conversations.ChatMessageHelper
import com.selnevex.pro.module.ui.dialog.ReportDialog
import com.selnevex.pro.util.AnimationUtil
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.DensityUtils
import com.selnevex.pro.util.MediaPlayerManager
import com.selnevex.pro.util.RandomUtils
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.TimeFormatUtils
import com.selnevex.pro.util.ToastUtils
import com.selnevex.pro.widget.CountDownRing
import com.selnevex.pro.widget.dialog.RemainTimeDialog
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.agora.rtc.video.VideoCanvas
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 用于连接和展示通话
 */
class FaceLiveFragment : Fragment(), OverlayManager.OverlayListener {

    /**
     * Assigned in onCreateView. Everything that reads it needs that to have run first, including
     * the EventBus subscribers, which are registered earlier in onCreate.
     */
    internal lateinit var dataBinding: FragmentFaceLiveBinding

    /**
     * Read once when the fragment is built. onReady sets it and stores true, and initWidgets shows
     * tvGiftTips only while it is true.
     */
    private var showGiftGuide = AppPreferences.getInstance().getBoolean("video_gift_guide_has_show")

    /**
     * Null when there are no arguments or no value under MATCH_USER_INFO_KEY. onViewCreated then
     * closes the screen at once. A stored value of another type makes the cast throw.
     */
    internal val anchorInfo: AnchorInfo? by lazy { arguments?.getSerializable(MATCH_USER_INFO_KEY) as AnchorInfo? }

    /**
     * Every item picked in the gift panel goes to sendGift, which checks gems before anything is
     * sent.
     */
    private val giftsViewOnClickListener = object : OnItemClickListener<VPBProp> {
        override fun onItemClick(item: VPBProp) {
            sendGift(item)
        }
    }
    /**
     * Pending auto-hangup started in onCreateView; disposed in answer() and onDestroy.
     */
    private var mAutoCancelHangupDisposable: Disposable? = null

    /**
     * Attached to countDownView each time showCountDown starts a countdown. Only the low-remaining
     * signal acts, by opening the remain-time dialog. The high signal does nothing.
     */
    private val remainListener = object : ClockCountDownView.RemainListener {
        override fun onRemainHigh() {

        }

        override fun onRemainLow() {
            showRemainTimeDialog()
        }
    }

    /**
     * Both registrations cover the whole fragment lifetime, not just the view's, and onDestroy
     * undoes both. The EventBus subscribers here are onReceivedReportEvent, onGiftItemDownloaded
     * and onChange.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusHelper.register(this)
        OverlayManager.getSharedInstance().addListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Binding LiveData expressions follow this fragment's lifecycle, because lifecycleOwner is
        // set before the root is returned.
        dataBinding = DataBindingUtil.inflate<FragmentFaceLiveBinding>(
            inflater,
            R.layout.fragment_face_live,
            container,
            false
        ).apply {
            lifecycleOwner = this@FaceLiveFragment
        }

        // An unanswered call hangs up by itself after a random delay of 18 to 30 seconds. answer()
        // and onDestroy cancel it.
        mAutoCancelHangupDisposable = AppUtils.subscribeWithDefaultError(
            Observable.timer(RandomUtils.nextInt(18, 30).toLong(), TimeUnit.SECONDS),
            { hangup() })

        return dataBinding.root
    }

    /**
     * The timer is disposed first, so hangup() cannot fire while the fragment is torn down. Next
     * come the media player release, the removal of pending hideRunnable posts from the root, and
     * then both registrations from onCreate.
     */
    override fun onDestroy() {
        mAutoCancelHangupDisposable?.dispose()
        release()
        dataBinding.root.removeCallbacks(hideRunnable)
        EventBusHelper.unregister(this)
        OverlayManager.getSharedInstance().removeListener(this)
        super.onDestroy()
    }

    /**
     * The player is released only when the activity is finishing, so the ring tone stops on exit.
     * A pause that is not a finish leaves it running.
     */
    override fun onPause() {
        super.onPause()
        val activity = activity
        if (activity != null && activity.isFinishing) {
            release()
        }
    }

    /**
     * Shared by onPause and onDestroy, so when the activity finishes it can run twice.
     */
    private fun release() {
        MediaPlayerManager.release()
    }

    /**
     * Whole minutes of video chat the gem balance pays for. The price is 60 when anchorInfo is
     * null, and -1 means the per-anchor price from UnitPriceManager. A price of 0 returns -1,
     * which showCountDown treats as no limit. Example: balance 250 at price 60 gives 4, because
     * integer division drops the remainder.
     */
    private fun availableMinute(): Long {
        var price = anchorInfo?.videoChatPrice ?: 60

        if (price == -1) {
            price = UnitPriceManager.getInstance().getPrice(anchorInfo?.userId).videoChatPrice
        }

        if (price == 0) {
            return -1L
        }

        val balance = AccountManager.getInstance().getGemsBalance()
        // A zero balance returns 0 without dividing. showCountDown then counts down to the next
        // whole minute of call time.
        return if (balance != 0L) {
            balance / price
        } else 0
    }

    /**
     * Set from ANCHOR_ONLINE in onViewCreated. It picks which connecting controls appear: reject,
     * answer and calling when true; call, message and continue when false. answerCallView hides
     * the matching set.
     */
    private var online: Boolean = false


    /**
     * 未接听电话时，呼叫界面展示，及部分相关widget点击行为
     */
    inner class CallActions {
        /**
         * Bound to the connecting layout by setClick. Opens a conversation with the anchor, with
         * "Hi!" passed in the built Uri, and then hangs up the pending call. Does nothing if the
         * fragment is detached.
         */
        fun openConversation() {
            val activity = activity ?: return
            UbanConversationActivity.launch(
                activity,
                UbanConversationActivity.buildUri(anchorInfo?.userId, anchorInfo?.userName, "Hi!")
            )
            // Runs after the launch, so the call screen closes behind the new conversation. In
            // state 0 it finishes the activity through onError.
            hangupCall()
        }

        fun answerCall() {
            answer()
        }

        /**
         * Closes with RESULT_OK without hanging up through LiveManager.
         */
        fun closeActivity() {
            finishActivity()
        }

        fun hangupCall() {
            hangup()
        }
    }

    /**
     * 视频通话过程中，控件点击行为
     */
    inner class LiveActionListener : LiveSession {

        /**
         * Bound to the conversation layout by setClick. This one is a click and opens the coin
         * store. Each method in this class forwards to a fragment action, so go by the body, not
         * the name.
         */
        override fun onDestroy2() {
            showCoinStore()
        }

        /**
         * Asks for confirmation before ending. showQuitDlg picks hangup or endCall from the call
         * state.
         */
        override fun close() {
            showQuitDlg()
        }

        /**
         * Only toggles mute in LiveManager. No mute state is kept in this fragment.
         */
        override fun onPause2() {
            LiveManager.getInstance().toggleMute()
        }

        /**
         * Opens the text input. Its visibility listener from initWidgets moves the bottom views
         * with it.
         */
        override fun onStop2() {
            dataBinding.conversationLayout.inputView.showView()
        }

        /**
         * Opens the report dialog for the anchor. It is a click handler, not the Fragment
         * lifecycle method.
         */
        override fun onResume() {
            report()
        }

        /**
         * The first call stores the guide flag, so later calls skip the write. The gift panel
         * opens every time.
         */
        override fun onReady() {
            if (!showGiftGuide) {
                showGiftGuide = true
                AppPreferences.getInstance().putBoolean(
                    "video_gift_guide_has_show", true
                )
            }

            dataBinding.conversationLayout.giftsView.showView()
        }

        /**
         * Swaps local and remote video between the full-screen and small containers.
         */
        override fun onRetry() {
            switchRender()
        }

    }

    /**
     * Called by the auto-hangup timer, by CallActions, and by showQuitDlg when the state is 0.
     * Outside state 0 it ends the call in LiveManager and then sends the anchor a CallWithRejected
     * status, but only when anchorInfo exists.
     */
    fun hangup() {
        val state = LiveManager.getInstance().callState.value
        // A null state also takes the else branch, so hangup runs and the anchor is sent a
        // rejected status.
        if (state?.equals(0) == true) {
            //未进行通话，直接关闭页面
            onError(0, null, true)
        } else {
            LiveManager.getInstance().hangup()

            anchorInfo?.let {
                ChatMessageHelper.sendVideoCallStatus(
                    it.userId,
                    it.userName,
                    "",
                    LiveManager.MessageStatus.CallWithRejected,
                    true
                )
            }
        }
    }

    /**
     * Kept so showQuitDlg can skip building a second dialog while one is on screen. It is rebuilt
     * each time it is not showing.
     */
    private var quitDialog: AlertDialog? = null

    /**
     * Every shown close path ends here, errors included, so the caller always gets RESULT_OK.
     */
    fun finishActivity() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /**
     * Puts the connecting layout in its connecting look: reject hidden, "connecting" text, calling
     * animation playing. Runs on state 3 and right after startCall in answer() and in the recharge
     * path.
     */
    private fun closeTimerDisable() {
        dataBinding.connectingLayout.run {
            viewReject.visibility = View.GONE
            viewConnecting.text = ResourceUtils.getStringRes(R.string.face_session__connecting)
            callingAnim.visibility = View.VISIBLE
            callingAnim.playAnimation()
        }
    }

    /**
     * Created in showConversationView and kept afterwards, so a second connected state reuses the
     * same message list.
     */
    private var chatMsgsAdapter: VideoChatMessageAdapter? = null

    /**
     * Messages that arrive before showConversationView has created the adapter are dropped, not
     * queued.
     */
    private fun updateChatMsgs(msg: ChatMsg) {
        chatMsgsAdapter?.let { adapter ->
            adapter.addData(msg)
            /**
             * needed when msgs exceeds on screen
             */
            dataBinding.conversationLayout.rvChat.scrollToPosition(adapter.itemCount - 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedReportEvent(reportEvent: UserIdEvent) {
        // Any UserIdEvent ends the call. channel stays null until channelName has delivered a
        // non-empty name.
        LiveManager.getInstance().endCall(channel, EndCallCode.DEFAULT)
    }

    /**
     * Builds the drawing cache of the conversation layout, then opens ReportDialog with source
     * "VideoCall". Nothing is shown when anchorInfo is null.
     */
    fun report() {
        dataBinding.conversationLayout.root.buildDrawingCache()
        anchorInfo?.let { info ->
            val reportDialog =
                ReportDialog.newInstance(info.userId, info.avatar, "VideoCall")
            reportDialog.show(childFragmentManager)
        }
    }

    /**
     * Plays the animation of the prop the event carries. sendGift starts a download for gifts not
     * yet cached, and both animation views go to bindPropImage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGiftItemDownloaded(event: VpbPropEvent) {
        AppUtils.bindPropImage(
            dataBinding.conversationLayout.svgaAnimView, dataBinding.conversationLayout.webpAnimView,
            event.vpbProp
        )
    }

    /**
     * 隐藏索要礼物提示
     */
    val hideRunnable: Runnable = object : Runnable {
        // Animates the ask-gift hint out and drops any further pending posts of this runnable.
        // sendGift and onDestroy also remove it from the root's queue.
        override fun run() {
            AnimationUtil.setVisibilityAnimated(dataBinding.conversationLayout.askGiftView, View.GONE)
            dataBinding.root.removeCallbacks(this)
        }
    }

    /**
     * Called from remainListener.onRemainLow. Returns quietly when detached or when LiveManager
     * has no current anchor. A dialog built once keeps the anchor it was first given.
     */
    fun showRemainTimeDialog() {
        val activity = activity ?: return
        val anchor = LiveManager.getInstance().currentAnchor ?: return

        // The dialog is built once and reused. dismiss_button just dismisses it, and the other
        // button opens the coin store.
        if (remainTimeDialog == null) {
            remainTimeDialog = RemainTimeDialog(activity, anchor)
            remainTimeDialog?.setOnButtonClickListener(View.OnClickListener { v ->
                if (v.id == R.id.dismiss_button) {
                    remainTimeDialog?.dismiss()
                } else {
                    showCoinStore()
                }
            })
        }
        remainTimeDialog?.show()
    }

    /**
     * Pattern: wait 200 ms, vibrate 200 ms, wait 200 ms, vibrate 200 ms. A repeat index of -1
     * plays it once. Any Throwable, such as a missing service, is swallowed, so state 5 handling
     * goes on.
     */
    private fun vibrate() {
        try {
            val vibrator = activity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            vibrator?.vibrate(longArrayOf(200, 200, 200, 200), -1)
        } catch (e: Throwable) {
        }
    }

    /**
     * Detaches the canvas view and returns its old parent, so switchRender can tell which
     * container held the local view. Returns null for a null canvas or a view with no parent. A
     * parent that is not a ViewGroup makes the cast throw.
     */
    private fun removeFromParent(video: VideoCanvas?): ViewGroup? {
        if (video != null) {
            var parent: ViewGroup? = null
            video.view.parent?.let { p ->
                parent = p as ViewGroup
                parent?.removeView(video.view)
            }
            return parent
        }
        return null
    }

    /**
     * renderVideo starts with remote in videoFull and local in videoWidget. The first swap finds
     * local's old parent is videoWidget, so local goes full screen and remote goes small. The next
     * swap reverses that. The small SurfaceView gets media-overlay z-order to draw above the full
     * one, and each flag is set while its view is detached, before addView. If the local view had
     * no parent, neither branch runs and both views stay detached.
     */
    private fun switchRender() {
        val viewPrevious = removeFromParent(mLocalVideo)
        removeFromParent(mRemoteVideo)
        if (viewPrevious == dataBinding.conversationLayout.videoWidget) {
            (mLocalVideo?.view as? SurfaceView)?.setZOrderMediaOverlay(false)
            dataBinding.conversationLayout.videoFull.addView(mLocalVideo?.view)

            (mRemoteVideo?.view as? SurfaceView)?.setZOrderMediaOverlay(true)
            dataBinding.conversationLayout.videoWidget.addView(mRemoteVideo?.view)
        } else if (viewPrevious == dataBinding.conversationLayout.videoFull) {
            (mRemoteVideo?.view as? SurfaceView)?.setZOrderMediaOverlay(false)
            dataBinding.conversationLayout.videoFull.addView(mRemoteVideo?.view)

            (mLocalVideo?.view as? SurfaceView)?.setZOrderMediaOverlay(true)
            dataBinding.conversationLayout.videoWidget.addView(mLocalVideo?.view)
        }
    }

    /**
     * Argument keys. newFragment stores the bundle as arguments, which anchorInfo reads lazily,
     * onViewCreated reads for ANCHOR_ONLINE and the callType getter reads for LIVE_TYPE_KEY.
     */
    companion object {
        const val ANCHOR_ONLINE = "anchor_online"
        const val LIVE_TYPE_KEY = "live_type"
        const val MATCH_USER_INFO_KEY = "match_user_info"

        fun newFragment(bundle: Bundle): FaceLiveFragment {
            val f = FaceLiveFragment()
            f.arguments = bundle
            return f
        }
    }

    /**
     * Set in renderVideo and moved between containers by switchRender. They stay null until the
     * call has connected.
     */
    private var mLocalVideo: VideoCanvas? = null
    private var mRemoteVideo: VideoCanvas? = null

    /**
     * Remote video goes into videoFull and local into videoWidget. toInt() throws on a non-numeric
     * anchor id. A non-numeric own id falls back to uid 0. Nothing is set up when detached or when
     * the anchor id is null.
     */
    private fun renderVideo() {
        val activity = activity ?: return
        anchorInfo?.userId?.toInt()?.let { uid ->
            mRemoteVideo = LiveManager.getInstance().setupRemoteVideo(
                activity,
                dataBinding.conversationLayout.videoFull,
                uid
            )
            mLocalVideo = LiveManager.getInstance().setupLocalVideo(
                activity,
                dataBinding.conversationLayout.videoWidget,
                UserCenter.userId.toIntOrNull() ?: 0
            )

        }

    }

    /**
     * Reads LIVE_TYPE_KEY while the field is 0. getInt returns 0 for a missing key, so without
     * that key the lookup repeats on every access and still gives 0.
     */
    var callType: Int = 0
        get() {
            if (field == 0 && arguments != null) {
                field = arguments!!.getInt(LIVE_TYPE_KEY)
            }
            return field
        }
        private set

    /**
     * Holds the last non-empty channel name. It is passed to endCall and to the server call in
     * sendGift, and stays null until a name arrives.
     */
    private var channel: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an anchor nothing can be shown or called, so the screen closes with the
        // abnormal-exit toast before any observer or click handler is set up.
        if (anchorInfo == null) {
            onError(0, ResourceUtils.getStringRes(R.string.common__abnormal_exit), true)
            return
        }

        online = arguments?.getBoolean(ANCHOR_ONLINE) ?: false

        //点击事件
        dataBinding.conversationLayout.setClick(LiveActionListener())
        // Both layouts get their handlers here. The connecting layout is made visible only at the
        // end of this method.
        dataBinding.connectingLayout.setClick(CallActions())

        val callEvents = LiveManager.getInstance().callEvents
        // Null events are ignored. In state 6 the error is only toasted, because the state-6
        // handler below decides whether to close. In any other state the activity closes.
        callEvents.observe(viewLifecycleOwner, Observer {
            val error = it ?: return@Observer
            val callState = LiveManager.getInstance().callState.value
            if (callState != 6) {
                onError(error.code, error.message, true)
            } else {
                onError(error.code, error.message, false)
            }
        })
        val callStates = LiveManager.getInstance().callState
        callStates.observe(viewLifecycleOwner, Observer {
            when (it) {
                // 连接中
                3 -> {
                    closeTimerDisable()
                }
                // 已接通
                5 -> {
                    vibrate()
                    MediaPlayerManager.stop()
                    dataBinding.connectingLayout.root.visibility = View.GONE
                    dataBinding.conversationLayout.root.visibility = View.VISIBLE
                    showConversationView()
                }
                // 通话结束
                6 -> {
                    // When the call ends while the coin store is visible, the screen stays open.
                    // The state goes back to 0, so the coin store's reset and setActive callbacks
                    // will close it through onError. The time and countdown views are cleared.
                    if (isShowDialog) {
                        LiveManager.getInstance().callState.setValue(0)
                        dataBinding.conversationLayout.tvCurrentTime.visibility = View.GONE
                        dataBinding.conversationLayout.countDownView.reset()
                        dataBinding.conversationLayout.countDownView.visibility = View.GONE
                    } else {
                        // Closes this screen and opens UbanLiveActivity again.
                        toEndCall()
                    }
                }
            }
        })


        val channelLive = LiveManager.getInstance().channelName
        // Null or empty names are ignored, so a name already received is kept.
        channelLive.observe(viewLifecycleOwner, Observer { channelName ->
            if (channelName != null && !channelName.isEmpty()) {
                channel = channelName
            }
        })
        // Shows one second until the first elapsedSeconds arrives. It is in seconds and
        // formatDuration takes milliseconds.
        dataBinding.conversationLayout.tvCurrentTime.text = TimeFormatUtils.formatDuration(1000)
        LiveManager.getInstance().elapsedSeconds.observe(viewLifecycleOwner) { seconds ->
            dataBinding.conversationLayout.tvCurrentTime.text = TimeFormatUtils.formatDuration(seconds * 1000L)
        }
        // A second observer on the same ticks runs showCountDown every second, so a running
        // countdown is recomputed from the current balance each tick.
        LiveManager.getInstance().elapsedSeconds.observe(viewLifecycleOwner) {
            showCountDown()
        }
        // Only messages from the current anchor are shown. Others are dropped.
        LiveManager.getInstance().chatMsg.observe(viewLifecycleOwner, { chatMsg ->
            if (chatMsg.userId == anchorInfo?.userId) {
                updateChatMsgs(chatMsg)
            }
        })
        LiveManager.getInstance().giftMessage.observe(viewLifecycleOwner, GiftRequestObserver(this))
        // The screen always opens in the connecting layout. The switch to the conversation layout
        // happens on state 5.
        dataBinding.connectingLayout.root.visibility = View.VISIBLE
        dataBinding.conversationLayout.root.visibility = View.GONE
        showConnectingView()
    }

    /**
     * finish() only schedules the close, so context is usually still there to start
     * UbanLiveActivity. Nothing starts when the fragment is detached.
     */
    private fun toEndCall() {
        finishActivity()

        context?.let { context ->
            UbanLiveActivity.startLive(context)
        }
    }

    /**
     * Fills the connecting layout, then runs a chain of animations. Title, text and continue enter
     * over 250 ms. When that ends, the avatars grow in over 210 ms and the love animation plays.
     * 80 ms later matchBoom plays and either the online controls with the ring tone or the offline
     * call and message buttons enter over 430 ms.
     */
    private fun showConnectingView() {
        dataBinding.connectingLayout.viewConnecting.text =
            ResourceUtils.getStringRes(R.string.face_session__connecting)
        dataBinding.connectingLayout.callingAnim.visibility = View.VISIBLE
        dataBinding.connectingLayout.callingAnim.playAnimation()

        anchorInfo?.let { anchor ->
            val price = UnitPriceManager.getInstance().getPrice(anchor.userId)
            dataBinding.connectingLayout.tvPrice.text =
                ResourceUtils.getStringFormatted(R.string.face_session__per_minute, price.videoChatPrice)

            val isRtl = DensityUtils.isRtlLocale()

            /**
             * 背景
             */
            AppUtils.loadBlurredImage(
                dataBinding.connectingLayout.ivCover, anchor.avatar,
                25, 5
            )

            /**
             * 头像
             */
            dataBinding.connectingLayout.ivAvatarAnchor.setImageURI(anchor.avatar)
            // The two avatars move 8 dp in opposite directions, and the signs swap under RTL so
            // the offset is mirrored.
            dataBinding.connectingLayout.ivAvatarUser.translationX =
                if (isRtl) ResourceUtils.dipToPx(8f).toFloat() else ResourceUtils.dipToPx(-8f).toFloat()
            dataBinding.connectingLayout.ivAvatarAnchor.translationX =
                if (isRtl) ResourceUtils.dipToPx(-8f).toFloat() else ResourceUtils.dipToPx(8f).toFloat()
            dataBinding.connectingLayout.ivAvatarUser.setImageURI(UserCenter.getInstance().loginUser?.avatar)

            /**
             * 文本
             */
            dataBinding.connectingLayout.tvTitle.text =
                ResourceUtils.getStringFormatted(R.string.video_chat_connect__receive_call, anchor.userName)
            dataBinding.connectingLayout.tvCalling.text =
                ResourceUtils.getStringFormatted(R.string.common_calling, anchor.userName)

            /**
             * 适配状态栏
             */
            ScreenUtils.addStatusBarPadding(dataBinding.connectingLayout.viewTop)

            // Stays disabled until matchBoom's animation ends in the delayed block below.
            dataBinding.connectingLayout.root.isEnabled = false

            // Posted to the view's message queue, so the animations start after this method
            // returns and the text and image bindings above are in place.
            dataBinding.connectingLayout.root.post {
                val titleIconAnimator =
                    AnimationUtil.entranceAnimator(dataBinding.connectingLayout.ivTitle, 0.24f)
                val titleTextAnimator =
                    AnimationUtil.entranceAnimator(dataBinding.connectingLayout.tvTitle, 0.14f)
                val continueAnimator =
                    AnimationUtil.entranceAnimator(dataBinding.connectingLayout.viewContinue, 0.07f)

                val set = AnimatorSet()
                set.playTogether(titleIconAnimator, titleTextAnimator, continueAnimator)
                set.interpolator = AccelerateDecelerateInterpolator()
                set.addListener(object : AnimatorListenerAdapter() {
                    // The views become visible only as the animation starts. viewContinue appears
                    // only for an offline anchor.
                    override fun onAnimationStart(animation: Animator) {
                        dataBinding.connectingLayout.ivTitle.visibility = View.VISIBLE
                        dataBinding.connectingLayout.tvTitle.visibility = View.VISIBLE
                        if (!online) {
                            dataBinding.connectingLayout.viewContinue.visibility = View.VISIBLE
                        }
                    }

                    // The same three holders drive both avatars: scale from 40% to full size and
                    // alpha from 0 to 1.
                    override fun onAnimationEnd(animation: Animator) {
                        //头像放大动画
                        val architectTransform1 = PropertyValuesHolder.ofFloat("scaleX", 0.4f, 1.0f)
                        val architectTransform2 = PropertyValuesHolder.ofFloat("scaleY", 0.4f, 1.0f)
                        val architectTransform3 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f)
                        val animatorUser = ObjectAnimator
                            .ofPropertyValuesHolder(
                                dataBinding.connectingLayout.ivAvatarUser, architectTransform3,
                                architectTransform1, architectTransform2
                            )
                        val animatorAnchor = ObjectAnimator
                            .ofPropertyValuesHolder(
                                dataBinding.connectingLayout.ivAvatarAnchor, architectTransform3,
                                architectTransform1, architectTransform2
                            )
                        val animatorSetAvatar = AnimatorSet()
                        animatorSetAvatar.playTogether(animatorUser, animatorAnchor)
                        animatorSetAvatar.interpolator = AccelerateDecelerateInterpolator()
                        animatorSetAvatar.setDuration(210).start()

                        //爱心匹配动画
                        dataBinding.connectingLayout.matchLove.visibility = View.VISIBLE
                        dataBinding.connectingLayout.matchLove.playAnimation()

                        //防误触
                        dataBinding.connectingLayout.root.postDelayed({
                            dataBinding.connectingLayout.matchBoom.playAnimation()
                            // Added after playAnimation, so it fires when this run ends and
                            // enables the layout.
                            dataBinding.connectingLayout.matchBoom.addAnimatorListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    dataBinding.connectingLayout.root.isEnabled = true
                                }
                            })

                            if (online) {
                                val rejectAnimator =
                                    AnimationUtil.entranceAnimator(dataBinding.connectingLayout.viewReject, 0.07f)
                                val answerAnimator =
                                    AnimationUtil.entranceAnimator(dataBinding.connectingLayout.viewShake, 0.07f)
                                val callingAnimator =
                                    AnimationUtil.entranceAnimator(dataBinding.connectingLayout.tvCalling, 0.07f)

                                val animatorSetCalling = AnimatorSet()
                                animatorSetCalling.playTogether(rejectAnimator, answerAnimator, callingAnimator)
                                animatorSetCalling.interpolator = AccelerateDecelerateInterpolator()
                                animatorSetCalling.addListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationStart(animation: Animator) {
                                        dataBinding.connectingLayout.groupCall.visibility = View.VISIBLE
                                    }

                                    override fun onAnimationEnd(animation: Animator) {
                                        dataBinding.connectingLayout.viewShake.playAnimation()

                                        //小爱心
                                        dataBinding.connectingLayout.matchLove.visibility = View.VISIBLE
                                        dataBinding.connectingLayout.matchLove.playAnimation()
                                        // requireContext throws once detached, so the ring tone
                                        // plays only while the activity is still alive.
                                        if (ScreenUtils.isActivityAlive(activity)) {
                                            MediaPlayerManager.play(
                                                requireContext(),
                                                Uri.parse("android.resource://${BuildConfig.APPLICATION_ID}/${R.raw.phonering}")
                                            )
                                        }
                                    }
                                })
                                animatorSetCalling.setDuration(430).start()
                            } else {
                                // Offline anchor: the call button enters first, and the message
                                // button follows 80 ms behind.
                                val callAnimator =
                                    AnimationUtil.entranceAnimator(dataBinding.connectingLayout.viewCall, 0.12f)
                                callAnimator.interpolator = AccelerateDecelerateInterpolator()
                                callAnimator.addListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationStart(animation: Animator) {
                                        super.onAnimationStart(animation)
                                        dataBinding.connectingLayout.viewCall.visibility = View.VISIBLE
                                    }
                                })
                                callAnimator.setDuration(430).start()

                                val messageAnimator =
                                    AnimationUtil.entranceAnimator(dataBinding.connectingLayout.viewMessage, 0.07f)
                                messageAnimator.interpolator = AccelerateDecelerateInterpolator()
                                messageAnimator.startDelay = 80L
                                messageAnimator.addListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationStart(animation: Animator) {
                                        super.onAnimationStart(animation)
                                        dataBinding.connectingLayout.viewMessage.visibility = View.VISIBLE
                                    }
                                })
                                messageAnimator.setDuration(430).start()
                            }
                        }, 80)

                    }
                })
                set.setDuration(250).start()

            }

        }

    }

    /**
     * Runs on each state 5. Video is set up first, then the anchor header is filled. The name is
     * capped at screen width minus 100 dp, and gender 2 shows the female icon while any other
     * value shows the male one.
     */
    private fun showConversationView() {
        anchorInfo?.let { userInfo ->
            renderVideo()

            dataBinding.conversationLayout.ivIcon.setImageURI(userInfo.avatar)
            dataBinding.conversationLayout.videoName.maxWidth = ResourceUtils.getScreenWidth() - ResourceUtils.dipToPx(
                100f
            )
            dataBinding.conversationLayout.videoName.text = userInfo.userName

            dataBinding.conversationLayout.vipBadge.visibility = View.GONE
            dataBinding.conversationLayout.videoGender.setImageResource(
                if (userInfo.gender == 2)
                    R.drawable.ic_female_gender
                else
                    R.drawable.ic_male_gender
            )
        }

        // 显示倒计时
        dataBinding.conversationLayout.cdr.isClickable = true
        // cdr is clickable only until its ring stops. onStop then turns clicks off.
        dataBinding.conversationLayout.cdr.visibility = View.VISIBLE
        dataBinding.conversationLayout.cdr.start(6000, object : CountDownRing.OnStopListener {
            override fun onStop() {
                dataBinding.conversationLayout.cdr.isClickable = false
            }
        })


        // Alpha, translation and visibility are set here so the widgets start fully shown and in
        // place.
        dataBinding.conversationLayout.widgetsContent.alpha = 1f
        dataBinding.conversationLayout.widgetsContent.translationY = 0f
        dataBinding.conversationLayout.widgetsContent.visibility = View.VISIBLE
        if (chatMsgsAdapter == null) {
            chatMsgsAdapter = VideoChatMessageAdapter()
        }
        dataBinding.conversationLayout.rvChat.adapter = chatMsgsAdapter

        initWidgets()

        showCountDown()
    }


    /**
     * With 1 to 3 affordable minutes and no countdown running, it starts one for that many
     * minutes; example: balance 120 at price 60 starts a 2-minute countdown. Later ticks find it
     * running and restart it to end on a whole minute of call time. With 0 minutes it counts to
     * the next whole minute; example: elapsedSeconds 130 gives 60000 - 10 * 1000 = 50000 ms.
     */
    private fun showCountDown() {
        var remainingMinute = availableMinute()
        // Above three affordable minutes, or for the -1 "free" result, no countdown is shown. A
        // top-up that lifts the total over three also clears one that is running.
        if (remainingMinute > 3 || remainingMinute < 0) {
            // 大于3分钟隐藏倒计是UI
            dataBinding.conversationLayout.countDownView.reset()
            dataBinding.conversationLayout.countDownView.visibility = View.GONE
        } else {
            // This branch only makes the first start. Once running, every later call takes the
            // else branch and resets.
            if (!dataBinding.conversationLayout.countDownView.isRunning() && remainingMinute > 0) {
                // 如果不是运行状态，启动计时
                dataBinding.conversationLayout.countDownView.startCountDown(TimeUnit.MINUTES.toMillis(remainingMinute))
                dataBinding.conversationLayout.countDownView.setRemainListener(remainListener)
                dataBinding.conversationLayout.countDownView.visibility = View.VISIBLE
            } else {
                // 运行状态或余额不足一分钟，按当前通话秒数重新计时
                dataBinding.conversationLayout.countDownView.reset()
                remainingMinute += 1
                val time = TimeUnit.MINUTES.toMillis(remainingMinute)
                // Worked example: remainingMinute 2 becomes 3 above. With elapsedSeconds at 75 s this
                // is 180000 - (75 % 60) * 1000 = 165000 ms, so the countdown ends at 240 s of call
                // time, a whole-minute mark. % and * bind equally and apply left to right.
                val l = time -
                        ((LiveManager.getInstance().elapsedSeconds.value) ?: 0) % 60 * 1000
                dataBinding.conversationLayout.countDownView.startCountDown(l)
                dataBinding.conversationLayout.countDownView.setRemainListener(remainListener)
                dataBinding.conversationLayout.countDownView.visibility = View.VISIBLE
            }
        }


    }

    /**
     * Wires the gift panel, the floating layout and the text input. The gift panel gets the
     * current prop categories and gem balance. The gift panel and the input both move clRootView's
     * bottom views when they show or hide. The floating layout is shifted 20 dp, mirrored under
     * RTL.
     */
    private fun initWidgets() {
        dataBinding.conversationLayout.tvGiftTips.setText(R.string.video_chat__send_gift_tips)
        if (showGiftGuide) {
            dataBinding.conversationLayout.tvGiftTips.visibility = View.VISIBLE
        }

        dataBinding.conversationLayout.giftsView.setFragmentManager(childFragmentManager)
        dataBinding.conversationLayout.giftsView.setOnItemClickListener(giftsViewOnClickListener)
        dataBinding.conversationLayout.giftsView.setOnRechargeClickListener(object :
            ValueCallback<Boolean> {
            // The recharge click opens the coin store whatever the Boolean value.
            override fun accept(toRecharge: Boolean) {
                showCoinStore()
            }
        })
        dataBinding.conversationLayout.giftsView.reload(UserCenter.getInstance().mainInfo.propCategories)
        dataBinding.conversationLayout.giftsView.updateCoins(UserCenter.getInstance().getAccount().gemsBalance, true)
        dataBinding.conversationLayout.giftsView.setFragmentManager(childFragmentManager)
        dataBinding.conversationLayout.giftsView.setOnVisionChangeListener(object : VisibilityListener {
            override fun onVisibilityChanged(visible: Boolean, onFuture: Boolean, targetHeight: Int) {
                AnimationUtil.updateBottomViews(dataBinding.clRootView, visible, onFuture)
            }
        })
        dataBinding.conversationLayout.giftsView.isVideoView = true

        val x =
            if (DensityUtils.isRtlLocale()) ResourceUtils.dipToPx(-20f) else ResourceUtils.dipToPx(20f)
        dataBinding.conversationLayout.floatLayout.translationX = x.toFloat()
        dataBinding.conversationLayout.floatLayout.visibility = View.VISIBLE
        dataBinding.conversationLayout.floatLayout.playAnimation()

        //文本消息发送
        dataBinding.conversationLayout.inputView.setInputTextEventsListener(object : VideoChatInputView.InputTextListener {
            override fun onTextSend(message: String) {
                sendMessage(anchorInfo, message)
            }
        })
        dataBinding.conversationLayout.inputView.setOnVisionChangeListener(object : VisibilityListener {
            override fun onVisibilityChanged(visible: Boolean, onFuture: Boolean, targetHeight: Int) {
                AnimationUtil.updateBottomViews(dataBinding.clRootView, visible, onFuture)
            }
        })
    }


    /**
     * Text that filterText reduces to empty is ignored, and the input stays open. Otherwise the
     * input closes whether or not canChat lets the message go. A sent message is added to the list
     * under the user's own name. Send errors are ignored.
     */
    private fun sendMessage(anchor: User?, text: String) {
        if (ChatMessageHelper.filterText(text).isNotEmpty()) {
            if (ChatMessageHelper.canChat(requireContext(), text)) {
                V2TIMManager.getInstance().sendC2CTextMessage(
                    text,
                    anchor?.userId,
                    object : V2TIMValueCallback<V2TIMMessage> {
                        override fun onSuccess(timMessage: V2TIMMessage?) {
                            if (!AccountManager.getInstance().isVip()) {
                                RemoteApiRepository.logout(anchor?.userId, null)
                            }

                            updateChatMsgs(
                                ChatMsg(
                                    text,
                                    UserCenter.currentLoginUser?.userName
                                )
                            )
                        }

                        override fun onError(code: Int, desc: String?) {}
                    })
            }

            dataBinding.conversationLayout.inputView.hideView()
        }
    }

    /**
     * The gem check runs locally against the prop price, and too few gems opens the coin store.
     * The panel hides at once without waiting for the server. Only a true result sends the gift
     * message and clears the ask-gift hint. A String response means failure. Otherwise the prop
     * plays if its resource is cached, or its download starts.
     */
    internal fun sendGift(prop: VPBProp) {
        if (AccountManager.getInstance().hasEnoughGems(prop.gemsPrice)) {
            RemoteApiRepository.updateProfile(
                channel,
                anchorInfo?.userId, prop.id,
                object : ValueCallback<Boolean> {
                    override fun accept(result: Boolean) {
                        if (result == true) {
                            ChatMessageHelper.sendGift(
                                anchorInfo?.userId,
                                anchorInfo?.userName,
                                prop,
                                object : ValueCallback<Any> {
                                    override fun accept(response: Any) {
                                        if (response is String) {
                                            ToastUtils.showShort(AppGlobals.getContext(), R.string.common__send_failed)
                                        } else if (GiftResourceCache.isRegistered(prop) || GiftResourceCache.isDownloaded(
                                                prop
                                            )
                                        ) {
                                            AppUtils.bindPropImage(
                                                dataBinding.conversationLayout.svgaAnimView,
                                                dataBinding.conversationLayout.webpAnimView,
                                                prop
                                            )
                                        } else if (!GiftResourceCache.isDownloaded(prop)) {
                                            DownloadManager.getInstance()
                                                .startDownload(GiftResourceCache.getSourcePath(prop))
                                        }
                                    }
                                })
                            AnimationUtil.setVisibilityAnimated(dataBinding.conversationLayout.askGiftView, View.GONE)
                            dataBinding.root.removeCallbacks(hideRunnable)
                        } else {
                            ToastUtils.showShort(AppGlobals.getContext(), R.string.common__send_failed)
                        }
                    }
                })
            dataBinding.conversationLayout.giftsView.hideView()
        } else {
            showCoinStore()
        }
    }

    /**
     * 提示错误信息，按需关闭页面
     */
    fun onError(code: Int, message: String?, finishActivity: Boolean) {
        // A null message skips the toast, and a false flag skips the close. The code argument is
        // not read.
        if (message != null) {
            ToastUtils.showShort(requireContext(), message)
        }
        if (!finishActivity) {
            return
        }

        finishActivity()
    }


    /**
     * Built once by showRemainTimeDialog and reused after that.
     */
    private var remainTimeDialog: RemainTimeDialog? = null

    /**
     * 接听通话，取消自动挂断
     */
    fun answer() {
        mAutoCancelHangupDisposable?.dispose()
        anchorInfo?.let { anchor ->
            if (!AccountManager.getInstance().hasEnoughGems(anchor.videoChatPrice)) {
                showRecharge()
            } else {
                LiveManager.getInstance().startCall(anchor, callType)
                closeTimerDisable()
                answerCallView()
            }
        }
    }

    /**
     * setActive(true) with an anchor and an attached activity starts the call the same way
     * answer() does. setActive(false) or a null anchor closes the screen. reset() closes the
     * screen and may offer first-recharge when the overlay is ready.
     */
    private fun showRecharge() {
        val rechargeDialog = LiveRechargeDialogFragment.newInstance(anchorInfo?.userId, "face_live_fragment")
        rechargeDialog.setIBillingDialogListener(object : Toggler {
            override fun reset() {
                onError(0, null, true)
                if (OverlayManager.getSharedInstance().isReady) {
                    activity?.let { activity ->
                        RewardCountDownHelper.getInstance()
                            .showFirstRecharge(
                                activity,
                                "CoinStoreFragment"
                            )
                    }
                }
            }

            override fun setActive(active: Boolean) {
                if (active) {
                    if (anchorInfo != null) {
                        if (activity != null) {
                            LiveManager.getInstance().startCall(anchorInfo!!, callType)
                            closeTimerDisable()
                            answerCallView()
                        }
                    } else {
                        onError(0, null, true)
                    }
                } else {
                    onError(0, null, true)
                }
            }
        })

        rechargeDialog.show(childFragmentManager)
    }

    /**
     * For an online anchor it stops the boom animation and hides the answer control. With a
     * non-empty anchor id it hides whichever control set showConnectingView revealed, shows
     * groupConnect and replays the calling animation.
     */
    private fun answerCallView() {
        if (online) {
            dataBinding.connectingLayout.apply {
                matchBoom.cancelAnimation()
                matchBoom.visibility = View.GONE
                viewAnswer.visibility = View.GONE
            }
        }

        anchorInfo?.userId?.takeIf { !TextUtils.isEmpty(it) }?.let {
            if (online) {
                AnimationUtil.setVisibilityAnimated(dataBinding.connectingLayout.groupCall, View.GONE)
            } else {
                AnimationUtil.setVisibilityAnimated(dataBinding.connectingLayout.viewCall, View.GONE)
                AnimationUtil.setVisibilityAnimated(dataBinding.connectingLayout.viewMessage, View.GONE)
                AnimationUtil.setVisibilityAnimated(dataBinding.connectingLayout.viewContinue, View.GONE)
            }
            AnimationUtil.setVisibilityAnimated(dataBinding.connectingLayout.groupConnect, View.VISIBLE)
            dataBinding.connectingLayout.callingAnim.playAnimation()
        }
    }

    /**
     * Only while the activity is alive, and never a second dialog while one is showing. The view
     * is inflated again each time. OK in state 0 hangs up, which closes the screen. In any other
     * state it ends the call through LiveManager and does not close the screen itself.
     */
    fun showQuitDlg() {
        if (ScreenUtils.isActivityAlive(activity)) {
            if (quitDialog != null && quitDialog!!.isShowing) return

            val viewQuit = View.inflate(activity, R.layout.view_quit_confirm, null)

            quitDialog = AlertDialog.Builder(requireContext(), R.style.style_live_dialog)
                .setView(viewQuit)
                .create()

            viewQuit.findViewById<View>(R.id.tvOk).setOnClickListener {
                quitDialog?.dismiss()

                val value = LiveManager.getInstance().callState.value
                if (value?.equals(0) == true) {
                    hangup()
                } else {
                    LiveManager.getInstance().endCall(channel, EndCallCode.DEFAULT)
                }
            }
            viewQuit.findViewById<View>(R.id.tvCancel).setOnClickListener { quitDialog?.dismiss() }

            quitDialog?.setCanceledOnTouchOutside(true)
            quitDialog?.show()
        }
    }

    /**
     * True when a fragment tagged "CoinStoreFragment" exists and is visible. The state-6 handler
     * uses it to keep the screen open.
     */
    private val isShowDialog: Boolean
        get() {
            val coinFragment =
                childFragmentManager.findFragmentByTag("CoinStoreFragment")
            return coinFragment != null && coinFragment.isVisible
        }

    /**
     * Does nothing if the store is already visible. The tag must match isShowDialog. Its callbacks
     * close the screen only in state 0, so dismissing it during a call keeps the call running.
     * reset also offers first-recharge when the overlay is ready.
     */
    fun showCoinStore() {
        val coinFragment =
            childFragmentManager.findFragmentByTag("CoinStoreFragment")
        if (coinFragment == null || !coinFragment.isVisible) {
            val coinStore = CoinStoreFragment.newInstance("face_live_fragment", anchorInfo?.userId)
            coinStore.iBillingDialogListener = object : Toggler {
                override fun reset() {
                    if (LiveManager.getInstance().callState.value == 0) {
                        onError(0, null, true)
                    }

                    if (OverlayManager.getSharedInstance().isReady) {
                        activity?.let { activity ->
                            RewardCountDownHelper.getInstance()
                                .showFirstRecharge(
                                    activity,
                                    "CoinStoreFragment"
                                )
                        }
                    }
                }

                override fun setActive(active: Boolean) {
                    if (LiveManager.getInstance().callState.value == 0) {
                        onError(0, null, true)
                    }
                }
            }

            coinStore.show(childFragmentManager, "CoinStoreFragment")
        }
    }

    /**
     * Refreshes the gift panel balance and recomputes the countdown from the new account balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChange(accountInfo: UserAccountEvent) {
        dataBinding.conversationLayout.giftsView.updateCoins(accountInfo.userAccount.gemsBalance, true)
        showCountDown()
    }

    /**
     * OverlayManager callback. Passes root on to the first-recharge offer, but only when the
     * overlay is ready and the fragment is attached.
     */
    override fun onShow(root: String) {
        if (OverlayManager.getSharedInstance().isReady) {
            activity?.let { activity ->
                RewardCountDownHelper.getInstance()
                    .showFirstRecharge(
                        activity, root
                    )
            }
        }
    }
}
