/*
 * Caches the pay channel response fetched from the remote repository for one currency key and
 * passes each result to all registered listeners. A request with the same key after a successful
 * load reuses the cached response without fetching, while a new key or an empty cache starts a
 * fetch. Listeners stay registered until release, which also disposes the pending request. One
 * lazily created instance is shared.
 */
package com.selnevex.pro.module.billing.channel.pre

import android.os.SystemClock
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.api.RemoteApiRepository
import com.selnevex.pro.data.model.billing.pre.PayChannelsResponse
import io.reactivex.rxjava3.disposables.Disposable

class ChannelDataManager {
  private var disposable: Disposable? = null

  private var listeners: MutableSet<ValueCallback<PayChannelsResponse?>> = mutableSetOf()

  private var channelKey: String? = null

  var response: PayChannelsResponse? = null
  private var lastFetchTime: Long = 0

  fun addListener(listener: ValueCallback<PayChannelsResponse?>?) {
    listener?.let {
      listeners.add(it)
    }
  }

  /** Request channel data for the given currency; a response already loaded for it is reused. */
  fun requestChannels(key: String?) {
    if (isResponseMissing(key)) {
      disposable = RemoteApiRepository.getPayChannels(key, object : ValueCallback<PayChannelsResponse?> {
        override fun accept(resp: PayChannelsResponse?) {
          // A null result still reaches the listeners but keeps the old key and response, so the
          // next request fetches again.
          if (resp != null) {
            channelKey = key
            response = resp
            lastFetchTime = SystemClock.elapsedRealtime()
          }
          notifyListeners(resp)
        }
      })
    } else {
      notifyListeners(response)
    }
  }

  fun release() {
    listeners.clear()
    disposable?.dispose()
    disposable = null
  }

  private fun isResponseMissing(key: String?): Boolean {
    return response == null || channelKey != key
  }

  private fun notifyListeners(response: PayChannelsResponse?) {
    synchronized(this) {
      listeners.forEach {
        it.accept(response)
      }
    }
  }

  companion object {
    private val lazyInstance: ChannelDataManager by lazy {
      ChannelDataManager()
    }
    fun getInstance() = lazyInstance
  }
}
