/*
 * Callback contract through which the wrapped player reports errors, preparation and completion.
 */
package com.selnevex.pro.module.faceu.player

interface VideoPlayerListener {
    fun onError(errorMessage: String?)
    fun onPrepared()
    fun onCompletion()
}
