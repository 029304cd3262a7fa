/*
 * Draws a toggle from three bitmaps: a knob image rotated around the view centre, an OFF image
 * faded by overlayAlpha, and an ON image revealed left to right through a growing slider
 * rectangle. setChecked records the requested state but acts only once onSizeChanged has computed
 * the geometry and set sizeReady. From then on it either snaps through applyOnState/applyOffState
 * or runs a ValueAnimator whose updates change overlayAlpha, sliderRect.right and rotationAngle
 * and then call postInvalidate. A single Paint is shared by every draw step, so each step restores
 * any alpha or xfermode it changes. Detaching cancels a running animation and snaps to the stored
 * state.
 */
package com.selnevex.pro.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.selnevex.pro.R
import com.selnevex.pro.util.DebugLog
import com.selnevex.pro.util.ResourceUtils

class TranslateSwitchView : View {
    private var bitmapRect: RectF? = null
    private var backgroundRect: RectF? = null
    private var paint: Paint? = null
    private var onBitmap: Bitmap? = null
    private var offBitmap: Bitmap? = null
    private var knobBitmap: Bitmap? = null
    private var onSrcRect: Rect? = null
    private var offSrcRect: Rect? = null
    private var knobSrcRect: Rect? = null
    private var knobDstRect: RectF? = null
    private var sliderRect: RectF? = null
    private var viewWidth = 0
    private var viewHeight = 0
    private var halfWidth = 0
    private var halfHeight = 0
    /**
     * Alpha of the OFF image drawn over the knob; a value of 0 skips drawing it entirely.
     */
    private var overlayAlpha = 0 // 255 = 完全显示 OFF
    private var rotationAngle = 0f // 旋转角度
    /**
     * Gap in pixels, from 1dp via ResourceUtils.dipToPx, kept between the slider mask and the
     * background bounds.
     */
    private var inset = ResourceUtils.dipToPx(1f)
    private var animator: ValueAnimator? = null
    /**
     * Last requested state, kept even before layout so that onSizeChanged and resetState can apply
     * it.
     */
    private var checked = false
    /**
     * Settled position, set to exactly 0 or 1 only by applyOffState/applyOnState; each animation
     * starts from this value.
     */
    @Volatile
    var progress: Float = 0f // 0 = OFF, 1 = ON

    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initialize()
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 重置视图状态
        resetState()
    }

    /**
     * Stops any running animation with its listeners removed, then snaps to the stored state
     * without animating, so a reattached view does not resume a half-finished frame.
     */
    private fun resetState() {
        rotationAngle = 0f
        cancelAnimator()
        setChecked(checked, false)
    }

    public override fun onDraw(canvas: Canvas) {
        // Order matters: the knob goes underneath, the OFF image is blended over it, and the
        // masked ON layer is composited last on top.
        super.onDraw(canvas)
        drawKnob(canvas)
        drawOffBackground(canvas)
        drawOnBackground(canvas)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewWidth = w
        viewHeight = h
        halfWidth = w / 2
        halfHeight = h / 2
        // Centred on the origin because drawKnob translates the canvas to the view centre before
        // rotating, so the knob spins about its middle; for a 200x100 view this is
        // (-100,-50,100,50).
        knobDstRect = RectF(
            (-halfWidth).toFloat(),
            (-halfHeight).toFloat(),
            halfWidth.toFloat(),
            halfHeight.toFloat()
        )
        // Background inset by 10% of the width and height on each side: for 200x100 it spans
        // (20,10) to (180,90).
        backgroundRect = RectF(
            (halfWidth * 0.2f),
            (halfHeight * 0.2f),
            (viewWidth - halfWidth * 0.2f).toFloat(),
            (viewHeight - halfHeight * 0.2f).toFloat()
        )
        // Zero-width mask at the left edge of the background, matching the OFF geometry, so none
        // of the ON image shows until right grows.
        sliderRect = RectF(
            (halfWidth * 0.2f + inset),
            (halfHeight * 0.2f + inset),
            (halfWidth * 0.2f + inset),
            (viewHeight - halfHeight * 0.2f - inset)
        )
        // Must be set before setChecked below, which returns early while it is false.
        sizeReady = true
        // Apply initial state
        setChecked(checked, false)
        cancelAnimator()
    }

    private fun loadBitmaps() {
        onBitmap = BitmapFactory.decodeResource(resources, R.mipmap.upgrade_select)
        onSrcRect = Rect(0, 0, onBitmap?.width ?: 0, onBitmap?.height ?: 0)

        knobBitmap = BitmapFactory.decodeResource(resources, R.mipmap.switch_tab)
        knobSrcRect = Rect(0, 0, knobBitmap?.width ?: 0, knobBitmap?.height ?: 0)

        offBitmap = BitmapFactory.decodeResource(resources, R.mipmap.upgrade_not_select)
        offSrcRect = Rect(0, 0, offBitmap?.width ?: 0, offBitmap?.height ?: 0)
    }

    private fun initPaint() {
        paint = Paint().apply {
            color = Color.WHITE
            isAntiAlias = true
        }
    }

    private var sizeReady = false
    /**
     * Runs from every constructor; sliderRect starts empty so no part of the ON image shows before
     * the first layout.
     */
    private fun initialize() {
        loadBitmaps()
        initPaint()
        resetRect()
    }

    private fun cancelAnimator() {
        // Listeners are removed before cancel because cancelling fires onAnimationEnd, which would
        // otherwise apply the old target state over the new one. An animator that is not running
        // is left as it is.
        animator?.let {
            if (it.isRunning) {
                it.removeAllUpdateListeners()
                it.removeAllListeners()
                it.cancel()
            }
        }
    }

    private fun applyOnState() {
        val right = viewWidth - halfWidth * 0.2f
        val bottom = viewHeight - halfHeight * 0.2f
        // Final ON mask covering the whole background minus inset on every side, e.g. (21,11) to
        // (179,89) for 200x100 with a 1px inset.
        sliderRect = RectF(
            (halfWidth * 0.2f + inset),
            (halfHeight * 0.2f + inset),
            (right - inset),
            (bottom - inset)
        )
        overlayAlpha = 0
        rotationAngle = 0f
        progress = 1f
    }

    private fun resetRect() {
        rotationAngle = 0f
        sliderRect = RectF(0F, 0F, 0F, 0F)
    }

    private fun applyOffState() {
        val left = (halfWidth * 0.2f).toFloat()
        val bottom = (viewHeight - halfHeight * 0.2f).toFloat()
        // Left and right are equal, so the mask has zero width and the ON image is fully hidden.
        sliderRect = RectF(
            left + inset,
            (halfHeight * 0.2f + inset),
            left + inset,
            bottom - inset
        )
        overlayAlpha = 255
        progress = 0f
        rotationAngle = 0f
    }

    /** 绘制 OFF 背景 */
    private fun drawOffBackground(canvas: Canvas) {
        if (overlayAlpha != 0) {
            // Temporary alpha on the shared paint; it is restored to 255 below so the ON layer and
            // the next frame's knob draw opaque.
            paint?.alpha = overlayAlpha
            canvas.drawBitmap(
                offBitmap!!,
                offSrcRect,
                backgroundRect!!,
                paint
            )
            paint?.alpha = 255
        }
    }

    /** 绘制旋转的 Knob */
    private fun drawKnob(canvas: Canvas) {
        canvas.save()
        canvas.translate(halfWidth.toFloat(), halfHeight.toFloat()) // 移动到中心
        canvas.rotate(rotationAngle) // 执行旋转
        canvas.drawBitmap(
            knobBitmap!!,
            knobSrcRect,
            knobDstRect!!,
            paint
        )
        canvas.restore() // 恢复画布状态
    }

    private val srcInXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    /** Draw ON background with clipping */
    private fun drawOnBackground(canvas: Canvas) {
        canvas.save()

        // Offscreen layer the size of the view: the mask and the bitmap are combined here first,
        // and only the result is composited onto the canvas at restoreToCount.
        val saveCount = canvas.saveLayer(
            0f, 0f, width.toFloat(), height.toFloat(),
            paint
        )

        // draw slider mask
        canvas.drawRect(sliderRect!!, paint!!)

        // draw bitmap with SRC_IN
        paint?.xfermode = srcInXfermode
        // SRC_IN keeps the ON bitmap only where the slider rectangle already placed opaque pixels
        // in the layer, so the image shows exactly as wide as sliderRect.
        canvas.drawBitmap(onBitmap!!, onSrcRect, backgroundRect!!, paint)
        // Cleared so the next frame's knob and mask draws use normal blending.
        paint?.xfermode = null

        canvas.restoreToCount(saveCount)
        canvas.restore()
    }

    /** 切换到 ON 状态 */
    private fun animateToOn(animated: Boolean) {
        cancelAnimator()
        if (animated) {
            val startProgress = progress
            val left = halfWidth * 0.2f
            // Animates from the settled progress towards 1; onAnimationEnd then replaces every
            // field with the exact ON values.
            animator = ValueAnimator.ofFloat(startProgress, 1f).apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = animDuration
                addUpdateListener { anim ->
                    val p = anim.animatedValue as Float
                    // The OFF image fades 1.4 times faster than the slider moves: p=0 gives 255,
                    // p=0.5 gives 76, and from about p=0.72 onward it is 0.
                    overlayAlpha = maxOf((255 * (1f - p * 1.4f)).toInt(), 0)
                    // The inset terms cancel, leaving (viewWidth - 2*left)*p + left + inset: at
                    // p=0 the right edge sits on the left edge, then it grows linearly. For
                    // 200x100 with inset 1, p=0.5 gives 160*0.5+21 = 101.
                    sliderRect?.right = (viewWidth - left - inset - left + inset) * p + left + inset
                    // Uses the angle from the previous frame, so each frame builds on the last one
                    // rather than on a fixed start. Starting from 0 at p=0.1, the first frame
                    // gives -18, i.e. counter-clockwise on the canvas.
                    rotationAngle = -(((180f - rotationAngle % 180f) % 180f + 180f) * p) % 360f
                    DebugLog.Logger.d("TTTT", rotationAngle.toString() + ">>>")
                    postInvalidate()
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        applyOnState()
                        postInvalidate()
                    }
                })
            }
            animator?.start()
        } else {
            applyOnState()
            postInvalidate()
        }
    }

    /** 切换到 OFF 状态 */
    private fun animateToOff(animated: Boolean) {
        cancelAnimator()
        if (animated) {
            val startProgress = progress
            val left = halfWidth * 0.2f
            // Mirrors animateToOn but runs p down to 0, so alpha climbs back towards 255 and the
            // mask shrinks as p falls.
            animator = ValueAnimator.ofFloat(startProgress, 0f).apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = animDuration
                addUpdateListener { anim ->
                    val p = anim.animatedValue as Float
                    overlayAlpha = maxOf((255 * (1f - p * 1.4f)).toInt(), 0)
                    sliderRect?.right = (viewWidth - left - inset - left + inset) * p + left + inset
                    // Scaled by 1-p, so the angle is near 0 while p is near 1 and grows as p
                    // falls, again feeding on the previous frame's angle.
                    var endAngleDelta = -((1f - p) * ((180f - rotationAngle % 180f) % 180f + 180f)) % 360f
                    rotationAngle = endAngleDelta
                    postInvalidate()
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        applyOffState()
                        postInvalidate()
                    }
                })
            }
            animator?.start()
        } else {
            applyOffState()
            postInvalidate()
        }
    }

    /** Public API: set checked state and optionally animate */
    fun setChecked(isChecked: Boolean, animate: Boolean) {
        checked = isChecked
        // Before the first layout there is no geometry; onSizeChanged applies the stored state
        // later.
        if (!sizeReady) return
        if (isChecked) {
            animateToOn(animate)
        } else {
            animateToOff(animate)
        }
    }

    /**
     * Duration in milliseconds for both transitions.
     */
    private var animDuration: Long = 400

    /**
     * Swaps in the alternate image set and rebuilds each source rect from the decoded size; the
     * destination rects stay the same, and the new images show on the next draw.
     */
    fun setAltTheme() {
        onBitmap = BitmapFactory.decodeResource(resources, R.mipmap.alt_upgrade_select)
        onSrcRect = Rect(0, 0, onBitmap?.width ?: 0, onBitmap?.height ?: 0)

        knobBitmap = BitmapFactory.decodeResource(resources, R.mipmap.alt_switch_tab)
        knobSrcRect = Rect(0, 0, knobBitmap?.width ?: 0, knobBitmap?.height ?: 0)

        offBitmap = BitmapFactory.decodeResource(resources, R.mipmap.alt_upgrade_not_select)
        offSrcRect = Rect(0, 0, offBitmap?.width ?: 0, offBitmap?.height ?: 0)
    }
}
