/*
 * Logs the rewarded video lifecycle reported by the AnyThink SDK: loading, load and play failures,
 * playback start and end, clicks, close and reward. The class is open, so a subclass can override
 * the callbacks that need real handling and keep the logging for the rest.
 */
package com.selnevex.pro.app.sdks

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.selnevex.pro.util.DebugLog.Logger

open class TopOnRewardVideoListener: ATRewardVideoListener {
    override fun onRewardedVideoAdLoaded() {
        Logger.d("TopOnSdk", "onRewardedVideoAdLoaded")
    }

    /**
     * A load failure carries no ad info, so only the SDK's full error text is logged.
     */
    override fun onRewardedVideoAdFailed(errorCode: AdError) {
        Logger.d("TopOnSdk", "onRewardedVideoAdFailed error:" + errorCode.getFullErrorInfo())
    }

    override fun onRewardedVideoAdPlayStart(entity: ATAdInfo) {
        Logger.d("TopOnSdk", "onRewardedVideoAdPlayStart:\n" + entity)
    }

    override fun onRewardedVideoAdPlayEnd(entity: ATAdInfo) {
        Logger.d("TopOnSdk", "onRewardedVideoAdPlayEnd:\n" + entity)
    }

    /**
     * The ad info passed with a play failure is not logged; only the error text is.
     */
    override fun onRewardedVideoAdPlayFailed(errorCode: AdError, entity: ATAdInfo) {
        Logger.d("TopOnSdk", "onRewardedVideoAdPlayFailed error:" + errorCode.getFullErrorInfo())
    }

    override fun onRewardedVideoAdClosed(entity: ATAdInfo) {
        Logger.d("TopOnSdk", "onRewardedVideoAdClosed:\n" + entity)
    }

    override fun onRewardedVideoAdPlayClicked(entity: ATAdInfo) {
        Logger.d("TopOnSdk", "onRewardedVideoAdPlayClicked:\n" + entity)
    }

    /**
     * Reward is logged at info level, while every other callback here logs at debug.
     */
    override fun onReward(entity: ATAdInfo) {
        Logger.i("TopOnSdk", "onReward:\n" + entity)
    }
}
