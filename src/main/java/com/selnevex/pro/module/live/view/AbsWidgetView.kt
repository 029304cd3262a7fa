/*
 * Base for panels that inflate a data-binding layout into themselves and slide in or out
 * vertically while fading. Subclasses supply the layout id and initView. Callers show or hide
 * through showView and hideView, which share one animator set, so a new request cancels the one in
 * flight. The visibility listener hears when an animation starts. When a hide ends, the view turns
 * GONE and the overlay manager is told to show its "RechargeView" entry.
 */
package com.selnevex.pro.module.live.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentManager

import com.selnevex.pro.R
import com.selnevex.pro.callback.OnItemClickListener
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.module.helper.OverlayManager
import com.selnevex.pro.util.AnimationUtil

abstract class AbsWidgetView<D, T : ViewDataBinding> : ConstraintLayout,
    View.OnClickListener {
    @JvmField
    var mFragmentManager: FragmentManager? = null
    /**
     * Assigned in init during construction, so it is ready inside initView and afterwards.
     */
    lateinit var mBinding: T
    var isVideoView: Boolean = false
    var clickListener: OnItemClickListener<D>? = null
    var animatorSet: AnimatorSet? = null
    var visibilityListener: VisibilityListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        init()
    }

    constructor(context: Context, set: AttributeSet?, defStyle: Int) : super(
        context,
        set,
        defStyle
    ) {
        init()
    }

    /**
     * Runs from every constructor, before any subclass property initializers. Fields a subclass
     * initialises in their declarations are therefore still unset when its initView is called.
     */
    private fun init() {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), getLayoutId(), this, true)
        initView()
    }

    abstract fun initView()

    abstract fun getLayoutId(): Int

    fun setOnItemClickListener(clickListener: OnItemClickListener<D>?) {
        this.clickListener = clickListener
    }

    open fun setFragmentManager(fragmentManager: FragmentManager?) {
        mFragmentManager = fragmentManager
    }

    fun setOnVisionChangeListener(visibilityListener: VisibilityListener?) {
        this.visibilityListener = visibilityListener
    }

    open fun showView(): Boolean {
        return updateViewVision(true, null, false)
    }

    open fun showView(callback: ValueCallback<Boolean?>?): Boolean {
        return updateViewVision(true, callback, false)
    }

    @JvmOverloads
    open fun hideView(callback: ValueCallback<Boolean?>? = null, fromUser: Boolean = false): Boolean {
        return updateViewVision(false, callback, fromUser)
    }

    private fun updateViewVision(
        show: Boolean,
        callback: ValueCallback<Boolean?>?,
        fromUser: Boolean
    ): Boolean {
        // With height 300, show slides from 300 to 0 while alpha goes from 0 to 1, and hide slides
        // from 0 to 300 while alpha goes from 1 to 0. Before the first layout, height is 0, so
        // only the fade plays.
        var value = if (show) height else 0
        var visibility1 = if (show) VISIBLE else GONE
        var alphaEnd = if (show) 0f else 1f
        var alphaEnd2 = if (show) 1f else 0f
        var translateEnd = if (show) 0f else height.toFloat()
        var translateStart = value.toFloat()
        // Returns false when the view already sits at the target offset with the target
        // visibility; nothing starts and callback is not called.
        if (translationY == translateEnd && this.visibility == visibility1 // 当前动画目标与即将执行的动画目标一致
        ) return false
        // Jumps to the start values first, so a request that interrupts a running animation
        // restarts from the full offset instead of the current position.
        setTranslationY(translateStart)
        setAlpha(alphaEnd)
        // Cancelling still fires the old set's onAnimationEnd. An interrupted hide therefore sets
        // GONE and calls its callback before this new animation begins.
        if (animatorSet != null) {
            if (animatorSet!!.isRunning()) {
                animatorSet!!.cancel()
            }
        }
        var fadeAnimator = AnimationUtil.fadeAnimator(
            this,
            DURATION_NORMAL,
            LinearInterpolator(),
            null,
            alphaEnd,
            alphaEnd2
        )
        var slideAnimator = AnimationUtil.slideYAnimator(
            this,
            DURATION_NORMAL,
            LinearInterpolator(),
            null,
            translateStart,
            translateEnd
        )

        animatorSet =
            AnimationUtil.playTogether(fadeAnimator, slideAnimator)
        if (animatorSet != null) {
            animatorSet!!.addListener(object : AnimatorListenerAdapter() {
                // The listener is told at the start, with translateEnd passed as 0 when showing
                // and as the height when hiding.
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    if (show) {
                        this@AbsWidgetView.visibility = VISIBLE
                    }
                    if (visibilityListener != null) {
                        visibilityListener!!.onVisibilityChanged(
                            show, fromUser,
                            translateEnd.toInt()
                        )
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (!show) {
                        this@AbsWidgetView.visibility = GONE
                        // 隐藏后显示充值悬浮窗
                        OverlayManager.getSharedInstance().notifyShow(
                            "RechargeView"
                        )
                    }
                    if (callback != null) {
                        callback.accept(true)
                    }
                }
            })
        }
        animatorSet?.start()

        return true
    }

    fun onDestroy() {
        AnimationUtil.cancelAnimator(animatorSet)
    }

    /**
     * Only the view with id mIvClose reacts, and it hides with fromUser left false.
     */
    override fun onClick(v: View) {
        if (v.getId() == R.id.mIvClose) {
            hideView()
        }
    }

    companion object {
        const val DURATION_NORMAL: Int = 300
        const val DURATION_SHORT: Int = 200
    }
}
