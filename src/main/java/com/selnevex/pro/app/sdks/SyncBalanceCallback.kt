/*
 * Handles replies to a balance sync during a call. Code 200 with remainCoins updates the balance
 * and resets syncRetryCount. Any other code ends the call, as NO_ENOUTH_MONEY for insufficient
 * coins and as OFFLINE otherwise. Network failures call syncBalance again after two seconds, and
 * more than five consecutive failures end the call as NO_ENOUTH_MONEY.
 */
package com.selnevex.pro.app.sdks

import com.microsoft.appcenter.analytics.Analytics
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.model.call.CallDetailBean
import com.selnevex.pro.module.live.state.EndCallCode
import com.selnevex.pro.module.live.state.ErrorCode
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SyncBalanceCallback(
    private val liveManager: LiveManager,
    private val callId: Ref.ObjectRef<String>
) : Callback<ApiResponse<CallDetailBean>> {

    override fun onResponse(
        call: Call<ApiResponse<CallDetailBean>>,
        response: Response<ApiResponse<CallDetailBean>>
    ) {
        if (response.body()?.code == 200) {
            val detailBean = response.body()?.data
            // A 200 reply without data or remainCoins returns here without updating the balance,
            // resetting syncRetryCount or retrying.
            if (detailBean == null || detailBean.remainCoins == null) {
                Analytics.trackEvent("syncBalance@dataIsNull")
                return
            }
            liveManager.updateBalance(detailBean.remainCoins)
            liveManager.syncRetryCount = 0
        } else {
            // A null body gives a null code, which falls to the else branch and ends the call as
            // OFFLINE.
            val code = response.body()?.code
            val endCallCode = when {
                code != null && code == ErrorCode.INSUFFICIENT_COINS.code -> EndCallCode.NO_ENOUTH_MONEY
                code != null && code == ErrorCode.CALL_USER_OFFLINE.code -> EndCallCode.OFFLINE
                else -> EndCallCode.OFFLINE
            }
            // callId.element is read when the call ends, so it gives the id the shared holder
            // carries at that moment, not the one at construction.
            liveManager.endCall(callId.element, endCallCode)
        }
    }

    override fun onFailure(call: Call<ApiResponse<CallDetailBean>>, t: Throwable) {
        Analytics.trackEvent("syncCall@onFailure")
        // With the count at 5, one more failure makes it 6, which is above 5 and ends the call.
        liveManager.syncRetryCount += 1
        if (liveManager.syncRetryCount > 5) {
            liveManager.endCall(callId.element, EndCallCode.NO_ENOUTH_MONEY)

            return
        }
        //start retry
        GlobalScope.launch {
            delay(2000)
            withContext(Dispatchers.Main) {
                liveManager.syncBalance()
            }
        }
    }
}
