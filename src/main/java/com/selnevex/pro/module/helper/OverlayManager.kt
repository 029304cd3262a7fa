/*
 * Holds one shared overlay state and a list of listeners that are told when an overlay is shown
 * from a given page. The state changes only while RewardCountDownHelper is counting down. isReady
 * reports whether the state equals 258, and RewardCountDownHelper.showFirstRecharge sets it to
 * 257.
 */
package com.selnevex.pro.module.helper

import java.util.ArrayList

class OverlayManager private constructor() {
    private var state = 0
    private var overlayListeners: MutableList<OverlayListener?> = ArrayList()

    /**
     * Calls made while no countdown ticker is running are ignored, so the previous state stays in
     * place.
     */
    fun setState(state: Int) {
        if (RewardCountDownHelper.getInstance().isCountingDown) {
            this.state = state
        }
    }

    val isReady: Boolean
        get() = state == 258

    fun notifyShow(root: String) {
        if (overlayListeners.isNotEmpty()) {
            for (listener in overlayListeners) {
                // The !! holds because addListener rejects null and never adds the same listener
                // twice.
                listener!!.onShow(root)
            }
        }
    }

    fun addListener(listener: OverlayListener?) {
        if (listener != null && !overlayListeners.contains(listener)) {
            overlayListeners.add(listener)
        }
    }

    fun removeListener(listener: OverlayListener?) {
        if (overlayListeners.indexOf(listener) != -1) {
            overlayListeners.remove(listener)
        }
    }

    interface OverlayListener {
        fun onShow(fromPage: String)
    }

    companion object {
        private var instance: OverlayManager? = null

        @JvmStatic
        fun getSharedInstance(): OverlayManager {
            if (instance == null) {
                synchronized(OverlayManager::class.java) {
                    if (instance == null) {
                        instance = OverlayManager()
                    }
                }
            }
            return instance!!
        }
    }
}
