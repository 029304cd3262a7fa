/*
 * Animates a row of thin vertical bars centred on the view's middle line, driven by amplitudes
 * passed to setAmplitude. onSizeChanged lays out barCount + 1 evenly spaced RectF bars at their
 * idle heights and seeds one level per bar in -1..1, plus a shuffled copy of those levels as
 * targets. While waveAnimator runs, each onDraw eases currentAmplitude toward amplitude and each
 * level toward its target. It then turns each level into a height through WaveWeights and moves
 * each bar edge by at most barStep. While only idleAnimator runs, bars ease back to idleHeights
 * instead. Bars move only inside onDraw, so every easing step needs a redraw.
 */
package com.selnevex.pro.widget.recoder

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import com.selnevex.pro.R
import com.selnevex.pro.util.RandomUtils
import com.selnevex.pro.util.ResourceUtils
import java.util.Collections
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sin

class VoiceLineReplayView : View {
    private var centerY = 0
    private var barPaint: Paint? = null
    private var barWidth = ResourceUtils.dipToPx(2.0f)
    private var barCount = 0
    /**
     * Holds one value per bar in -1..1, eased by updateLevels toward the target at the same index.
     */
    private var levels: MutableList<Float> = ArrayList()
    /**
     * Replaced by the view height in onSizeChanged. Bar heights are capped at half of it, so a bar
     * spans at most the full height around centerY.
     */
    private var maxHeight = ResourceUtils.dipToPx(2.0f)


    private var viewWidth  = 0
    private var viewHeight = 0
    private var bars: MutableList<RectF> = ArrayList()
    private var waveAnimator: ValueAnimator? = null

    /**
     * Per-frame step sizes, set in initAttributes: smoothStep for levels, barStep in pixels for
     * bar edges, and amplitudeStep for currentAmplitude.
     */
    private var smoothStep  = 0f
    private var barStep  = 0f
    private var amplitudeStep = 0f
    private var currentAmplitude = 0f

    /**
     * Idle heights in dp, one per bar. Its 24 entries match the barCount + 1 bars built when
     * barCount is 23.
     */
    private val idleHeights = floatArrayOf(2f, 4f, 6f, 2f, 2f, 2f, 4f, 8f, 12f, 16f, 12f, 8f, 5f, 2f, 4f, 8f, 4f, 2f, 9f, 5f, 2f, 2f, 2f, 2f)

    private var amplitude = 20

    fun setAmplitude(paramInt: Int) {
        // tickCount counts calls, so targets reshuffle on the 1st, 61st, 121st call and so on. The
        // new amplitude is only approached later, step by step, in onDraw.
        if (tickCount % 60 == 0L) {
            shuffleTargets()
        }
        tickCount = tickCount.plus(1)
        amplitude = paramInt
        postInvalidate()
    }

    private var lineColor = Color.WHITE

    /**
     * Before the first draw barPaint is null, so only lineColor is kept here; drawBars applies it
     * when it creates the paint.
     */
    fun setLineColor(paramInt: Int) {
        lineColor = paramInt
        barPaint?.color = paramInt
    }

    private fun drawBars(canvas: Canvas) {
        if (barPaint == null) {
            barPaint = Paint()
            barPaint?.setColor(lineColor)
            barPaint?.setAntiAlias(true)
            barPaint?.setStyle(Paint.Style.FILL)
            barPaint?.setDither(true)
        }
        for(i in (bars.size - 1) downTo 0){
            val barRect = bars[i]
            canvas.drawRect(barRect, barPaint!!)
        }
    }

    private var idleAnimator : ValueAnimator? = null
    private var heightScale = 0.35f
    private var tickCount: Long = 0
    private var barPositions: FloatArray? = null
    private var targets:   MutableList<Float> = ArrayList()

    constructor(paramContext: Context?, paramAttributeSet: AttributeSet?) : super(
        paramContext,
        paramAttributeSet
    ) {
        initAttributes(paramAttributeSet)
    }

    constructor(paramContext: Context?) : super(paramContext) {
        initAttributes(null)
    }

