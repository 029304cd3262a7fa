// Stand-in for the Tencent IM SDK (native library and Tencent's servers can't be had); see V2TIMManager.
package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A one-to-one conversation: its peer, the peer's name and face, unread count and last message. */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;

    private String conversationID;
    private String userID;
    private String showName;
    private String faceUrl;
    private int unreadCount;
    private V2TIMMessage lastMessage;

    static List<V2TIMConversation> list(JSONArray a) {
        List<V2TIMConversation> list = new ArrayList<>();
        for (Object o : a) {
            JSONObject j = (JSONObject) o;
            V2TIMConversation c = new V2TIMConversation();
            c.conversationID = j.getString("conversationID");
            c.userID = j.getString("userID");
            c.showName = j.getString("showName");
            c.faceUrl = j.getString("faceUrl");
            c.unreadCount = j.getIntValue("unreadCount");
            JSONObject last = j.getJSONObject("lastMessage");
            c.lastMessage = last == null ? null : V2TIMMessage.from(last);
            list.add(c);
        }
        return list;
    }

    public String getConversationID() {
        return conversationID;
    }

    /**
     * Always gives V2TIM_C2C because this stub only builds one-to-one conversations, while the SDK
     * also gives V2TIM_GROUP for group conversations.
     */
    public int getType() {
        return V2TIM_C2C;
    }

    public String getUserID() {
        return userID;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
