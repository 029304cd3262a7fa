/*
 * Paints a left-to-right gradient with rounded corners in the start and end colors, and can
 * animate it by cycling one solid color back and forth between those two colors. startAnimation
 * builds an endlessly repeating animator on first use, and its update listener recolors the
 * drawable on each frame. stopAnimation cancels that animator, drops its listeners and clears the
 * field, so the next start builds a fresh one.
 */
package com.selnevex.pro.widget

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable

import com.selnevex.pro.R
import com.selnevex.pro.util.ResourceUtils

class AnimatedGradientDrawable : GradientDrawable() {
    /**
     * Shared by startAnimation and stopAnimation; null means no animator is set up.
     */
    @JvmField
    var animator: ValueAnimator? = null

    fun startAnimation() {
        if (animator == null) {
            val colors = intArrayOf(ResourceUtils.getColor(R.color.gradient_start_color), ResourceUtils.getColor(R.color.gradient_end_color))
            // One sweep from 0 to 2 takes 3600 ms. Values up to 1 fade from start to end, and
            // values above 1 fade back.
            animator = ValueAnimator.ofFloat(0f, 2f).setDuration(3600).apply {
                repeatCount = ValueAnimator.INFINITE
            }
            animator?.addUpdateListener { animation: ValueAnimator ->
                val argbEvaluator = ArgbEvaluator()
                updateColors(argbEvaluator, colors, animation)
            }
        }
        // Only start when not already started, or started but not yet running
        if ((animator == null || animator!!.isStarted) && (animator == null || animator!!.isRunning)) {
            return
        }
        animator?.start()
    }

    private fun updateColors(
        argbEvaluator: ArgbEvaluator,
        colors: IntArray,
        animation: ValueAnimator
    ) {
        val animatedValue = animation.animatedValue as Float
        var resultColors: IntArray
        // At 1.5 the fraction is 0.5 from end back to start, which is the midpoint. Both array
        // entries get the same color, so the fill is flat while it animates.
        if (animatedValue > 1) {
            resultColors = intArrayOf(
                argbEvaluator.evaluate(animatedValue - 1, colors[1], colors[0]) as Int,
                argbEvaluator.evaluate(animatedValue - 1, colors[1], colors[0]) as Int
            )
        } else {
            resultColors = intArrayOf(
                argbEvaluator.evaluate(animatedValue, colors[0], colors[1]) as Int,
                argbEvaluator.evaluate(animatedValue, colors[0], colors[1]) as Int
            )
        }
        setColors(resultColors)
    }

    fun stopAnimation() {
        if (animator != null) {
            animator!!.cancel()
            animator!!.removeAllUpdateListeners()
            animator!!.removeAllListeners()
        }
        animator = null
    }

    init {
        val colors = intArrayOf(ResourceUtils.getColor(R.color.gradient_start_color), ResourceUtils.getColor(R.color.gradient_end_color))
        orientation = GradientDrawable.Orientation.LEFT_RIGHT
        setColors(colors)
        cornerRadius = ResourceUtils.dipToPx(10f).toFloat()
    }
}
