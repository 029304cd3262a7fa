// Stand-in for the Tencent IM SDK (native library and Tencent's servers can't be had); see V2TIMManager.
package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;

/** A one-to-one message as the backend stand-in keeps it. */
public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;

    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;

    private String msgID;
    long seq;
    private long timestamp;
    private String sender;
    private String userID;
    private String nickName;
    private String faceUrl;
    private boolean self;
    private boolean peerRead;
    private int elemType;
    private V2TIMTextElem textElem;
    private V2TIMCustomElem customElem;

    static V2TIMMessage from(JSONObject o) {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = o.getString("msgID");
        m.seq = o.getLongValue("seq");
        m.timestamp = o.getLongValue("timestamp");
        m.sender = o.getString("sender");
        m.self = o.getBooleanValue("isSelf");
        m.userID = m.self ? o.getString("receiver") : m.sender;
        m.nickName = o.getString("nickName");
        m.faceUrl = o.getString("faceUrl");
        m.peerRead = o.getBooleanValue("isPeerRead");
        m.elemType = o.getIntValue("elemType");
        if (m.elemType == V2TIM_ELEM_TYPE_TEXT) {
            m.textElem = new V2TIMTextElem();
            m.textElem.setText(o.getString("text"));
        } else if (m.elemType == V2TIM_ELEM_TYPE_CUSTOM) {
            m.customElem = new V2TIMCustomElem();
            m.customElem.setData(Base64.getDecoder().decode(o.getString("data")));
        }
        return m;
    }

    public String getMsgID() {
        return msgID;
    }

    /** Seconds. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /** The other user of the conversation. */
    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isPeerRead() {
        return peerRead;
    }

    /** Messages here exist only once the server has them. */
    public int getStatus() {
        // Always reports 2 (sent), since every message here is built from the server's record; the
        // Tencent SDK reports the message's actual state, which can also be sending (1) or failed
        // (3).
        return V2TIM_MSG_STATUS_SEND_SUCC;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }
}
