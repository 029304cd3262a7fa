/*
 * Drives the incoming-call ringing screen through BaseLiveFragment's hooks. On creation it starts
 * ringing for the other user. Answering first checks that this user is known and that the account
 * has enough gems for the video-chat price. If not, it opens a recharge dialog instead of
 * answering. Errors show a toast when they carry a description and may finish the activity, and a
 * zero coin balance at view creation ends the screen at once.
 */
package com.selnevex.pro.module.live.ui

import android.os.Bundle
import android.view.View
import com.selnevex.pro.R
import com.selnevex.pro.app.sdks.LiveManager
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.data.model.anchor.AnchorInfo
import com.selnevex.pro.module.billing.coin.LiveRechargeDialogFragment
import com.selnevex.pro.module.helper.OverlayManager
import com.selnevex.pro.module.helper.RewardCountDownHelper
import com.selnevex.pro.module.helper.toggle.Toggler
import com.selnevex.pro.module.live.UbanLiveActivity
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ToastUtils
import java.util.Timer

/**
 * 来电响铃界面，接听前检查余额
 */
class RingFragment : BaseLiveFragment() {

    private var timer: Timer? = null
    /**
     * The default 10 is replaced by getCallType() only when other-user info is available in
     * onCreate.
     */
    private var ringType = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without other-user info, ringing is never started, and answer() later catches the same
        // case.
        getOtherUserInfo()?.let {
            ringType = getCallType()
            LiveManager.instance.ring(it, ringType)
        }
    }

    override fun answer() {
        val info = getOtherUserInfo()
        if (info == null) {
            // Ends the screen without a toast, because desc is null.
            onError(0, null, true)
            return
        }
        // The balance is compared with the other user's video-chat price. A shortfall opens
        // recharge and leaves the ringing controls visible.
        val needRecharge = !AccountManager.instance.hasEnoughGems(info.videoChatPrice)
        if (needRecharge) {
            showRecharge(info)
            return
        }
        // The answer controls are hidden only after the balance check passes.
        dataBinding.connectingLayout.viewShake.visibility = View.GONE
        dataBinding.connectingLayout.llAnswer.visibility = View.GONE
        dataBinding.connectingLayout.space.visibility = View.GONE
        super.answer()
    }

    override fun hangup() {
        super.hangup()
        // Cancelled after the base hangup, and onDestroy cancels it again, which a Timer allows.
        timer?.cancel()
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    override fun toEndCall() {
        // Finishes this activity and starts UbanLiveActivity again. With no attached context, only
        // the finish happens.
        activity?.finish()
        context?.let {
            UbanLiveActivity.startLive(it)
        }
    }

    override fun showConnectingView() {
        super.showConnectingView()
        dataBinding.connectingLayout.tvAwaiting.text =
            String.format(
                ResourceUtils.getString(R.string.face_calling_you),
                getOtherUserInfo()?.userName
            )
    }

    override fun onError(code: Int, desc: String?, isFinished: Boolean) {
        // The code is ignored here, and isFinished alone decides whether the activity closes.
        desc?.let {
            ToastUtils.showShort(requireContext(), it)
        }
        if (isFinished) {
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val remainCoins = LiveManager.instance.remainCoins.value
        // Only an observed balance of exactly 0 closes the screen. An unknown (null) balance still
        // shows the connecting layout.
        if (remainCoins == null || remainCoins != 0) {
            dataBinding.connectingLayout.root.visibility = View.VISIBLE
            return
        }
        onError(0, null, true)
    }

    private fun showRecharge(info: AnchorInfo) {
        LiveRechargeDialogFragment.newInstance(
            info.userId
        ).apply {
            // Both callbacks call onError with a null desc and isFinished false, which in this
            // class shows nothing and keeps the screen open.
            setIBillingDialogListener(object : Toggler {
                override fun reset() {
                    this@RingFragment.onError(0, null, false)
                    // The first-recharge prompt is offered only when the overlay manager is ready
                    // and the fragment is still attached.
                    if (OverlayManager.getSharedInstance().isReady) {
                        val activity = this@RingFragment.activity
                        if (activity != null) {
                            RewardCountDownHelper.getInstance().showFirstRecharge(activity,"CoinStoreFragment")
                        }
                    }
                }

                override fun setActive(active: Boolean) {
                    LiveManager.instance.remainCoins.value?.let {
                        // Reports only when the observed balance is exactly 0.
                        if (it == 0) {
                            this@RingFragment.onError(0, null, false)
                        }
                    }
                }

            })
        }.show(childFragmentManager)
    }

    companion object {
        fun newInstance(
            bundle: Bundle
        ): RingFragment {
            // The bundle becomes the fragment arguments unchanged.
            return RingFragment().apply {
                arguments = bundle
            }
        }
    }
}
