// Stand-in for the Tencent IM SDK (native library and Tencent's servers can't be had): the backend
// stand-in keeps messages and conversations (see ImClient); only the members the app calls.
package com.tencent.imsdk.v2;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Login, one-to-one text and custom messages and self profile. While logged in, new messages and
 * changed conversations are fetched every second and handed to the listeners on the main looper.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private int sdkAppID;
    private V2TIMSDKListener sdkListener;
    private volatile String userID;
    private volatile String userSig;
    private volatile int status = V2TIM_STATUS_LOGOUT;
    private volatile long syncSeq = -1;
    private volatile boolean paused;
    private ScheduledFuture<?> poller;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return V2TIMMessageManager.INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return V2TIMConversationManager.INSTANCE;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return V2TIMFriendshipManager.INSTANCE;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return V2TIMOfflinePushManager.INSTANCE;
    }

    /**
     * The config argument is ignored, while the SDK applies its settings such as the log level.
     * The context is used only to read the app's base URL.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (sdkAppID <= 0) {
            return false;
        }
        this.sdkAppID = sdkAppID;
        this.sdkListener = listener;
        ImClient.readAppBaseUrl(context);
        return true;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (sdkAppID <= 0) {
            fail(callback, 6013, "sdk not init");
            return;
        }
        status = V2TIM_STATUS_LOGINING;
        Map<String, String> p = new HashMap<>();
        p.put("sdkappid", String.valueOf(sdkAppID));
        p.put("userid", userID);
        p.put("usersig", userSig);
        ImClient.call("POST", "/im/login", p, new ImClient.Result() {
            @Override
            public void ok(Object data) {
                V2TIMManager.this.userID = userID;
                V2TIMManager.this.userSig = userSig;
                status = V2TIM_STATUS_LOGINED;
                syncSeq = -1;
                startSync();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void fail(int code, String desc) {
                status = V2TIM_STATUS_LOGOUT;
                V2TIMManager.fail(callback, code, desc);
            }
        });
    }

    /**
     * Only local state is cleared, and success is posted to the main looper without any request.
     * The SDK's logout, by contrast, goes to its server.
     */
    public void logout(V2TIMCallback callback) {
        synchronized (this) {
            if (poller != null) {
                poller.cancel(false);
                poller = null;
            }
        }
        userID = null;
        userSig = null;
        status = V2TIM_STATUS_LOGOUT;
        if (callback != null) {
            ImClient.MAIN.post(callback::onSuccess);
        }
    }

    public String getLoginUser() {
        return userID;
    }

    public int getLoginStatus() {
        return status;
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(userID, text, null, callback);
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(userID, null, customData, callback);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        Map<String, String> p = session();
        if (p == null) {
            fail(callback, 6014, "not logged in");
            return;
        }
        p.put("nickName", info.getNickName());
        p.put("faceUrl", info.getFaceUrl());
        ImClient.call("POST", "/im/profile", p, result(callback));
    }

    private String send(String to, String text, byte[] data, V2TIMValueCallback<V2TIMMessage> callback) {
        Map<String, String> p = session();
        if (p == null) {
            fail(callback, 6014, "not logged in");
            return null;
        }
        p.put("to", to);
        p.put("text", text);
        p.put("data", data == null ? null : Base64.getEncoder().encodeToString(data));
        ImClient.call("POST", "/im/send", p, new ImClient.Result() {
            @Override
            public void ok(Object d) {
                if (callback != null) {
                    callback.onSuccess(V2TIMMessage.from((JSONObject) d));
                }
                syncNow();
            }

            @Override
            public void fail(int code, String desc) {
                V2TIMManager.fail(callback, code, desc);
            }
        });
        // Always null here, while the SDK returns the new message's ID at once. A caller gets the
        // message only when the callback brings it.
        return null;
    }

    /** The login params every request carries, or null when not logged in. */
    Map<String, String> session() {
        if (status != V2TIM_STATUS_LOGINED) {
            return null;
        }
        Map<String, String> p = new HashMap<>();
        p.put("userid", userID);
        p.put("usersig", userSig);
        return p;
    }

    /**
     * Fetching once a second on the IM thread stands in for the SDK, which has new messages pushed
     * over its own connection. Because poller stays set until logout, a later login success does
     * not start a second poller.
     */
    private synchronized void startSync() {
        if (poller == null) {
            poller = ImClient.IO.scheduleWithFixedDelay(this::sync, 0, 1, TimeUnit.SECONDS);
        }
    }

    void pauseSync(boolean paused) {
        this.paused = paused;
        if (!paused) {
            syncNow();
        }
    }

    void syncNow() {
        if (status == V2TIM_STATUS_LOGINED) {
            ImClient.IO.execute(this::sync);
        }
    }

    /** On the IM thread: fetches what changed since the last sync; the first sync only marks the start. */
    private void sync() {
        Map<String, String> p = session();
        if (p == null || paused) {
            return;
        }
        p.put("since", syncSeq < 0 ? null : String.valueOf(syncSeq));
        JSONObject o;
        try {
            o = (JSONObject) ImClient.request("GET", "/im/sync", p);
        } catch (ImClient.ImError e) {
            if (e.code == 70001 && sdkListener != null) {
                V2TIMSDKListener l = sdkListener;
                logout(null);
                ImClient.MAIN.post(l::onUserSigExpired);
            }
            return;
        }
        boolean first = syncSeq < 0;
        syncSeq = o.getLongValue("seq");
        if (first) {
            return;
        }
        String me = userID;
        JSONArray msgs = o.getJSONArray("messages");
        JSONArray convs = o.getJSONArray("conversations");
        ImClient.MAIN.post(() -> {
            for (Object m : msgs) {
                V2TIMMessage msg = V2TIMMessage.from((JSONObject) m);
                if (!msg.isSelf() && me != null && me.equals(userID)) {
                    V2TIMMessageManager.INSTANCE.dispatch(msg);
                }
            }
            if (!convs.isEmpty()) {
                V2TIMConversationManager.INSTANCE.dispatch(V2TIMConversation.list(convs));
            }
        });
    }

    static ImClient.Result result(V2TIMCallback callback) {
        return new ImClient.Result() {
            @Override
            public void ok(Object data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void fail(int code, String desc) {
                V2TIMManager.fail(callback, code, desc);
            }
        };
    }

    static void fail(Object callback, int code, String desc) {
        ImClient.MAIN.post(() -> {
            if (callback instanceof V2TIMCallback) {
                ((V2TIMCallback) callback).onError(code, desc);
            } else if (callback instanceof V2TIMValueCallback) {
                ((V2TIMValueCallback<?>) callback).onError(code, desc);
            }
        });
    }
}
