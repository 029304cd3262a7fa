// Stand-in for the Tencent IM SDK (native library and Tencent's servers can't be had); see V2TIMManager.
package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Incoming-message listeners, one-to-one history and read marks. */
public class V2TIMMessageManager {
    static final V2TIMMessageManager INSTANCE = new V2TIMMessageManager();

    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    /** Up to count messages with userID older than lastMsg (newest when null), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        Map<String, String> p = V2TIMManager.getInstance().session();
        if (p == null) {
            V2TIMManager.fail(callback, 6014, "not logged in");
            return;
        }
        p.put("peer", userID);
        p.put("count", String.valueOf(count));
        p.put("before", lastMsg == null ? null : String.valueOf(lastMsg.seq));
        // Unlike the SDK, which serves history through the IM service, this stub fetches it over
        // HTTP from the /im endpoints at ImClient's base URL, and sends lastMsg only as its seq.
        ImClient.call("GET", "/im/messages", p, new ImClient.Result() {
            @Override
            public void ok(Object data) {
                List<V2TIMMessage> list = new ArrayList<>();
                for (Object o : (JSONArray) data) {
                    list.add(V2TIMMessage.from((JSONObject) o));
                }
                callback.onSuccess(list);
            }

            @Override
            public void fail(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        Map<String, String> p = V2TIMManager.getInstance().session();
        if (p == null) {
            V2TIMManager.fail(callback, 6014, "not logged in");
            return;
        }
        p.put("peer", userID);
        // Read marks also go over HTTP to the /im endpoints at ImClient's base URL rather than the
        // IM service; the single conversation the server answers with is then given to the
        // conversation listeners.
        ImClient.call("POST", "/im/read", p, new ImClient.Result() {
            @Override
            public void ok(Object data) {
                V2TIMConversationManager.INSTANCE.dispatch(V2TIMConversation.list(new JSONArray(Collections.singletonList(data))));
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void fail(int code, String desc) {
                V2TIMManager.fail(callback, code, desc);
            }
        });
    }

    void dispatch(V2TIMMessage msg) {
        for (V2TIMAdvancedMsgListener l : listeners) {
            l.onRecvNewMessage(msg);
        }
    }
}
