/*
 * Reports problems the same way as the leave-channel callback, but for a reply that carries a call
 * token. The token is discarded, and only failures are tracked, under the same event names.
 */
package com.selnevex.pro.app.sdks

import com.microsoft.appcenter.analytics.Analytics
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.model.call.CallTokenBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaveChannelTokenCallback: Callback<ApiResponse<CallTokenBean>> {
    override fun onFailure(call: Call<ApiResponse<CallTokenBean>>, t: Throwable) {
        Analytics.trackEvent("leaveChannel@onFailure")
    }

    override fun onResponse(call: Call<ApiResponse<CallTokenBean>>, response: Response<ApiResponse<CallTokenBean>>) {
        if (!response.isSuccessful) {
            Analytics.trackEvent("leaveChannel@responseError")
            return
        }
    }
}
