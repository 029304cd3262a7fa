/*
 * Declares two callbacks, one for when a live call starts and one for when it ends.
 */
package com.selnevex.pro.module.live.conversation

interface LiveCallback {
    fun onStart()

    fun onEnd()
}
