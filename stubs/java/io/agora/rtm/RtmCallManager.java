// Stand-in for Agora RTM (see io.agora.AgoraStandIn): sends and answers call invitations; the
// other party's answer comes from the backend stand-in.
package io.agora.rtm;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.agora.AgoraStandIn;

public class RtmCallManager {
    /** Agora's wait for an offline callee before it gives up with LOCAL_INVITATION_ERR_PEER_OFFLINE. */
    static final long PEER_OFFLINE_TIMEOUT_MS = 30_000;

    private final RtmClient client;
    private final Map<String, Remote> remotes = new ConcurrentHashMap<>();
    private volatile RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new Local(calleeId);
    }

    public void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        Local local = (Local) invitation;
        AgoraStandIn.io(() -> {
            String answer;
            try {
                // The backend decides the callee's answer while it handles this request, so the
                // answer and the callee's response come back with the send itself, not from the
                // callee later as in Agora.
                JSONObject a = (JSONObject) AgoraStandIn.request("POST", "/agora/rtm/invite", "uid", client.userId,
                        "callee", local.calleeId, "channel", local.channelId, "content", local.content);
                answer = a.getString("answer");
                local.response = a.getString("response");
            } catch (AgoraStandIn.Failure f) {
                local.state = 6;
                AgoraStandIn.onMain(() -> fail(callback, f));
                return;
            }
            local.state = 1;
            AgoraStandIn.onMain(() -> {
                if (callback != null) {
                    callback.onSuccess(null);
                }
                RtmCallEventListener l = listener;
                if (local.state == 5 || l == null) {
                    return;
                }
                // With no answer from the backend, only the failure after PEER_OFFLINE_TIMEOUT_MS
                // follows, as Agora does for an offline peer; cancelLocalInvitation before then
                // removes the timer and sets the state it checks.
                if ("none".equals(answer)) {
                    local.noAnswer = () -> {
                        if (local.state != 5) {
                            local.state = 6;
                            l.onLocalInvitationFailure(local, 1);
                        }
                    };
                    AgoraStandIn.onMain(local.noAnswer, PEER_OFFLINE_TIMEOUT_MS);
                    return;
                }
                // Received, then accepted or refused, fire back to back in one main-thread pass
                // with no ringing time between them; in Agora acceptance or refusal waits until
                // the callee acts.
                local.state = 2;
                l.onLocalInvitationReceivedByPeer(local);
                if ("accept".equals(answer)) {
                    local.state = 3;
                    l.onLocalInvitationAccepted(local, local.response);
                    AgoraStandIn.channelChanged(local.channelId);
                } else {
                    local.state = 4;
                    l.onLocalInvitationRefused(local, local.response);
                }
            });
        });
    }

    public void cancelLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        Local local = (Local) invitation;
        local.state = 5;
        if (local.noAnswer != null) {
            AgoraStandIn.cancel(local.noAnswer);
        }
        AgoraStandIn.io(() -> {
            try {
                AgoraStandIn.request("POST", "/agora/rtm/cancel", "uid", client.userId, "channel", local.channelId);
            } catch (AgoraStandIn.Failure f) {
                AgoraStandIn.onMain(() -> fail(callback, f));
                return;
            }
            AgoraStandIn.onMain(() -> {
                if (callback != null) {
                    callback.onSuccess(null);
                }
                if (listener != null) {
                    listener.onLocalInvitationCanceled(local);
                }
            });
        });
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer((Remote) invitation, true, callback);
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer((Remote) invitation, false, callback);
    }

    private void answer(Remote remote, boolean accept, ResultCallback<Void> callback) {
        if (remote == null) {
            return;
        }
        AgoraStandIn.io(() -> {
            try {
                AgoraStandIn.request("POST", "/agora/rtm/answer", "uid", client.userId, "channel", remote.channelId,
                        "accept", accept ? "1" : "0", "response", remote.response);
            } catch (AgoraStandIn.Failure f) {
                AgoraStandIn.onMain(() -> fail(callback, f));
                return;
            }
            remote.state = accept ? 4 : 3;
            remotes.remove(remote.channelId);
            AgoraStandIn.onMain(() -> {
                if (callback != null) {
                    callback.onSuccess(null);
                }
                RtmCallEventListener l = listener;
                if (l != null && accept) {
                    l.onRemoteInvitationAccepted(remote);
                } else if (l != null) {
                    l.onRemoteInvitationRefused(remote);
                }
            });
        });
    }

    /** An event the cloud delivered to this user (called on the stand-in's background thread). */
    void deliver(JSONObject event) {
        String channel = event.getString("channel");
        RtmCallEventListener l = listener;
        // Only invite and cancel events are handled; any other type from the backend is dropped
        // without a callback.
        if ("invite".equals(event.getString("type"))) {
            Remote remote = new Remote(event.getString("from"), channel, event.getString("content"));
            remotes.put(channel, remote);
            AgoraStandIn.onMain(() -> {
                if (l != null) {
                    l.onRemoteInvitationReceived(remote);
                }
            });
        } else if ("cancel".equals(event.getString("type"))) {
            Remote remote = remotes.remove(channel);
            if (remote != null) {
                remote.state = 5;
                AgoraStandIn.onMain(() -> {
                    if (l != null) {
                        l.onRemoteInvitationCanceled(remote);
                    }
                });
            }
        }
    }

    private static void fail(ResultCallback<Void> callback, AgoraStandIn.Failure f) {
        if (callback != null) {
            callback.onFailure(new ErrorInfo(f.code == -1 ? 1 : f.code, f.getMessage()));
        }
    }

    private static final class Local implements LocalInvitation {
        final String calleeId;
        volatile String content, channelId, response;
        volatile int state;
        Runnable noAnswer;

        Local(String calleeId) {
            this.calleeId = calleeId;
        }

        @Override
        public String getCalleeId() {
            return calleeId;
        }

        @Override
        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        @Override
        public String getChannelId() {
            return channelId;
        }

        @Override
        public String getResponse() {
            return response;
        }

        @Override
        public int getState() {
            return state;
        }
    }

    private static final class Remote implements RemoteInvitation {
        final String callerId, channelId, content;
        volatile String response;
        volatile int state = 1;

        Remote(String callerId, String channelId, String content) {
            this.callerId = callerId;
            this.channelId = channelId;
            this.content = content;
        }

        @Override
        public String getCallerId() {
            return callerId;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public String getChannelId() {
            return channelId;
        }

        @Override
        public void setResponse(String response) {
            this.response = response;
        }

        @Override
        public String getResponse() {
            return response;
        }

        @Override
        public int getState() {
            return state;
        }
    }
}
