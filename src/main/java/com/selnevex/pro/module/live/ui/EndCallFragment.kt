/*
 * Shows the summary screen after a call. The anchor's avatar, blurred backdrop and name appear at
 * once, while a progress indicator waits for the call-end result. That result arrives through
 * LiveManager's callEndResult LiveData, observed against the view lifecycle. Each non-null value
 * fills in the duration, call cost, gift cost and balance, then writes the remaining coins into
 * the stored account. The confirm button finishes the host activity.
 */
package com.selnevex.pro.module.live.ui

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.selnevex.pro.R
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.app.sdks.LiveManager
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.data.model.call.CallEndBean
import com.selnevex.pro.databinding.FragmentEndCallConfirmBinding
import com.selnevex.pro.module.base.BaseFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.TimeFormatUtils

/**
 * 通话结束界面，只展示通话成功的结束界面
 * 点击确认按钮直接退出
 */
class EndCallFragment : BaseFragment<WebContract>() {

    private lateinit var fragmentEndCallConfirmBinding: FragmentEndCallConfirmBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.fragmentEndCallConfirmBinding =
            FragmentEndCallConfirmBinding.inflate(inflater, container, false)
        return fragmentEndCallConfirmBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentEndCallConfirmBinding.btnConfirm.setOnClickListener {
            mActivity?.finish()
        }

        // Shown before the observer is added, so a result the LiveData already holds is delivered
        // once the view is started and hides it again.
        showProgress(ResourceUtils.getString(R.string.loading), false)

        showLoadingAndBackground()

        // Tied to viewLifecycleOwner, so delivery stops when the view is destroyed. Null results
        // are ignored and leave the progress indicator showing.
        LiveManager.instance.callEndResult.observe(
            viewLifecycleOwner
        ) {
            it?.let { it1 ->
                handleSuccessResponse(it1)
            }
        }
    }

    private fun showLoadingAndBackground() {
        val user = LiveManager.instance.currentAnchor
        // The cover is preferred for the backdrop. With no cover, or no current anchor, the avatar
        // is used instead, and it may itself be empty.
        var coverUrl = ""

        val avatarUrl = user?.avatar ?: ""

        LiveManager.instance.currentAnchor?.let {
            coverUrl = it.cover ?: ""
        }
        fragmentEndCallConfirmBinding.icon.setImageURI(avatarUrl)
        if (!TextUtils.isEmpty(coverUrl)) {
            blurBackground(coverUrl)
        } else {
            blurBackground(avatarUrl)
        }
        fragmentEndCallConfirmBinding.tvUserId.text =
            LiveManager.instance.currentAnchor?.userName
        // The completion animation plays here and again when the result arrives.
        fragmentEndCallConfirmBinding.complete.playAnimation()
    }

    /**
     * 背景图虚化处理
     */
    private fun blurBackground(coverUrl: String) {
        // Fresco's BlurPostProcessor blurs the image with radius 25 and one iteration before it is
        // displayed.
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(coverUrl))
            .setPostprocessor(BlurPostProcessor(25, AppGlobals.getContext(), 1)).build()
        val newBuilder =
            Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest) as PipelineDraweeControllerBuilder
        // Passing the old controller lets Fresco reuse it for the view instead of allocating a new
        // one.
        fragmentEndCallConfirmBinding.bg.controller =
            newBuilder.setOldController(fragmentEndCallConfirmBinding.bg.controller)
                .build() as PipelineDraweeController
    }

    private fun handleSuccessResponse(
        body: CallEndBean
    ) {
        hideProgress()
        // The duration is in seconds and is converted to milliseconds for the formatter, so 95
        // becomes 95000.
        fragmentEndCallConfirmBinding.tvDuration.text =
            TimeFormatUtils.formatDuration(body.totalVideoChatDuration * 1000)
        fragmentEndCallConfirmBinding.tvCallCost.text = body.totalVideoChatPrice.toString()
        fragmentEndCallConfirmBinding.tvGiftCost.text = body.totalGiftCoins.toString()
        fragmentEndCallConfirmBinding.tvBalance.text = body.remainCoins.toString()
        fragmentEndCallConfirmBinding.complete.playAnimation()
        // Keeps the locally stored account balance in step with the remainder from the call-end
        // result.
        updateUserGemBalance(body.remainCoins)
    }

    private fun updateUserGemBalance(remainCoins: Long) {
        // The whole account is read, changed and written back, so only gemsBalance differs.
        val account = UserCenter.instance.getAccount()
        account.gemsBalance = remainCoins
        UserCenter.instance.setUserAccount(account)
    }

    companion object {
        /**
         * Takes no arguments, because the screen reads its data from LiveManager.
         */
        fun newInstance(
        ): EndCallFragment {
            return EndCallFragment()
        }
    }
}
