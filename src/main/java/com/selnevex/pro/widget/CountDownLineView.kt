/*
 * Draws a horizontal countdown bar that shrinks symmetrically toward its centre over duration ms,
 * either as a rectangle _2dp tall or as mBitmap stretched to the bar's bounds. start stamps the
 * start time and begins a self-invalidating redraw loop. Each onDraw computes the elapsed time
 * from curTime, which stop freezes, and sizes the bar from it. When the elapsed time reaches
 * duration, startTime is reset to 0 and the finish listener is called.
 */
package com.selnevex.pro.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.selnevex.pro.util.ResourceUtils

class CountDownLineView : View {
    var mBitmap: Bitmap? = null

    var duration = (10 * 1200).toLong()
    var startTime: Long = 0
    var curTime: Long = 0
    /**
     * When true, curTime stops advancing and onDraw stops requesting new frames, so the bar stays
     * at its current length.
     */
    var stop = false

    /**
     * Height in pixels of the drawn rectangle; it is also used to centre the rectangle vertically.
     */
    private var _2dp = ResourceUtils.dipToPx(2f)
    var listener: OnFinishListener? = null
    var src: Rect = Rect()
    var dst: Rect = Rect()
    var mPaint: Paint? = null


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mPaint = Paint()
        mPaint!!.setColor(Color.parseColor("#4DFFFFFF"))
    }

    fun withListener(listener: OnFinishListener?): CountDownLineView {
        this.listener = listener
        return this
    }

    fun withDuration(duration: Long): CountDownLineView {
        this.duration = duration
        return this
    }

    fun start() {
        startTime = System.currentTimeMillis()
        stop = false
        postInvalidate()
    }

    fun stop() {
        stop = true
    }

    fun setOrangeColor() {
        mPaint?.color = Color.parseColor("#FFED6116")
    }

    override fun onDraw(canvas: Canvas) {
        if (!stop) curTime = System.currentTimeMillis()
        // A startTime of 0 means not started or already finished, which gives a full-width bar.
        val during = if (startTime == 0L) 0L else curTime - startTime
        if (during >= duration) {
            startTime = 0
            // The listener is kept after this call; only the reset of startTime prevents a second
            // call, because it ends the redraw loop below.
            if (listener != null) listener!!.onFinish()
        }
        // Example: duration 12000, width 1000, elapsed 3000 gives lineWidth 750 and x 125, so the
        // bar keeps 125 px of margin on each side.
        val lineWidth = ((duration - during) * width / duration).toInt()
        val x = (width - lineWidth) / 2
        val y = (getHeight() - _2dp) / 2
        if (mBitmap == null) {
            canvas.drawRect(
                x.toFloat(),
                y.toFloat(),
                (x + lineWidth).toFloat(),
                (y + _2dp).toFloat(),
                mPaint!!
            )
        } else {
            dst.left = x
            dst.top = 0
            dst.right = x + lineWidth
            dst.bottom = getHeight()
            // The bitmap fills the full view height and is stretched into the current bar width;
            // src is passed as given.
            canvas.drawBitmap(mBitmap!!, src, dst, null)
        }
        if (startTime > 0 && !stop) invalidate()
    }

    fun set_2dp(v: Int) {
        this._2dp = v
    }

    fun get_2dp(): Int {
        return _2dp
    }

    interface OnFinishListener {
        fun onFinish()
    }
}
