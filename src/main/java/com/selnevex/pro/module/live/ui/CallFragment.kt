/*
 * Runs the caller's side of a call. When the view is created it checks the peer info and the
 * user's gems against the video-chat price. It then either starts the call through LiveManager or
 * opens a recharge dialog whose result decides whether the call starts. The waiting view chains
 * two animations on the peer avatar and sets a blurred copy of the avatar as the background. Every
 * animator is kept in a list so that view teardown can cancel them.
 */
package com.selnevex.pro.module.live.ui

import android.animation.ValueAnimator
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.selnevex.pro.R
import com.selnevex.pro.app.sdks.LiveManager
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.module.billing.coin.LiveRechargeDialogFragment
import com.selnevex.pro.module.helper.OverlayManager
import com.selnevex.pro.module.helper.RewardCountDownHelper
import com.selnevex.pro.module.helper.toggle.ToggleAdapter
import com.selnevex.pro.module.live.UbanLiveActivity
import com.selnevex.pro.util.AnimationUtil
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ToastUtils

import io.reactivex.rxjava3.functions.Action

class CallFragment : BaseLiveFragment() {

    /**
     * Collects the animators started by showWaitingView, including the second one added when the
     * first completes. onDestroyView empties the list.
     */
    private var valueAnimatorList: MutableList<ValueAnimator> = java.util.ArrayList()

    /**
     * The dialog is created with the peer id and the "call_fragment" source. Its callbacks are the
     * only way this screen either starts the call or closes once the user is short of gems.
     */
    private fun showRechargeResult() {
        val info = getOtherUserInfo()
        if (info == null) {
            onError(0, null, true)
            return
        }

        val dialogFragment = LiveRechargeDialogFragment.newInstance(info.userId, "call_fragment")

        dialogFragment.setIBillingDialogListener(object : ToggleAdapter() {
            // A reset always ends the screen with the hung-up toast, after showing the
            // first-recharge offer when the overlay is ready.
            override fun reset() {
                if (OverlayManager.getSharedInstance().isReady) {
                    activity?.let { RewardCountDownHelper.getInstance().showFirstRecharge(it, "LiveRechargeDialogFragment") }
                }
                onError(0, ResourceUtils.getStringRes(R.string.The_other_party_has_hung_up), true)
            }

            override fun setActive(active: Boolean) {
                // An active result starts the call, but only if peer info still exists and the
                // fragment is still attached to an activity. An inactive result closes the screen
                // with the hung-up toast.
                if (active) {
                    val info = getOtherUserInfo()
                    if (info == null) {
                        onError(0, null, true)
                        return
                    }
                    if (activity == null) return
                    LiveManager.instance.startCall(info, getCallType())
                    return
                }

                onError(0, ResourceUtils.getStringRes(R.string.The_other_party_has_hung_up), true)
            }
        })
        dialogFragment.show(childFragmentManager)
    }

    /**
     * The code is ignored, and requireContext throws if the fragment is detached when a message is
     * given.
     */
    override fun onError(code: Int, message: String?, finish: Boolean) {
        message?.let {
            ToastUtils.showShort(requireContext(), it)
        }
        if (finish) activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val info = getOtherUserInfo()
        if (info == null) {
            onError(0, null, true)
            return
        }

        // For example, if videoChatPrice is 60 and hasEnoughGems reports true for it, the call
        // starts at once. Otherwise the recharge dialog opens instead.
        if (AccountManager.instance.hasEnoughGems(info.videoChatPrice)) {
            if (activity == null) return
            LiveManager.instance.startCall(info, getCallType())
        } else {
            showRechargeResult()
        }
    }

    override fun onDestroyView() {
        // The list is copied and cleared first, so the loop runs over a fixed snapshot. Listeners
        // are removed before cancel, so cancelling fires no end callbacks that would chain new
        // animations or touch views being torn down.
        val animators = valueAnimatorList.toList()
        valueAnimatorList.clear()
        animators.forEach {
            it.removeAllListeners()
            it.removeAllUpdateListeners()
            it.cancel()
        }
        super.onDestroyView()
    }

    /**
     * Keeps the base connecting layout but hides the shake view, the answer row and the spacer.
     */
    override fun showConnectingView() {
        super.showConnectingView()
        dataBinding.connectingLayout.viewShake.visibility = View.GONE
        dataBinding.connectingLayout.llAnswer.visibility = View.GONE

        dataBinding.connectingLayout.space.visibility = View.GONE
    }

    override fun showWaitingView() {

        // Posting to the root view delays the animation until after layout, when the views have
        // their measured sizes.
        dataBinding.clRootView.post {
            valueAnimatorList.add(
                AnimationUtil.pulseAndScroll(dataBinding.waitingLayout.sv,
                    dataBinding.waitingLayout.waitingIvAvatar, object : Action {
                        // When the pulse-and-scroll animation completes, a vertical move of the
                        // avatar starts. Its completion hides both the scroll view and the avatar.
                        override fun run() {
                            valueAnimatorList.add(
                                AnimationUtil.moveYAnimator(
                                    dataBinding.waitingLayout.waitingIvAvatar,
                                    object : Action {
                                        override fun run() {
                                            dataBinding.waitingLayout.sv.visibility =
                                                View.GONE
                                            dataBinding.waitingLayout.waitingIvAvatar.visibility =
                                                View.GONE
                                        }
                                    })
                            )
                        }
                    })
            )
        }
        // If the peer info is null, neither the avatar nor the background is set. A null context
        // returns from the whole method before the blurred background is built.
        getOtherUserInfo()?.let {
            dataBinding.waitingLayout.waitingIvAvatar.setImageURI(it.avatar)
            if (context == null)
                return

            //设置模糊图片背景为对方的头像
            val postProcessor = BlurPostProcessor(25, context, 100)
            val imageRequest =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(it.avatar)).setPostprocessor(postProcessor).build()
            // Passing the current controller lets Fresco reuse it when the waiting view is shown
            // again.
            val builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(dataBinding.waitingLayout.waitingIvBg.controller)
                .build() as PipelineDraweeController
            dataBinding.waitingLayout.waitingIvBg.controller = builder
        }


    }

    /**
     * Finishes this activity and relaunches the live activity through UbanLiveActivity.startLive.
     */
    override fun toEndCall() {
        activity?.finish()
        context?.let {
            UbanLiveActivity.startLive(it)
        }
    }

    companion object {
        fun newInstance(bundle: Bundle): CallFragment {
            return CallFragment().apply {
                arguments = bundle
            }
        }
    }
}
