/*
 * Declares the hooks a live session implements: ready, pause, resume, stop, destroy, retry and
 * close.
 */
package com.selnevex.pro.module.live.conversation

interface LiveSession {

    fun onReady()

    fun onPause2()

    fun onResume()

    fun onStop2()

    fun onDestroy2()

    fun onRetry()

    fun close()
}
