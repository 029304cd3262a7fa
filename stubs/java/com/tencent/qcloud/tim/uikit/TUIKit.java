// Stand-in for Tencent's chat UI kit (TUIKit, not on any registry): only what the app calls; see ChatLayout.
package com.tencent.qcloud.tim.uikit;

import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;

/** The kit's entry; a chat screen coming back to the front marks its chat read. */
public class TUIKit {
    private static final TUIKit INSTANCE = new TUIKit();

    public static TUIKit getInstance() {
        return INSTANCE;
    }

    public void markCurrentChatRead() {
        C2CChatManagerKit.getInstance().markRead();
    }
}
