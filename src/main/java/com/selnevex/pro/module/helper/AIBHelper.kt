/*
 * Schedules delayed anchor deliveries and hands each fetched anchor to a caller-set callback.
 * nextAnchor posts one delayed main-thread message, and handleMessage runs it only if the chat
 * config's AIB settings, the gem balance and a daily cap allow it. A passing check fetches an
 * anchor with retries, then checks shouldRing on a background coroutine. Requests, the ring job
 * and the pending message are shared state, and cancelPending clears all three.
 */
package com.selnevex.pro.module.helper

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.data.api.RemoteApiRepository
import com.selnevex.pro.data.config.AppPreferences
import com.selnevex.pro.data.model.anchor.AnchorInfo
import com.selnevex.pro.module.live.UbanLiveActivity
import com.selnevex.pro.util.DebugLog
import com.selnevex.pro.util.RandomUtils
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Periodically fetches an anchor and hands it to [callback],
 * limited by the AIB settings of the chat config.
 */
class AIBHelper private constructor() : Handler.Callback {
    /**
     * Each unit adds 30 seconds to the computed delay, before the 300-second cap.
     */
    var attemptCount = 0
    private val disposables = mutableSetOf<Disposable>()
    private var ringJob: Job? = null
    /**
     * Bound to the main looper, so handleMessage and the anchor callback run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper(), this)

    var callback: ((AnchorInfo) -> Unit)? = null

    companion object {
        /**
         * The default lazy is synchronized, so concurrent get() calls share one instance.
         */
        private val instanceLazy = lazy { AIBHelper() }
        fun get(): AIBHelper = instanceLazy.value
    }

    /**
     * Delay in seconds before the next anchor is fetched.
     */
    private fun computeDelay(): Int {
        // Any parse failure, such as a non-numeric interval, falls through to the 60-second base
        // below.
        try {
            val config = UserCenter.getInstance().chatConfig
            config?.let {
                val aibConfig = it.aibConfig
                aibConfig?.let { aibConfig1 ->
                    val frequency = aibConfig1.interval
                    // "30-60" picks a random base from 30 to 60 inclusive, while "45" gives
                    // exactly 45.
                    val interval = frequency.split("-").let {
                        if (it.isEmpty()) aibConfig1.interval.toInt()
                        else if (it.size == 1) it[0].toInt()
                        else (it[0].toInt()..it[1].toInt()).random()
                    }
                    // Example: a base of 40, jitter 5 and attemptCount 2 give 40 + 5 + 60 = 105
                    // seconds, and any sum above 300 becomes 300.
                    return (interval + RandomUtils.nextInt(1, 15) + attemptCount * 30).coerceAtMost(300)
                }
            }
        } catch (e: Exception) {
        }
        return (60 + RandomUtils.nextInt(1, 15) + attemptCount * 30).coerceAtMost(300)
    }

    private fun disposeRequests() {
        disposables.forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // delayed message posted by nextAnchor
            60930 -> {
                val config = UserCenter.getInstance().chatConfig
                val aibConfig = config?.aibConfig
                // Only an explicit closed config stops delivery; a missing config runs with
                // defaults of 60 coins and maximum 0.
                if (aibConfig != null && !aibConfig.isOpen) return true
                // The balance must reach minCoins before any request is made.
                if (AccountManager.getInstance().getGemsBalance() < (aibConfig?.minCoins ?: 60)) return true

                val now = System.currentTimeMillis()
                val store = AppPreferences.getInstance()
                var lastTime = store.getLong("aib_last_day_time")
                var invokeTimes = store.getInt("aib_last_day_count")
                // A stored time below 1 means no window exists yet, so one starts now.
                if (lastTime < 1) {
                    store.putLong("aib_last_day_time", now)
                    lastTime = now
                }
                // Once more than 24 hours (86,400,000 ms) pass since the window began, the count
                // and the window reset.
                if (now - lastTime > 86400_000) {
                    invokeTimes = 0
                    store.putLong("aib_last_day_time", now)
                    store.putInt("aib_last_day_count", 0)
                }
                if (invokeTimes >= (aibConfig?.maximum ?: 0)) {
                    return true
                }

                // Drops earlier in-flight fetches so that only this run can deliver.
                disposeRequests()
                fetchAnchorInfo(
                    5,
                    { anchorInfo ->
                        store.putInt("aib_last_day_count", invokeTimes + 1)
                        callback?.invoke(anchorInfo)
                    },
                    {
                        // Once all retries fail or shouldRing rejects the anchor, scheduling is
                        // handed to AIAHelper.
                        AIAHelper.getInstance().scheduleNextCall(append = false)
                    }
                )
            }
        }
        return true
    }

    private fun fetchAnchorInfo(
        retryCount: Int,
        callback: (AnchorInfo) -> Unit,
        failedCallback: () -> Unit,
    ) {
        if (retryCount <= 0) {
            failedCallback()
            return
        }
        // With 5 retries, the delay argument is 0, 2, 4, 6 and then 8 on each later attempt.
        disposables += RemoteApiRepository.getAnchorInfoDelayed((5 - retryCount) * 2L) {
            DebugLog.d("AIBHelper", "fetchAnchorInfo: userId=" + it?.userId)
            if (it != null) {
                // Kept in ringJob so cancelPending can stop it before it delivers.
                ringJob = GlobalScope.launch {
                    if (UbanLiveActivity.shouldRing(it.userId)) {
                        withContext(Dispatchers.Main) {
                            callback.invoke(it)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            failedCallback()
                        }
                    }
                }
            } else {
                // A null anchor retries with one fewer attempt, and at zero attempts
                // failedCallback runs.
                fetchAnchorInfo(retryCount - 1, callback, failedCallback)
            }
        }
    }

    /**
     * The default delay is computed on each call. With addBack false, an already queued message is
     * kept and its timing is left unchanged.
     */
    fun nextAnchor(delay: Long = computeDelay().toLong(), addBack: Boolean = true) {
        if (handler.hasMessages(60930) && !addBack) {
            DebugLog.d("AIBHelper", "nextAnchor in queue")
            return
        }
        DebugLog.d("AIBHelper", "nextAnchor:$delay")
        // Clears the old message and work first, so only one delivery is ever queued.
        cancelPending()
        handler.sendEmptyMessageDelayed(60930, TimeUnit.SECONDS.toMillis(delay))
    }

    fun cancelPending() {
        handler.removeMessages(60930)
        disposeRequests()
        ringJob?.cancel()
        ringJob = null
    }

    fun stop() {
        cancelPending()
    }
}
