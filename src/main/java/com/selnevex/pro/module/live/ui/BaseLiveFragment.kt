/*
 * Runs the screen for a one-to-one video call. It observes LiveManager's LiveData for call state,
 * error events, channel name, elapsed seconds, gift requests and chat messages, and switches
 * between the waiting, connecting and conversation layouts to match. The other user's AnchorInfo
 * is read lazily from the arguments and cached, and it gates most actions, such as rendering
 * video, sending gifts and filtering incoming messages. The balance sets how many minutes are
 * left, and that count drives a countdown that is recomputed whenever an EventBus account event
 * arrives. onCreate registers with EventBus and OverlayManager and onDestroy undoes both, while
 * subclasses decide how a call ends and how errors are shown.
 */
package com.selnevex.pro.module.live.ui

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.microsoft.appcenter.analytics.Analytics
import com.selnevex.pro.BuildConfig
import com.selnevex.pro.R
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.event.UserAccountEvent
import com.selnevex.pro.app.event.UserIdEvent
import com.selnevex.pro.app.event.VpbPropEvent
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.app.sdks.LiveManager
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.callback.OnItemClickListener
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.api.AnchorApi
import com.selnevex.pro.data.api.RemoteApiRepository
import com.selnevex.pro.data.config.AppPreferences
import com.selnevex.pro.data.model.ListItemData
import com.selnevex.pro.data.model.anchor.AnchorAlbum
import com.selnevex.pro.data.model.anchor.AnchorInfo
import com.selnevex.pro.data.model.chat.ChatMsg
import com.selnevex.pro.data.model.chat.VPBProp
import com.selnevex.pro.data.model.user.User
import com.selnevex.pro.databinding.FragmentLiveBinding
import com.selnevex.pro.module.billing.coin.CoinStoreFragment
import com.selnevex.pro.module.chat.helper.DownloadManager
import com.selnevex.pro.module.chat.helper.GiftResourceCache
import com.selnevex.pro.module.helper.OverlayManager
import com.selnevex.pro.module.helper.RewardCountDownHelper
import com.selnevex.pro.module.helper.UnitPriceManager
import com.selnevex.pro.module.helper.toggle.Toggler
import com.selnevex.pro.module.live.adapter.VideoChatMessageAdapter
import com.selnevex.pro.module.live.conversation.LiveCallback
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
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.TimeFormatUtils
import com.selnevex.pro.util.ToastUtils
import com.selnevex.pro.util.network.RetrofitFactory
import com.selnevex.pro.widget.CountDownRing
import com.selnevex.pro.widget.dialog.RemainTimeDialog
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.agora.rtc.video.VideoCanvas
import java.util.Timer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Subclasses must supply toEndCall and onError; every error path in this class, including a
 * missing other-user argument, goes through onError.
 */
abstract class BaseLiveFragment : Fragment(), OverlayManager.OverlayListener {

    /**
     * Assigned in onCreateView; every member that touches the views, including hideRunnable and
     * onDestroy, needs it to be inflated first.
     */
    protected lateinit var dataBinding: FragmentLiveBinding

    /**
     * Zero means the value has not been read yet, so getCallType reads the argument again on each
     * call while the stored value stays 0.
     */
    private var callType: Int = 0
    /**
     * Filled only by getOtherUserInfo. availableMinute, showCoinStore, the input listener and the
     * message observers read the field directly and see null until that getter has run.
     */
    private var otherUserInfo: AnchorInfo? = null
    /**
     * Keeps the last non-empty channel name from LiveManager; endCall and updateProfile are passed
     * this value, which is null before any name arrives.
     */
    private var channel: String? = null

    /**
     * Built on first need and then reused, so repeated low-balance warnings show the same dialog
     * instance.
     */
    private var remainTimeDialog: RemainTimeDialog? = null

    /**
     * Checked by showQuitDlg so that a second quit dialog does not open while one is showing.
     */
    private var quitDialog: AlertDialog? = null

    /**
     * Created once and reused when showConversationView runs again, so earlier messages stay in
     * the list.
     */
    private var chatMsgsAdapter: VideoChatMessageAdapter? = null

    // Local/Remote view
    private var mLocalVideo: VideoCanvas? = null
    /**
     * Both canvases are kept so that switchRender can swap their views between the full-screen and
     * widget containers.
     */
    private var mRemoteVideo: VideoCanvas? = null

    /**
     * Read from preferences once, when the fragment is constructed; onReady sets it to true and
     * stores it, and initWidgets shows the gift tip only while it is true.
     */
    private var showGiftGuide = AppPreferences.getInstance().getBoolean("video_gift_guide_has_show")

    private var closeTimer: Timer? = null

