/*
 * Ties a native ad's pause, resume and teardown to a Lifecycle. Each ON_PAUSE or ON_RESUME event
 * pauses or resumes both the ad and its video, and ON_DESTROY destroys the ad, clears the
 * reference and unregisters this observer.
 */
package com.selnevex.pro.app.sdks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.anythink.nativead.api.NativeAd
import com.selnevex.pro.util.DebugLog.Logger

class NativeAdLifecycleObserverWrapper(val lifecycle: Lifecycle, var mNativeAd: NativeAd?) :
    LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Logger.log("TopOnSdk", mNativeAd.toString() + ":onDestroy")

        // After the first destroy mNativeAd is null, so any later pause or resume call does
        // nothing.
        if (mNativeAd != null) {
            mNativeAd?.destory()
            mNativeAd = null;
        }
        lifecycle.removeObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        Logger.log("TopOnSdk", mNativeAd.toString() + ":onPause")

        mNativeAd?.onPause()
        mNativeAd?.pauseVideo()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        Logger.log("TopOnSdk", mNativeAd.toString() + ":onResume")

        mNativeAd?.onResume()
        mNativeAd?.resumeVideo()
    }

}
