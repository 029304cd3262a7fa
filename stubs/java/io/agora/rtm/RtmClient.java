// Stand-in for Agora RTM (see io.agora.AgoraStandIn): login, token renewal and peer messages;
// while logged in it fetches this user's events (invitations, cancels, messages) every second.
package io.agora.rtm;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

import io.agora.AgoraStandIn;

public class RtmClient {
    static final long POLL_MS = 1000;
    /** LOGIN_ERR_TIMEOUT, also given when the cloud can't be reached. */
    static final int LOGIN_ERR_TIMEOUT = 9;

    private final RtmClientListener listener;
    private final RtmCallManager callManager = new RtmCallManager(this);
    volatile String userId;
    private Timer poller;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    /**
     * appId is not used here, while Agora uses it to pick the project.
     */
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        AgoraStandIn.readAppBaseUrl(context);
        return new RtmClient(listener);
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        AgoraStandIn.io(() -> {
            try {
                AgoraStandIn.request("POST", "/agora/rtm/login", "uid", userId, "token", token);
            } catch (AgoraStandIn.Failure f) {
                AgoraStandIn.onMain(() -> {
                    if (callback != null) {
                        callback.onFailure(new ErrorInfo(f.code == -1 ? LOGIN_ERR_TIMEOUT : f.code, f.getMessage()));
                    }
                });
                return;
            }
            this.userId = userId;
            startPolling();
            AgoraStandIn.onMain(() -> {
                // Only this one state change is reported, after the backend answers; Agora also
                // reports a connecting state before it.
                listener.onConnectionStateChanged(3, 1);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            });
        });
    }

    public void logout(ResultCallback<Void> callback) {
        String uid = userId;
        userId = null;
        stopPolling();
        AgoraStandIn.io(() -> {
            try {
                AgoraStandIn.request("POST", "/agora/rtm/logout", "uid", uid);
            } catch (AgoraStandIn.Failure ignored) {
                // logged out on this side either way
            }
            AgoraStandIn.onMain(() -> {
                listener.onConnectionStateChanged(1, 4);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            });
        });
    }

    public void renewToken(String token, ResultCallback<Void> callback) {
        AgoraStandIn.io(() -> {
            try {
                AgoraStandIn.request("POST", "/agora/rtm/renew", "uid", userId, "token", token);
                AgoraStandIn.onMain(() -> {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                });
            } catch (AgoraStandIn.Failure f) {
                AgoraStandIn.onMain(() -> {
                    if (callback != null) {
                        callback.onFailure(new ErrorInfo(f.code, f.getMessage()));
                    }
                });
            }
        });
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    public RtmMessage createMessage(String text) {
        RtmMessage message = new RtmMessage();
        message.setText(text);
        return message;
    }

    /**
     * options are not read, so settings Agora takes from them, such as offline messaging, have no
     * effect here.
     */
    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        AgoraStandIn.io(() -> {
            try {
                AgoraStandIn.request("POST", "/agora/rtm/peer", "uid", userId, "peer", peerId, "text", message.getText());
                AgoraStandIn.onMain(() -> {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                });
            } catch (AgoraStandIn.Failure f) {
                AgoraStandIn.onMain(() -> {
                    if (callback != null) {
                        callback.onFailure(new ErrorInfo(f.code, f.getMessage()));
                    }
                });
            }
        });
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    /**
     * Only logs out, so the client still works afterwards, while Agora's released client must not
     * be used again.
     */
    public void release() {
        logout(null);
    }

    private synchronized void startPolling() {
        stopPolling();
        poller = new Timer("rtm-events", true);
        poller.schedule(new TimerTask() {
            @Override
            public void run() {
                AgoraStandIn.io(RtmClient.this::poll);
            }
        }, POLL_MS, POLL_MS);
    }

    private synchronized void stopPolling() {
        if (poller != null) {
            poller.cancel();
            poller = null;
        }
    }

    private void poll() {
        String uid = userId;
        if (uid == null) {
            return;
        }
        JSONArray events;
        try {
            events = (JSONArray) AgoraStandIn.request("GET", "/agora/rtm/events", "uid", uid);
        } catch (AgoraStandIn.Failure f) {
            // A request that never reached the backend is ignored and polling goes on with no
            // state change, where Agora reports a reconnecting state.
            if (f.code != -1 && uid.equals(userId)) {
                // the cloud no longer knows this login (CONNECTION_STATE_ABORTED, REMOTE_LOGIN)
                userId = null;
                stopPolling();
                AgoraStandIn.onMain(() -> listener.onConnectionStateChanged(5, 8));
            }
            return;
        }
        for (Object o : events) {
            JSONObject event = (JSONObject) o;
            if ("message".equals(event.getString("type"))) {
                RtmMessage message = createMessage(event.getString("text"));
                String from = event.getString("from");
                AgoraStandIn.onMain(() -> listener.onMessageReceived(message, from));
            } else {
                callManager.deliver(event);
            }
        }
    }
}
