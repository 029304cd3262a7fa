/*
 * Singleton that starts the TopOn ad SDK, fetches a server ad config and loads native and rewarded
 * video ads for screens tied to an Activity lifecycle. init must run first: it starts the SDK,
 * attaches user data when someone is logged in and then fetches adConfig in the background. A
 * native load renders into a new view handed to the caller, but only if the screen is still
 * resumed when the ad arrives. Rewarded loads keep one pending ad in rewardAd, which showRewardAd
 * plays and then clears. A granted reward is claimed on the server, and the reply replaces the
 * shared adConfig whose chances gate later rewarded loads; VIP users and an inactive config get no
 * ads at all.
 */
package com.selnevex.pro.app.sdks

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDK
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.facebook.FacebookSdk
import com.selnevex.pro.R
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.data.api.ApiResponseHandler
import com.selnevex.pro.data.api.AppApi
import com.selnevex.pro.data.model.other.AdConfig
import com.selnevex.pro.module.helper.BitFlags
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.DateUtil
import com.selnevex.pro.util.DebugLog.Logger
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.network.RetrofitFactory
import io.reactivex.rxjava3.disposables.Disposable

object TopOnSdk {

    /**
     * Null until fetchAdConfig or a reward claim succeeds. The gates test `?.isActivite == false`,
     * so a null config does not block native ads, while reward loads also need chances of at least
     * one.
     */
    var adConfig: AdConfig? = null
    private var rewardAd: ATRewardVideoAd? = null
    /**
     * True while a load started by loadMessageListRewardAd is in flight; with isRewardAdReady it
     * prevents a second concurrent reward load.
     */
    private var rewardLoading = false

    fun init(context: Context) {
        Logger.i("TopOnSdk", "TopOn SDK version: " + ATSDK.getSDKVersionName())
        var app_id = "YOUR_TOPON_APP_ID"
        var app_key = "YOUR_TOPON_APP_KEY"
        ATSDK.integrationChecking(FacebookSdk.getApplicationContext())
        ATSDK.init(FacebookSdk.getApplicationContext(), app_id, app_key)
        ATSDK.testModeDeviceInfo(context) { s -> Logger.i("TopOnSdk", "deviceInfo: $s") }

        // The custom map is set only when a user is logged in at the moment init runs.
        val account = UserCenter.currentLoginUser
        if (account != null) {
            val customMap = mapOf<String?, Any?>(
                "USER_ID" to account.userId,
                "CHANNEL" to AppGlobals.getChannel(),
                "AGE" to DateUtil.getAge(account.birthday)
            )
            ATSDK.initCustomMap(customMap)
        }

        fetchAdConfig()
    }

    private fun fetchAdConfig() {
        // A response counts as a success when handleResponse returns false; only then is adConfig
        // replaced, otherwise the previous value, possibly null, stays in place.
        AppUtils.subscribeWithDefaultError(
            RetrofitFactory.retrofit.create(AppApi::class.java).adConfig, { resp ->
                if (!ApiResponseHandler.handleResponse(resp)) {
                    adConfig = resp.data
                } else {
                    Logger.d("TopOnSdk", "getAdConfig not 200")
                }
            });
    }

    @MainThread
    fun loadMessageNativeAd(
        activity: Activity,
        lifecycle: Lifecycle,
        listener: (View) -> Unit
    ) {
        return loadNativeAd(
            R.layout.native_ad_list_chat,
            "b630609168ab0a", activity, lifecycle, listener
        )
    }

    @MainThread
    fun loadListNativeAd(
        activity: Activity,
        lifecycle: Lifecycle,
        listener: (View) -> Unit
    ) {
        return loadNativeAd(
            R.layout.native_ad_list_chat,
            "b6306090c773bf", activity, lifecycle, listener
        )
    }

    @MainThread
    fun loadSplashNativeAd(
        activity: Activity,
        lifecycle: Lifecycle,
        listener: (View) -> Unit
    ) {
        return loadNativeAd(
            R.layout.native_ad_splash,
            "b6306092101505", activity, lifecycle, listener
        )
    }

    /**
     * Shared path for the three native placements. It returns early for VIP users or an inactive
     * config, then requests an ad. When the load completes, the ad is rendered only if the
     * activity is alive and the lifecycle is at least RESUMED; an ad that arrives for a paused or
     * finished screen is dropped.
     */
    private fun loadNativeAd(
        layoutId:Int,
        placementId:String,
        activity: Activity,
        lifecycle: Lifecycle,
        listener: (View) -> Unit
    ) {
        val isVip = AccountManager.instance.isVip()
        if (isVip) return
        if (adConfig?.isActivite == false) return

        // set after creation so the listener can read the loaded ad
        var atNativeAd: ATNative? = null
        val atNative = ATNative(activity.applicationContext, placementId, object : ATNativeNetworkListener {
            override fun onNativeAdLoadFail(adError: AdError) {
                Logger.i("TopOnSdk", "onNativeAdLoadFail:" + adError.fullErrorInfo)
            }

            override fun onNativeAdLoaded() {
                Logger.i("TopOnSdk", "onNativeAdLoaded")
                if (ScreenUtils.isActivityAlive(activity) && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    val nativeAd = atNativeAd?.nativeAd
                    if (nativeAd != null) {
                        val atNativeAdView = ATNativeAdView(activity.applicationContext)
                        // The listener gets the empty view before render and prepare, so the
                        // caller can attach it to its layout; the same view is filled in
                        // afterwards.
                        listener.invoke(atNativeAdView)
                        val config = NativeAdRenderConfig(layoutId)
                        nativeAd.setNativeEventListener(TopOnNativeAdListener())
                        nativeAd.setVideoMute(true)
                        nativeAd.renderAdView(atNativeAdView, config)
                        nativeAd.prepare(atNativeAdView, config.renderInfo, null)
                        // One observer is added per successful load, binding this ad to the
                        // screen's lifecycle.
                        lifecycle.addObserver(NativeAdLifecycleObserverWrapper(lifecycle, nativeAd))
                    }
                }
            }
        })
        atNativeAd = atNative
        atNative.makeAdRequest()
    }

