// Stand-in for the Tencent IM SDK (native library and Tencent's servers can't be had); see V2TIMManager.
package com.tencent.imsdk.v2;

import java.util.List;

/** Gets the conversations whose last message or unread count changed, on the main looper. */
public abstract class V2TIMConversationListener {
    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
