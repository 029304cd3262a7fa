/*
 * Logs each native ad event from the AnyThink SDK under the "TopOnSdk" tag. No callback changes
 * any state, so this listener only traces impressions, clicks and video playback.
 */
package com.selnevex.pro.app.sdks

import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.selnevex.pro.util.DebugLog.Logger

class TopOnNativeAdListener : ATNativeEventListener {
    override fun onAdImpressed(view: ATNativeAdView?, info: ATAdInfo?) {
        // Only the ad network type is logged here, while a click logs the whole ad info object.
        Logger.d("TopOnSdk", "native ad onAdImpressed:" + info?.adNetworkType)
    }
    override fun onAdClicked(view: ATNativeAdView?, info: ATAdInfo?) {
        Logger.d("TopOnSdk", "native ad onAdClicked:\n" + info)
    }

    override fun onAdVideoStart(view: ATNativeAdView?) {
        Logger.d("TopOnSdk", "native ad onAdVideoStart")
    }

    override fun onAdVideoEnd(view: ATNativeAdView?) {
        Logger.d("TopOnSdk", "native ad onAdVideoEnd")
    }

    /**
     * The progress value is left out of the message, so every progress callback logs the same
     * line.
     */
    override fun onAdVideoProgress(view: ATNativeAdView?, progress: Int) {
        Logger.d("TopOnSdk", "native ad onAdVideoProgress")
    }
}
