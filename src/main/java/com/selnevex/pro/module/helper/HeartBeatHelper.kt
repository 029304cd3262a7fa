/*
 * Runs a repeating heartbeat request through a Handler on the main looper. Each message with what
 * 65521 disposes any earlier request, sends a new heartbeat through the Retrofit AppApi, and posts
 * itself again 60 seconds later. scheduleShortBeat starts or restarts the loop with a 10 second
 * delay. stopHeartBeat removes the pending message and disposes the request that is in flight.
 */
package com.selnevex.pro.module.helper

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.selnevex.pro.data.api.AppApi
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.network.RetrofitFactory
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

object HeartBeatHelper : Handler.Callback {
    private val handler: Handler = Handler(Looper.getMainLooper(), this)
    private var heartBeatDisposable: Disposable? = null

    // Sends a heartbeat and schedules the next one 60 seconds later
    override fun handleMessage(msg: Message): Boolean {
        if (65521 == msg.what) {
            if (heartBeatDisposable != null) {
                heartBeatDisposable?.dispose()
            }
            heartBeatDisposable = AppUtils.subscribeWithErrorHandler(
                    RetrofitFactory.retrofit.create(
                            AppApi::class.java).sendHeartbeat(),
                            HeartBeatSuccessConsumer, HeartBeatFailConsumer
            )
            // Removing pending messages first keeps a single beat queued, even if
            // scheduleShortBeat posted another while this one was waiting.
            handler.removeMessages(65521)
            handler.sendEmptyMessageDelayed(65521, TimeUnit.SECONDS.toMillis(60))
            return true
        }
        return false
    }

    fun scheduleShortBeat() {
        handler.removeMessages(65521)
        handler.sendEmptyMessageDelayed(65521, TimeUnit.SECONDS.toMillis(10))
    }


    fun stopHeartBeat() {
        handler.removeMessages(65521)
        if (heartBeatDisposable != null) {
            heartBeatDisposable?.dispose()
        }
    }
}
