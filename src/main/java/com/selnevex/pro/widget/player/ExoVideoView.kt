/*
 * Shows video through an ExoPlayer-based PlayerView with the built-in controller turned off, and
 * drives playback through a held IMediaPlayer that every method treats as an ExoMediaPlayer.
 * initPlayer must run first: until it does, every control method and setDataSource does nothing.
 * setDataSource picks a streaming or progressive media source from the URL, wraps it for looping
 * if looping was set earlier, and prepares the wrapped player. release tears that player down and
 * clears the reference, so the next initPlayer builds a fresh one.
 */
package com.selnevex.pro.widget.player

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util

open class ExoVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PlayerView(context, attrs) {

    /**
     * Must hold an ExoMediaPlayer or stay null. Any other IMediaPlayer makes the casts below
     * throw.
     */
    var mediaPlayer: IMediaPlayer? = null
    val currentPosition: Long
        get() {
            // Falls back to 0 only when there is no wrapper or no player. Otherwise the player's
            // own value is returned as is.
            return (mediaPlayer as ExoMediaPlayer?)?.player?.currentPosition ?: 0
        }
    val duration: Long
        get() = (mediaPlayer as ExoMediaPlayer?)?.player?.duration ?: 0

    /**
     * This only stores the flag. setDataSource reads it when it builds the source, so it must be
     * called before setDataSource to have any effect.
     */
    fun setLooping(looping: Boolean) {
        mediaPlayer?.let {
            (mediaPlayer as ExoMediaPlayer).looping = looping
        }
    }

    fun setMute(on: Boolean) {
        mediaPlayer?.let {
            val mp = mediaPlayer as ExoMediaPlayer
            if (on) {
                // Remember the current volume so it can be restored when unmuting
                mp.previousVolume = mp.player?.volume ?: 0F
                mp.player?.volume = 0F
            } else {
                mp.player?.volume = mp.previousVolume
            }
        }
    }

    fun setOnCompletionListener(listener: IMediaPlayer.OnCompletionListener?) {
        mediaPlayer?.let {
            (mediaPlayer as ExoMediaPlayer).onCompletionListener = listener
        }
    }

    fun setOnErrorListener(listener: IMediaPlayer.OnErrorListener?) {
        mediaPlayer?.let {
            (mediaPlayer as ExoMediaPlayer).onErrorListener = listener
        }
    }

    fun setOnPreparedListener(listener: IMediaPlayer.OnPreparedListener?) {
        mediaPlayer?.let {
            (mediaPlayer as ExoMediaPlayer).onPreparedListener = listener
        }
    }

    init {
        // Applied once at construction, so the view never shows ExoPlayer's own playback controls.
        useController = false
    }

    fun initPlayer() {
        // Keeps the existing wrapper, so repeated calls do not replace a live player.
        if (mediaPlayer == null) {
            this.mediaPlayer = ExoMediaPlayer(context, this)
        }
    }

    fun resumePlayback() {
        mediaPlayer?.let { mp ->
            // Only resume once the player has finished buffering
            if ((mp as ExoMediaPlayer).player?.playbackState == Player.STATE_READY) {
                mp.player?.playWhenReady = true
            }
        }
    }

    fun startPlayback() {
        mediaPlayer?.let { mp ->
            (mp as ExoMediaPlayer).startTime = System.currentTimeMillis()
            mp.player?.playWhenReady = true
        }
    }

    /**
     * pause and pausePlayer do the same thing: both only clear playWhenReady, so the media stays
     * loaded and the position is kept.
     */
    fun pause() {
        mediaPlayer?.let { mp ->
            (mp as ExoMediaPlayer).player?.playWhenReady = false
        }
    }

    fun pausePlayer() {
        mediaPlayer?.let { mp ->
            (mp as ExoMediaPlayer).player?.playWhenReady = false
        }
    }

    fun release() {
        mediaPlayer?.let { mp ->
            val exoMediaPlayer = mp as ExoMediaPlayer
            val player: SimpleExoPlayer? = exoMediaPlayer.player
            if (player != null) {
                // The listeners are removed before stop, so no callbacks from the teardown reach
                // the wrapper.
                player.removeListener(exoMediaPlayer.eventListener)
                player.removeVideoListener(exoMediaPlayer.videoListener)
                player.removeAnalyticsListener(exoMediaPlayer.analyticsListener)
                // Passing true also drops the prepared media source and resets the position before
                // the player is freed.
                player.stop(true)
                player.release()
            }
            exoMediaPlayer.player = null
            exoMediaPlayer.looping = false
        }
        // Cleared even when no player existed, so initPlayer will create a new wrapper.
        mediaPlayer = null
    }


    fun setDataSource(url: String) {
        var data = mediaPlayer as ExoMediaPlayer?
        var player = data?.player
        // With no wrapper, the URL is dropped without being stored or loaded.
        if (mediaPlayer != null) {
            data?.dataSource = url
            val uri = Uri.parse(url)
            // The type is inferred from the URI's file extension. For example, a path ending in
            // .m3u8 maps to C.TYPE_HLS, .mpd to C.TYPE_DASH, and anything unrecognized to
            // C.TYPE_OTHER, which is played as progressive media.
            val type = Util.inferContentType(uri)
            var mediaSource: MediaSource? = null
            when (type) {
                C.TYPE_DASH -> {
                    mediaSource =
                        DashMediaSource.Factory(ExoMediaPlayer.dataSourceFactory)
                            .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                            .setCompositeSequenceableLoaderFactory(DefaultCompositeSequenceableLoaderFactory())
                            .setManifestParser(DashManifestParser())
                            .createMediaSource(uri)
                }
                C.TYPE_SS -> {
                    mediaSource = SsMediaSource.Factory(ExoMediaPlayer.dataSourceFactory)
                        .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                        .setCompositeSequenceableLoaderFactory(DefaultCompositeSequenceableLoaderFactory())
                        .setManifestParser(SsManifestParser())
                        .createMediaSource(uri)
                }
                C.TYPE_HLS -> {
                    mediaSource = HlsMediaSource.Factory(ExoMediaPlayer.dataSourceFactory)
                        .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                        .setCompositeSequenceableLoaderFactory(DefaultCompositeSequenceableLoaderFactory())
                        .setPlaylistParserFactory(DefaultHlsPlaylistParserFactory())
                        .createMediaSource(uri)
                }
                C.TYPE_OTHER -> {
                    mediaSource = ProgressiveMediaSource.Factory(ExoMediaPlayer.dataSourceFactory)
                        .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                        .createMediaSource(uri)
                }
            }
            // The looping flag is read only here, at build time. Turning looping on after this
            // call does not rewrap the source that is already prepared.
            if (data?.looping == true) {
                val source = LoopingMediaSource(mediaSource!!)
                mediaSource = source
            }
            if (mediaSource != null && player != null) {
                // The arguments reset the position to the start but keep the player state, so any
                // earlier playWhenReady setting still applies to the new media.
                player.prepare(mediaSource, true, false)
            }
        }
    }
}
