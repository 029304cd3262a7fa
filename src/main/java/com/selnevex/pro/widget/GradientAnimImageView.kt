/*
 * Draws a rounded top-to-bottom gradient whose two ends swap colors in a loop. A repeating 0→1→0
 * animator feeds a listener that interpolates both ends in opposite directions and writes them
 * into the shared preColor array. The listener is removed on detach and re-added on attach;
 * startAnim and stopAnim control the loop.
 */
package com.selnevex.pro.widget

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.selnevex.pro.util.ResourceUtils

class GradientAnimImageView(context: Context?, attrs: AttributeSet?) :
    AppCompatImageView(context!!, attrs) {

    /**
     * The value rises to 1 in the first 1000 ms and falls back in the second, so each cycle ends
     * on its starting colors.
     */
    val animator = ValueAnimator.ofFloat(0f, 1f, 0f).setDuration(2000)
    private val bottomColor =
        intArrayOf(
            Color.parseColor("#FF3B2F"),
            Color.parseColor("#FF932F")
        )
    private val topColor =
        intArrayOf(
            Color.parseColor("#FF932F"),
            Color.parseColor("#FF3B2F")
        )

    /**
     * Reused every frame; it starts at the fraction-0 colors, top from topColor[0] and bottom from
     * bottomColor[0].
     */
    private val preColor = intArrayOf(topColor[0], bottomColor[0])

    private val gradientDrawable =
        GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, preColor).apply {
            cornerRadius = ResourceUtils.dipToPx(10f).toFloat()
        }

    private lateinit var updateListener: ValueAnimator.AnimatorUpdateListener

    init {
        val evaluator = ArgbEvaluator()
        updateListener = ValueAnimator.AnimatorUpdateListener { animation->
            val fraction = animation.animatedValue
            if (fraction != null) {
                // At fraction 0.5 both ends reach the midpoint of the same two colors, so the
                // gradient is briefly uniform.
                val topColor = evaluator.evaluate((fraction as Float), topColor[0], topColor[1])
                val bottomColor = evaluator.evaluate(fraction, bottomColor[0], bottomColor[1])
                if (topColor != null && bottomColor != null) {
                    preColor[0] = topColor as Int
                    preColor[1] = bottomColor as Int
                    // Assigning colors each frame hands the new pair to the drawable so it
                    // redraws.
                    gradientDrawable.colors = preColor
                }
            }
        }
        animator.addUpdateListener(updateListener)
        // -1 means repeat until cancel() is called.
        animator.repeatCount = -1

        setImageDrawable(gradientDrawable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps the listener from being registered twice, since init has already
        // added it before the first attach.
        animator.removeUpdateListener(updateListener)
        animator.addUpdateListener(updateListener)
    }

    override fun onDetachedFromWindow() {
        animator.removeAllUpdateListeners()
        animator.cancel()
        super.onDetachedFromWindow()
    }

    fun startAnim() {
        // isStarted also covers a pending start, so repeated calls never restart the cycle from
        // zero.
        if (!animator.isStarted && !animator.isRunning) {
            animator.start()
        }
    }

    fun stopAnim() {
        animator.cancel()
        // Restores the fraction-0 colors so a stopped view matches the first frame.
        preColor[0] = topColor[0]
        preColor[1] = bottomColor[0]
        gradientDrawable.colors = preColor
    }
}
