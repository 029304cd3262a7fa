/*
 * Plays an anchor's video, described by a serialized AnchorVideoInfo argument, and puts locked
 * videos behind a lock overlay. onViewCreated registers with the shared OverlayManager, inflates
 * the lock layout into the layer container and wires up the buy and VIP buttons. It then uses the
 * locked flag and the user's VIP status to either start playback or show the lock. Each unlock
 * path asks RemoteApiRepository.fetchTokenString for a playback URL, adds the request to
 * compositeDisposable, and on a non-empty URL hides the lock and calls start. start shows a
 * progress bar that stays until onPrepared fades it and the mask out, and onDestroyView releases
 * the player and removes the overlay listener.
 */
package com.selnevex.pro.module.user

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.selnevex.pro.R
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.api.RemoteApiRepository
import com.selnevex.pro.data.model.anchor.AnchorVideoInfo
import com.selnevex.pro.databinding.FragmentAnchorVideoBinding
import com.selnevex.pro.databinding.LayoutAnchorVideoLockedBinding
import com.selnevex.pro.module.base.BaseDialogFragment
import com.selnevex.pro.module.base.BaseFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.module.billing.coin.CoinStoreFragment
import com.selnevex.pro.module.billing.vip.UbanVipSubActivity
import com.selnevex.pro.module.helper.OverlayManager
import com.selnevex.pro.module.helper.RewardCountDownHelper
import com.selnevex.pro.util.AnimationUtil
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.ToastUtils
import com.selnevex.pro.widget.player.IMediaPlayer

class VideoFragment : BaseFragment<WebContract>() ,IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnCompletionListener,OverlayManager.OverlayListener{
    companion object {
        @JvmStatic
        fun newInstance( anchorVideoInfo: AnchorVideoInfo?): Fragment {
            return VideoFragment().apply {
                arguments = Bundle().apply {
                    // Stored as a Serializable under the same key that onViewCreated reads back.
                    this.putSerializable("anchorVideoInfo",anchorVideoInfo)
                }
            }
        }
    }

    private var anchorVideoInfo:AnchorVideoInfo ?= null

    private lateinit var fragmentAnchorVideoBinding: FragmentAnchorVideoBinding
    /**
     * Assigned in onViewCreated, so showLockView and the button handlers must only run after that.
     */
    private lateinit var layoutAnchorVideoLockedBinding:LayoutAnchorVideoLockedBinding

