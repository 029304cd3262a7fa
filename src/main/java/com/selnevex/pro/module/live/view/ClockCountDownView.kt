/*
 * Shows a countdown number that appears with an entrance animation and pulses once per tick.
 * startCountDown cancels any earlier timer, starts a TickTimer, plays the entrance animation,
 * calls onStart and then sets the running flag. Each tick writes the remaining whole units to
 * tvCountDown, fires the remain listener at 30 and at 20, and replays one shared tick animation.
 * On finish the view hides itself, clears the flag and calls onFinish. reset stops the timer and
 * tick animation and clears the flag, but it neither hides the view nor calls any listener.
 */
package com.selnevex.pro.module.live.view

import android.animation.AnimatorSet
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.selnevex.pro.databinding.ViewAlarmBinding
import com.selnevex.pro.util.AnimationUtil
import java.util.concurrent.atomic.AtomicBoolean

class ClockCountDownView : FrameLayout {
    private lateinit var binding: ViewAlarmBinding
    /**
     * Last value computed in onTick: remaining milliseconds divided by the unit with integer
     * division. For example, 29,400 ms with a 1000 ms unit gives 29.
     */
    var tickCount: Int = 0
        private set
    private var countDownTimer: CountDownTimer? = null
    /**
     * Length in milliseconds of every animation here. The tick animation is built so that 300 ms
     * in, a 400 ms delay and 300 ms out add up to one second.
     */
    private var duration = 300
    private var animatorSet: AnimatorSet? = null
    /**
     * Set true at the end of startCountDown, and set false by reset and by the timer's onFinish.
     */
    private var running = AtomicBoolean(false)
    private var countDownListener: CountDownListener? = null
    private var remainListener: RemainListener? = null

    constructor(context: Context) : super(context) {
        inflateBinding()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        inflateBinding()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        inflateBinding()
    }


    /**
     * Called by every constructor, so binding is set before any other method uses it. The layout
     * is attached to this view.
     */
    private fun inflateBinding(){
        val from = LayoutInflater.from(context)
        val inflate = ViewAlarmBinding.inflate(from, this, true)
        binding = inflate
    }

    fun setCountDownListener(listener: CountDownListener?) {
        countDownListener = listener
    }

    fun setRemainListener(listener: RemainListener?) {
        remainListener = listener
    }

    private fun notifyStart() {
        countDownListener?.onStart()
    }

    /**
     * Alpha is reset to 0 and the view is made visible because onFinish hides it. The whole view
     * scales and fades in while the number pops with overshoot. This set is not stored, so reset
     * cannot cancel it.
     */
    private fun playEntranceAnimation() {
        alpha = 0f
        visibility = View.VISIBLE
        AnimationUtil.playTogetherAll(
            AnimationUtil.scaleAnimator(this, duration, AccelerateDecelerateInterpolator(), null, *floatArrayOf(0f, 1f)),
            AnimationUtil.alphaAnimator(this, duration, AccelerateDecelerateInterpolator(), null, *floatArrayOf(0f, 1f)),
            AnimationUtil.scaleAnimator(binding.tvCountDown, duration, OvershootInterpolator(), null, *floatArrayOf(0f, 1f))
        ).start()
    }

    fun notifyFinish() {
        countDownListener?.onFinish()
    }

    /**
     * The set is built on the first call and reused afterwards. A call made while it is still
     * playing cancels it and restarts from the start, so each tick begins a fresh pulse: scale up
     * from 0.4 and fade in, wait, then grow to twice the size and fade out.
     */
    fun playTickAnimation() {
        if (animatorSet == null) {
            val scaleAnimatorIn =
                AnimationUtil.scaleAnimator(binding.tvCountDown, duration, OvershootInterpolator(), null, *floatArrayOf(0.4f, 1f))
            val alphaAnimatorIn =
                AnimationUtil.alphaAnimator(binding.tvCountDown, duration, OvershootInterpolator(), null, *floatArrayOf(0.8f, 1f))
            val scaleAnimator =
                AnimationUtil.scaleAnimator(binding.tvCountDown, duration, OvershootInterpolator(), null, *floatArrayOf(1f, 2f))
            val alphaAnimatorOut =
                AnimationUtil.alphaAnimator(binding.tvCountDown, duration, OvershootInterpolator(), null, *floatArrayOf(1f, 0.3f, 0f))
            val animatorIn = AnimationUtil.playTogether(scaleAnimatorIn, alphaAnimatorIn)
            val animatorOut = AnimationUtil.playTogether(scaleAnimator, alphaAnimatorOut)
            // The delay is 1000 - 2 × 300 = 400 ms. The cycle is fixed at one second whatever
            // unitMillis is.
            animatorOut.startDelay = (1000 - 2 * duration).toLong()
            animatorSet = AnimatorSet().apply {
                playSequentially(
                    animatorIn,
                    animatorOut
                )
            }
        }
        if (animatorSet != null) {
            if (animatorSet!!.isRunning) {
                animatorSet?.cancel()
            }
            animatorSet?.start()
        }
    }


    /**
     * Does not hide the view or notify listeners. A later startCountDown works from this state.
     */
    fun reset() {
        animatorSet?.cancel()
        countDownTimer?.cancel()
        countDownTimer = null
        running.set(false)
    }

    fun isRunning(): Boolean {
        return running.get()
    }

    private fun createTimer(
        millisInFuture: Long,
        unitMillis: Long
    ): CountDownTimer {
        // The tick interval and the divisor used for the displayed number are the same value.
        return TickTimer(millisInFuture, unitMillis, unitMillis)
    }

    inner class TickTimer(
        millisInFuture: Long,
        countDownInterval: Long,
        private val unitMillis: Long
    )
        : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            tickCount = (millisUntilFinished / unitMillis).toInt()
            binding.tvCountDown.text = tickCount.toString()
            // These are exact matches, so each listener fires only on a tick whose truncated count
            // equals that value. A count that skips past 30 or 20 fires nothing.
            if (tickCount == 20) {
                remainListener?.onRemainLow()
            }
            if (tickCount == 30) {
                remainListener?.onRemainHigh()
            }
            playTickAnimation()
        }

        override fun onFinish() {
            // Hidden here; playEntranceAnimation makes the view visible again on the next start.
            this@ClockCountDownView.isVisible = false
            running.set(false)
            notifyFinish()
        }

    }

    /**
     * 开始
     * @param millisInFuture 总计时时长
     * @param unitMillis 间隔
     */
    fun startCountDown(millisInFuture: Long, unitMillis: Long = 1000) {
        // Cancelling first keeps a single timer writing to the text when start is called again.
        countDownTimer?.cancel()
        countDownTimer = createTimer(millisInFuture, unitMillis)
        countDownTimer?.start()
        playEntranceAnimation()
        // onStart runs before running is set, so isRunning() still returns false inside that
        // callback.
        notifyStart()
        running.set(true)
    }

    interface CountDownListener {
        fun onStart()
        fun onFinish()
    }

    interface RemainListener {
        fun onRemainLow()
        fun onRemainHigh()
    }
}
