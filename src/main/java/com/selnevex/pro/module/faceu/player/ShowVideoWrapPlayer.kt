/*
 * Extends ExoVideoView to play a URL muted and to forward the player's completion, prepared and
 * error callbacks to one VideoPlayerListener. play stores the listener and reports an empty URL
 * through onError. Otherwise it initializes the player, registers this view for the three
 * callbacks, sets the source and starts playback. slideOut and slideIn shift the parent view left
 * and back by translation, leaving its layout unchanged.
 */
package com.selnevex.pro.module.faceu.player

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import com.selnevex.pro.widget.player.ExoVideoView
import com.selnevex.pro.widget.player.IMediaPlayer

class ShowVideoWrapPlayer: ExoVideoView, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnErrorListener {

    /**
     * Callbacks are skipped while this is null. play replaces it on every call.
     */
    var livePlayProListener: VideoPlayerListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setListener(listener: VideoPlayerListener?) {
        livePlayProListener = listener
    }

    override fun onCompletion(player: IMediaPlayer) {
        livePlayProListener?.onCompletion()
    }

    override fun onPrepared(player: IMediaPlayer) {
        livePlayProListener?.onPrepared()
    }

    override fun onError(player: IMediaPlayer, errorCode: String?) {
        livePlayProListener?.onError(errorCode)
    }

    fun slideOut() {
        if (parent is ViewGroup) {

            val parentView = parent as ViewGroup
            // Moves the parent left by its own right coordinate, so its right edge lands at x 0 of
            // its container. For example, right 1080 gives translationX -1080.
            parentView.translationX = -parentView.right.toFloat()
        }
    }

    fun slideIn() {
        if (parent is ViewGroup) {

            val parentView = parent as ViewGroup
            parentView.translationX = 0f
        }
    }

    fun restart() {
        pausePlayer()
    }

    fun play(url: String, listen: VideoPlayerListener?) {
        livePlayProListener = listen
        if (TextUtils.isEmpty(url)) {
            livePlayProListener?.onError("url is error")
            return
        }

        setResizeMode(4)
        initPlayer()

        setOnCompletionListener(this)
        setOnPreparedListener(this)
        setOnErrorListener(this)

        setDataSource(url)
        startPlayback()

        // Mute is applied after playback starts, on every play call.
        setMute(true)
    }

}