    @MainThread
    fun loadMessageListRewardAd(activity: Activity, lifecycle: Lifecycle, onReady: (Boolean, ATRewardVideoAd?)->Unit, reward: (AdConfig)->Unit) {
        val isVip = AccountManager.instance.isVip()
        if (isVip) return
        if (adConfig?.isActivite == false) return
        // Only one reward ad at a time: this skips while a load is in flight or while an ad is
        // already ready to show.
        if (rewardLoading || isRewardAdReady) return
        // A missing config or missing chances count as zero. For example, with adConfig null,
        // total is 0 and nothing is loaded.
        val total = adConfig?.chances ?: 0
        if (total < 1) return

        val ad = loadRewardAd("b6306092c14f50", activity, lifecycle, onReady, reward) { bool ->
            rewardLoading = bool
        }
        rewardAd = ad
        // Clears the shared reference when this screen is destroyed, but only if it still points
        // at this ad, so an ad loaded later by another screen is kept.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && rewardAd === ad) rewardAd = null
        })
    }

    /**
     * Plays the pending ad if there is one and always drops the reference, so isRewardAdReady is
     * false after a show.
     */
    fun showRewardAd(activity: Activity) {
        if (rewardAd != null) {
            rewardAd?.show(activity)
        }
        rewardAd = null
    }

    val isRewardAdReady: Boolean
        get() = rewardAd != null && rewardAd?.isAdReady == true

    /**
     * Creates a rewarded ad tagged with the current user id and starts loading it, returning the
     * ad while it is still loading. onReady reports load success or failure together with the ad.
     * reward runs with the server's updated config once the reward is claimed. onLoading, when
     * given, tracks whether the load is still in flight.
     */
    fun loadRewardAd(placementID: String, activity: Activity, lifecycle: Lifecycle, onReady: (Boolean, ATRewardVideoAd?)->Unit, reward: (AdConfig)->Unit, onLoading: ((Boolean)->Unit)?): ATRewardVideoAd {
        // Marks the load as in flight. A successful load sets it false, as do reward, close,
        // failure or play end.
        onLoading?.invoke(true)
        val rewardVideoAd = ATRewardVideoAd(activity.applicationContext, placementID)
        val extra: MutableMap<String?, Any?> = HashMap<String?, Any?>()
        extra["user_id"] = UserCenter.userId
        rewardVideoAd.setLocalExtra(extra)
        rewardVideoAd.setAdListener(object : TopOnRewardVideoListener() {
            override fun onReward(entity: ATAdInfo) {
                super.onReward(entity)
                onLoading?.invoke(false)
                // Claims the reward on the server; reward runs only when the claim succeeds and
                // the activity is still alive, and the user's main info is refreshed after it.
                val disposable = watchRewardAd {
                    if (it != null && ScreenUtils.isActivityAlive(activity)) {
                        reward(it)
                        UserCenter.instance.refreshMainInfo()
                    }
                }
                // Disposes the claim request if the screen is destroyed before the response
                // arrives.
                lifecycle.addObserver(RewardLifecycleObserverWrapper(lifecycle, disposable))
            }

            override fun onRewardedVideoAdClosed(entity: ATAdInfo) {
                super.onRewardedVideoAdClosed(entity)
                onLoading?.invoke(false)
                // Clears flag 64, which play start sets; play failure clears it as well.
                BitFlags.clearFlags(64)
            }

            override fun onRewardedVideoAdFailed(errorCode: AdError) {
                super.onRewardedVideoAdFailed(errorCode)
                onLoading?.invoke(false)
                onReady(false, rewardVideoAd)
            }

            override fun onRewardedVideoAdLoaded() {
                super.onRewardedVideoAdLoaded()
                onLoading?.invoke(false)
                onReady(true, rewardVideoAd)
            }

            override fun onRewardedVideoAdPlayEnd(entity: ATAdInfo) {
                super.onRewardedVideoAdPlayEnd(entity)
                onLoading?.invoke(false)
            }

            override fun onRewardedVideoAdPlayFailed(errorCode: AdError, entity: ATAdInfo) {
                super.onRewardedVideoAdPlayFailed(errorCode, entity)
                onLoading?.invoke(false)
                BitFlags.clearFlags(64)
            }

            override fun onRewardedVideoAdPlayStart(entity: ATAdInfo) {
                super.onRewardedVideoAdPlayStart(entity)
                // Stays set during playback and is cleared on close or play failure, but not on
                // play end.
                BitFlags.setFlags(64)
            }
        })
        rewardVideoAd.load()
        return rewardVideoAd
    }

    /**
     * On success, this replaces the shared adConfig with the returned data before passing it on. A
     * non-success response or a request error passes null instead. The subscription is returned so
     * callers can cancel it.
     */
    private fun watchRewardAd(onResult: ((AdConfig?)->Unit)?): Disposable {
        return AppUtils.subscribeWithErrorHandler(RetrofitFactory.retrofit.create(AppApi::class.java).claimAdReward(), { resp ->
            if (!ApiResponseHandler.handleResponse(resp)) {
                adConfig = resp.data
                onResult?.invoke(adConfig)
            } else {
                Logger.d("TopOnSdk", "watchRewardAd not 200")
                onResult?.invoke(null)
            }
        }, {
            Logger.d("TopOnSdk", "watchRewardAd error")
            onResult?.invoke(null)
        })
    }
}
