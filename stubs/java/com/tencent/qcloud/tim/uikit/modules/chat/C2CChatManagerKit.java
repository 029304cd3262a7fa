// Stand-in for Tencent's chat UI kit (TUIKit, not on any registry): only what the app calls; see ChatLayout.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-to-one chat that is current: sends to it, loads its history into mCurrentProvider and
 * adds what its peer sends while a ChatLayout shows it (marking it read).
 */
public class C2CChatManagerKit {
    private static final String MODULE = "C2CChatManagerKit";
    private static C2CChatManagerKit instance;

    public ChatProvider mCurrentProvider;
    private ChatInfo mCurrentChatInfo;

    private final V2TIMAdvancedMsgListener msgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (mCurrentChatInfo != null && mCurrentProvider != null && mCurrentProvider.isShown()
                    && msg.getUserID().equals(mCurrentChatInfo.getId())) {
                mCurrentProvider.addMessageInfo(MessageInfoUtil.TIMMessage2MessageInfo(msg));
                markRead();
            }
        }
    };

    private C2CChatManagerKit() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener);
    }

    public static synchronized C2CChatManagerKit getInstance() {
        if (instance == null) {
            instance = new C2CChatManagerKit();
        }
        return instance;
    }

    /** A chat with another user gets a new, empty provider; the same user keeps the one it has. */
    public void setCurrentChatInfo(ChatInfo info) {
        if (info == null || mCurrentChatInfo == null || mCurrentProvider == null || !String.valueOf(info.getId()).equals(mCurrentChatInfo.getId())) {
            mCurrentProvider = info == null ? null : new ChatProvider();
        }
        mCurrentChatInfo = info;
    }

    public ChatInfo getCurrentChatInfo() {
        return mCurrentChatInfo;
    }

    /**
     * Puts up to 20 messages of the current chat from before lastMessage (the latest when null) in
     * front of what the provider holds; the callback gets them, oldest first.
     */
    public void loadChatMessages(MessageInfo lastMessage, IUIKitCallBack callBack) {
        if (mCurrentChatInfo == null) {
            return;
        }
        final ChatProvider provider = mCurrentProvider;
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(mCurrentChatInfo.getId(), 20,
                lastMessage == null ? null : lastMessage.getTimMessage(), new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> msgs) {
                List<MessageInfo> list = new ArrayList<>();
                for (int i = msgs.size() - 1; i >= 0; i--) {
                    list.add(MessageInfoUtil.TIMMessage2MessageInfo(msgs.get(i)));
                }
                if (provider != null) {
                    provider.addMessageList(list, true);
                }
                if (callBack != null) {
                    callBack.onSuccess(list);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(MODULE, code, String.valueOf(desc));
                }
            }
        });
    }

    /** Sends to the current chat; once the server has it, the row joins that chat's provider. */
    public void sendMessage(final MessageInfo message, boolean retry, final IUIKitCallBack callBack) {
        if (mCurrentChatInfo == null || message == null) {
            if (callBack != null) {
                callBack.onError(MODULE, 6017, "no chat");
            }
            return;
        }
        final ChatProvider provider = mCurrentProvider;
        V2TIMValueCallback<V2TIMMessage> sent = new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage msg) {
                message.setTimMessage(msg);
                if (provider != null) {
                    provider.addMessageInfo(message);
                }
                if (callBack != null) {
                    callBack.onSuccess(message);
                }
            }

            @Override
            public void onError(int code, String desc) {
                message.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                if (callBack != null) {
                    callBack.onError(MODULE, code, String.valueOf(desc));
                }
            }
        };
        message.setStatus(MessageInfo.MSG_STATUS_SENDING);
        if (message.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
            V2TIMManager.getInstance().sendC2CTextMessage(String.valueOf(message.getExtra()), mCurrentChatInfo.getId(), sent);
        } else {
            V2TIMManager.getInstance().sendC2CCustomMessage(message.getCustomData(), mCurrentChatInfo.getId(), sent);
        }
    }

    public void markRead() {
        if (mCurrentChatInfo != null) {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(mCurrentChatInfo.getId(), null);
        }
    }

    /** Leaves the chat with info's user, unless a chat with another user has been set since. */
    public void destroyChat(ChatInfo info) {
        if (mCurrentChatInfo != null && info != null && String.valueOf(info.getId()).equals(mCurrentChatInfo.getId())) {
            mCurrentChatInfo = null;
            mCurrentProvider = null;
        }
    }
}
