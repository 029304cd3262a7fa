/*
 * A gift panel built on AbsWidgetView, showing prop categories in a tab layout backed by a view
 * pager, with a bottom bar for the coin balance and a recharge button. reload builds a new
 * WidgetsFragmentAdapter and passes it the base class's isVideoView and clickListener. Clicks
 * report recharge requests through a ValueCallback or hide the panel. updateCoins either sets the
 * balance text or animates it from the value currently shown. The background, full-screen and
 * coin-visibility setters act only when giftRootView is non-null.
 */
package com.selnevex.pro.module.live.view

import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selnevex.pro.R
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.model.chat.PropCategory
import com.selnevex.pro.data.model.chat.VPBProp
import com.selnevex.pro.databinding.VideoGiftsBinding
import com.selnevex.pro.module.live.adapter.WidgetsFragmentAdapter
import com.selnevex.pro.util.AnimationUtil
import com.selnevex.pro.util.ScreenUtils

class GiftsView : AbsWidgetView<VPBProp, VideoGiftsBinding>, View.OnClickListener {
    private var rechargeView = true
    private var rechargeClickListener: ValueCallback<Boolean>? = null
    private var adapter: WidgetsFragmentAdapter? = null
    private var giftRootView: View? = null

    /**
     * Stored so that a new coin animation can cancel the previous one and destroy can stop it.
     */
    private var gemCountsAnimator: AnimatorSet? = null


    constructor(context: Context) : super(context)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    override fun getLayoutId(): Int {
        return R.layout.video_gifts
    }

    /**
     * animatorSet is not declared in this class, so it comes from AbsWidgetView. Only the two
     * animators are stopped here.
     */
    fun destroy() {
        if (animatorSet != null) {
            animatorSet?.cancel()
        }
        gemCountsAnimator?.cancel()
        gemCountsAnimator = null
    }

    override fun initView() {
        mBinding?.vTouch?.setOnClickListener(this)
        mBinding?.tvRecharge?.setOnClickListener(this)
        // Setting a listener makes the countdown view clickable, so taps on it do not reach the
        // views behind. onViewClick has an empty body.
        mBinding?.countDownView?.setOnClickListener { onViewClick(it) }
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE, and applies it to the bottom
     * bar.
     */
    fun isShowCoins(visibility: Int) {
        if (giftRootView != null) {
            mBinding?.bottomContent?.visibility = visibility
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvRecharge -> {
                // Recharge taps always pass true to the callback; tapping vTouch hides the panel
                // through hideView.
                rechargeClickListener?.accept(true)
            }
            R.id.vTouch -> {
                hideView()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun reload(list: List<PropCategory>?) {
        // Each call creates a fresh adapter and copies isVideoView and the item click listener
        // from this view onto it.
        adapter = WidgetsFragmentAdapter(mFragmentManager).apply {
            this.isVideoView = this@GiftsView.isVideoView
        }
        adapter!!.onItemClickListener = clickListener
        mBinding?.tabLayout?.setupWithViewPager(mBinding?.viewPager)
        mBinding?.tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                mBinding?.viewPager?.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        mBinding?.viewPager?.adapter = adapter
        mBinding?.viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                mBinding?.viewPager?.currentItem = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Tabs are shown only when there are at least two categories; a null, empty or
        // single-entry list hides them.
        if (!list.isNullOrEmpty() && list.size > 1) {
            mBinding?.tabLayout?.visibility = VISIBLE
        } else {
            mBinding?.tabLayout?.visibility = GONE
        }
        // The list is passed on as given, including null.
        adapter?.reload(list)
    }

    fun setContentFullScreen() {
        if (giftRootView != null) {
            mBinding?.vTouch?.visibility = GONE
        }
    }

    /**
     * Zero hides the countdown badge; any other value shows it with the number as given.
     */
    fun setCountDown(countDown: Long) {
        if (countDown == 0L) {
            mBinding?.countDownView?.setVisibility(GONE)
        } else {
            mBinding?.countDownView?.setVisibility(VISIBLE)
            mBinding?.tvCountDown?.text = countDown.toString()
        }
    }

    fun setOnRechargeClickListener(callback: ValueCallback<Boolean>?) {
        rechargeClickListener = callback
    }

    fun setShowRechargeView(visible: Boolean) {
        rechargeView = visible
        mBinding?.bottomContent?.visibility = if (visible) VISIBLE else GONE
    }

    fun updateCoins(coins: Long, showAnimation: Boolean) {
        // The current balance is read back from the displayed text, so an unchanged value does
        // nothing and starts no animation.
        if (ScreenUtils.parseTextAsLong(mBinding?.tvCoins) == coins) {
            return
        }
        if (showAnimation) {
            if (gemCountsAnimator != null) {
                // Cancelling the previous animation first keeps two count animations from writing
                // tvCoins at the same time.
                gemCountsAnimator!!.cancel()
                gemCountsAnimator = null
            }
            // The text counts from the shown value to the new one over 300 ms while the view
            // shakes. For example, with 120 shown and coins = 150, it runs from 120 to 150.
            gemCountsAnimator = AnimationUtil.playTogetherAll(
                AnimationUtil.animateCountText(mBinding?.tvCoins, 300, AccelerateDecelerateInterpolator(), *floatArrayOf(ScreenUtils.parseTextAsLong(mBinding?.tvCoins).toFloat(), coins.toFloat())),
                AnimationUtil.shakeAnimator(mBinding?.tvCoins, 0.8f, 1.2f, 4f, 300L)
            )
            gemCountsAnimator?.start()
        } else {
            mBinding?.tvCoins?.text = coins.toString()
        }
    }

    /**
     * 礼物背景色
     * @param color
     */
    fun updateContentBg(@ColorInt color: Int) {
        // The colour is applied to clContainer, not to this view itself.
        if (giftRootView != null) {
            mBinding?.clContainer?.setBackgroundColor(color)
        }
    }

    companion object {
        fun onViewClick(view: View?) {}
    }

}
