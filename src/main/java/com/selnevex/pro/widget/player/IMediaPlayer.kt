package com.selnevex.pro.widget.player

/**
 * Player behind ExoVideoView, with the callbacks it reports.
 */
interface IMediaPlayer {
    interface OnPreparedListener {
        fun onPrepared(player: IMediaPlayer)
    }

    interface OnCompletionListener {
        fun onCompletion(player: IMediaPlayer)
    }

    interface OnErrorListener {
        fun onError(player: IMediaPlayer, errorCode: String?)
    }
}