    companion object {
        /**
         * Argument keys; getCallType reads LIVE_TYPE_KEY and getOtherUserInfo reads
         * OTHER_USER_INFO_KEY.
         */
        const val LIVE_TYPE_KEY = "live_type"
        const val OTHER_USER_INFO_KEY = "other_user_info"
        const val MINE_USER_INFO_KEY = "mine_user_info"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, because the fragment framework attaches the returned root
        // view itself.
        dataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_live,
            container,
            false
        )
        // Lets bound LiveData expressions in the layout update with this fragment's lifecycle.
        dataBinding.lifecycleOwner = this

        // The waiting layout is shown from the start until callState moves the screen to another
        // layout.
        dataBinding.waitingLayout.root.visibility = View.VISIBLE
        return dataBinding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The conversation and connecting layouts forward their actions to the inner listener
        // classes below, which call into this fragment.
        dataBinding.conversationLayout.click = ConversationActionListener()
        dataBinding.connectingLayout.click = CallActionListener()

        // An event that arrives while callState is 6 is reported without a dialog; in any other
        // state the dialog is shown.
        LiveManager.getInstance().callEvents.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (LiveManager.getInstance().callState.value == 6) {
                    onError(it.code, it.message, false)
                    return@Observer
                }
                onError(it.code, it.message, true)
            }
        })

        // Session state
        LiveManager.getInstance().callState.observe(viewLifecycleOwner, Observer {
            // Each handled state shows exactly one of the three layouts and calls the matching
            // show hook; states 3 and 6 only update the connecting controls or end the call, and
            // any other value, including 0, is ignored.
            when (it) {
                1 -> {
                    dataBinding.waitingLayout.root.visibility = View.VISIBLE
                    dataBinding.connectingLayout.root.visibility = View.GONE
                    dataBinding.conversationLayout.root.visibility = View.GONE
                    showWaitingView()
                }
                2 -> {
                    // The ring tone is addressed as an android.resource URI built from the
                    // application id; state 5 stops it and release frees the player.
                    MediaPlayerManager.play(requireContext(), Uri.parse("android.resource://${BuildConfig.APPLICATION_ID}/${R.raw.phonering}"))

                    dataBinding.connectingLayout.root.visibility = View.VISIBLE
                    dataBinding.waitingLayout.root.visibility = View.GONE
                    dataBinding.conversationLayout.root.visibility = View.GONE
                    showConnectingView()
                }
                5 -> {
                    // On entering state 5 the device vibrates and the ring stops before the
                    // conversation layout is shown.
                    closeTimer?.cancel()
                    vibrate()
                    MediaPlayerManager.stop()
                    dataBinding.waitingLayout.root.visibility = View.GONE
                    dataBinding.connectingLayout.root.visibility = View.GONE
                    dataBinding.conversationLayout.root.visibility = View.VISIBLE

                    showConversationView()
                }
                3 -> {
                    closeTimerDisable()
                }
                6 -> {
                    // While the coin store is visible the call is not ended here. The state is set
                    // back to 0, which this observer ignores, and the timer and countdown are
                    // hidden. When the store later reports through its Toggler, state 0 leads to
                    // onError(0, null, true).
                    if (isShowDialog()) {
                        LiveManager.getInstance().callState.value = 0
                        dataBinding.conversationLayout.tvCurrentTime.visibility = View.GONE
                        dataBinding.conversationLayout.countDownView.reset()
                        dataBinding.conversationLayout.countDownView.visibility = View.GONE
                    } else {
                        toEndCall()
                    }
                }
            }
        })

        // Channel name
        LiveManager.getInstance().channelName.observe(viewLifecycleOwner, Observer {
            // Null or empty names are ignored, so the last real channel name is kept.
            if (it != null && it.isNotEmpty()) {
                channel = it
            }
        })

        // Call duration
        dataBinding.conversationLayout.tvCurrentTime.text = TimeFormatUtils.formatDuration(1000)
        // The label starts at the formatted value of 1000 ms and then follows elapsedSeconds. The
        // Long literal keeps the millisecond product in Long, so 125 seconds is passed as 125000L.
        LiveManager.getInstance().elapsedSeconds.observe(viewLifecycleOwner, Observer {
            it?.let {
                lifecycleScope.launch(Dispatchers.Main) {
                    dataBinding.conversationLayout.tvCurrentTime.text =
                        TimeFormatUtils.formatDuration(it * 1000L)
                }
            }
        })

        // Gift requests and chat messages
        LiveManager.getInstance().giftMessage.observe(viewLifecycleOwner, Observer {
            // Gift requests are accepted only from the current other user, and the title is
            // matched against DownloadManager's prop list; an unknown title is dropped.
            val userId = it.senderId
            if (userId != otherUserInfo?.userId) return@Observer

            val prop =
                DownloadManager.getInstance().allProps.find { prop -> it.title == prop.title }
            if (prop == null) return@Observer
            // Any pending hide is cancelled before a new one is posted, so each new request gets a
            // full 12 seconds on screen.
            dataBinding.root.removeCallbacks(hideRunnable)
            dataBinding.conversationLayout.askGiftView.visibility = View.VISIBLE
            dataBinding.conversationLayout.askGiftImageView.setImageURI(GiftResourceCache.getIconPath(prop))
            // The send button is rebound on each request, so it always sends the most recently
            // requested prop.
            dataBinding.conversationLayout.askGiftSendView.setOnClickListener {
                this.sendGift(
                    prop
                )
            }
            dataBinding.root.postDelayed(hideRunnable, TimeUnit.SECONDS.toMillis(12))
        })
        // Only messages from the current other user reach the list; all others are dropped.
        LiveManager.getInstance().chatMsg.observe(viewLifecycleOwner, Observer {
            if (it.userId == otherUserInfo?.userId) {
                updateChatMsgs(it)
            }
        })
    }

    /**
     * 隐藏ask Gift 全局变量
     */
    val hideRunnable = object : Runnable {
        // Hides the gift request view with an animation and then removes any other pending post of
        // itself.
        override fun run() {
            AnimationUtil.setVisibilityAnimated(dataBinding.conversationLayout.askGiftView, View.GONE)
            dataBinding.root.removeCallbacks(this)
        }
    }

    /**
     * Registration here is paired with the unregister calls in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusHelper.register(this)
        OverlayManager.getSharedInstance().addListener(this)
    }

    override fun onPause() {
        super.onPause()
        // When the activity is finishing, the dialogs and media player are released at pause and
        // not left until destroy; release runs again in onDestroy.
        if (activity?.isFinishing == true) {
            release()
        }
    }

    override fun onDestroy() {
        // release runs before the listeners are unregistered and before super.onDestroy.
        release()
        dataBinding.root.removeCallbacks(hideRunnable)
        EventBusHelper.unregister(this)
        OverlayManager.getSharedInstance().removeListener(this)
        super.onDestroy()
    }

    /**
     * Hook for subclasses; the base class does nothing when the waiting layout is shown.
     */
    open fun showWaitingView() {}

    open fun showConnectingView() {
        // Returns when there is no other user; getOtherUserInfo has already raised the error in
        // that case.
        val anchor = getOtherUserInfo() ?: return
        // The green ripple is used only when the avatar URL is empty; with an avatar the ripple
        // color becomes 0.
        var bgColor = ResourceUtils.getColor(R.color.color_01FF00)
        val avatarUrl = anchor.avatar
        if (avatarUrl.isNotEmpty()) {
            dataBinding.connectingLayout.ivAvatar.setImageURI(avatarUrl)
            bgColor = 0
        }
        dataBinding.connectingLayout.cvAvatarBg.rippleColor = bgColor
        dataBinding.connectingLayout.cvAvatarBg.startRipple()
        dataBinding.connectingLayout.tvName.text = anchor.userName
        dataBinding.connectingLayout.tvCountry.text = anchor.country
        // Gender 1 shows the man icon and any other value shows the woman icon.
        dataBinding.connectingLayout.userSex.setImageResource(
            if (anchor.gender == 1) R.drawable.icon_sex_man else R.drawable.icon_sex_woman
        )
        dataBinding.connectingLayout.ivVip.visibility = View.GONE
        // The price comes from UnitPriceManager by user id and not from the AnchorInfo field that
        // availableMinute reads.
        val price = UnitPriceManager.getInstance().getPrice(anchor.userId)
        dataBinding.connectingLayout.tvPrice.text = ResourceUtils.getStringFormatted(
            R.string.live_per_minute_price,
            price.videoChatPrice
        )
        // Starts the album request that later sets the background image.
        setConnectingBg(anchor)
    }

    open fun showConversationView() {
        // Video is rendered and the header is filled only when the other user is known. Here
        // gender 2 shows the woman icon and any other value shows the man icon.
        getOtherUserInfo()?.let {
            renderVideo()
            dataBinding.conversationLayout.ivIcon.setImageURI(it.avatar)
            // Limits the name to the screen width minus 100 dp so it does not run over the
            // controls beside it.
            dataBinding.conversationLayout.videoName.maxWidth = ResourceUtils.getScreenWidth() - ResourceUtils.dipToPx(100f)
            dataBinding.conversationLayout.videoName.text = it.userName
            dataBinding.conversationLayout.vipBadge.visibility = View.GONE
            dataBinding.conversationLayout.videoGender.setImageResource(
                if (it.gender == 2) R.drawable.icon_sex_woman else R.drawable.icon_sex_man
            )
        }

        dataBinding.conversationLayout.cdr.isClickable = true
        dataBinding.conversationLayout.cdr.visibility = View.VISIBLE
        // The ring stays clickable only until its countdown stops.
        dataBinding.conversationLayout.cdr.start(6000, object :
            CountDownRing.OnStopListener {
            override fun onStop() {
                dataBinding.conversationLayout.cdr.isClickable = false
            }
        })

        // Resets alpha and translation in case an earlier animation left the widgets faded or
        // moved.
        dataBinding.conversationLayout.widgetsContent.alpha = 1.0f
        dataBinding.conversationLayout.widgetsContent.translationY = 0.0f
        dataBinding.conversationLayout.widgetsContent.visibility = View.VISIBLE

        if (chatMsgsAdapter == null)
            chatMsgsAdapter = VideoChatMessageAdapter()

        val layoutManager = LinearLayoutManager(requireContext())
        // Stacks messages from the bottom, so a short list sits just above the input area.
        layoutManager.stackFromEnd = true
        dataBinding.conversationLayout.rvChat.layoutManager = layoutManager
        dataBinding.conversationLayout.rvChat.adapter = chatMsgsAdapter

        // Runs on every call to showConversationView, so the widget listeners are set again and
        // the countdown is recomputed.
        showClientView()
    }

    private fun showClientView() {
        initWidgets()
        showCountDown()
    }

    // 可用分钟数不多于3分钟时显示通话倒计时
    private fun showCountDown() {
        // More than 3 minutes, or the -1 "free" result, hides and resets the countdown. 1 to 3
        // minutes starts it once and leaves a running one alone. Everything else restarts it
        // aligned to the minute.
        val availableMinute = availableMinute()
        if (availableMinute > 3 || availableMinute < 0L) {
            dataBinding.conversationLayout.countDownView.reset()
            dataBinding.conversationLayout.countDownView.visibility = View.GONE
        } else if (!dataBinding.conversationLayout.countDownView.isRunning() && availableMinute > 0L) {
            // For example, 2 available minutes with no countdown running starts it at 120000 ms.
            dataBinding.conversationLayout.countDownView.startCountDown(TimeUnit.MINUTES.toMillis(availableMinute))
            dataBinding.conversationLayout.countDownView.setRemainListener(remainListener)
            dataBinding.conversationLayout.countDownView.visibility = View.VISIBLE
        } else {
            dataBinding.conversationLayout.countDownView.reset()
            val elapsedSeconds = LiveManager.getInstance().elapsedSeconds.value ?: 0
            // Lands the countdown on the next minute boundary: one extra minute minus the seconds
            // already used in the current minute. Example: availableMinute 2 and elapsedSeconds
            // 130 give 180000 - 10 * 1000 = 170000 ms. This branch is also taken for 0.
            val remainMillis = TimeUnit.MINUTES.toMillis(availableMinute + 1L) - elapsedSeconds % 60 * 1000
            dataBinding.conversationLayout.countDownView.startCountDown(remainMillis)
            dataBinding.conversationLayout.countDownView.setRemainListener(remainListener)
            dataBinding.conversationLayout.countDownView.visibility = View.VISIBLE
        }
    }

    private fun initWidgets() {
        // The tip text is set on every call, but the tip is made visible only when showGiftGuide
        // is true.
        dataBinding.conversationLayout.tvGiftTips.setText(R.string.live_gift_un_download_tips)
        if (showGiftGuide) {
            dataBinding.conversationLayout.tvGiftTips.visibility = View.VISIBLE
        }

        dataBinding.conversationLayout.giftsView.setFragmentManager(childFragmentManager)

        dataBinding.conversationLayout.giftsView.setOnItemClickListener(giftsViewOnClickListener)
        // The Boolean from the gift panel is not used; any recharge click opens the coin store.
        dataBinding.conversationLayout.giftsView.setOnRechargeClickListener(object : ValueCallback<Boolean> {
            override fun accept(ret: Boolean) {
                this.recharge(ret)
            }

            fun recharge(addOnceOnly: Boolean) {
                showCoinStore()
            }
        })
        val uc = UserCenter.getInstance()
        // Loads prop categories and the gem balance from UserCenter; onChange keeps the coin count
        // current afterwards.
        dataBinding.conversationLayout.giftsView.reload(uc.mainInfo.propCategories)
        dataBinding.conversationLayout.giftsView.updateCoins(uc.getAccount().gemsBalance, true)
        dataBinding.conversationLayout.giftsView.setFragmentManager(childFragmentManager)
        dataBinding.conversationLayout.giftsView.setOnVisionChangeListener(object : VisibilityListener {
            override fun onVisibilityChanged(
                isVisible: Boolean,
                isAnimation: Boolean,
                position: Int
            ) {
                // When a bottom panel shows or hides, the views in clRootView are moved to match.
                AnimationUtil.updateBottomViews(dataBinding.clRootView, isVisible, isAnimation)
            }
        })
        dataBinding.conversationLayout.giftsView.isVideoView = true
        // In right-to-left locales the floating layout is offset by -20 dp and by +20 dp
        // otherwise, so it shifts toward the reading-start side.
        if (DensityUtils.isRtlLocale()) {
            dataBinding.conversationLayout.floatLayout.translationX = ResourceUtils.dipToPx(-20f).toFloat()
        } else {
            dataBinding.conversationLayout.floatLayout.translationX = ResourceUtils.dipToPx(20f).toFloat()
        }
        dataBinding.conversationLayout.floatLayout.visibility = View.VISIBLE
        dataBinding.conversationLayout.floatLayout.playAnimation()

        dataBinding.conversationLayout.inputView.setInputTextEventsListener(object : VideoChatInputView.InputTextListener {
            override fun onTextSend(msg: String) {
                // otherUserInfo is passed as the User recipient; it is null if getOtherUserInfo
                // has not run.
                sendMessage(otherUserInfo, msg)
            }

        })
        dataBinding.conversationLayout.inputView.setOnVisionChangeListener(object : VisibilityListener {
            override fun onVisibilityChanged(
                isVisible: Boolean,
                isAnimation: Boolean,
                position: Int
            ) {
                AnimationUtil.updateBottomViews(dataBinding.clRootView, isVisible, isAnimation)
            }
        })
    }

    /**
     * Returns true only when a fragment tagged CoinStoreFragment exists and is visible.
     * showCoinStore adds the store under that same tag, so the tags must match.
     */
    private fun isShowDialog(): Boolean {
        val coinStore = childFragmentManager.findFragmentByTag("CoinStoreFragment")
        if (coinStore == null) {
            return false
        } else {
            return coinStore.isVisible
        }
    }

    /**
     * Minutes the balance pays for. The price falls back to 60 when there is no other user, and -1
     * is replaced by the UnitPriceManager price. A price of 0 returns -1, a zero balance returns
     * 0, and otherwise integer division is used, so a balance of 250 at price 60 gives 4.
     */
    private fun availableMinute(): Long {
        var price = otherUserInfo?.videoChatPrice ?: 60
        if (price == -1) {
            price = UnitPriceManager.getInstance().getPrice(otherUserInfo?.userId).videoChatPrice
        }
        if (price == 0)
            return -1L

        val canUseGems = AccountManager.getInstance().getGemsBalance()
        if (canUseGems == 0L) return 0
        return canUseGems / price
    }

    /**
     * Only the low-remaining signal has an effect: it opens the remaining-time dialog.
     */
    private val remainListener = object : ClockCountDownView.RemainListener {
        override fun onRemainLow() {
            showRemainTimeDialog()
        }

        override fun onRemainHigh() {
        }
    }

    /**
     * 剩余通话时间不足，警告提示
     */
    fun showRemainTimeDialog() {
        // Does nothing when detached or when LiveManager has no current anchor.
        val activity = activity ?: return
        val info = LiveManager.getInstance().currentAnchor ?: return

        if (remainTimeDialog == null) {
            remainTimeDialog = RemainTimeDialog(activity, info)
            remainTimeDialog?.setOnButtonClickListener {
                // The dismiss button only closes the dialog; any other button opens the coin
                // store.
                if (it.id == R.id.dismiss_button) {
                    remainTimeDialog?.dismiss()
                } else {
                    showCoinStore()
                }
            }
        }
        remainTimeDialog?.show()
    }

    /**
     * A tap on a gift in the panel sends it the same way as a tap on a gift request.
     */
    private val giftsViewOnClickListener = object : OnItemClickListener<VPBProp> {
        override fun onItemClick(item: VPBProp) {
            sendGift(item)
        }
    }

    /**
     * Checks gems locally and opens the coin store if they fall short. Otherwise it calls
     * RemoteApiRepository.updateProfile with the channel, anchor and prop id. On success it sends
     * the IM gift message; a String result shows the failure toast, and any other result plays the
     * animation if the resource is cached or starts its download. A finished download arrives
     * later as a VpbPropEvent.
     */
    internal fun sendGift(prop: VPBProp) {
        val anchor = getOtherUserInfo() ?: return
        val anchorId = anchor.userId ?: return
        if (AccountManager.getInstance().hasEnoughGems(prop.gemsPrice)) {
            RemoteApiRepository.updateProfile(channel, anchorId, prop.id, object :
                ValueCallback<Boolean> {
                override fun accept(success: Boolean) {
                    if (success == true) {
                        ChatMessageHelper.sendGift(
                            anchorId,
                            getOtherUserInfo()?.userName,
                            prop,
                            object : ValueCallback<Any> {
                                override fun accept(ret: Any) {
                                    if (ret is String) {
                                        ToastUtils.showShort(AppGlobals.getContext(), R.string.live_send_gift_fail)
                                    } else {
                                        if (GiftResourceCache.isRegistered(prop) || GiftResourceCache.isDownloaded(prop)) {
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
                                }
                            })
                        // After a successful server call the request view is hidden and its
                        // pending auto-hide is cancelled.
                        AnimationUtil.setVisibilityAnimated(
                            dataBinding.conversationLayout.askGiftView,
                            View.GONE
                        )
                        dataBinding.root.removeCallbacks(hideRunnable)
                    } else {
                        ToastUtils.showShort(AppGlobals.getContext(), R.string.live_send_gift_fail)
                    }
                }

            })
            // The panel is hidden as soon as the request starts, before its result is known.
            dataBinding.conversationLayout.giftsView.hideView()
        } else {
            showCoinStore()
        }
    }

    /**
     * Runs only when the filtered text is not empty. If canChat also passes, the text goes out as
     * a C2C message, and on success non-VIP users trigger RemoteApiRepository.logout for the
     * recipient. The local copy is then added under the user's own name. The input closes even
     * when canChat rejects the text, and a failed send shows nothing.
     */
    private fun sendMessage(user: User?, msg: String) {
        if (ChatMessageHelper.filterText(msg).isNotEmpty()) {
            if (ChatMessageHelper.canChat(requireContext(), msg)) {
                V2TIMManager.getInstance()
                    .sendC2CTextMessage(msg, user?.userId, object : V2TIMValueCallback<V2TIMMessage> {
                        override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                            if (!AccountManager.getInstance().isVip()) {
                                RemoteApiRepository.logout(user?.userId, null)
                            }

                            val message =
                                ChatMsg(msg, UserCenter.currentLoginUser?.userName)
                            updateChatMsgs(message)
                        }

                        override fun onError(p0: Int, p1: String?) {
                        }
                    })
            }
            dataBinding.conversationLayout.inputView.hideView()
        }
    }

    private fun renderVideo() {
        val activity = activity ?: return
        // The remote canvas goes into videoFull and the local one into videoWidget. The other id
        // is passed through toInt, which throws for a non-numeric id, while the own id falls back
        // to 0 when it is not numeric.
        getOtherUserInfo()?.let {
            // The other user's id goes through toInt for the remote canvas; the local one gets
            // the own id.
            it.userId?.let { uid ->
                val mineUid = uid.toInt()
                mRemoteVideo = LiveManager.getInstance().setupRemoteVideo(
                    activity,
                    dataBinding.conversationLayout.videoFull,
                    mineUid
                )
                mLocalVideo = LiveManager.getInstance().setupLocalVideo(
                    activity,
                    dataBinding.conversationLayout.videoWidget,
                    UserCenter.userId.toIntOrNull() ?: 0
                )
            }
        }
    }

    private fun updateChatMsgs(chatMsg: ChatMsg) {
        // Messages that arrive before the adapter exists, before the conversation view first
        // shows, are dropped.
        val adapter = chatMsgsAdapter ?: return
        adapter.addData(chatMsg)
        // Scrolls to the new last item so the latest message stays in view.
        dataBinding.conversationLayout.rvChat.scrollToPosition(adapter.itemCount - 1)
    }

    private fun getUserFirstAlbum(anchor: AnchorInfo) {
        // Requests one photo from the first page of the user's albums for the connecting
        // background.
        RetrofitFactory.retrofit
            .create(AnchorApi::class.java)
            .getUserAlbums(anchor.userId, "photo", 1, 1)
            .enqueue(object : Callback<ApiResponse<ListItemData<AnchorAlbum>>> {
                override fun onFailure(call: Call<ApiResponse<ListItemData<AnchorAlbum>>>, t: Throwable) {
                    dataBinding.connectingLayout.ivBg.setImageURI(anchor.avatar)
                }

                override fun onResponse(call: Call<ApiResponse<ListItemData<AnchorAlbum>>>, response: Response<ApiResponse<ListItemData<AnchorAlbum>>>) {
                    // The first album image is used when the response has items; an empty or
                    // missing body, or a network failure, falls back to the avatar.
                    val data = response.body()?.data?.items
                    if (data != null && data.size > 0)
                        dataBinding.connectingLayout.ivBg.setImageURI(data[0].url)
                    else
                        dataBinding.connectingLayout.ivBg.setImageURI(anchor.avatar)
                }
            })
    }

    private fun setConnectingBg(info: AnchorInfo) {
        getUserFirstAlbum(info)
    }

    /**
     * 余额变化时刷新金币并重新计算倒计时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChange(accountInfo: UserAccountEvent) {
        // A balance change updates the coin count and recomputes the countdown. For example, a
        // balance going from 120 to 600 at price 60 takes the available minutes from 2 to 10,
        // which hides and resets the countdown.
        dataBinding.conversationLayout.giftsView.updateCoins(accountInfo.userAccount.gemsBalance, true)
        showCountDown()
    }

    /**
     * rev gift resource
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGiftItemDownloaded(event: VpbPropEvent) {
        // Plays the downloaded prop the event carries, whichever gift was sent last.
        AppUtils.bindPropImage(
            dataBinding.conversationLayout.svgaAnimView,
            dataBinding.conversationLayout.webpAnimView,
            event.vpbProp
        )
    }

    /**
     * Runs on the main thread, as do the other subscribers in this class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedReportEvent(reportEvent: UserIdEvent) {
        // Any report event ends the call on the current channel.
        LiveManager.getInstance().endCall(channel, EndCallCode.DEFAULT)
    }

    /**
     * Returns 0 when there is no argument.
     */
    fun getCallType(): Int {
        if (callType == 0) {
            callType = arguments?.getInt(LIVE_TYPE_KEY) ?: 0
        }
        return callType
    }

    /**
     * The value is cached after the first successful read. While it is still null, each call
     * records an analytics event and calls onError(1, ..., true), so callers treat null as a
     * reason to stop.
     */
    fun getOtherUserInfo(): AnchorInfo? {
        if (otherUserInfo == null) {
            otherUserInfo = arguments?.getSerializable(OTHER_USER_INFO_KEY) as AnchorInfo?
        }
        if (otherUserInfo == null) {
            Analytics.trackEvent("other_user_info_error")
            onError(1, ResourceUtils.getStringRes(R.string.new_network_error), true)
        }
        return otherUserInfo
    }

    /**
     * Connecting-layout actions: start answers the call and end hangs up.
     */
    inner class CallActionListener : LiveCallback {
        override fun onStart() {
            answer()
        }

        override fun onEnd() {
            hangup()
        }
    }

    /**
     * Conversation-layout actions: close opens the quit dialog, onPause2 switches the camera,
     * onResume opens the report dialog, onStop2 shows the text input, onDestroy2 opens the coin
     * store, onRetry swaps the video views and onReady opens the gift panel.
     */
    inner class ConversationActionListener : LiveSession {

        override fun close() {
            showQuitDlg()
        }

        override fun onPause2() {
            LiveManager.getInstance().switchCamera()
        }

        override fun onResume() {
            report()
        }

        override fun onStop2() {
            dataBinding.conversationLayout.inputView.showView()
        }

        override fun onDestroy2() {
            showCoinStore()
        }

        override fun onRetry() {
            switchRender()
        }

        /**
         * 首次打开礼物面板时记录礼物指引已展示
         */
        override fun onReady() {
            if (!showGiftGuide) {
                showGiftGuide = true
                AppPreferences.getInstance().putBoolean("video_gift_guide_has_show", true)
            }
            dataBinding.conversationLayout.giftsView.showView()
        }
    }

    fun report() {
        // Builds the drawing cache of the conversation root before the report dialog opens, which
        // is tagged with the "VideoCall" source.
        dataBinding.conversationLayout.root.buildDrawingCache()
        getOtherUserInfo()?.let {
            ReportDialog.newInstance(
                it.userId,
                it.avatar,
                "VideoCall"
            ).show(childFragmentManager)
        }
    }

    open fun showQuitDlg() {
        // Skipped when the activity is not alive or a quit dialog is already showing. A new dialog
        // is built on each call, because after confirm the old one is dismissed but not cleared.
        if (!ScreenUtils.isActivityAlive(activity)) return
        if (quitDialog?.isShowing == true) return

        val view = View.inflate(activity, R.layout.dialog_live_quit, null)
        val builder = AlertDialog.Builder(requireContext(), R.style.MyAlertDialogStyle)
        builder.setView(view)
        quitDialog = builder.create()
        val confirmButton = view.findViewById<View>(R.id.confirm_button)
        confirmButton.setOnClickListener {
            quitDialog?.dismiss()

            val state = LiveManager.getInstance().callState.value
            // In state 0 confirm goes through hangup, which also raises onError; otherwise the
            // call on the stored channel is ended.
            if (state == 0) {
                hangup()
            } else {
                LiveManager.getInstance().endCall(channel, EndCallCode.DEFAULT)
            }
        }
        val cancelButton = view.findViewById<View>(R.id.cancel_button)
        cancelButton.setOnClickListener {
            quitDialog?.dismiss()
            quitDialog = null
        }
        quitDialog?.setCanceledOnTouchOutside(true)
        quitDialog?.show()
    }

    open fun answer() {
        // The connecting controls switch to the hang-up look first. Answering in state 0 raises
        // onError instead, and accept is called only while attached.
        closeTimerDisable()
        val state = LiveManager.getInstance().callState.value
        if (state == 0) {
            onError(0, null, true)
        } else {
            if (activity != null) {
                LiveManager.getInstance().accept()
            }
        }
    }

    open fun hangup() {
        val state = LiveManager.getInstance().callState.value
        // In state 0 the error is raised first, but LiveManager.hangup is called in every state.
        if (state == 0) {
            onError(0, null, true)
        }
        LiveManager.getInstance().hangup()
    }

    fun showCoinStore() {
        // Opens the store only when it is not already visible, which prevents duplicates.
        if (!isShowDialog()) {
            val coinStore = CoinStoreFragment.newInstance(
                "base_live_fragment",
                otherUserInfo?.userId
            )
            coinStore.iBillingDialogListener = object :
                Toggler {
                // Both Toggler callbacks report an error when the call fell to state 0 while the
                // store was open, as the state-6 branch does.
                override fun setActive(active: Boolean) {
                    val state = LiveManager.getInstance().callState.value
                    if (state == 0) {
                        onError(0, null, true)
                    }
                }

                override fun reset() {
                    val state = LiveManager.getInstance().callState.value
                    if (state == 0) {
                        onError(0, null, true)
                    }
                    // When the store resets and the overlay is ready, the first-recharge offer is
                    // shown for the store's page.
                    if (OverlayManager.getSharedInstance().isReady) {
                        activity?.let {
                            RewardCountDownHelper.getInstance()
                                .showFirstRecharge(
                                    it,
                                    "CoinStoreFragment"
                                )
                        }
                    }
                }
            }
            coinStore.show(childFragmentManager, "CoinStoreFragment")
        }
    }

    private fun release() {
        // Shared by onPause and onDestroy. It stops timers, closes both dialogs and frees the
        // media player.
        closeTimer?.cancel()
        remainTimeDialog?.dismiss()
        quitDialog?.dismiss()
        MediaPlayerManager.release()
    }

    abstract fun toEndCall()

    abstract fun onError(errorCode: Int, message: String?, showDialog: Boolean)

    fun closeTimerDisable() {
        // Hides the hang-up row, shows the hang-up text and plays the calling animation.
        dataBinding.connectingLayout.llHangup.visibility = View.GONE
        dataBinding.connectingLayout.tvAwaiting.text =
            ResourceUtils.getStringRes(R.string.live_hangup)
        dataBinding.connectingLayout.callingAnim.visibility = View.VISIBLE
        dataBinding.connectingLayout.callingAnim.playAnimation()
    }
    private fun switchRender() {
        // The local canvas's former parent decides the direction of the swap. Whichever view lands
        // in videoWidget is set as a media overlay so it draws above the full-screen surface. When
        // that parent is neither container, both views are removed and none is added back.
        val old = removeFromParent(mLocalVideo)
        removeFromParent(mRemoteVideo)

        // Change layout container for each canvas
        if (old == dataBinding.conversationLayout.videoWidget) {
            (mLocalVideo?.view as? SurfaceView)?.setZOrderMediaOverlay(false)
            dataBinding.conversationLayout.videoFull.addView(mLocalVideo?.view)
            (mRemoteVideo?.view as? SurfaceView)?.setZOrderMediaOverlay(true)
            dataBinding.conversationLayout.videoWidget.addView(mRemoteVideo?.view)
        } else if (old == dataBinding.conversationLayout.videoFull){
            (mRemoteVideo?.view as? SurfaceView)?.setZOrderMediaOverlay(false)
            dataBinding.conversationLayout.videoFull.addView(mRemoteVideo?.view)
            (mLocalVideo?.view as? SurfaceView)?.setZOrderMediaOverlay(true)
            dataBinding.conversationLayout.videoWidget.addView(mLocalVideo?.view)
        }
    }

    /**
     * Detaches the canvas view and returns its former parent, or null when there is no canvas or
     * no parent.
     */
    private fun removeFromParent(canvas: VideoCanvas?): ViewGroup? {
        val v = canvas ?: return null
        val parent = v.view.parent
        if (parent != null) {
            val group = parent as ViewGroup
            group.removeView(v.view)
            return group
        }
        return null
    }

    private fun vibrate() {
        // Waits 200 ms, then alternates 200 ms on, 200 ms off, 200 ms on; -1 means the pattern
        // plays once.
        val vibrator = activity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        vibrator?.vibrate(longArrayOf(200, 200, 200, 200), -1)
    }

    /**
     * OverlayManager callback: when the overlay is ready, the first-recharge offer is shown for
     * the reported page.
     */
    override fun onShow(pageName: String) {
        if (OverlayManager.getSharedInstance().isReady) {
            activity?.let {
                RewardCountDownHelper.getInstance().showFirstRecharge(it, pageName)
            }
        }
    }
}
