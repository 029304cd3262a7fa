/*
 * Handles the server reply to an end-call request. A successful body resets the manager's retry
 * counter, publishes the end result and remaining coins, and sends a call-status message with the
 * formatted talk time for the current anchor. A network failure increments the shared counter and,
 * while retries remain, calls finishEndCall again after one second on the main thread.
 */
package com.selnevex.pro.app.sdks

import com.microsoft.appcenter.analytics.Analytics
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.model.call.CallEndBean
import com.selnevex.pro.module.live.state.EndCallCode
import com.selnevex.pro.util.TimeFormatUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EndCallCallback(
    private val manager: LiveManager,
    private val code: EndCallCode,
    private val channel: String
) :
    Callback<ApiResponse<CallEndBean>> {
    override fun onResponse(
        call: Call<ApiResponse<CallEndBean>>,
        response: Response<ApiResponse<CallEndBean>>
    ) {
        // A bad HTTP status is only tracked here; the body check below still decides what happens.
        if (!response.isSuccessful) {
            Analytics.trackEvent("endCall@responseError")
        }
        if (response.body()?.isSuccess == true) {
            val data = response.body()?.data
            if (data == null) {
                Analytics.trackEvent("endCall@dataIsNull")
                return
            }
            // Reset on success so that a later call's failures start counting from zero.
            manager.retryCount = 0
            manager.callEndResult.value = data
            manager.remainCoins.value = response.body()?.data?.remainCoins?.toInt()
            val formatTime =
                TimeFormatUtils.formatDuration(data.totalVideoChatDuration * 1000)
            manager.currentAnchor?.run {
                manager.sendCallStatus(
                    this,
                    formatTime,
                    LiveManager.MessageStatus.CallWithOtherAccept
                )
            }
        } else {
            Analytics.trackEvent("endCall@statusCodeNot200")
            return
        }
    }

    override fun onFailure(call: Call<ApiResponse<CallEndBean>>, t: Throwable) {
        Analytics.trackEvent("endCall@onFailure")
        manager.retryCount += 1
        // Starting from zero, failures one to five each schedule a retry, and the sixth failure
        // only logs.
        if (manager.retryCount > 5) {
            Analytics.trackEvent("endCall@RetryMaxCount")
        } else {
            // Retry after a short delay, back on the main thread
            GlobalScope.launch {
                delay(1000)
                withContext(Dispatchers.Main) {
                    manager.finishEndCall(channel, code)
                }
            }
        }
    }

}
