/*
 * Waits one second in the caller's coroutine, then starts login on the IO dispatcher without
 * waiting for it to finish.
 */
package com.selnevex.pro.app.sdks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun retryGetToken(manager: LiveManager) {
    delay(1000L)
    GlobalScope.launch(Dispatchers.IO) {
        LiveManager.login(manager)
    }
}
