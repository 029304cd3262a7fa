/*
 * Fetches a reward countdown from the server and, three seconds after a valid response, counts it
 * down once per second, pushing the remaining seconds to registered listeners on the main thread.
 * A single instance owns the request and ticker disposables, the Handler that delays the start,
 * and a shared floating position that listeners move through notifyMove. stopCountDown cancels all
 * three and tells every listener to stop. startCountDown calls it first, so only one countdown
 * runs at a time. isCountingDown gates OverlayManager state changes and the first-recharge screen.
 */
package com.selnevex.pro.module.helper

import android.app.Activity
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.api.ApiResponseHandler
import com.selnevex.pro.data.api.RemoteApiRepository
import com.selnevex.pro.data.model.billing.RewardResponse
import com.selnevex.pro.module.billing.first_recharge.UbanFirstRechargeActivity
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.DensityUtils
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.widget.CountDownView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class RewardCountDownHelper private constructor() {
    private var requestDisposable: Disposable? = null
    private var countDownDisposable: Disposable? = null
    private var interval = 0
    /**
     * Position of the floating countdown view. It stays null until getPosition or startCountDown
     * computes it, and notifyMove updates it in place.
     */
    private var position: Point? = null
    private val listeners: MutableList<CountDownListener?> = ArrayList()
    private val handler: Handler = Handler(Looper.getMainLooper())

    // Default spot: bottom edge, left side for RTL layouts, right side otherwise
    private fun calculatePosition(): Point {
        // Example: if dipToPx(100f) returns 300 on a screen 1080 px wide, a non-RTL layout gets x
        // = 780.
        val x: Int = if (DensityUtils.isRtlLocale()) {
            0
        } else (ResourceUtils.getScreenWidth() - ResourceUtils.dipToPx(100f))
        return Point(x, ResourceUtils.getScreenHeight() - ResourceUtils.dipToPx(241f))
    }

    fun stopCountDown() {
        if (requestDisposable != null && !requestDisposable!!.isDisposed) {
            requestDisposable!!.dispose()
        }
        if (countDownDisposable != null && !countDownDisposable!!.isDisposed) {
            countDownDisposable?.dispose()
        }
        // Clears the pending 3-second start post, so stopping during the delay also prevents the
        // ticker from starting.
        handler.removeCallbacksAndMessages(null)
        // Listeners receive onStopTime(true) on every stop, including the call startCountDown
        // makes before its new request.
        for (listener in listeners) {
            listener?.onStopTime(true)
        }
    }

    /**
     * Only the ticker counts, so this is false while the request is pending and during the
     * 3-second delay.
     */
    val isCountingDown: Boolean
        get() = countDownDisposable != null && !countDownDisposable!!.isDisposed

    /**
     * Computes the default spot lazily. Later notifyMove calls change this same Point, so callers
     * see the moved coordinates.
     */
    fun getPosition(): Point {
        if (position == null) {
            position = calculatePosition()
        }
        return position!!
    }

    fun startCountDown(type: Int) {
        // Recomputing here resets any position moved by notifyMove before the new countdown
        // begins.
        position = calculatePosition()
        stopCountDown()
        requestDisposable = AppUtils.subscribeWithErrorHandler(
            RemoteApiRepository.getReward(type),
            Consumer { apiResponse: ApiResponse<RewardResponse> ->
                if (ApiResponseHandler.handleResponse(apiResponse)) {
                    return@Consumer
                }
                val data = apiResponse.data
                // A missing body or a countDown of zero or less leaves no ticker running.
                if (data == null || data.countDown <= 0) {
                    return@Consumer
                }
                interval = data.interval
                // The ticker starts 3000 ms after the response is handled, posted on the main
                // looper.
                handler.postDelayed({
                    // intervalRange emits countDown values from 0, with no initial delay and one
                    // per second. Errors are dropped silently, and completion calls stopCountDown.
                    countDownDisposable =
                        Observable.intervalRange(0, data.countDown, 0, 1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                { tick: Any ->
                                    val elapsed = tick as Long
                                    // Example: with countDown 5, ticks 0 to 4 give remaining 4, 3,
                                    // 2, 1, 0, so the last tick reports 0.
                                    val remaining = (data.countDown - elapsed - 1).toInt()
                                    for (listener in listeners) {
                                        listener?.onTime(remaining)
                                    }
                                },
                                SilentThrowableConsumer
                            ) { stopCountDown() }
                    // onStartTime receives CountDownView.initialTime rather than the server
                    // countDown value, and fires right after the ticker is subscribed.
                    for (listener in listeners) {
                        listener?.onStartTime(CountDownView.initialTime)
                    }
                }, 3000L)
            },
            ThrowableLogger
        )
    }

    fun removeListener(listener: CountDownListener?) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    /**
     * Updates the shared position and forwards the move to every non-null listener except the one
     * passed as ignored.
     */
    fun notifyMove(ignored: CountDownListener?, x: Int, y: Int) {
        if (position != null) {
            position!!.x = x
        }
        if (position != null) {
            position!!.y = y
        }
        for (listener in listeners) {
            if (listener != null && listener != ignored) {
                listener.onMove(x, y)
            }
        }
    }

    fun addListener(listener: CountDownListener?) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Does nothing unless the ticker is running. Otherwise it sets overlay state 257 before
     * launching the first-recharge screen with extra.
     */
    fun showFirstRecharge(activity: Activity, extra: String? = null) {
        if (isCountingDown) {
            OverlayManager.getSharedInstance().setState(257)
            UbanFirstRechargeActivity.start(activity, true, extra)
        }
    }

    /**
     * Only onTime must be implemented; the other callbacks default to doing nothing.
     */
    interface CountDownListener {
        fun onStartTime(time: Int) {
        }

        fun onTime(time: Int)
        fun onStopTime(needCallback: Boolean) {

        }

        fun onMove(x: Int, y: Int) {
        }

    }

    companion object {
        @Volatile
        private var instance: RewardCountDownHelper? = null

        @JvmStatic
        fun getInstance(): RewardCountDownHelper {
            // Double-checked locking on the class, with the @Volatile field making the created
            // instance visible to other threads.
            if (instance == null) {
                synchronized(RewardCountDownHelper::class.java) {
                    if (instance == null) {
                        instance = RewardCountDownHelper()
                    }
                }
            }
            return instance!!
        }
    }
}
