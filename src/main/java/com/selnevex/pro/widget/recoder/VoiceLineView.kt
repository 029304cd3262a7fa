/*
 * Draws a row of white vertical bars whose half-heights follow a sine wave that travels over time
 * and is damped towards the edges. onSizeChanged must run before onDraw; it places sampleCount + 1
 * bars evenly across the width and maps each x to the range -1 to 1. Each onDraw takes the phase
 * from the time elapsed since startTime and moves currentAmplitude one step toward the target. It
 * then rebuilds every bar's top and bottom around centerY and paints them. setAmplitude sets the
 * target and requests a redraw, and setVisibility restarts the clock.
 */
package com.selnevex.pro.widget.recoder

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import com.selnevex.pro.util.ResourceUtils
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

class VoiceLineView : View {
    private val periodMs = 1200.0f

    // Sine wave at x shifted by time, damped towards the edges; the damping per x is cached
    private fun computeWeight(x: Float, timeOffset: Float): Double {
        // Elapsed periods are taken modulo 2, so the wave repeats every 2400 ms; for example, 3.5
        // periods gives 1.5.
        val timeAnimated = timeOffset % 2
        val key = (x * 1000f).toInt()

        // Damping is 1 at the centre (x = 0) and 2/3 at the edges (x = ±1). The cache key scales x
        // by 1000, so x = -1 is stored under -1000.
        val amp = 2.0 / (x.toDouble().pow(2.0) + 2.0)

        val result = sin(x * PI - timeAnimated * PI)

        return result * if (weightCache.indexOfKey(key) >= 0) {
            weightCache[key]
        } else {
            weightCache.put(key, amp)
            amp
        }
    }




    private val barCount = 24
    private var paint: Paint? = null


    private var currentAmplitude = 0f
    private var targetAmplitude = 1
    private var period = 0f
    private var step = 0f
    private var amplitudeScale = 0
    private val gainFactor: Int = 5


    private var viewWidth = 0        // view width
    private var centerY = 0            // Y-axis center point
    private var sampleCount = 0
    private lateinit var xPositions: FloatArray
    private var minHeight = ResourceUtils.dipToPx(2f).toFloat()
    private var barWidth = ResourceUtils.dipToPx(2f)
    private var heightScale = 0.35f

    private val bars: MutableList<RectF> = ArrayList()

    private val weightCache = SparseArray<Double>()

    private var startTime = System.currentTimeMillis()

    constructor(context: Context?) : super(context) {
        initDefaults()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initDefaults()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initDefaults()
    }

    private fun initDefaults() {
        period = periodMs
        amplitudeScale = gainFactor
        step = 2.2f
        sampleCount = barCount

    }

    private fun updateAmplitude() {
        val diff = abs(currentAmplitude - targetAmplitude)
        // Moves by at most step per frame and snaps to the target once it is within step. Going
        // from 0 toward 50 gives 2.2, 4.4, … 48.4, then 50.
        currentAmplitude = if (diff > step) {
            if (currentAmplitude > targetAmplitude) {
                currentAmplitude - step
            } else {
                currentAmplitude + step
            }
        } else {
            targetAmplitude.toFloat()
        }
    }

    public override fun onDraw(canvas: Canvas) {
        val stageNumber = (System.currentTimeMillis() - startTime) / period

        updateAmplitude()

        var i = 0
        while (i <= sampleCount) {
            val currentRect = bars[i]

            // Half-height grows with the square of the amplitude. At 80 with weight 1 it is
            // 80·1·0.35·80·0.01 = 22.4 px, and it never falls below half of minHeight.
            val barHeight = max(
                abs((currentAmplitude.toDouble() * computeWeight(normalizedX[i], stageNumber)).toFloat() * heightScale * currentAmplitude * 0.01f),
                minHeight / 2
            )
            currentRect.top = (centerY - barHeight).toInt().toFloat()
            currentRect.bottom = (centerY + barHeight).toInt().toFloat()
            i++
        }
        drawBars(canvas)
    }


    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        centerY = h shr 1
        // Both arrays and bars hold sampleCount + 1 entries so that bars sit at both edges; onDraw
        // indexes up to sampleCount.
        xPositions = FloatArray(sampleCount + 1)
        normalizedX = FloatArray(sampleCount + 1)
        bars.clear()
        val durationVisible = (w * 1.0f) / sampleCount
        var i = 0
        while (i <= sampleCount) {
            xPositions[i] = durationVisible * i
            // With width 240 and 24 bars the spacing is 10, so bar 12 at x = 120 maps to 0 and the
            // last bar maps to 1.
            normalizedX[i] = xPositions[i] / viewWidth * 2 - 1

            bars.add(
                RectF(
                    xPositions[i] - barWidth / 2,
                    centerY - minHeight / 2,
                    xPositions[i] + barWidth / 2,
                    (centerY.toFloat() + minHeight / 2).toInt().toFloat()
                )
            )
            i++
        }
    }

    private lateinit var normalizedX: FloatArray

    fun stop() {
    }

    fun setAmplitude(value: Int) {
        // Once set, the target stays between 50 and 80. An input of 3 becomes 10·5 = 50, and 20
        // becomes 100, which is capped to 80.
        targetAmplitude = min(80, max(10, value) * amplitudeScale)
        postInvalidate()
    }

    override fun setVisibility(visibility: Int) {
        val wasVisible = this.visibility == VISIBLE
        super.setVisibility(visibility)
        if (visibility == VISIBLE && !wasVisible) {
            // Restarting the clock makes the wave begin again at phase 0 whenever the view turns
            // visible.
            startTime = System.currentTimeMillis()
        }
    }

    private fun drawBars(canvas: Canvas) {
        if (paint == null) {
            paint = Paint().apply {
                color = Color.WHITE
                isAntiAlias = true
                style = Paint.Style.FILL
                isDither = true
            }
        }

        for (i in bars.size - 1 downTo 0) {
            canvas.drawRect(bars[i], paint!!)
        }
    }
}
