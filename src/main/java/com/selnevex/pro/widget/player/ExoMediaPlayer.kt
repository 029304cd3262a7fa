/*
 * Wraps one ExoPlayer and attaches it to the given video view at construction. It turns the
 * player's state changes into the prepared, completion and error callbacks. Setting dataSource
 * clears the prepared flag, so prepared fires on the first ready state after each assignment; a
 * later ready state, such as one after a rebuffer, does not fire it again. Completion fires on
 * every ended state, and errors pass on the exception's message. A data source factory carrying
 * the app's user agent is shared through the companion and built lazily on first use.
 */
package com.selnevex.pro.widget.player

import android.content.Context
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.video.VideoListener
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.DebugLog

/**
 * ExoPlayer behind an ExoVideoView: reports prepared once per data source, completion at the end
 * and errors to the listeners.
 */
class ExoMediaPlayer(context: Context, view: ExoVideoView) : IMediaPlayer {
    var player: SimpleExoPlayer? = SimpleExoPlayer.Builder(context).build()
    var looping = false
    var previousVolume = 1f
    var startTime = 0L
    var onPreparedListener: IMediaPlayer.OnPreparedListener? = null
    var onCompletionListener: IMediaPlayer.OnCompletionListener? = null
    var onErrorListener: IMediaPlayer.OnErrorListener? = null
    /**
     * Guards onPrepared so it runs once per data source.
     */
    private var prepared = false
    var dataSource: String? = null
        set(value) {
            field = value
            prepared = false
        }

    val eventListener = object : Player.EventListener {
        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_READY && !prepared) {
                prepared = true
                onPreparedListener?.onPrepared(this@ExoMediaPlayer)
            } else if (state == Player.STATE_ENDED) {
                onCompletionListener?.onCompletion(this@ExoMediaPlayer)
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            onErrorListener?.onError(this@ExoMediaPlayer, error.message)
        }
    }

    val videoListener = object : VideoListener {
        override fun onRenderedFirstFrame() {
            DebugLog.log(TAG, "first frame: $dataSource")
        }
    }

    val analyticsListener = object : AnalyticsListener {
        override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: ExoPlaybackException) {
            // The same error also reaches eventListener.onPlayerError, which forwards it to
            // onErrorListener; this path only logs it.
            DebugLog.error(TAG, "play error: $dataSource", error)
        }
    }

    init {
        player?.addListener(eventListener)
        player?.addVideoListener(videoListener)
        player?.addAnalyticsListener(analyticsListener)
        view.player = player
    }

    companion object {
        private const val TAG = "ExoMediaPlayer"

        /**
         * Built from the context that AppGlobals supplies, on first access, and shared by all
         * instances.
         */
        val dataSourceFactory: DataSource.Factory by lazy {
            val context = AppGlobals.getContext()
            DefaultDataSourceFactory(context, AppUtils.buildUserAgent(context, context.packageName))
        }
    }
}
