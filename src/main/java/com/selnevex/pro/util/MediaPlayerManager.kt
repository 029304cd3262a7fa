/*
 * Holds one process-wide MediaPlayer that plays a single Uri at a time, with the current Uri and
 * PlaybackListener kept beside it. play() first reports the old listener through onError, tears
 * down the old player, then prepares a new one asynchronously. One shared PlayerCallbacks instance
 * forwards completion, error and prepared events to whatever listener and uri are current when
 * each event arrives. stop() and release() clear the player, uri and listener together.
 */
package com.selnevex.pro.util

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

object MediaPlayerManager {

    /**
     * One instance serves every player, so its callbacks read the object's current uri and
     * listener rather than values captured per play() call.
     */
    private val playerCallbacks = PlayerCallbacks()
    private var player: MediaPlayer? = null
    private var uri: Uri? = null
    private var listener: PlaybackListener? = null

    interface PlaybackListener {
        fun onError(uri: Uri?)
        fun onCompletion(uri: Uri?)
        fun onPrepared(uri: Uri?)
    }

    /**
     * Listeners are detached before teardown so that stopping or resetting cannot call back into a
     * listener being replaced. The inner catch lets reset and release still run if stop() is not
     * allowed in the player's state. The outer catch means player is always nulled, even if reset
     * or release throws.
     */
    private fun releasePlayer() {
        try {
            player?.apply {
                setOnCompletionListener(null)
                setOnErrorListener(null)
                setOnBufferingUpdateListener(null)
                setOnPreparedListener(null)
                try { stop() } catch (e: IllegalStateException) { }
                reset()
                release()
            }
        } catch(e: java.lang.Exception){ }
        player = null
    }

    private fun resetState() {
        uri = null
        listener = null
    }

    /**
     * The context is used only to resolve the Uri in setDataSource; preparation finishes later in
     * PlayerCallbacks.onPrepared, which starts playback.
     */
    fun play(context: Context, uri: Uri, looping: Boolean = true, listener: PlaybackListener? = null) {
        // The previous listener is told its playback ended, through onError, before it is
        // replaced.
        this.listener?.onError(this.uri)
        releasePlayer()
        this.listener = listener
        this.uri = uri
        val mediaPlayer = MediaPlayer()
        try {
            player = mediaPlayer.apply {
                setDataSource(context, uri)
                isLooping = looping
                setOnCompletionListener(playerCallbacks)
                setOnErrorListener(playerCallbacks)
                setOnBufferingUpdateListener(playerCallbacks)
                setOnPreparedListener(playerCallbacks)
                prepareAsync()
            }
        } catch(e: Exception) {
            mediaPlayer.release()
            player = null
            this.uri = null
            this.listener = null
            // This is the listener parameter, not the field that was just cleared, so the caller
            // of this failed play() gets the error.
            listener?.onError(uri)
        }
    }

    private class PlayerCallbacks(): MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
        override fun onCompletion(mediaPlayer: MediaPlayer) {
            setState(8)
            // With isLooping set, MediaPlayer restarts instead of completing, so this fires only
            // for plays started with looping = false.
            listener?.onCompletion(uri)
        }

        override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
            setState(10)
            listener?.onError(uri)
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion.
            return true
        }

        override fun onBufferingUpdate(mediaPlayer: MediaPlayer, percent: Int) {}

        override fun onPrepared(mediaPlayer: MediaPlayer) {
            setState(4)
            // A release between prepareAsync and this callback leaves player null, and then
            // neither the listener nor start() is called.
            if (player == null) return
            listener?.onPrepared(uri)
            player?.start()
            setState(5)
        }
    }

    private fun setState(value: Int) {
        // Playback state is not tracked
    }

    fun stop() {
        // Like play(), this reports the current uri through onError before releasing.
        listener?.onError(uri)
        release()
    }

    /**
     * Unlike stop(), this clears everything without notifying the listener.
     */
    fun release() {
        releasePlayer()
        resetState()
    }
}
