// Stand-in for Tencent's chat UI kit (TUIKit, not on any registry), the rest of which is in stubs/:
// the message list, kept beside the app's own kit files because it is built on the app's chat views.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selnevex.pro.module.chat.content.MessageChatRecycleView;
import com.selnevex.pro.module.chat.content.listener.MessageOnScrollListener;
import com.selnevex.pro.module.message.conversations.ChatMessageHelper;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.model.RequestGiftMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.Collections;
import java.util.List;

/**
 * The chat's messages, oldest at the top: the user's own on the right, the peer's on the left with
 * the peer's face, ad rows across. Scrolling to the top loads older messages.
 */
public class MessageLayout extends MessageChatRecycleView {

    /**
     * Callbacks for taps on a row; each receives the tapped view, its adapter position and the
     * provider's message at that position.
     */
    public interface OnItemClickListener {
        void onUserIconClick(View view, int position, MessageInfo messageInfo);

        void onMessageClick(View view, int position, MessageInfo messageInfo);

        void onMessageLongClick(View view, int position, MessageInfo messageInfo);
    }

    private final Adapter adapter = new Adapter();
    private final MessageOnScrollListener scrollListener = new MessageOnScrollListener();
    private OnItemClickListener onItemClickListener;
    /**
     * Only the current provider has its change callback registered.
     */
    private ChatProvider provider;
    private int rightFontColor = Color.WHITE;
    private int leftFontColor = Color.BLACK;
    /**
     * The last message seen at the previous refresh, used to tell a newly appended message apart
     * from older ones inserted in front.
     */
    private MessageInfo lastShown;

