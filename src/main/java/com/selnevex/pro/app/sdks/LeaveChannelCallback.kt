/*
 * Reports leave-channel request problems to analytics and otherwise ignores the reply. A
 * successful body is never inspected.
 */
package com.selnevex.pro.app.sdks

import com.microsoft.appcenter.analytics.Analytics
import com.selnevex.pro.data.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaveChannelCallback: Callback<ApiResponse<String>> {
    override fun onResponse(call: Call<ApiResponse<String>>, response: Response<ApiResponse<String>>) {
        // HTTP error statuses and transport failures use different event names so they can be told
        // apart.
        if (!response.isSuccessful) {
            Analytics.trackEvent("leaveChannel@responseError")
            return
        }
    }

    override fun onFailure(call: Call<ApiResponse<String>>, t: Throwable) {
        Analytics.trackEvent("leaveChannel@onFailure")
    }

}
