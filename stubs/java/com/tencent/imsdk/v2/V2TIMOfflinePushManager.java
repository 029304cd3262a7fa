// Stand-in for the Tencent IM SDK (native library and Tencent's servers can't be had); see V2TIMManager.
package com.tencent.imsdk.v2;

import java.util.Map;

/**
 * Hands the push token to the server, where it is kept for the logged-in user. In the background
 * the app gets no online messages: fetching them pauses until doForeground.
 */
public class V2TIMOfflinePushManager {
    static final V2TIMOfflinePushManager INSTANCE = new V2TIMOfflinePushManager();

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        Map<String, String> p = V2TIMManager.getInstance().session();
        if (p == null) {
            V2TIMManager.fail(callback, 6014, "not logged in");
            return;
        }
        p.put("businessID", String.valueOf(config.businessID));
        p.put("token", config.token);
        ImClient.call("POST", "/im/push/config", p, V2TIMManager.result(callback));
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        V2TIMManager.getInstance().pauseSync(true);
        if (callback != null) {
            ImClient.MAIN.post(callback::onSuccess);
        }
    }

    public void doForeground(V2TIMCallback callback) {
        V2TIMManager.getInstance().pauseSync(false);
        if (callback != null) {
            ImClient.MAIN.post(callback::onSuccess);
        }
    }
}