    public MessageLayout(Context context) {
        super(context);
        init();
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Fills rows from the bottom, so a short chat sits at the bottom of the view.
        mLinearLayoutManager.setStackFromEnd(true);
        setAdapter(adapter);
        // loadOlder runs through the scroll listener's callback, and each outcome of loadOlder
        // writes back the listener's changed flag.
        scrollListener.callback = this::loadOlder;
        addOnScrollListener(scrollListener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * The colour for the user's own message text; every row is rebound to apply it.
     */
    public void setRightChatContentFontColor(int color) {
        rightFontColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setLeftChatContentFontColor(int color) {
        leftFontColor = color;
        adapter.notifyDataSetChanged();
    }

    /**
     * Detaches the old provider's callback before switching, so only the current provider drives
     * refreshes, then refreshes at once. Clearing lastShown makes the new provider's last message
     * scroll into view, and null empties the list.
     */
    public void setProvider(ChatProvider newProvider) {
        if (provider != null) {
            provider.setOnChange(null);
        }
        provider = newProvider;
        lastShown = null;
        if (provider != null) {
            provider.setOnChange(this::onDataChanged);
        }
        onDataChanged();
    }

    private List<MessageInfo> data() {
        // With no provider, every count and lookup sees an empty list.
        return provider == null ? Collections.emptyList() : provider.getDataSource();
    }

    /** A new last message scrolls to it; older ones put in front leave the view where it is. */
    private void onDataChanged() {
        List<MessageInfo> list = data();
        adapter.notifyDataSetChanged();
        MessageInfo last = list.isEmpty() ? null : list.get(list.size() - 1);
        // Compared by identity: loading 20 older messages in front keeps the same last object, so
        // nothing scrolls, while a newly received message at the end is a new object and is
        // scrolled to.
        if (last != null && last != lastShown) {
            scrollToPosition(list.size() - 1);
        }
        lastShown = last;
    }

    private void loadOlder() {
        List<MessageInfo> list = data();
        // With nothing loaded there is no oldest message to page back from, so the flag is cleared
        // at once.
        if (list.isEmpty()) {
            scrollListener.changed = false;
            return;
        }
        // Asks for the page before the oldest message shown, which sits at index 0.
        C2CChatManagerKit.getInstance().loadChatMessages(list.get(0), new IUIKitCallBack() {
            // A list of 20 messages sets changed to false; a list of 7, or a result that is not a
            // list, sets it to true.
            @Override
            public void onSuccess(Object data) {
                // more may be there only when a full page came back
                scrollListener.changed = !(data instanceof List) || ((List<?>) data).size() < 20;
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // A failed load sets the flag just as an empty list does.
                scrollListener.changed = false;
            }
        });
    }

    /**
     * Text messages show their extra as a string. Other messages show the IM summary, with a gift
     * request's title appended, and fall back to an empty string.
     */
    private String textOf(MessageInfo info) {
        if (info.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
            return String.valueOf(info.getExtra());
        }
        String summary = info.getTimMessage() == null ? null : ChatMessageHelper.INSTANCE.getMessageSummary(info.getTimMessage());
        if (info.getExtra() instanceof RequestGiftMessage) {
            // A summary "Gift" and the title "Rose" give "Gift Rose"; with no summary, only the
            // title is shown.
            summary = (summary == null ? "" : summary + " ") + ((RequestGiftMessage) info.getExtra()).title;
        }
        return summary == null ? "" : summary;
    }

    private final class Holder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final SimpleDraweeView face;
        final TextView bubble;
        final FrameLayout adFrame;

        Holder(LinearLayout row) {
            super(row);
            this.row = row;
            // All spacing comes from an 8dp unit: 4dp vertical row padding, 12dp horizontal bubble
            // padding and 8dp bubble margins.
            int pad = ScreenUtil.dp(8);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            face = new SimpleDraweeView(row.getContext());
            face.setBackgroundColor(0xFFCCCCCC);
            row.addView(face, new LinearLayout.LayoutParams(ScreenUtil.dp(40), ScreenUtil.dp(40)));
            bubble = new TextView(row.getContext());
            bubble.setPadding(pad + pad / 2, pad, pad + pad / 2, pad);
            // Bubbles wrap at 70% of the screen width, for example 756 px on a 1080 px screen.
            bubble.setMaxWidth(ScreenUtil.getScreenWidth() * 7 / 10);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(pad, 0, pad, 0);
            row.addView(bubble, lp);
            // One row layout serves both kinds of message, and bind shows either the face and
            // bubble or this ad container.
            adFrame = new FrameLayout(row.getContext());
            row.addView(adFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void bind(MessageInfo info) {
            boolean ad = info.getMsgType() == MessageInfo.MSG_TYPE_AD;
            // Holders are recycled across both kinds of message, so any ad from a previous binding
            // is cleared first.
            adFrame.removeAllViews();
            adFrame.setVisibility(ad ? VISIBLE : GONE);
            bubble.setVisibility(ad ? GONE : VISIBLE);
            face.setVisibility(ad || info.isSelf() ? GONE : VISIBLE);
            if (ad) {
                if (info.getExtra() instanceof View) {
                    View adView = (View) info.getExtra();
                    // A view can have only one parent, so the ad is taken out of whichever row
                    // held it before it is added here.
                    if (adView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adFrame.addView(adView);
                }
                return;
            }
            // The user's own messages align to the end with no face; the peer's align to the
            // start, with the face shown.
            row.setGravity((info.isSelf() ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
            face.setImageURI(info.getFaceUrl());
            bubble.setText(textOf(info));
            bubble.setTextColor(info.isSelf() ? rightFontColor : leftFontColor);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(ScreenUtil.dp(12));
            // A fresh drawable on each bind, because the colour depends on the sender.
            bg.setColor(info.isSelf() ? 0xFF7B3FF2 : 0xFFEEEEEE);
            bubble.setBackground(bg);
        }
    }

    private final class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Holder holder = new Holder(new LinearLayout(parent.getContext()));
            // The handlers read the holder's position at click time, so they stay correct after
            // the holder is rebound to another message.
            holder.face.setOnClickListener(v -> click(holder, v, 0));
            holder.bubble.setOnClickListener(v -> click(holder, v, 1));
            holder.bubble.setOnLongClickListener(v -> click(holder, v, 2));
            return holder;
        }

        /**
         * what is 0 for the face, 1 for a bubble tap and 2 for a long press. Returning true
         * consumes the long press. With no listener, or a row no longer bound, nothing is reported
         * and false is returned.
         */
        private boolean click(Holder holder, View v, int what) {
            int pos = holder.getBindingAdapterPosition();
            if (onItemClickListener == null || pos == NO_POSITION) {
                return false;
            }
            MessageInfo info = data().get(pos);
            if (what == 0) {
                onItemClickListener.onUserIconClick(v, pos, info);
            } else if (what == 1) {
                onItemClickListener.onMessageClick(v, pos, info);
            } else {
                onItemClickListener.onMessageLongClick(v, pos, info);
            }
            return true;
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.bind(data().get(position));
        }

        @Override
        public int getItemCount() {
            return data().size();
        }
    }
}
