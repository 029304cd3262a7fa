/*
 * Stores the elapsed call time in seconds in the manager's elapsedSeconds value.
 */
package com.selnevex.pro.app.sdks

internal fun updateDuration(manager: LiveManager, duration: Int) {
    manager.elapsedSeconds.value = duration
}
