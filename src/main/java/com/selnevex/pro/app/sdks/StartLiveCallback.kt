/*
 * Handles the server reply to a start-call request for one callId. A missing or unsuccessful body,
 * or one without data, ends the call with an error message. A full reply resets the retry counter,
 * updates coins and balance, and marks the call started. Network failures call startLive again
 * after one second, and stop once the shared counter passes five.
 */
package com.selnevex.pro.app.sdks

import com.microsoft.appcenter.analytics.Analytics
import com.selnevex.pro.R
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.model.call.CallDetailBean
import com.selnevex.pro.util.DebugLog.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StartLiveCallback(
    private val liveManager: LiveManager,
    private val callId: String
) :
    Callback<ApiResponse<CallDetailBean>> {

    override fun onResponse(
        call: Call<ApiResponse<CallDetailBean>>,
        response: Response<ApiResponse<CallDetailBean>>
    ) {
        // A null body, isSuccess false and isSuccess null all land here, because the check is !=
        // true.
        if (response.body() == null || response.body()?.isSuccess != true) {
            Logger.log("LiveManager", "startCall@onFailure" + response.code())
            Analytics.trackEvent("startCall@onFailure")
            liveManager.endCallWithMessage(
                callId,
                R.string.call_error,
                LiveManager.MessageStatus.CallWithError
            )
            return
        }
        if (response.body()?.data == null) {
            Logger.log("LiveManager", "startCall@dataIsNull")
            Analytics.trackEvent("startCall@dataIsNull")
            liveManager.endCallWithMessage(
                callId,
                R.string.call_error,
                LiveManager.MessageStatus.CallWithError
            )
            return

        }
        liveManager.startRetryCount = 0
        // Falls back to 0 when remainCoins holds no value yet.
        liveManager.updateCoins(liveManager.remainCoins.value ?: 0)
        liveManager.updateBalance(response.body()?.data?.remainCoins)
        liveManager.onCallStarted()
    }

    override fun onFailure(call: Call<ApiResponse<CallDetailBean>>, t: Throwable) {
        Analytics.trackEvent("startCall@onFailure")
        Logger.log("LiveManager", "startCall@onFailure" + t.message)
        // The counter lives on liveManager and is reset on the success path, so consecutive
        // failures add up across retries. Starting at 0, the sixth failure makes it 6, which is
        // above 5 and ends the call instead of retrying.
        liveManager.startRetryCount += 1
        if (liveManager.startRetryCount > 5) {
            liveManager.endCallWithMessage(
                callId,
                R.string.call_error,
                LiveManager.MessageStatus.CallWithError
            )
            Analytics.trackEvent("startCall@RetryMaxCount")

            return
        }
        //start retry
        GlobalScope.launch {
            // Waits off the main thread, then calls startLive again on Main with the same callId.
            delay(1000)
            withContext(Dispatchers.Main) {
                liveManager.startLive(callId)
            }
        }
    }
}
