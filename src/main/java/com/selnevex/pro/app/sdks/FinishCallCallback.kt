/*
 * Logs the outcome of a finish-call request for debugging without changing any app state. Only a
 * transport failure is also sent to analytics.
 */
package com.selnevex.pro.app.sdks

import com.microsoft.appcenter.analytics.Analytics
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.util.DebugLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FinishCallCallback : Callback<ApiResponse<String>> {
    override fun onResponse(
        call: Call<ApiResponse<String>>,
        response: Response<ApiResponse<String>>,
    ) {
        // Only the HTTP status is checked; the body's own success flag is not read.
        if (response.isSuccessful) {
            DebugLog.log("LiveManager", "finishCall@Success")
        } else {
            DebugLog.log("LiveManager", "finishCall@Error")
        }
    }

    override fun onFailure(call: Call<ApiResponse<String>>, t: Throwable) {
        DebugLog.log("LiveManager", "finishCall@Error")
        Analytics.trackEvent("finishCall@onFailure")
    }
}