    constructor(
        paramContext: Context?,
        paramAttributeSet: AttributeSet?,
        paramInt: Int
    ) : super(paramContext, paramAttributeSet, paramInt) {
        initAttributes(paramAttributeSet)
    }





    private fun initAttributes(paramAttributeSet: AttributeSet?) {
        if (paramAttributeSet != null) {
            val localTypedArray = context.obtainStyledAttributes(
                paramAttributeSet,
                R.styleable.VoiceLineReplayView,
                0,
                0
            )
            try {
                if (localTypedArray.hasValue(0)) {
                    setLineColor(
                        localTypedArray.getColor(
                            0,
                            -1
                        )
                    )
                }
            } finally {
                localTypedArray.recycle()
            }
        }
        // These are fixed tuning values. Levels move 0.02 per frame, so a level crossing the full
        // -1..1 range needs 100 frames.
        amplitudeStep = 1.0f
        barCount = 23
        barStep = ResourceUtils.dipToPx(0.5f).toFloat()
        smoothStep = 0.02f

        currentAmplitude = RandomUtils.nextInt(50, 100).toFloat()
    }


    /**
     * Snaps bars straight to their idle heights without easing. With no size yet, bars is empty
     * and the loop does nothing.
     */
    private fun resetBars() {
        for (i in bars.indices) {
            val height = ResourceUtils.dipToPx(idleHeights[i]) / 2f
            bars[i].top = (centerY - height)
            bars[i].bottom = (centerY + height)
        }
    }

    private fun stopIdleAnimator() {
        idleAnimator?.removeAllUpdateListeners()
        idleAnimator?.removeAllListeners()
        idleAnimator?.cancel()
    }

