/*
 * Shows and hides a Lottie animation with a fade instead of an instant visibility switch. Hiding
 * fades alpha to 0, stops playback when the fade begins, then marks the view GONE and restores
 * alpha so a later show starts from a known state. Showing sets alpha to 0, makes the view visible
 * as the fade-in begins, and starts playback once it ends. isFadingOut links the two paths, so a
 * show request made during a fade-out is still carried out.
 */
package com.selnevex.pro.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.LottieAnimationView

class AppearLottieAnimationView : LottieAnimationView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    )

    /**
     * True from the start of a hide fade until its end callback; while set, the early return in
     * changeVisibility is skipped.
     */
    private var isFadingOut = false

    /**
     * 使用此方法切换 Visibility 会触发渐隐渐现动画。
     *
     * @param visibilityStatus visibility 状态
     */
    fun changeVisibility(visibilityStatus: Int) {

        // Returns early when the view is already in the requested state and no fade-out is still
        // running, so repeated calls do not restart the fade.
        if (visibility == visibilityStatus && !isFadingOut) return

        // GONE and INVISIBLE are both handled here, and both end with the view GONE.
        if (visibilityStatus == View.GONE || visibilityStatus == View.INVISIBLE) {
            isFadingOut = true
            animate().alpha(0f).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    isFadingOut = false
                    visibility = View.GONE
                    // Alpha goes back to 1 only after the view is GONE, so nothing flashes on
                    // screen, and the view is not left transparent for any later direct visibility
                    // change.
                    alpha = 1f
                    animation.removeAllListeners()
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    cancelAnimation()
                }
            }).start()
        } else if (visibilityStatus == View.VISIBLE) {
            // Starting from 0 makes the fade-in visible even if the view was fully opaque and GONE
            // before.
            this.alpha = 0f
            this.animate().alpha(1f).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    isFadingOut = false
                    visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Playback starts only after the fade-in is complete, not when the view first
                    // appears.
                    playAnimation()
                }
            }).start()
        }

    }
}
