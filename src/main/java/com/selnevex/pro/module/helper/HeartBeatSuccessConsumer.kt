/*
 * Logs a successful heartbeat post under the HeartBeatHelper tag and does not inspect the
 * ApiResponse contents.
 */
package com.selnevex.pro.module.helper

import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.util.DebugLog
import io.reactivex.rxjava3.functions.Consumer

internal object HeartBeatSuccessConsumer : Consumer<ApiResponse<String>> {
    override fun accept(response: ApiResponse<String>) {
        DebugLog.Logger.log("HeartBeatHelper", "post heart beat success")
    }
}
