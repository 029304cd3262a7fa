/*
 * Shows a banner that drops in from above the screen, then hides itself after a delay or when
 * tapped. The shown flag ties the parts together. show sets it and schedules hideRunnable on the
 * view's handler, while hide clears it and cancels the schedule. The hide animation sets GONE only
 * if no show came in meanwhile.
 */
package com.selnevex.pro.module.live.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout

import com.selnevex.pro.R
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtils

class AutoHideView : FrameLayout {

    /**
     * With this view as root, the inflater attaches the layout and returns the root, so the
     * animations below move and fade the whole view.
     */
    private val inflatedView: View = inflate(
        getContext(), R.layout.view_auto_hide_layout, this
    )

    private var shown = false

    private val hideRunnable: Runnable = object : Runnable {
        override fun run() {
            hide()
            var handler: Handler? = this@AutoHideView.handler
            if (handler != null) {
                handler.removeCallbacks(this)
            }
        }
    }

    init {
        visibility = GONE
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The delayed hide needs an attached view. While handler is null, no timer is posted and the
     * banner stays until it is tapped or hidden by a call.
     */
    fun show(delayMillis: Long, onClick: (() -> Unit)?) {
        shown = true

        AnimatorSet().apply {
            // Slides from 100 dp above its place down to the status bar height with an overshoot,
            // fading in over the same 400 ms.
            playTogether(
                ObjectAnimator.ofFloat(
                    inflatedView,
                    View.TRANSLATION_Y.name,
                    -ResourceUtils.dipToPx(100f).toFloat(),
                    ScreenUtils.getStatusBarHeightOrDefault(context).toFloat()
                ).apply {
                    interpolator = OvershootInterpolator()
                    duration = 400
                },
                ObjectAnimator.ofFloat(
                    inflatedView,
                    View.ALPHA.name,
                    0f,
                    1f
                ).apply {
                    duration = 400
                }
            )
            start()
        }


        visibility = VISIBLE

        handler?.postDelayed(hideRunnable, delayMillis)

        setOnClickListener {
            onClick?.invoke()
            hide()
        }
    }

    /**
     * Repeated calls return at once until show runs again.
     */
    fun hide() {
        if (!shown) {
            return
        }

        handler?.removeCallbacks(hideRunnable)

        shown = false

        AnimatorSet().apply {
            // The slide starts from the current offset and ends 64 dp above, not at the 100 dp the
            // show starts from.
            playTogether(
                ObjectAnimator.ofFloat(
                    inflatedView,
                    View.TRANSLATION_Y.name,
                    -ResourceUtils.dipToPx(64f).toFloat()
                ).apply {
                    duration = 400
                },
                ObjectAnimator.ofFloat(
                    inflatedView,
                    View.ALPHA.name,
                    1f,
                    0f
                ).apply {
                    duration = 400
                }
            )
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // A show that starts during this fade sets shown again, so the view is left
                    // visible.
                    if (!shown) visibility = GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
            start()
        }
    }
}
