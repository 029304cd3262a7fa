/*
 * When the timer fires, this switches from the timer thread to the main thread and asks the
 * manager to show the connect-timeout dialog.
 */
package com.selnevex.pro.app.sdks

import com.selnevex.pro.R
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConnectingTimerTask(private val manager: LiveManager) : TimerTask() {
    override fun run() {
        GlobalScope.launch(Dispatchers.Main) {
            manager.showDialog(null, R.string.uban_chat_connect_time_out, null)
        }
    }
}
