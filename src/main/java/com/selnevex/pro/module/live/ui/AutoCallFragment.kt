/*
 * Runs an auto-call screen. When the view is created it sets the shared call state to 2 and starts
 * a random timer that hangs up if nothing else happens first. Answering or destroying the view
 * cancels the timer. Answering starts the call through LiveManager, or opens a recharge dialog if
 * the user lacks gems. Hanging up before the timer is cleared bumps an attempt counter in
 * AIBHelper, and if the call state is not 0 it also sends the peer a rejected-call status message.
 */
package com.selnevex.pro.module.live.ui

import android.os.Bundle
import android.view.View

import com.selnevex.pro.R
import com.selnevex.pro.app.sdks.LiveManager
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.data.model.anchor.AnchorInfo
import com.selnevex.pro.module.billing.coin.LiveRechargeDialogFragment
import com.selnevex.pro.module.helper.AIBHelper
import com.selnevex.pro.module.helper.OverlayManager
import com.selnevex.pro.module.helper.RewardCountDownHelper
import com.selnevex.pro.module.helper.toggle.ToggleAdapter
import com.selnevex.pro.module.live.UbanLiveActivity
import com.selnevex.pro.module.message.conversations.ChatMessageHelper
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.RandomUtils
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ToastUtils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import io.reactivex.rxjava3.functions.Consumer

class AutoCallFragment : BaseLiveFragment() {
    /**
     * The code is ignored. A message is shown only when non-null, and requireContext throws if the
     * fragment is not attached.
     */
    override fun onError(code: Int, message: String?, finish: Boolean) {
        message?.let { ToastUtils.showShort(requireContext(), it) }
        if (finish) activity?.finish()
    }

    override fun answer() {
        // The timer is cancelled first, so it can no longer hang up and a later hangup no longer
        // counts as an attempt.
        mAutoCancelHangupDisposable?.dispose()
        mAutoCancelHangupDisposable = null
        val info = getOtherUserInfo()
        if (info == null) {
            onError(0, null, true)
            return
        }
        // When gems fall short, the recharge dialog opens and the screen stays up, because the
        // timer is already gone.
        if (!AccountManager.instance.hasEnoughGems(info.videoChatPrice)) {
            showRecharge(info)
            return
        }
        // A call state of 0 at answer time closes the screen instead of starting the call.
        if (LiveManager.instance.callState.value == 0) {
            onError(0, null, true)
            return
        }
        // The peer info is fetched again here. The call is skipped once the fragment has lost its
        // activity.
        getOtherUserInfo()?.let {
            if (activity == null) return
            LiveManager.instance.startCall(it, getCallType())

            dataBinding.connectingLayout.viewShake.visibility = View.GONE
            dataBinding.connectingLayout.llAnswer.visibility = View.GONE

            dataBinding.connectingLayout.space.visibility = View.GONE

            closeTimerDisable()
        }
    }

    override fun hangup() {
        // The timer field is still set after the timer fires, so both a timed-out hangup and a
        // manual hangup before answering add one to attemptCount.
        if (mAutoCancelHangupDisposable != null) {
            val helper = AIBHelper.get()
            helper.attemptCount = helper.attemptCount + 1
        }
        mAutoCancelHangupDisposable?.dispose()
        mAutoCancelHangupDisposable = null
        // Any non-zero call state gets the full hangup path: a toast, finishing the activity,
        // ending the call in LiveManager, and notifying the peer.
        if (LiveManager.instance.callState.value != 0) {
            onError(0, ResourceUtils.getStringRes(R.string.The_other_party_has_hung_up), true)

            LiveManager.instance.hangup()

            //发送一条消息告诉对方，你拒绝了视频聊天请求
            val info = getOtherUserInfo()
            if (info != null) {
                // The status message goes to the peer's id and name, with an empty string and the
                // CallWithRejected status.
                ChatMessageHelper.sendVideoCallStatus(
                    info.userId,
                    info.userName,
                    "",
                    LiveManager.MessageStatus.CallWithRejected,
                    true
                )
            }
            return
        }

        // When the call state is 0, the activity just finishes, with no message and no peer
        // notice.
        onError(0, null, true)
    }

    /**
     * Neither dialog callback finishes the activity, so the call screen stays behind the dialog
     * once it closes.
     */
    private fun showRecharge(info: AnchorInfo) {
        val dialogFragment = LiveRechargeDialogFragment.newInstance(info.userId)
        dialogFragment.setIBillingDialogListener(object : ToggleAdapter() {
            override fun setActive(active: Boolean) {
                LiveManager.instance.callState.value?.let {
                    if (it == 0) {
                        onError(0, null, false)
                    }
                }
            }

            override fun reset() {
                if (OverlayManager.getSharedInstance().isReady) {
                    // When the overlay is ready, the first-recharge offer is shown, tagged
                    // "CoinStoreFragment".
                    activity?.let { activity -> RewardCountDownHelper.getInstance().showFirstRecharge(activity, "CoinStoreFragment") }
                    return
                }

                onError(0, null, false)
            }
        })
        dialogFragment.show(childFragmentManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The state is set before the timer starts, so a timed-out hangup takes the full path that
        // notifies the peer.
        LiveManager.instance.callState.value = 2

        // Hang up automatically when the call is not answered within 18 to 30 seconds
        mAutoCancelHangupDisposable = AppUtils.subscribeWithDefaultError(
            Observable.timer(RandomUtils.nextInt(18, 30).toLong(), TimeUnit.SECONDS),
            Consumer<Long> { hangup() }
        )
    }

    override fun onDestroyView() {
        // Disposing here stops the timer from calling hangup after the view's binding is gone.
        mAutoCancelHangupDisposable?.dispose()
        mAutoCancelHangupDisposable = null
        super.onDestroyView()
    }

    /**
     * Holds the pending auto-hangup timer. It is non-null from view creation until answer, hangup
     * or view teardown clears it.
     */
    private var mAutoCancelHangupDisposable: Disposable? = null

    /**
     * Finishes this activity and relaunches the live activity through UbanLiveActivity.startLive.
     */
    override fun toEndCall() {
        activity?.finish()
        context?.let { UbanLiveActivity.startLive(it) }
    }

    companion object {
        fun newInstance(bundle: Bundle): AutoCallFragment {
            return AutoCallFragment().apply {
                arguments = bundle
            }
        }
    }
}
