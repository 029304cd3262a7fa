/*
 * An image view that keeps an ordered, mutable list of Layer objects alongside its normal
 * drawable. Each list change calls postInvalidate, which schedules a redraw and works off the UI
 * thread. On every draw the view paints its own image, then copies its color filter onto each
 * layer's paint between a save and restore of the canvas. Layer holds a paint, bounds, scale,
 * rotation and alpha; its companion Property objects let animators read and write these by name.
 */
package com.selnevex.pro.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.Property

import androidx.appcompat.widget.AppCompatImageView

class MultiLayerImageView : AppCompatImageView {
    /**
     * Clears no flags and adds anti-aliasing and bitmap filtering; it is installed on the canvas
     * in onDraw.
     */
    private val mDrawFilter =
        PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private lateinit var layerList: MutableList<Layer>
    /**
     * Kept equal to the view's own size with origin 0,0, refreshed on each layout.
     */
    private lateinit var canvasBounds: Rect

    private val layerCount: Int
        get() = layerList.size


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs, defStyleAttr
    ) {
        init(context)
    }

    /**
     * Every constructor calls this because both lateinit fields would throw on first access if
     * left unset.
     */
    private fun init(context: Context) {
        layerList = ArrayList()
        canvasBounds = Rect(0, 0, 0, 0)
    }

    fun addLayer(layer: Layer) {
        layerList.add(layer)
        postInvalidate()
    }

    fun addLayer(index: Int, layer: Layer) {
        // The index must lie in 0..size, otherwise ArrayList throws IndexOutOfBoundsException.
        layerList.add(index, layer)
        postInvalidate()
    }

    fun addLayers(layers: List<Layer>?) {
        // A null argument throws a NullPointerException here.
        layerList.addAll(layers!!)
        postInvalidate()
    }

    fun removeLayer(layer: Layer?) {
        // A layer not in the list leaves it unchanged, but a redraw is still scheduled.
        layerList.remove(layer)
        postInvalidate()
    }

    fun removeLayer(index: Int) {
        layerList.removeAt(index)
        postInvalidate()
    }

    fun getAllLayers(): List<Layer> {
        // Returns the live list, not a copy, so later adds and removes show through it.
        return layerList
    }

    fun getBitmap(): Bitmap? {
        val drawable = drawable
        // Any drawable that is not a BitmapDrawable, including none at all, yields null.
        return if (drawable is BitmapDrawable) {
            drawable.bitmap
        } else {
            null
        }
    }

    fun getLayerAt(index: Int): Layer? {
        // Out-of-range indexes return null instead of throwing, e.g. with 3 layers index 3 gives
        // null.
        return if (index in 0 until layerCount) {
            layerList[index]
        } else {
            null
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawFilter = mDrawFilter

        val colorFilter = colorFilter

        for (layer in layerList) {
            canvas.save()

            // 应用颜色过滤
            if (colorFilter != null) {
                // The filter is read once per draw from the view, and a null view filter clears
                // each layer's filter.
                layer.paint?.colorFilter = colorFilter
            } else {
                layer.paint?.colorFilter = null
            }

            canvas.restore()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        canvasBounds.set(0, 0, width, height)
    }

    fun removeAllLayers() {
        // Skipping the empty case avoids a needless redraw.
        if (layerList.isNotEmpty()) {
            layerList.clear()
            postInvalidate()
        }
    }

    abstract class Layer {

        /**
         * While this is null, alpha is still stored but never reaches a paint.
         */
        var paint: Paint? = null

        private var bounds: Rect? = Rect()

        var scaleX = 0f
        var scaleY = 0f

        var rotation = 0f

        var alpha = 0f
            get() {
                return field
            }
            set(value) {
                // Clamped to 0..1, then scaled for the paint: 0.5 gives 127 (127.5 truncated) and
                // 1.4 gives 255.
                field = value.coerceIn(0f, 1f)
                paint?.alpha = (field * 255f).toInt()
            }

        /**
         * Translation is the left edge of the bounds; setting it offsets by the difference, e.g.
         * left 10 set to 25 moves by 15.
         */
        var translationX: Int
            get() = bounds?.left ?: 0
            set(value) {
                // Falls back to 0 when bounds is null, in which case the offset is ignored.
                offsetBounds(value - (bounds?.left ?: 0), 0)
            }


        var translationY: Int
            get() = bounds?.top ?: 0
            set(value) {
                // Same scheme as translationX along the top edge.
                offsetBounds(0, value - (bounds?.top ?: 0))
            }


        private fun offsetBounds(dx: Int, dy: Int) {
            bounds?.offset(dx, dy)
        }


        companion object {

            private val ALPHA: Property<Layer, Float> =
                object : Property<Layer, Float>(Float::class.java, "alpha") {
                    override fun get(layer: Layer): Float {
                        return layer.alpha
                    }

                    override fun set(layer: Layer, value: Float) {
                        layer.alpha = value
                    }
                }

            val TRANSLATION_X =
                object : Property<Layer, Float>(Float::class.java, "translationX") {
                    override fun get(layer: Layer): Float = layer.translationX.toFloat()

                    override fun set(layer: Layer, value: Float) {
                        // The float is truncated, so 12.9 places the left edge at 12.
                        layer.translationX = value.toInt()
                    }
                }

            val TRANSLATION_Y =
                object : Property<Layer, Float>(Float::class.java, "translationY") {
                    override fun get(layer: Layer): Float? = layer.translationY.toFloat()

                    override fun set(layer: Layer, value: Float?) {
                        // A null value moves the top edge to 0.
                        layer.translationY = value?.toInt() ?: 0
                    }
                }


            val SCALE_X =
                object : Property<Layer, Float>(Float::class.java, "scaleX") {
                    override fun get(layer: Layer): Float = layer.scaleX

                    override fun set(layer: Layer, value: Float) {
                        layer.scaleX = value
                    }
                }

            val SCALE_Y =
                object : Property<Layer, Float>(Float::class.java, "scaleY") {
                    override fun get(layer: Layer): Float = layer.scaleY

                    override fun set(layer: Layer, value: Float) {
                        layer.scaleY = value
                    }
                }

            val ROTATION =
                object : Property<Layer, Float>(Float::class.java, "rotation") {
                    override fun get(layer: Layer): Float = layer.rotation

                    override fun set(layer: Layer, value: Float) {
                        layer.rotation = value
                    }
                }
        }
    }
}
