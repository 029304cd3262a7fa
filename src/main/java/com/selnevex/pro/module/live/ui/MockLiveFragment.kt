/*
 * Runs the fake call in three steps: ringing in onViewCreated, answer() after the connecting
 * layout's onStart, and hangup() from any ending. answer stops the ringtone and reports
 * acceptance. It then switches to the conversation layout, starts an ExoVideoView on mock_url and
 * opens the local camera preview. hangup runs at most once, guarded by ended. It reports the
 * hang-up, stops sound and video, and finishes the activity.
 */
package com.selnevex.pro.module.live.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selnevex.pro.R
import com.selnevex.pro.app.sdks.LiveManager
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.data.api.CallApi
import com.selnevex.pro.data.model.anchor.AnchorInfo
import com.selnevex.pro.databinding.FragmentMockLiveBinding
import com.selnevex.pro.module.live.conversation.LiveCallback
import com.selnevex.pro.module.live.conversation.LiveSession
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.MediaPlayerManager
import com.selnevex.pro.util.network.RetrofitFactory
import com.selnevex.pro.widget.player.ExoVideoView
import com.selnevex.pro.widget.player.IMediaPlayer

/**
 * Fake (robot) video call: rings like an incoming call, then plays the anchor's pre-recorded video
 * (mock_url, muted when mute_key is set) as the other side's picture until it ends. Answer and
 * hang-up are reported on /robot/vv/accept and /robot/vv/hangup.
 */
class MockLiveFragment : Fragment() {

    private lateinit var dataBinding: FragmentMockLiveBinding
    private var player: ExoVideoView? = null
    private var ended = false
    /**
     * Read lazily from arguments. It is null when the key is missing, and then onViewCreated
     * finishes the activity.
     */
    private val anchorInfo: AnchorInfo? by lazy { arguments?.getSerializable(BaseLiveFragment.OTHER_USER_INFO_KEY) as AnchorInfo? }
    /**
     * A getter, so each access creates the service again from the shared Retrofit instance.
     */
    private val api: CallApi get() = RetrofitFactory.retrofit.create(CallApi::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dataBinding = FragmentMockLiveBinding.inflate(inflater, container, false)
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val anchor = anchorInfo
        // Without an anchor there is nothing to show, so the screen closes before any view setup
        // or ringtone.
        if (anchor == null) {
            activity?.finish()
            return
        }
        // Only the connecting layout is visible while the call rings.
        dataBinding.waitingLayout.root.visibility = View.GONE
        dataBinding.conversationLayout.root.visibility = View.GONE
        dataBinding.connectingLayout.root.visibility = View.VISIBLE
        dataBinding.connectingLayout.ivAvatar.setImageURI(anchor.avatar)
        dataBinding.connectingLayout.tvName.text = anchor.userName
        dataBinding.connectingLayout.tvCountry.text = anchor.country
        dataBinding.connectingLayout.tvAwaiting.text = getString(R.string.face_calling_you, anchor.userName)
        dataBinding.connectingLayout.click = object : LiveCallback {
            override fun onStart() {
                answer(anchor)
            }

            override fun onEnd() {
                hangup()
            }
        }
        // Only close is acted on. The other session callbacks do nothing for a fake call.
        dataBinding.conversationLayout.click = object : LiveSession {
            override fun close() {
                hangup()
            }

            override fun onReady() {}
            override fun onPause2() {}
            override fun onResume() {}
            override fun onStop2() {}
            override fun onDestroy2() {}
            override fun onRetry() {}
        }
        // Plays the bundled ringtone through an android.resource URI built from the package name
        // and the raw resource id.
        MediaPlayerManager.play(requireContext(), Uri.parse("android.resource://${requireContext().packageName}/${R.raw.phonering}"))
    }

    private fun answer(anchor: AnchorInfo) {
        MediaPlayerManager.stop()
        // The response is ignored; errors go to the default error handling.
        AppUtils.subscribeWithDefaultError(api.acceptRobotCall(anchor.userId)) {}
        dataBinding.connectingLayout.root.visibility = View.GONE
        dataBinding.conversationLayout.root.visibility = View.VISIBLE
        dataBinding.conversationLayout.ivIcon.setImageURI(anchor.avatar)
        dataBinding.conversationLayout.videoName.text = anchor.userName
        // Without mock_url the call ends at once. return hangup() returns Unit from answer.
        val url = arguments?.getString("mock_url") ?: return hangup()
        player = ExoVideoView(requireContext()).also {
            dataBinding.conversationLayout.videoFull.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.initPlayer()
            it.setDataSource(url)
            // A missing mute_key reads as false, so the video plays with sound.
            it.setMute(arguments?.getBoolean("mute_key") == true)
            it.setOnCompletionListener(object : IMediaPlayer.OnCompletionListener {
                override fun onCompletion(player: IMediaPlayer) {
                    // The end of the recorded video ends the call.
                    hangup()
                }
            })
            it.startPlayback()
        }
        // A user id that is not numeric gives 0 as the local video uid.
        LiveManager.getInstance().setupLocalVideo(requireContext(), dataBinding.conversationLayout.videoWidget, UserCenter.userId.toIntOrNull() ?: 0)
    }

    private fun hangup() {
        // Completion, close and onEnd can all arrive. The flag makes sure the server report and
        // cleanup happen once.
        if (ended) return
        ended = true
        anchorInfo?.userId?.let { AppUtils.subscribeWithDefaultError(api.hangupRobotCall(it)) {} }
        MediaPlayerManager.stop()
        player?.release()
        player = null
        activity?.finish()
    }

    override fun onDestroy() {
        // Releases the player here too, covering exits that skip hangup. After a hangup, player is
        // already null, so it is not released twice.
        MediaPlayerManager.release()
        player?.release()
        super.onDestroy()
    }

    companion object {
        fun newInstance(bundle: Bundle): MockLiveFragment {
            return MockLiveFragment().apply {
                arguments = bundle
            }
        }
    }
}
