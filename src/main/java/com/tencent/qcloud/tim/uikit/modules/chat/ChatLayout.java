// Stand-in for Tencent's chat UI kit (TUIKit, not on any registry), the rest of which is in stubs/:
// the chat screen, kept beside the app's own kit files because it is built of the app's chat header
// and footer. Messages go through the Tencent IM stand-in (com.tencent.imsdk.v2).
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;
import com.selnevex.pro.data.api.RemoteApiRepository;
import com.selnevex.pro.module.chat.footer.MessageChatFooter;
import com.selnevex.pro.module.chat.header.MessageChatHeader;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * The app's chat header over the message list over the app's chat footer, with the gift animation
 * views on top. setChatInfo opens the chat: its history loads and it is marked read.
 */
public class ChatLayout extends FrameLayout {
    private final MessageChatHeader header;
    private final MessageLayout messageLayout;
    private final MessageChatFooter footer;
    private final SVGAImageView svgaImageView;
    private final SimpleDraweeView webPView;
    private ChatInfo chatInfo;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        header = new MessageChatHeader(context);
        column.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        messageLayout = new MessageLayout(context);
        column.addView(messageLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = new MessageChatFooter(context);
        column.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        svgaImageView = new SVGAImageView(context);
        svgaImageView.setVisibility(GONE);
        addView(svgaImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webPView = new SimpleDraweeView(context);
        webPView.setVisibility(GONE);
        addView(webPView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Sets up the input; call once before setChatInfo. */
    public void initDefault() {
        footer.bindUserUi();
    }

    public void setChatInfo(ChatInfo info) {
        chatInfo = info;
        C2CChatManagerKit kit = C2CChatManagerKit.getInstance();
        kit.setCurrentChatInfo(info);
        messageLayout.setProvider(kit.mCurrentProvider);
        header.setTargetJid(info.getId());
        header.setTargetName(info.getChatName());
        footer.setTargetJid(info.getId());
        footer.setUserName(info.getChatName());
        kit.loadChatMessages(null, null);
        kit.markRead();
        RemoteApiRepository.getAnchorInfo(info.getId(), anchor -> {
            if (anchor != null && info == chatInfo) {
                header.setIcon(anchor.getAvatar());
                header.setOnlineStatus(anchor.getState());
            }
        });
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public C2CChatManagerKit getChatManager() {
        return C2CChatManagerKit.getInstance();
    }

    public SVGAImageView getSVGAImageView() {
        return svgaImageView;
    }

    public SimpleDraweeView getWebPView() {
        return webPView;
    }

    public void sendMessage(MessageInfo msg, boolean retry) {
        C2CChatManagerKit.getInstance().sendMessage(msg, retry, null);
    }

    /** Stops showing the chat; messages its peer sends from now on stay unread. */
    public void exitChat() {
        messageLayout.setProvider(null);
        C2CChatManagerKit.getInstance().destroyChat(chatInfo);
        AudioPlayer.getInstance().stopPlay();
    }
}
