/*
 * Draws a progress fill shaped by a nine-patch image behind this layout's children.
 * setBackgroundResource turns a bitmap resource into a NinePatch. onSizeChanged records the view
 * size, and setProgress clamps a 0–100 value into the width of progressRect. dispatchDraw paints
 * the nine-patch into an offscreen layer, then paints progressRect with SRC_IN, so the progress
 * colour shows only where the nine-patch has alpha. The children are drawn on top of that. The
 * fill is skipped until both a background resource and a size have been set.
 */
package com.selnevex.pro.widget.recoder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.NinePatch
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import com.selnevex.pro.R

class ProgressLinearLayout : LinearLayout {
    lateinit var paint: Paint
    /**
     * Set only by setBackgroundResource; while it is null, dispatchDraw skips the fill.
     */
    var background: NinePatch? = null

    var drawRectF: Rect? = null
    var tintColor = 0
    var mWidth = 0
    var mHeight = 0
    var mProgress = 0
    var mProgressColor = 0x0F000000
    /**
     * The filled area starts at the left edge; its right edge is the progress share of mWidth.
     */
    private var progressRect: RectF? = null

    private val xfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    constructor(paramContext: Context) : super(paramContext) {
        initAttributes(paramContext, null)
    }


    constructor(paramContext: Context, paramAttributeSet: AttributeSet?) : super(
        paramContext,
        paramAttributeSet
    ) {
        initAttributes(paramContext, paramAttributeSet)
    }


    constructor(
        paramContext: Context,
        paramAttributeSet: AttributeSet?,
        paramInt: Int
    ) : super(paramContext, paramAttributeSet, paramInt) {
        initAttributes(paramContext, paramAttributeSet)
    }


    /**
     * Reads index 0 of the ProgressLinearLayout styleable as the progress colour when it is
     * present. setProgressColor runs before initPaint here, so it only stores the value, and
     * initPaint applies it.
     */
    private fun initAttributes(paramContext: Context, paramAttributeSet: AttributeSet?) {
        if (paramAttributeSet != null) {
            val localTypedArray = paramContext.obtainStyledAttributes(
                paramAttributeSet,
                R.styleable.ProgressLinearLayout,
                0,
                0
            )
            try {
                if (localTypedArray.hasValue(0)) {
                    setProgressColor(
                        localTypedArray.getColor(
                            0,
                            -16524964
                        )
                    )
                }
            } finally {
                localTypedArray.recycle()
            }
        }
        initPaint()
    }


    private fun updateProgressRect() {
        if (progressRect == null) {
            progressRect = RectF(
                0.00f,
                0.00f,
                0.00f,
                mHeight.toFloat()
            )
        }
        // Example: progress 40 and width 300 give right = 0.40 · 300 = 120. A zero width keeps
        // right at 0.
        val x: Float = if (mWidth != 0) {
            mProgress / 100.00f * mWidth
        } else {
            0.0f
        }
        progressRect?.right = x
        progressRect?.bottom = mHeight.toFloat()
    }


    fun getProgressColor(): Int {
        return mProgressColor
    }


    public override fun dispatchDraw(paramCanvas: Canvas) {
        if ((background != null)) {
            if ((drawRectF != null)) {
                paramCanvas.save()
                val f1 = width.toFloat()
                val f2 = height.toFloat()


                // The offscreen layer makes SRC_IN below combine only with the nine-patch pixels,
                // not with whatever was drawn behind this view.
                val i: Int = paramCanvas.saveLayer(
                    0.0f,
                    0.0f,
                    f1,
                    f2,
                    paint
                )
                background?.draw(
                    paramCanvas,
                    drawRectF!!,
                    paint
                )
                paint.colorFilter = null
                // SRC_IN keeps the rect's colour only where the nine-patch left alpha. The mode is
                // cleared right after, so the shared paint draws normally on later frames.
                paint.xfermode = xfermode
                paramCanvas.drawRect(progressRect!!, paint)
                paint.xfermode = null
                // restoreToCount composites the layer back, and the outer restore then pops the
                // plain save taken first.
                paramCanvas.restoreToCount(i)
                paramCanvas.restore()
            }
        }
        super.dispatchDraw(paramCanvas)
    }


    public override fun onLayout(paramBoolean: Boolean, paramInt1: Int, paramInt2: Int, paramInt3: Int, paramInt4: Int) {
        super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4)
    }


    public override fun onMeasure(paramInt1: Int, paramInt2: Int) {
        super.onMeasure(paramInt1, paramInt2)
    }


    public override fun onSizeChanged(paramInt1: Int, paramInt2: Int, paramInt3: Int, paramInt4: Int) {
        super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4)
        mHeight = paramInt2
        mWidth = paramInt1

        drawRectF = Rect(
            0,
            0,
            mWidth,
            mHeight
        )


        updateProgressRect()
    }


    override fun setBackgroundResource(paramInt: Int) {
        // Builds the NinePatch from the bitmap's chunk and does not call super, so the view's own
        // background drawable stays as it was.
        val localBitmap: Bitmap = BitmapFactory.decodeResource(getResources(), paramInt)
        val chunk = localBitmap.ninePatchChunk
        background = NinePatch(localBitmap, chunk, null)
        updateProgressRect()
        postInvalidate()
    }


    fun setProgress(paramInt: Int) {
        // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0.
        mProgress = Math.min(Math.max(0, paramInt), 100)
        updateProgressRect()
        postInvalidate()
    }


    fun setProgressColor(paramInt: Int) {
        mProgressColor = paramInt
        // paint is not yet set while the constructor's initAttributes runs; the value waits in
        // mProgressColor for initPaint.
        if (::paint.isInitialized) {
            paint.setColor(mProgressColor)
            postInvalidate()
        }
    }


    private fun initPaint() {
        paint = Paint()
        paint.setColor(mProgressColor)
        paint.setAntiAlias(true)
    }

}
