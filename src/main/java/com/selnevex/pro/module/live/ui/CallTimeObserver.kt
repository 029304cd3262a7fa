/*
 * Writes each observed call time, in seconds, to the fragment's current-time label on the main
 * dispatcher.
 */
package com.selnevex.pro.module.live.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.selnevex.pro.util.TimeFormatUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CallTimeObserver<T>(private val fragment: FaceLiveFragment) : Observer<T> {
    override fun onChanged(value: T?) {
        // A null value skips the update, and a non-null value that is not an Int makes this cast
        // throw.
        val time = value as Int?
        time?.let {
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                fragment.dataBinding.conversationLayout.tvCurrentTime.text =
                    TimeFormatUtils.formatDuration(it * 1000L)
            }
        }
    }
}
