/*
 * A constraint-layout cell that shows one nearby entry's avatar and a distance line, and animates
 * its inflated content in and out. loadNearbyInfo binds the data: VIP users see the anchor's
 * country, and other users see the raw distance string. startAppearAnim and startDisappearAnim
 * scale and fade the content with a per-item delay, and isShowing lets each one run only from the
 * opposite state. reset cancels a running animation and collapses the content, so the view can be
 * reused and shown again.
 */
package com.selnevex.pro.module.nearby.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnevex.pro.R
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.data.model.nearby.NearbyInfo
import com.selnevex.pro.databinding.ItemNearByBinding
import com.selnevex.pro.widget.animtebtn.EaseOutInterpolator
import com.selnevex.pro.widget.animtebtn.FactorInterpolator
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class NearbyItemView : ConstraintLayout {
    private lateinit var itemNearByBinding: ItemNearByBinding
    /**
     * Set true only when an appear animation ends and false only when a disappear ends or the
     * view is reset, so each start method runs at most once per state.
     */
    private var isShowing = false
    private var prevAnim: Animator? = null
    /**
     * The value is read from the account on every access, so a change of VIP state takes effect at
     * the next loadNearbyInfo.
     */
    private val isVip: Boolean
        private get() = AccountManager.getInstance().isVip()

    constructor(context: Context?) : super(context!!) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // The inflated layout is attached to this view, so the binding's views become its
        // children.
        itemNearByBinding = ItemNearByBinding.inflate(LayoutInflater.from(context), this,true)
    }

    fun loadNearbyInfo(nearbyInfo: NearbyInfo?) {
        clearRequestInner()
        if (nearbyInfo == null) {
            return
        }
        val anchorInfo = nearbyInfo.anchorInfo
        if (anchorInfo != null) {
            itemNearByBinding.avatar!!.setImageURI(anchorInfo.avatar)
        } else {
            itemNearByBinding.avatar!!.setImageResource(R.drawable.default_portrait_2)
        }
        // VIP users get the anchor's country in the distance field. Every branch sets the text, so
        // a reused view never keeps text from an earlier bind.
        if (isVip) {
            if (anchorInfo != null && !TextUtils.isEmpty(anchorInfo.country)) {
                itemNearByBinding.distance!!.text = anchorInfo.country
            } else {
                itemNearByBinding.distance!!.text = ""
            }
        } else {
            if (!TextUtils.isEmpty(nearbyInfo.distance)) {
                val decimalFormat = DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US))
                itemNearByBinding.distance!!.text = nearbyInfo.distance
            } else {
                itemNearByBinding.distance!!.text = ""
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearRequestInner()
    }

    private fun clearRequestInner() {
    }

    fun reset() {
        if (prevAnim != null) {
            // Only a running or paused animator is cancelled and forgotten; a finished one stays
            // in prevAnim.
            if (prevAnim!!.isRunning || prevAnim!!.isPaused) {
                prevAnim!!.cancel()
                prevAnim = null
            }
        }
        // Zero scale keeps the content hidden until the next appear animation grows it; isShowing
        // is cleared so that appear animation can run.
        isShowing = false
        itemNearByBinding.content!!.scaleX = 0f
        itemNearByBinding.content!!.scaleY = 0f
    }

    fun startAppearAnim(
            i: Int, interval: Int, dur: Int, baseDelay: Int, listener: AnimatorListenerAdapter?) {
        // If the view is already shown, a second appear call does nothing, so repeated binds do
        // not replay the animation.
        if (isShowing) {
            return
        }
        // Animator.cancel also triggers the earlier set's end callback, so that set's listener
        // runs before the new set starts.
        if (prevAnim != null && prevAnim!!.isRunning) {
            prevAnim!!.cancel()
        }
        // Setting alpha to zero first keeps the content invisible while the start delay runs.
        itemNearByBinding.content!!.alpha = 0f
        val scaleXAnim = ObjectAnimator.ofFloat(itemNearByBinding.content, "scaleX", 0f, 1.0f)
        scaleXAnim.interpolator = FactorInterpolator(0.38f)
        scaleXAnim.duration = dur.toLong()
        val scaleYAnim = ObjectAnimator.ofFloat(itemNearByBinding.content, "scaleY", 0f, 1.0f)
        scaleYAnim.interpolator = FactorInterpolator(0.38f)
        scaleYAnim.duration = dur.toLong()
        val alphaAnim = ObjectAnimator.ofFloat(itemNearByBinding.content, "alpha", 0f, 1.0f)
        // The fade lasts a third of the scale time, using integer division: dur 300 gives 100 ms,
        // and dur 2 gives 0.
        alphaAnim.duration = (dur / 3).toLong()
        alphaAnim.interpolator = EaseOutInterpolator()
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim)
        // Items are staggered by position: i 2, interval 50 and baseDelay 100 start after 200 ms.
        val delay = (i * interval + baseDelay).toLong()
        animatorSet.startDelay = delay
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                listener?.onAnimationStart(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                // Listeners are dropped at the end so that this set reports to the caller only
                // once. isShowing turns true here, and because Animator.cancel calls
                // onAnimationEnd, it also turns true after a cancel.
                animatorSet.removeAllListeners()
                listener?.onAnimationEnd(animation)
                isShowing = true
            }

            override fun onAnimationCancel(animation: Animator) {
                listener?.onAnimationCancel(animation)
            }
        })
        animatorSet.start()
        prevAnim = animatorSet
    }

    fun startDisappearAnim(i: Int, interval: Int, dur: Int, baseDelay: Int, listener: Animator.AnimatorListener?) {
        // Only a shown view can disappear, so an item that is still appearing or already hidden is
        // skipped.
        if (!isShowing) {
            return
        }
        if (prevAnim != null && prevAnim!!.isRunning) {
            prevAnim!!.cancel()
        }
        itemNearByBinding.content!!.alpha = 1.0f
        val scaleXAnim = ObjectAnimator.ofFloat(itemNearByBinding.content, "scaleX", 1.0f, 0f)
        scaleXAnim.duration = dur.toLong()
        val scaleYAnim = ObjectAnimator.ofFloat(itemNearByBinding.content, "scaleY", 1.0f, 0f)
        scaleYAnim.duration = dur.toLong()
        val alphaAnim = ObjectAnimator.ofFloat(itemNearByBinding.content, "alpha", 1.0f, 0f)
        alphaAnim.duration = dur.toLong()
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim)
        val delay = (i * interval + baseDelay).toLong()
        animatorSet.startDelay = delay
        // The set passes its interpolator to all three child animators, so scale and fade ease
        // alike.
        animatorSet.interpolator = EaseOutInterpolator()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                listener?.onAnimationStart(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                // As with appear, isShowing is cleared only in this end callback, so the view
                // counts as shown until the collapse finishes or is cancelled.
                animatorSet.removeAllListeners()
                listener?.onAnimationEnd(animation)
                isShowing = false
            }

            override fun onAnimationCancel(animation: Animator) {
                listener?.onAnimationCancel(animation)
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet.start()
        prevAnim = animatorSet
    }
}
