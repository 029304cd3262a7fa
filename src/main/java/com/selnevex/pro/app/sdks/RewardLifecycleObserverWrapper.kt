/*
 * Lifecycle observer that, once its lifecycle reaches destroy, disposes the given subscription if
 * it is still active and then unregisters itself, so it acts at most once.
 */
package com.selnevex.pro.app.sdks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.selnevex.pro.util.DebugLog.Logger
import io.reactivex.rxjava3.disposables.Disposable

class RewardLifecycleObserverWrapper(val lifecycle:Lifecycle, val disposable:Disposable) :
    LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Logger.d("TopOnSdk", "onDestroy")
        if (!disposable.isDisposed) disposable.dispose()
        lifecycle.removeObserver(this)
    }
}
