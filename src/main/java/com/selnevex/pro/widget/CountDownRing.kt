/*
 * Draws a ring that empties over a given duration and reports when it runs out. start stores the
 * duration and listener and requests a draw. The first draw records the start time, and each later
 * draw sweeps a shorter arc and invalidates again until the time is up. Then duration and
 * startTime go back to 0, which stops drawing the ring, and the listener is called. The stroke
 * width and colour come from styled attributes, with defaults when they are absent.
 */
package com.selnevex.pro.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.selnevex.pro.R
import com.selnevex.pro.util.ResourceUtils

class CountDownRing : View {
    private var paint: Paint? = null
    private var duration: Long = 0
    private var startTime: Long = 0
    private var strokeWidth: Int? = 0

    private var listener: OnStopListener? = null

    constructor(context: Context) : this(context, null as AttributeSet?)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val a =
            context.theme?.obtainStyledAttributes(attrs, R.styleable.CountDownRing, 0, 0)
        strokeWidth = a?.getLayoutDimension(2, ResourceUtils.dipToPx(2f))
        val color = a?.getColor(1,
            getResources().getColor(2131100176))
        a?.getBoolean(0, false)
        a?.recycle()

        // Rotating the view by -90° moves the arc's 0° start from the right side to the top.
        setRotation(-90f)

        paint = Paint()
        paint!!.style = Paint.Style.STROKE
        paint!!.color = color ?: getResources().getColor(2131100176)
        paint!!.strokeWidth = strokeWidth?.toFloat() ?: 0f
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (duration > 0) {
            // The start time is taken lazily at the first draw after start, not when start is
            // called.
            if (startTime == 0L) startTime = System.currentTimeMillis()

            val during = System.currentTimeMillis() - startTime

            // Example: duration 5000 and 1250 ms elapsed give 90°, so the arc sweeps the remaining
            // 270°.
            val degree = (360 * during / duration).toInt()

            strokeWidth?.let {
                // Insetting the oval by half the stroke width keeps the whole stroke inside the
                // view bounds.
                val size = it / 2
                val rectF = RectF(size.toFloat(), size.toFloat(), (width - size).toFloat(), (height - size).toFloat())
                canvas.drawArc(rectF, 0f, (360 - degree).toFloat(), false, paint!!)
            }

            if (during < duration) invalidate()
            else {
                // Setting duration to 0 makes later draws skip the ring, and startTime is cleared
                // so the next start takes a new start time.
                duration = 0
                startTime = duration
                if (listener != null) listener!!.onStop()
            }
        }
    }

    fun start(duration: Long, listener: OnStopListener?) {
        this.duration = duration
        this.listener = listener
        postInvalidate()
    }

    interface OnStopListener {
        fun onStop()
    }
}
