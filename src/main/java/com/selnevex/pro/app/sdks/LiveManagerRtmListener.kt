/*
 * Listens to the RTM client and turns incoming peer text messages into LiveManager actions, and it
 * renews the token when the SDK signals expiry. Text is parsed as JSON into ReceivedRtmMessage on
 * the main dispatcher. Only messages keyed adjustReport are handed to handleAdjustReport, which
 * runs on the IO dispatcher. The image, file, media-progress, presence and connection-state
 * callbacks do nothing.
 */
package com.selnevex.pro.app.sdks

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.selnevex.pro.data.model.other.ReceivedRtmMessage
import com.selnevex.pro.util.DebugLog.Logger
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMediaOperationProgress
import io.agora.rtm.RtmMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveManagerRtmListener(
    private val manager: LiveManager
) : RtmClientListener {
    override fun onConnectionStateChanged(state: Int, reason: Int) {

    }

    override fun onMessageReceived(message: RtmMessage?, peerId: String?) {
        // A null message, or one without text, is dropped before any parsing.
        message?.text?.let { text ->
            Logger.d(
                "LiveManager",
                "onMessageReceived:${text}"
            )
            GlobalScope.launch(Dispatchers.Main) {
                // Malformed JSON is logged and the coroutine returns, so a bad message never
                // reaches the key checks.
                val rm = try {
                    JSON.parseObject(text, object : TypeReference<ReceivedRtmMessage>() {})
                } catch (e: Exception) {
                    Logger.d("LiveManager", "onMessageReceived parse failed:${e.message}")
                    null
                } ?: return@launch
                // The keys are checked in order, and a message with any other key is ignored.
                if (rm.key == "appraiseYellow" && rm.channelName == manager.channelName.value && rm.result == "pass") {
                } else if (rm.key == "adjustReport") {
                    withContext(Dispatchers.IO) {
                        manager.handleAdjustReport(rm)
                    }
                }
            }
        }
    }

    override fun onImageMessageReceivedFromPeer(message: RtmImageMessage?, peerId: String?) {

    }

    override fun onFileMessageReceivedFromPeer(message: RtmFileMessage?, peerId: String?) {

    }

    override fun onMediaUploadingProgress(progress: RtmMediaOperationProgress?, bytes: Long) {

    }

    override fun onMediaDownloadingProgress(progress: RtmMediaOperationProgress?, bytes: Long) {

    }

    override fun onTokenExpired() {
        Logger.d("LiveManager", "onTokenExpired")
        LiveManager.renewToken(manager)
    }

    override fun onPeersOnlineStatusChanged(peersStatus: MutableMap<String, Int>?) {

    }

    /**
     * Both expiry callbacks take the same path and call renewToken with this manager.
     */
    override fun onTokenPrivilegeWillExpire() {
        Logger.d("LiveManager", "onTokenExpired")
        LiveManager.renewToken(manager)
    }

}
