// Stand-in for Tencent's chat UI kit (TUIKit, not on any registry): only what the app calls; see ChatLayout.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.text.TextUtils;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/** The messages of the open chat, oldest first; the message list redraws on each change. */
public class ChatProvider {
    private final List<MessageInfo> dataSource = new ArrayList<>();
    private Runnable onChange;

    public List<MessageInfo> getDataSource() {
        return dataSource;
    }

    /** Set by the message list that shows these messages, null when it no longer does. */
    public void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    public boolean isShown() {
        return onChange != null;
    }

    /** False when a message with the same id is already there. */
    public boolean addMessageInfo(MessageInfo msg) {
        if (msg == null || contains(msg)) {
            return false;
        }
        dataSource.add(msg);
        changed();
        return true;
    }

    /** Older messages go to the front. */
    public void addMessageList(List<MessageInfo> msgs, boolean front) {
        List<MessageInfo> fresh = new ArrayList<>();
        for (MessageInfo m : msgs) {
            if (!contains(m)) {
                fresh.add(m);
            }
        }
        dataSource.addAll(front ? 0 : dataSource.size(), fresh);
        changed();
    }

    private boolean contains(MessageInfo msg) {
        if (TextUtils.isEmpty(msg.getId())) {
            return false;
        }
        for (MessageInfo m : dataSource) {
            if (msg.getId().equals(m.getId())) {
                return true;
            }
        }
        return false;
    }

    private void changed() {
        if (onChange != null) {
            onChange.run();
        }
    }
}
