/*
 * Callback for an RTM token renewal: success is silently ignored, and failure is only counted in
 * analytics.
 */
package com.selnevex.pro.app.sdks

import com.microsoft.appcenter.analytics.Analytics
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class RenewTokenCallback : ResultCallback<Void> {
    override fun onSuccess(responseInfo: Void?) {
    }

    override fun onFailure(errorInfo: ErrorInfo?) {
        Analytics.trackEvent("renewToken@onFailure")
    }
}
