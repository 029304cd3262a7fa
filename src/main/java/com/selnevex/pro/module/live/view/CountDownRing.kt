/*
 * Draws a stroked ring that shrinks from a full circle to nothing over duration milliseconds. Each
 * draw measures the time since the first draw, draws the remaining arc and calls invalidate to
 * schedule the next frame, until the time is up. At that point the timing state resets, and the
 * view is hidden if a stopListener is present.
 */
package com.selnevex.pro.module.live.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.selnevex.pro.util.ResourceUtils

class CountDownRing @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private var startTime: Long = 0
    private var duration: Long = 0
    var paint: Paint
    var strokeWidth = ResourceUtils.dipToPx(2f)
    var stopListener: StopListener? = null

    init {
        // Arcs start at the 3 o'clock position. Rotating the view by -90 degrees makes the ring
        // start and shrink from 12 o'clock.
        rotation = -90f
        paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#99FFFFFF")
        paint.strokeWidth = strokeWidth.toFloat()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (duration > 0) {
            // The clock starts on the first draw with a positive duration, not when the duration
            // is set.
            if (startTime == 0L) {
                startTime = System.currentTimeMillis()
            }
            val width = width
            val height = height
            val t = System.currentTimeMillis() - startTime
            // For example, with a duration of 10,000 ms and t = 2,500 ms the angle is 90, so a
            // 270-degree arc remains.
            val angle = (t * 360 / duration).toInt()
            // The bounds are inset by half the stroke so the stroke is not clipped at the view's
            // edges.
            val offset = strokeWidth / 2
            val rectF = RectF(
                offset.toFloat(),
                offset.toFloat(),
                (width - offset).toFloat(),
                (height - offset).toFloat()
            )
            canvas.drawArc(rectF, 0f, (360 - angle).toFloat(), false, paint)
            if (t < duration) {
                invalidate()
            } else {
                duration = 0
                startTime = 0
                if (stopListener != null) {
                    visibility = GONE
                }
            }
        }
    }

    /**
     * The interface declares no methods; only whether a listener is set changes behaviour.
     */
    interface StopListener
}
