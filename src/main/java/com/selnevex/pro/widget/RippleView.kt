/*
 * Draws two rings centred in the view that grow and fade, driven by a looping two-second animation
 * that startRipple begins. Each animation frame stores the progress and redraws. Calling
 * startRipple again cancels the running animation and replaces it, and detaching from the window
 * cancels it.
 */
package com.selnevex.pro.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * Rings that grow from the centre and fade out, in rippleColor, behind the connecting avatar.
 */
class RippleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var progress = 0f
    private var animator: ValueAnimator? = null

    var rippleColor: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    fun startRipple() {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val max = minOf(width, height) / 2f
        for (ring in 0..1) {
            // The second ring runs half a cycle behind the first, so at progress 0.7 the rings sit
            // at 0.7 and 0.2.
            val p = (progress + ring * 0.5f) % 1f
            paint.color = rippleColor
            // Alpha falls from 160 to 0 while the radius grows from 60% to 100% of half the
            // smaller side; at p = 0.5 the alpha is 80 and the radius is 0.8 times max.
            paint.alpha = ((1f - p) * 160).toInt()
            canvas.drawCircle(width / 2f, height / 2f, max * (0.6f + 0.4f * p), paint)
        }
    }
}
