// Stand-in for Tencent's chat UI kit (TUIKit, not on any registry): only what the app calls; see ChatLayout.
package com.tencent.qcloud.tim.uikit.modules.chat.model;

/** An anchor's request for a gift: the data of a custom message of business "request_gift". */
public class RequestGiftMessage {
    /** The anchor who asks, and so gets the gift. */
    public String senderId;
    /** The gift's title, as in main info. */
    public String title;
    public String propId;
}