    private fun showLockView(show: Boolean) {
        if (show) {
            // The lock view is already attached by its inflation, so clearing the layer first
            // keeps exactly one copy in it.
            fragmentAnchorVideoBinding.layer.removeAllViews()
            fragmentAnchorVideoBinding.layer.addView(layoutAnchorVideoLockedBinding.root)
            AnimationUtil.setFadeVisible(fragmentAnchorVideoBinding.layer, true)
        } else {
            if (layoutAnchorVideoLockedBinding != null) {
                // Hiding only fades the layer out and leaves the lock view attached, so a later
                // showLockView(true) can bring it back.
                AnimationUtil.setFadeVisible(fragmentAnchorVideoBinding.layer, false)
            }
        }
    }


    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This binding is read by onViewCreated, start and onDestroyView, so it must be set here
        // first.
        fragmentAnchorVideoBinding=FragmentAnchorVideoBinding.inflate(inflater,container,false)
        return fragmentAnchorVideoBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (fragmentAnchorVideoBinding.videoView != null) {
            // Releases the player and detaches this fragment as its prepared and completion
            // listener once the view is gone.
            fragmentAnchorVideoBinding.videoView.release()
            fragmentAnchorVideoBinding.videoView.setOnPreparedListener(null)
            fragmentAnchorVideoBinding.videoView.setOnCompletionListener(null)
        }
        // Pairs with addListener in onViewCreated, so the shared OverlayManager stops calling
        // onShow on this fragment.
        OverlayManager.getSharedInstance().removeListener(this)
    }

    override fun onPrepared(mediaPlayer: IMediaPlayer) {
        // Fires when the player is ready and hides the spinner that start showed, together with
        // the mask.
        AnimationUtil.setFadeVisible(fragmentAnchorVideoBinding.progressBar, false)
        AnimationUtil.setFadeVisible(fragmentAnchorVideoBinding.ivMask, false)
    }

    /**
     * Nothing is done here because start turns on looping.
     */
    override fun onCompletion(mediaPlayer: IMediaPlayer) {
    }

    override fun onShow(root: String) {
        // Acts only when the overlay manager is ready and the fragment is still attached, since
        // activity is null after detaching.
        if (OverlayManager.getSharedInstance().isReady) {
            val activity = activity
            if (activity != null) {
                RewardCountDownHelper.getInstance()
                    .showFirstRecharge(activity, root)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        OverlayManager.getSharedInstance().addListener(this)
        layoutAnchorVideoLockedBinding = LayoutAnchorVideoLockedBinding.inflate(LayoutInflater.from(context),
            fragmentAnchorVideoBinding.layer,true)
        layoutAnchorVideoLockedBinding.llBuy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The price defaults to 0 when the info or its coins is null; without enough gems
                // the coin store opens instead of a URL request.
                if (!AccountManager.getInstance().hasEnoughGems(anchorVideoInfo?.coins?:0)) {
                    val coinStoreFragment: BaseDialogFragment = CoinStoreFragment.newInstance("private_video", "")
                        coinStoreFragment.show(childFragmentManager, "CoinStoreFragment")
                } else {
                    compositeDisposable.add(
                        RemoteApiRepository.fetchTokenString(anchorVideoInfo?.uid, anchorVideoInfo?.ID, object : ValueCallback<String?> {
                            // A null or empty URL counts as failure: a toast appears and the lock
                            // stays in place.
                            override fun accept(url: String?) {
                                if (!TextUtils.isEmpty(url)) {
                                    ToastUtils.showShort(activity, R.string.deduct_sucesss)
                                    showLockView(false)
                                    start(url)
                                } else {
                                    ToastUtils.showShort(activity, R.string.coins_insufficient)
                                }
                            }
                        })
                    )
                }
            }
        })
        layoutAnchorVideoLockedBinding?.apply {
            this.llSubscribeVip.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Non-VIP users are sent to the subscription screen, while VIP users fetch the
                    // URL the same way the buy path does.
                    if (!AccountManager.getInstance().isVip()) {
                        UbanVipSubActivity.start(requireContext(), "private_video")
                    } else {
                        compositeDisposable.add(
                            RemoteApiRepository.fetchTokenString(anchorVideoInfo?.uid, anchorVideoInfo?.ID,
                                object : ValueCallback<String?> {
                                    override fun accept(url: String?) {
                                        if (!TextUtils.isEmpty(url)) {
                                            ToastUtils.showShort(activity, R.string.deduct_sucesss)
                                            showLockView(false)
                                            start(url)
                                        } else {
                                            ToastUtils.showShort(activity, R.string.coins_insufficient)
                                        }
                                    }
                                })
                        )
                    }
                }
            })
        }
        // The click handlers read anchorVideoInfo when clicked, so assigning it after they are
        // wired up still works.
        anchorVideoInfo = arguments?.getSerializable("anchorVideoInfo") as AnchorVideoInfo?
            // 已锁定的视频只对 VIP 直接播放
            if (anchorVideoInfo?.locked == 1) {
                if (AccountManager.getInstance().isVip()) {
                    showLockView(false)
                    start(anchorVideoInfo?.url)
                } else {
                    showLockView(true)
                }
            } else {
                showLockView(false)
                start(anchorVideoInfo?.url)
            }
        // The blurred thumbnail is loaded even when the lock is hidden, so its background is ready
        // if the lock is shown later.
        AppUtils.loadBlurredImage(layoutAnchorVideoLockedBinding.ivBg,anchorVideoInfo?.thumbnail,25,5)
    }

    fun start(url: String?) {
        // Each call sets up the player again with looping, so a successful unlock can restart
        // playback on the same view.
        fragmentAnchorVideoBinding.videoView.initPlayer()
        fragmentAnchorVideoBinding.videoView.setOnPreparedListener(this)
        fragmentAnchorVideoBinding.videoView.setOnCompletionListener(this)
        fragmentAnchorVideoBinding.videoView.setLooping(true)
        fragmentAnchorVideoBinding.videoView.setDataSource(url.orEmpty())
        fragmentAnchorVideoBinding.videoView.startPlayback()
        AnimationUtil.setFadeVisible(fragmentAnchorVideoBinding.progressBar, true)
    }

}