    /**
     * Stops both animators and returns the bars to idle heights, so a reattached view starts from
     * the idle shape.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopWaveAnimator()
        stopIdleAnimator()
        resetBars()
    }

    public override fun onDraw(paramCanvas: Canvas) {
        val waveAnimatorRunning = waveAnimator?.isRunning ?: false
        val idleAnimatorRunning = idleAnimator?.isRunning ?: false

        if (waveAnimatorRunning) {
            updateAmplitude()
            updateLevels()
            for (i in 0..< barCount){
                val rect = bars[i]
                // Levels near 0 or ±1 give weights near 0, so those bars flatten. A level of 0.25
                // gives sin(π/4) · 2/2.0625 ≈ 0.686.
                val weight = WaveWeights.weight( levels[i] )
                // The height is |weight·amp|·heightScale·amp·0.01, so it grows with the square of
                // the amplitude. Example: weight 0.889, amp 80 and scale 0.35 give about 19.9 px.
                // It is then capped at maxHeight/2.
                val barHeight = abs((weight * currentAmplitude).toFloat() * heightScale * currentAmplitude * 0.01f ).coerceAtMost(maxHeight / 2f)
                // Each edge moves barStep toward its whole-pixel target per frame and snaps once
                // within one step, so large jumps spread over several frames. The bottom edge
                // repeats this, mirrored below centerY.
                var differ = abs(rect.top - (centerY - barHeight).toInt())
                if (differ > barStep){
                    if (rect.top > (centerY - barHeight).toInt() ) {
                        rect.top -= barStep
                    }else{
                        rect.top += barStep
                    }
                }else{
                    rect.top = (centerY - barHeight).toInt().toFloat()
                }

                differ = abs(rect.bottom - (centerY + barHeight).toInt())
                if (differ > barStep){
                    if (rect.bottom > (centerY + barHeight).toInt() ) {
                        rect.bottom -= barStep
                    }else{
                        rect.bottom += barStep
                    }
                }else{
                    rect.bottom = (centerY + barHeight).toInt().toFloat()
                }
            }
        }else if (idleAnimatorRunning){
            // Applies the same edge easing, but toward each bar's idle height instead of the wave
            // height.
            for (i in 0..< barCount) {
                val rect = bars[i]
                val height = ResourceUtils.dipToPx(idleHeights[i]) / 2f
                var differ = abs(rect.top - (centerY - height).toInt())
                if (differ > barStep){
                    if (rect.top > (centerY - height).toInt() ) {
                        rect.top -= barStep
                    }else{
                        rect.top += barStep
                    }
                }else{
                    rect.top = (centerY - height).toInt().toFloat()
                }

                differ = abs(rect.bottom - (centerY + height).toInt())
                if (differ > barStep){
                    if (rect.bottom > (centerY + height).toInt() ) {
                        rect.bottom -= barStep
                    }else{
                        rect.bottom += barStep
                    }
                }else{
                    rect.bottom = (centerY + height).toInt().toFloat()
                }
            }
        }

        drawBars(paramCanvas)
    }

    public override fun onSizeChanged(
        paramInt1: Int,
        paramInt2: Int,
        paramInt3: Int,
        paramInt4: Int
    ) {
        super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4)
        viewHeight = paramInt2
        viewWidth = paramInt1
        maxHeight = paramInt2
        // Integer halving: a height of 101 gives a centerY of 50.
        centerY = (paramInt2 shr 1)

        barPositions = FloatArray(barCount + 1)
        targets = ArrayList(barCount + 1)
        val levelsTmp: MutableList<Float> = ArrayList()
        bars.clear()

        // Example: width 230 and 23 bars give a spacing of 10, so x runs 0, 10, ..., 230. The
        // first and last bars are centred on the view's edges.
        val spacing = viewWidth * 1.0f / barCount
        var x : Float
        for (i in 0..barCount){
            x = i * spacing
            barPositions!![i] = x
            // Maps x into -1..1: x 0 gives -1, x 110 gives about -0.043, and x 230 gives 1. Levels
            // start at these values, and targets hold the same values before shuffling.
            targets.add(2.0f * x / viewWidth - 1.0f)
            levelsTmp.add(( 2.0f * x / viewWidth - 1.0f))
            val height = ResourceUtils.dipToPx(idleHeights[i]) / 2f
            var barRect = RectF( x - barWidth/2f , (centerY - height).toInt().toFloat(), x+barWidth/2f, (centerY+height).toInt().toFloat())
            bars.add(barRect)
        }
        levels = levelsTmp
        // After shuffling, each bar eases toward another bar's starting level, drawn from the same
        // set of values.
        shuffleTargets()
    }

    private fun shuffleTargets() {
        Collections.shuffle(targets)
    }


    private fun stopWaveAnimator() {
        waveAnimator?.removeAllUpdateListeners()
        waveAnimator?.removeAllListeners()
        waveAnimator?.cancel()
    }


    /**
     * Moves one amplitudeStep per frame and snaps when close. With a step of 1, going from 60 to
     * 20 takes 40 frames.
     */
    private fun updateAmplitude(){
        val differ = abs(currentAmplitude - amplitude)
        if (differ > amplitudeStep){
            if(currentAmplitude > amplitude){
                currentAmplitude -= amplitudeStep
            }else {
                currentAmplitude += amplitudeStep
            }
        }else{
            currentAmplitude = amplitude.toFloat()
        }
    }
    private fun updateLevels(){
        for ((i, target) in targets.withIndex()){
            val level = levels[i]
            val differ = abs(level - target)
            if (differ > smoothStep){
                if(level > target){
                    levels[i] = level - smoothStep
                }else {
                    levels[i] = level + smoothStep
                }
            }else{
                levels[i] = target
            }
        }
    }


    /**
     * Computes weight(x) = sin(πx) · 2/(2 + x²); for example, x = -0.5 gives about -0.889, and
     * onDraw takes its absolute value. The cache key truncates x·1000, so inputs that share a key
     * reuse the factor computed for the first of them. Only the sine is recomputed on each call.
     */
    object WaveWeights {
        private var cache = SparseArray<Double>()
        fun weight(x: Float): Double {
            val coeffKey = (x * 1000).toInt()
            val weightX = sin(Math.PI * x)
            val weightY=  if (cache.indexOfKey(coeffKey) >= 0) {
                cache.get(coeffKey)
            } else {
                val localCoeff = 2.0 / (2.0 + x.toDouble().pow(2.0))
                cache.put(coeffKey, localCoeff)
                localCoeff
            }
            return weightX * weightY
        }
    }
}
