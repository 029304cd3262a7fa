// Stand-in for the Tencent IM SDK (native library and Tencent's servers can't be had); see V2TIMManager.
package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Conversations, newest first, paged by nextSeq (0 for the first page). */
public class V2TIMConversationManager {
    static final V2TIMConversationManager INSTANCE = new V2TIMConversationManager();

    private final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        Map<String, String> p = V2TIMManager.getInstance().session();
        if (p == null) {
            V2TIMManager.fail(callback, 6014, "not logged in");
            return;
        }
        p.put("nextSeq", String.valueOf(nextSeq));
        p.put("count", String.valueOf(count));
        ImClient.call("GET", "/im/conversations", p, new ImClient.Result() {
            @Override
            public void ok(Object data) {
                JSONObject o = (JSONObject) data;
                callback.onSuccess(new V2TIMConversationResult(o.getLongValue("nextSeq"), o.getBooleanValue("finished"),
                        V2TIMConversation.list(o.getJSONArray("conversations"))));
            }

            @Override
            public void fail(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    /**
     * Only onConversationChanged is ever called. The SDK's listener also has onNewConversation and
     * sync-progress callbacks, which this stub never raises.
     */
    void dispatch(List<V2TIMConversation> changed) {
        for (V2TIMConversationListener l : listeners) {
            l.onConversationChanged(changed);
        }
    }
}
