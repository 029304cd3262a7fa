// Stand-in for Tencent's chat UI kit (TUIKit, not on any registry): only what the app calls; see ChatLayout.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * One row of the chat. Type 0 is text (extra: the text), 128 a custom message (extra: its bean),
 * 135 a gift request (extra: RequestGiftMessage), 136 an ad row (extra: the ad's view).
 */
public class MessageInfo {
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_CUSTOM = 128;
    public static final int MSG_TYPE_REQUEST_GIFT = 135;
    public static final int MSG_TYPE_AD = 136;

    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;

    private String id;
    private String fromUser;
    private String faceUrl;
    private boolean self;
    private int msgType;
    private int status;
    private long msgTime;
    private Object extra;
    private byte[] customData;
    private V2TIMMessage timMessage;

    public String getId() {
        return id;
    }

    public boolean isSelf() {
        return self;
    }

    void setSelf(boolean self) {
        this.self = self;
    }

    public String getFromUser() {
        return fromUser;
    }

    void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Seconds. */
    public long getMsgTime() {
        return msgTime;
    }

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public byte[] getCustomData() {
        return customData;
    }

    void setCustomData(byte[] customData) {
        this.customData = customData;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    /** Takes id, sender, time and status from the message the server keeps. */
    public void setTimMessage(V2TIMMessage msg) {
        this.timMessage = msg;
        this.id = msg.getMsgID();
        this.fromUser = msg.getSender();
        this.faceUrl = msg.getFaceUrl();
        this.self = msg.isSelf();
        this.msgTime = msg.getTimestamp();
        this.status = MSG_STATUS_SEND_SUCCESS;
    }
}
