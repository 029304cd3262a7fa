/*
 * Floating, draggable badge that shows the reward countdown from RewardCountDownHelper and opens
 * the first-recharge screen when tapped. It registers with the helper as soon as it is
 * constructed. The helper then calls back to show or hide it, move it, and update the time text,
 * and it stores the position that restorePosition copies back onto the view. Touch handling
 * follows the finger vertically between the status bar and the bottom of the display, passes an
 * edge-snapped position to the helper while moving, and snaps to the nearer horizontal screen edge
 * on release. pendingVisibility records a visibility change to apply later through
 * applyPendingVisibility, with -1 meaning nothing is pending.
 */
package com.selnevex.pro.widget

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.selnevex.pro.databinding.ViewCountDownBinding
import com.selnevex.pro.module.billing.first_recharge.UbanFirstRechargeActivity
import com.selnevex.pro.module.helper.RewardCountDownHelper
import com.selnevex.pro.util.LocaleManager
import com.selnevex.pro.util.ScreenUtils
import kotlin.math.abs

class CountDownView : FrameLayout, RewardCountDownHelper.CountDownListener {

    /**
     * Lowest allowed Y while dragging, set to the status bar height so the badge cannot be dragged
     * over it.
     */
    private var topLimit = 0
    private var pendingVisibility: Int = View.GONE
    /**
     * View-local touch coordinates at ACTION_DOWN, subtracted from raw coordinates while moving so
     * the badge keeps the same offset under the finger.
     */
    private var touchDownX: Float = 0f
    private var touchDownY: Float = 0f
    private var touchDownTime: Long = 0
    /**
     * Screen coordinates at ACTION_DOWN, used only to tell a tap from a drag on release.
     */
    private var touchRawDownX: Float = 0f
    private var touchRawDownY: Float = 0f
    private lateinit var binding: ViewCountDownBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding = ViewCountDownBinding.inflate(LayoutInflater.from(context), this, true)
        // Starts with nothing pending, overriding the GONE initial value.
        pendingVisibility = -1
        topLimit = ScreenUtils.getStatusBarHeightOrDefault(context)
        setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                UbanFirstRechargeActivity.Companion.start(context as Activity, false)
                (getContext() as Activity).overridePendingTransition(0, 0)
            }
        })
        RewardCountDownHelper.getInstance().addListener(this)
        // Uses the shared initialTime so a newly created badge shows at once if the helper is
        // already counting down.
        onStartTime(initialTime)
    }

    fun setPageSource(pageSource: String?) {
    }

    private fun setTime(time: Int) {
        val hour = time / 3600
        // Example: 3725 seconds gives hour 1, min 2, sec 5; since hour is above 0, the format that
        // includes hours is used.
        val min = (time / 60) % 60
        val sec = time % 60
        var text: String
        val timeH = String.format(LocaleManager.getInstance().configLocale, "%02d", hour)
        val timeM = String.format(LocaleManager.getInstance().configLocale, "%02d", min)
        val timeS = String.format(LocaleManager.getInstance().configLocale, "%02d", sec)
        text = if (hour <= 0) {
            binding.tvCountDown.getResources().getString(2131820892, timeM, timeS)
        } else {
            binding.tvCountDown.getResources().getString(2131820891, timeH, timeM, timeS)
        }
        binding.tvCountDown.setText(text)
    }

    /**
     * Example: screen 1080 px wide and view 200 px wide gives a threshold of 440, so x = 300 snaps
     * to 0 and x = 600 snaps to 880.
     */
    private fun snapToEdge(x: Float): Float {
        val screenWidth: Int = ScreenUtils.getScreenWidthFromContext(context)
        val currentViewWidth: Int = getWidth()
        return if (x < screenWidth / 2 - currentViewWidth / 2) {
            0F
        } else {
            (screenWidth - currentViewWidth).toFloat()
        }
    }

    private fun restorePosition() {
        // Posted so it runs after pending layout work, and a null position from the helper leaves
        // the current X and Y unchanged.
        this.post(Runnable {
            val point: Point? = RewardCountDownHelper.getInstance().getPosition()
            if (point != null) {
                setX(point.x.toFloat())
                setY(point.y.toFloat())
            }
        })
    }

    override fun onDetachedFromWindow() {
        // Passing false hides the badge without changing pendingVisibility; the helper
        // registration stays until unregister is called.
        onStopTime(false)
        super.onDetachedFromWindow()
    }

    override fun onMove(x: Int, y: Int) {
        setX(x.toFloat())
        setY(y.toFloat())
    }

    override fun onStartTime(initialTime: Int) {
        if (RewardCountDownHelper.getInstance().isCountingDown) {
            // If the window is hidden, VISIBLE is also recorded as pending so
            // applyPendingVisibility can apply it again later.
            if (getWindowVisibility() == GONE) {
                pendingVisibility = View.VISIBLE
            }
            visibility = View.VISIBLE
            restorePosition()
        }
    }

    override fun onStopTime(hasListener: Boolean) {
        visibility = View.GONE
        // Only a stop that comes with true records GONE as pending; a stop with false only hides
        // the badge.
        if (hasListener) {
            pendingVisibility = View.GONE
        }
    }

    override fun onTime(time: Int) {
        setTime(time)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x
                touchDownY = event.y
                touchDownTime = System.currentTimeMillis()
                touchRawDownX = event.rawX
                touchRawDownY = event.rawY
                binding?.root!!.isPressed = true
            }

            MotionEvent.ACTION_MOVE -> {
                val currentMoveX: Int = (event.rawX - touchDownX).toInt()
                val currentMoveY: Int = (event.rawY - touchDownY).toInt()
                // The bottom limit is the display height minus the badge height, so the whole
                // badge stays on screen.
                val maxHeightLimit = ScreenUtils.getDisplayHeight(getContext() as Activity) - getHeight()
                var limitY = currentMoveY
                if (limitY < topLimit) {
                    limitY = topLimit
                } else if (limitY > maxHeightLimit) {
                    limitY = maxHeightLimit
                }
                setX(currentMoveX.toFloat())
                setY(limitY.toFloat())
                // The badge itself follows the finger's exact X, but the helper receives the
                // edge-snapped X, so other listeners are moved to where this badge will land on
                // release.
                RewardCountDownHelper.getInstance().notifyMove(this, snapToEdge(currentMoveX.toFloat()).toInt(), limitY)
            }

            MotionEvent.ACTION_UP -> {
                // A release counts as a tap only within 500 ms of the press and with under 50 px
                // of movement on each axis.
                if (System.currentTimeMillis() - touchDownTime < 500 && (abs(event.rawX - touchRawDownX) < 50 && abs(event.rawY - touchRawDownY) < 50)) {
                    performClick()
                }
                setX(snapToEdge(getX()))
                binding?.root!!.isPressed = false
            }

            MotionEvent.ACTION_CANCEL -> {
                binding?.root!!.isPressed = false
            }
        }
        // Returning true for every action consumes the whole gesture, so clicks happen only
        // through the performClick call above.
        return true
    }

    public fun unregister() {
        RewardCountDownHelper.getInstance().removeListener(this)
    }

    fun applyPendingVisibility() {
        // Pending visibility is applied only while the helper is not counting down; applying it
        // clears the pending value and restores the stored position.
        if (pendingVisibility != -1 && !RewardCountDownHelper.getInstance().isCountingDown) {
            if (pendingVisibility == View.VISIBLE) {
                visibility = VISIBLE
            }
            if (pendingVisibility == View.GONE) {
                visibility = GONE
            }
            pendingVisibility = -1
            restorePosition()
        }
    }

    companion object {
        var initialTime = 0
    }
}
