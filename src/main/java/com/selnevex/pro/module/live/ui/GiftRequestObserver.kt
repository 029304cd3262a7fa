/*
 * Reacts to gift requests during a live call. When the sender is the call's anchor and the title
 * matches a known prop, it shows the ask-gift banner with that prop's icon and a send button. The
 * banner shares the fragment's hideRunnable: each shown request cancels the pending hide and posts
 * a new one. This way the banner stays 12 seconds after the latest request.
 */
package com.selnevex.pro.module.live.ui

import android.view.View
import androidx.lifecycle.Observer
import com.selnevex.pro.data.model.chat.VPBProp
import com.selnevex.pro.module.chat.helper.DownloadManager
import com.selnevex.pro.module.chat.helper.GiftResourceCache
import com.tencent.qcloud.tim.uikit.modules.chat.model.RequestGiftMessage
import java.util.concurrent.TimeUnit

class GiftRequestObserver(private val fragment: FaceLiveFragment) : Observer<RequestGiftMessage> {
    override fun onChanged(value: RequestGiftMessage) {
        value.let {
            val messageInfo = it
            val talkId = messageInfo.senderId
            var prop: VPBProp? = null
            // Only requests from the anchor of this call are shown; all others are ignored.
            if (talkId == fragment.anchorInfo?.userId) {
                val list = DownloadManager.getInstance().getAllProps()
                // The first prop whose title equals the message value wins; no match means nothing
                // is shown.
                for (item in list) {
                    if (messageInfo.title.equals(item.title)) {
                        prop = item
                        break
                    }
                }
                prop?.let { giftProp ->
                    fragment.dataBinding.root.removeCallbacks(fragment.hideRunnable)
                    fragment.dataBinding.conversationLayout.askGiftView.visibility =
                        View.VISIBLE
                    fragment.dataBinding.conversationLayout.askGiftImageView.setImageURI(
                        GiftResourceCache.getIconPath(giftProp)
                    )
                    // Rebound on every request, so the send button always sends the most recently
                    // shown prop.
                    fragment.dataBinding.conversationLayout.askGiftSendView.setOnClickListener { fragment.sendGift(giftProp) }
                    fragment.dataBinding.root.postDelayed(
                        fragment.hideRunnable,
                        TimeUnit.SECONDS.toMillis(12)
                    )
                }
            }
        }
    }

}
