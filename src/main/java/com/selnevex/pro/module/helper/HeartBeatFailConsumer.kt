/*
 * Logs a failed heartbeat post under the HeartBeatHelper tag and otherwise swallows the error.
 */
package com.selnevex.pro.module.helper

import com.selnevex.pro.util.DebugLog
import io.reactivex.rxjava3.functions.Consumer

internal object HeartBeatFailConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        DebugLog.Logger.log("HeartBeatHelper", "post heart beat fail")
    }
}
