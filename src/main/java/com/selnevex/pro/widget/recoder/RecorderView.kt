/*
 * Shows a floating recorder that follows the finger while it is pressed, plus a cancel button that
 * either sits at a resting point or glides toward the recorder once the finger is dragged up close
 * enough. The touch listener installed by setTouchDispatcher drives everything. ACTION_DOWN pops
 * the recorder in, reveals the cancel button and starts two endless animators. Each event
 * repositions the recorder and arms or disarms cancel, and ACTION_UP or ACTION_CANCEL undoes all
 * of it. The flag isEnableCancel and the shared progress animateValue link the touch code to the
 * per-frame animator that moves the cancel button, while onSizeChanged recomputes where that
 * button rests and how close the recorder must come.
 */
package com.selnevex.pro.widget.recoder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.selnevex.pro.R
import com.selnevex.pro.databinding.ViewRecorderBinding
import com.selnevex.pro.module.chat.TouchDispatcher
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.widget.animtebtn.FactorInterpolator

import java.util.concurrent.TimeUnit

class RecorderView : ConstraintLayout {
    /**
     * Fraction of the root height where the cancel button rests; onSizeChanged sets it to 0.6 at
     * full height and 0.45 when the view has shrunk.
     */
    var verticalBias = 0.6f
    lateinit var viewRecorderBinding: ViewRecorderBinding
    /**
     * True while cancel is armed; it picks which target calculateAnimator moves the cancel button
     * toward.
     */
    var isEnableCancel: Boolean = false
    var isRecordShowing: Boolean = false
    /**
     * Shapes animateValue into the fraction of the remaining distance the cancel button covers on
     * each frame.
     */
    var interpolator: Interpolator = FactorInterpolator(0.5f)

    constructor(context: Context) : super(context) {
        init()
    }
    /**
     * The recorder is drawn this far above the finger so it is not hidden under it.
     */
    val offsetY: Int = ResourceUtils.dipToPx(90f)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Resets animateValue only on the transition into the armed state, so the glide toward the
     * recorder starts from zero once rather than restarting on every move event.
     */
    private fun animateCancel() {
        if (!isEnableCancel) {
            animateValue = 0f
        }
        isEnableCancel = true
        viewRecorderBinding.recordCancel.setBackgroundResource(2131231083)
    }

