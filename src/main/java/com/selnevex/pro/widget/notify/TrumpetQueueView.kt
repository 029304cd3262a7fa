/*
 * Shows trumpet notices one at a time as a bar that slides in, pauses and slides out. Each event
 * from the event bus is appended to the handler's queue. Only the first item sends a message, and
 * the handler then hands the queue head to setGift. Once the gift image loads, the outer animation
 * starts. At the pause point the bar either waits LONG_DELAY or, when it is as wide as the view,
 * first scrolls its inner text and then resumes after SHORT_DELAY. Reaching the outer end polls
 * the shown item and messages the handler for the next one. Lifecycle start and stop register and
 * unregister the view with the event bus.
 */
package com.selnevex.pro.widget.notify

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.event.TrumpetEvent
import com.selnevex.pro.databinding.ViewTrumpetQueueBinding
import com.selnevex.pro.util.DensityUtils
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.widget.animtebtn.AnimInterpolator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TrumpetQueueView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    var viewTrumpetQueueBinding: ViewTrumpetQueueBinding
    var queueHandler: TrumpetQueueHandler
    var outerAnimator: ValueAnimator? = null
    var innerAnimator: ValueAnimator? = null
    /**
     * Read once at construction. It mirrors every start and end position below for right-to-left
     * locales.
     */
    var rtl: Boolean = DensityUtils.isRtlLocale()
    var hasPaused = false
    /**
     * Delayed resumes and starts go through this separate handler, so detaching can drop them all
     * without touching the queue handler's messages.
     */
    private val resumeHandler = Handler(Looper.getMainLooper())

    companion object {
        // Each duration is the converted distance times 1000 divided by a speed, in milliseconds.
        // A distance of 400 gives 400 ms at OUTER_SPEED and 20000 ms at INNER_SPEED.
        const val OUTER_SPEED = 1000
        const val INNER_SPEED = 20
        const val SHORT_DELAY = 1000
        const val LONG_DELAY = 4000
    }

    init {
        visibility = View.INVISIBLE
        viewTrumpetQueueBinding = ViewTrumpetQueueBinding.inflate(LayoutInflater.from(context), this, true)
        queueHandler = TrumpetQueueHandler(this)
    }

    private val rootWidth: Int get() = viewTrumpetQueueBinding.root.width
    private val scrollWidth: Int get() = viewTrumpetQueueBinding.llScroll.width
    private val textWidth: Int get() = viewTrumpetQueueBinding.llText.width
    private val hsvWidth: Int get() = viewTrumpetQueueBinding.hsv.width
    /**
     * The text slides across hsv from one edge to the other. With hsv 300 and text 500, it runs
     * from 0 to -200 left-to-right and from -200 to 0 right-to-left.
     */
    private val innerStart get() = if (rtl) hsvWidth - textWidth else 0
    private val innerEnd get() = if (rtl) 0 else hsvWidth - textWidth
    /**
     * Left-to-right, the bar enters at x = rootWidth and leaves fully past the left edge at x =
     * -scrollWidth. Right-to-left reverses this.
     */
    private val outerStart get() = if (rtl) -scrollWidth else rootWidth
    private val outerEnd get() = if (rtl) rootWidth else -scrollWidth

    // Whether the scrolling bar has moved far enough to pause in view
    private fun reachPausePoint(value: Int): Boolean {
        // A narrower bar pauses once it is centred: with root 1000 and bar 600 the threshold is
        // 200, so left-to-right it pauses when x drops below 200. A full-width bar pauses as soon
        // as it crosses x = 0.
        return if (rtl) {
            if (scrollWidth == rootWidth) {
                value > 0
            } else {
                value > ((rootWidth - scrollWidth) / 2)
            }
        } else {
            if (scrollWidth == rootWidth) {
                value < 0
            } else {
                value < ((rootWidth - scrollWidth) / 2)
            }
        }
    }

    private fun startOuterAnim() {
        outerAnimator = ValueAnimator.ofInt(outerStart, outerEnd)
        outerAnimator?.apply {
            interpolator = AnimInterpolator()
            addUpdateListener {
                visibility = View.VISIBLE
                val value = it.animatedValue as Int
                viewTrumpetQueueBinding.llScroll.x = value.toFloat()
                // Before the pause, left-to-right alpha tracks how much of the bar has entered:
                // with root 1000 and bar 600, x = 700 gives 0.5. After the pause it uses x +
                // scrollWidth, which falls to 0 at outerEnd and fades the bar out.
                alpha = if (hasPaused || rtl) {
                    (value + scrollWidth) * 1f / scrollWidth
                } else {
                    (rootWidth - value) * 1f / scrollWidth
                }
                // hasPaused allows only one pause per item. The image callback in setGift resets
                // it for the next item.
                if (reachPausePoint(value) && !hasPaused) {
                    hasPaused = true
                    outerAnimator?.pause()
                    // A full-width bar scrolls its inner text first, and startInnerAnim resumes
                    // the outer slide when that finishes.
                    if (scrollWidth == rootWidth) {
                        startInnerAnim()
                    } else {
                        resumeHandler.postDelayed({
                            outerAnimator?.resume()
                        }, LONG_DELAY.toLong())
                    }
                }
                // Removes the finished item from the head and asks for the next one. If the queue
                // is empty, the handler does nothing.
                if (value == outerEnd) {
                    queueHandler.queue.poll()
                    queueHandler.sendEmptyMessage(0)
                }
            }
            // The distance is the whole travel: from off one edge, across the root, to fully past
            // the other edge.
            duration = (1f * ResourceUtils.dipToPx((rootWidth + scrollWidth).toFloat()) * 1000 / OUTER_SPEED).toInt().toLong()
            start()
        }
    }

    private fun startInnerAnim() {
        innerAnimator = ValueAnimator.ofInt(innerStart, innerEnd)
        innerAnimator?.apply {
            interpolator = LinearInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Int
                viewTrumpetQueueBinding.llText.x = value.toFloat()
                // Once the text reaches its far edge, the outer slide resumes after SHORT_DELAY.
                if (value == innerEnd) {
                    resumeHandler.postDelayed({
                        outerAnimator!!.resume()
                    }, SHORT_DELAY.toLong())
                }
            }
            // The distance is the text's overflow beyond hsv.
            duration = (1f * ResourceUtils.dipToPx((textWidth - hsvWidth).toFloat()) * 1000 / INNER_SPEED).toInt().toLong()
            start()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun enqueue(trumpetInfoEvent: TrumpetEvent) {
        val trumpetInfo = trumpetInfoEvent.trumpetInfo
        queueHandler.queue.add(trumpetInfo)
        // Later items only wait in the queue, because each finished or failed item sends the next
        // message itself.
        if (queueHandler.queue.size == 1) {
            queueHandler.sendEmptyMessage(0)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.addObserver(this)
        }
    }

    override fun onDetachedFromWindow() {
        // Pending resumes and starts are dropped first, so none fires on a detached view. stop
        // then empties the queue and unregisters.
        resumeHandler.removeCallbacksAndMessages(null)
        outerAnimator?.cancel()
        innerAnimator?.cancel()
        stop()
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.removeObserver(this)
        }
        super.onDetachedFromWindow()
    }

    /**
     * Everything depends on the image load. On success the texts are set, and after 10 ms the
     * inner text is reset and the outer slide starts. On failure the item is skipped and the next
     * is requested.
     */
    fun setGift(trumpetInfo: TrumpetInfo) {
        val controller = Fresco.newDraweeControllerBuilder()
                .setUri(trumpetInfo.imageUrl)
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        visibility = View.VISIBLE
                        hasPaused = false
                        viewTrumpetQueueBinding.tvFrom.text = trumpetInfo.from
                        viewTrumpetQueueBinding.tvTo.text = trumpetInfo.to
                        resumeHandler.postDelayed({
                            viewTrumpetQueueBinding.llText.x = innerStart.toFloat()
                            startOuterAnim()
                        }, 10)
                    }

                    override fun onFailure(id: String, throwable: Throwable) {
                        queueHandler.queue.poll()
                        queueHandler.sendEmptyMessage(0)
                    }
                })
                .build()
        viewTrumpetQueueBinding.ivGift.controller = controller
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        EventBusHelper.register(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        EventBusHelper.unregister(this)
        // Removing message 0 also drops a next-item request that has not run yet.
        queueHandler.queue.clear()
        queueHandler.removeMessages(0)
    }

    /**
     * Every touch is intercepted, so child views never receive touch events.
     */
    override fun onInterceptTouchEvent(motionEvent: MotionEvent) = true
}
