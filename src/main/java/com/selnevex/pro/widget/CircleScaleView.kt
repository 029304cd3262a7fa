/*
 * Draws a pulsing ripple of expanding, fading circles centred in the view. start records the start
 * time and forces an immediate first ring. Each onDraw adds a new ring once per tickInterval,
 * drops rings older than duration, draws the rest, and schedules the next frame. The end listener
 * fires once, after duration has passed since start, but rings keep appearing until stop sets
 * startTime negative, which makes the next draw clear all rings and stop redrawing.
 */
package com.selnevex.pro.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.selnevex.pro.util.ResourceUtils

class CircleScaleView : View {

    private var paint: Paint? = null

    /**
     * Spawn times of the rings still being drawn, oldest first.
     */
    private var tickTimes: MutableList<Long>? = null
    private var lastTickTime: Long = 0

    private var startTime: Long = 0

    private var startRadius = ResourceUtils.dipToPx(36f)

    /**
     * Alpha moves linearly from minAlpha at a ring's spawn to maxAlpha at the end of its life, so
     * rings fade out as they grow.
     */
    private var minAlpha = 0.2f
    private var maxAlpha = 0.0f

    private var duration = 2600
    private var tickInterval = 1300

    private var listener: OnEndListener? = null

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.tickTimes = mutableListOf<Long>()
        paint = Paint()
        paint!!.color = -0x1
    }

    override fun onDraw(canvas: Canvas) {
        if (this.startTime > 0) {
            val radius = width / 2
            val endRadius = radius + 100

            val tick = System.currentTimeMillis()

            // A new ring is added once more than tickInterval ms have passed since the last one;
            // with 1300 and 2600 ms, at most two or three rings overlap.
            if (tick - lastTickTime > tickInterval) {
                lastTickTime = tick
                tickTimes?.add(tick)
            }

            var during = tick - this.startTime
            if (during > duration) {
                listener?.onEnd()
                // Clearing the listener makes the callback fire only once per listener, even
                // though drawing continues.
                listener = null
            }
            val iter = tickTimes?.iterator()
            while (iter != null && iter.hasNext()) {
                during = tick - iter.next()
                if (during > duration) {
                    iter.remove()
                    continue
                }
                // Example at 1300 ms into a 2600 ms life: alpha = 255 × (0.2 − 0.2 × 0.5) = 25,
                // and the radius is halfway between startRadius and half the width plus 100.
                paint?.alpha = (255f * (minAlpha + (maxAlpha - minAlpha) * during / this.duration)).toInt()
                canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(),
                    (startRadius + (endRadius - startRadius) * during / this.duration).toFloat(), paint!!)
            }
            invalidate()
        } else tickTimes?.clear()
    }

    fun setListener(listener: OnEndListener?) {
        this.listener = listener
    }

    fun start() {
        startTime = System.currentTimeMillis()
        // The minimum value makes the first onDraw always pass the tickInterval check, so a ring
        // appears at once.
        lastTickTime = Integer.MIN_VALUE.toLong()
        postInvalidate()
    }

    fun stop() {
        startTime = -1
    }

    interface OnEndListener {
        fun onEnd()
    }
}