    private fun hideRecordTip(view: View) {
        // Fades the view out over 250 ms and only then sets it GONE, so it keeps its layout space
        // until the fade completes.
        view.animate().alpha(0f)
            .setDuration(250)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    view.visibility = View.GONE
                }
            }).start()
    }

    private fun hideTarget() {
        isRecordShowing = false
        hideRecordTip(viewRecorderBinding.recorder)
    }

    /**
     * Secondary constructor bodies run after all property initializers, so recordCancelRatio
     * already holds 0.3 here and the 60dp default of recordCancelDistance is overwritten.
     */
    private fun init() {
        this.viewRecorderBinding =
            ViewRecorderBinding.inflate(LayoutInflater.from(context), this, false)
        this.addView(viewRecorderBinding.root)
        recordCancelDistance =
            (ScreenUtils.getSafeStatusBarHeight() * recordCancelRatio / 2).toInt()

        // 60000 ms converts to 60 seconds, so the maximum progress passed on is 60.
        viewRecorderBinding.ivRecorder.setMaxProgress(
            TimeUnit.MILLISECONDS.toSeconds(
                60000L
            ).toInt()
        )
    }

    var recordCancelRatio = 0.3f
    /**
     * Maximum vertical gap between the recorder's window Y and the cancel resting line at which
     * cancel arms; onSizeChanged replaces it with height * recordCancelRatio / 2.
     */
    var recordCancelDistance =
        ResourceUtils.dipToPx(60f)

    /**
     * Mirror of animateCancel: animateValue restarts only when leaving the armed state, so the
     * return glide toward the resting point starts from zero.
     */
    private fun resetCancel() {
        if (isEnableCancel) {
            animateValue = 0f
        }
        isEnableCancel = false
        viewRecorderBinding.recordCancel.setBackgroundResource(2131231082)
    }

    /**
     * Starts the recorder 70dp low at zero scale, then grows and lifts it into place over 340 ms.
     */
    private fun showRecorder(view: View) {
        view.visibility = View.VISIBLE
        view.translationY = ResourceUtils.dipToPx(70f).toFloat()
        view.scaleX = 0f
        view.scaleY = 0f
        view.animate().alpha(1f).scaleY(1f).scaleX(1f).translationY(0f)
            .setDuration(340).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                }
            }).start()
    }

    private fun showTarget() {
        isRecordShowing = true
        showRecorder(viewRecorderBinding.recorder)
    }

    var invalidateAnimator: ValueAnimator? = null
    var calculateAnimator: ValueAnimator? = null
    /**
     * Interpolation progress shared with the touch handlers; it climbs by 0.005 per animator
     * update and reaches 1 after 200 updates, and every arm or disarm transition sets it back to
     * 0.
     */
    var animateValue = 0f
    /**
     * stopInvalidateAnim cancels the animators, which clears isStarted, so after a stop this
     * builds both animators afresh and replaces the fields.
     */
    private fun startInvalidateAnim() {
        if (invalidateAnimator != null) {
            if (invalidateAnimator == null || invalidateAnimator!!.isStarted) {
                return
            }
            if (invalidateAnimator == null || invalidateAnimator!!.isRunning) {
                return
            }
        }
        // Only calls postInvalidate on each frame, which keeps the view redrawing for as long as
        // the gesture lasts.
        invalidateAnimator = ValueAnimator.ofInt(0, 600).apply {
            addUpdateListener {
                postInvalidate()
            }
        }
        invalidateAnimator?.repeatCount = ValueAnimator.INFINITE
        invalidateAnimator?.repeatMode = ValueAnimator.RESTART
        invalidateAnimator?.duration = 10000L
        invalidateAnimator?.start()

        // Moves the cancel button toward the recorder while cancel is enabled,
        // otherwise toward its resting position
        calculateAnimator = ValueAnimator.ofInt(0, 6000).apply {
            addUpdateListener { v ->
                val loc = IntArray(2)
                viewRecorderBinding.recordCancel.getLocationInWindow(loc)
                val cancelX = loc[0]
                val cancelY = loc[1]
                // A window location of (0, 0) is treated as not yet laid out, and the frame is
                // skipped.
                if (cancelX != 0 || cancelY != 0) {
                    viewRecorderBinding.recorder.getLocationInWindow(loc)
                    val fx = (viewRecorderBinding.recordCancel.x +
                            viewRecorderBinding.recordCancel.width / 2).toInt()
                    val fy = (viewRecorderBinding.recordCancel.y +
                            viewRecorderBinding.recordCancel.height / 2).toInt()
                    val tx = (viewRecorderBinding.recorder.x +
                            viewRecorderBinding.recorder.width / 2).toInt()
                    val ty = (viewRecorderBinding.recorder.y +
                            viewRecorderBinding.recorder.height / 2).toInt()
                    if (isEnableCancel) {
                        animateValue += 5f / 1000f
                        animateValue = Math.min(1F, animateValue)
                        val factor = interpolator.getInterpolation(animateValue)
                        // Each frame steps from the current centre toward the target by factor, so
                        // the approach speeds up as animateValue grows; for example, with fx 100,
                        // tx 300 and factor 0.1 the new centre is 120, and half the width is then
                        // subtracted to turn the centre into an x.
                        viewRecorderBinding.recordCancel.x = (fx + (tx - fx) * factor -
                                viewRecorderBinding.recordCancel.width / 2)
                        viewRecorderBinding.recordCancel.y = (fy + (ty - fy) * factor -
                                viewRecorderBinding.recordCancel.height / 2)
                    } else {
                        animateValue += 5f / 1000f
                        animateValue = Math.min(1F, animateValue)
                        val factor = interpolator.getInterpolation(animateValue)
                        // The disarmed target is the resting point: horizontal centre of the root
                        // and verticalBias of its height.
                        viewRecorderBinding.recordCancel.x = (fx +
                                ((viewRecorderBinding.root.width / 2) - fx) * factor -
                                viewRecorderBinding.recordCancel.width / 2)
                        viewRecorderBinding.recordCancel.y = (fy + ((viewRecorderBinding.root.height *
                                verticalBias).toInt() - fy) * factor -
                                viewRecorderBinding.recordCancel.height / 2)

                    }
                }
            }
        }
        calculateAnimator?.repeatCount = ValueAnimator.INFINITE
        calculateAnimator?.repeatMode = ValueAnimator.RESTART
        calculateAnimator?.duration = 1000L
        calculateAnimator?.start()
    }

    /**
     * Listeners are removed before cancel so no further update moves the cancel button after the
     * gesture ends.
     */
    private fun stopInvalidateAnim() {
        if (this.invalidateAnimator != null) {
            this.invalidateAnimator?.removeAllUpdateListeners()
            this.invalidateAnimator?.removeAllListeners()
            this.invalidateAnimator?.cancel()
        }
        if (this.calculateAnimator != null) {
            this.calculateAnimator?.removeAllUpdateListeners()
            this.calculateAnimator?.removeAllListeners()
            this.calculateAnimator?.cancel()
        }
    }

    fun onAmplitudeUpdate(amplitude: Double) {
        viewRecorderBinding.ivRecorder.onAmplitudeUpdate(amplitude)
    }

    /**
     * Stops the endless animators and clears both flags so a detached view holds no running
     * animation or stale arm state.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopInvalidateAnim()
        isEnableCancel = false
        isRecordShowing = false
    }

    fun onProgress(progress: Long) {
        viewRecorderBinding.ivRecorder.onProgress(
            (progress).toInt()
        )
    }

    var defaultHeight: Int = 0
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: a height of 2000 px with ratio 0.3 gives an arm distance of 300 px.
        recordCancelDistance = (height * recordCancelRatio / 2).toInt()
        // defaultHeight records the largest height seen, so any smaller height counts as shrunk
        // and selects the higher 0.45 resting bias.
        if (defaultHeight < h) {
            defaultHeight = h
        }
        verticalBias = if (h < defaultHeight) {
            0.45f
        } else {
            0.6f
        }
        // The bias is applied through the cancel button's own parent layout when it is a
        // ConstraintLayout, otherwise through this view.
        val cancelParent = viewRecorderBinding.recordCancel.parent as? ConstraintLayout ?: this@RecorderView
        ConstraintSet().apply {
            this.clone(cancelParent)
            setVerticalBias(R.id.record_cancel, verticalBias)
            applyTo(cancelParent)
        }
        setConstraintSet(null)
    }

    /**
     * Performs the same teardown as a finger lift: it hides the recorder, puts the cancel button
     * back at its resting point, hidden, and disarms cancel.
     */
    fun onTimeOut() {
        animateValue = 0f
        stopInvalidateAnim()
        hideTarget()
        this.viewRecorderBinding.recordCancel.visibility = View.GONE
        this.viewRecorderBinding.recordCancel.x =
            (this.viewRecorderBinding.root.width / 2 - this.viewRecorderBinding.recordCancel.width / 2).toFloat()
        this.viewRecorderBinding.recordCancel.y =
            ((this.viewRecorderBinding.root.height * verticalBias).toInt() - this.viewRecorderBinding.recordCancel.height / 2).toFloat()
        stopInvalidateAnim()
        this.isEnableCancel = false
        this.isClickable = false
        this.isFocusable = false
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setTouchDispatcher(viewDispatcher: TouchDispatcher) {
        // The touch dispatcher is handed the recorder view, which receives the gesture events
        // handled below.
        viewDispatcher.setTouchDispatcher(viewRecorderBinding.recorder)
        viewRecorderBinding.recorder.setOnTouchListener { v, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!isRecordShowing) {
                        showTarget()
                    }
                    animateValue = 0f
                    // The visibility check makes DOWN start the animators only once per gesture;
                    // the UP branch sets the button GONE again, allowing the next gesture to
                    // start.
                    if (viewRecorderBinding.recordCancel.visibility != View.VISIBLE) {
                        isClickable = true
                        isFocusable = true
                        viewRecorderBinding.ivRecorder.reset()
                        viewRecorderBinding.recordCancel.visibility = View.VISIBLE
                        startInvalidateAnim()
                        isEnableCancel = false
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isRecordShowing) {
                        hideTarget()
                    }
                    animateValue = 0f
                    // Snaps the cancel button back to its resting point so the next gesture starts
                    // its glide from there.
                    if (viewRecorderBinding.recordCancel.visibility != View.GONE) {
                        viewRecorderBinding.recordCancel.visibility = View.GONE
                        isClickable = false
                        isFocusable = false
                        viewRecorderBinding.recordCancel.x =
                            (viewRecorderBinding.root.width / 2 - viewRecorderBinding.recordCancel.width / 2).toFloat()
                        viewRecorderBinding.recordCancel.y =
                            ((viewRecorderBinding.root.height * verticalBias).toInt() - viewRecorderBinding.recordCancel.height / 2).toFloat()
                        stopInvalidateAnim()
                        isEnableCancel = false
                    }
                }
            }
            // Before the recorder has been measured its width is 0, so fixed 58dp horizontal and
            // 30dp vertical offsets are used instead of half its size.
            if (viewRecorderBinding.recorder.width == 0) {
                viewRecorderBinding.recorder.x =
                    motionEvent.rawX - ResourceUtils.dipToPx(58f)
                viewRecorderBinding.recorder.y =
                    motionEvent.rawY - ResourceUtils.dipToPx(30f) - offsetY
            } else {
                viewRecorderBinding.recorder.x =
                    motionEvent.rawX - viewRecorderBinding.recorder.width / 2
                viewRecorderBinding.recorder.y =
                    motionEvent.rawY - viewRecorderBinding.recorder.height / 2 - offsetY
            }
            if (viewRecorderBinding.recordCancel.visibility == View.VISIBLE) {
                val loc = IntArray(2)
                viewRecorderBinding.recordCancel.getLocationInWindow(loc)
                if (loc[0] != 0 || loc[1] != 0) {
                    val l1 = IntArray(2)
                    viewRecorderBinding.recorder.getLocationInWindow(l1)
                    // Cancel is armed once the recorder is dragged up close to the cancel button's resting height
                    if (l1[1] -
                        (viewRecorderBinding.root.height *
                                verticalBias).toInt() <= recordCancelDistance
                    ) {
                        animateCancel()
                    } else {
                        resetCancel()
                    }
                }
            }
            // Returning false leaves the event unconsumed by this listener, so the recorder's own
            // touch handling still runs.
            false
        }
    }
}
