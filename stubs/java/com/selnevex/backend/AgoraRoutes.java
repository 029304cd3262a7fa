/*
 * Agora side of the backend stand-in (see BackendServer), serving the io.agora stand-ins
 * (stubs/java/io/agora): RTM logins by the token /agora/rtm/token issued, each user's events
 * (invitations, cancels, peer messages), and who is in each RTC channel. It plays the anchors from
 * their state: an online, free anchor accepts an invitation to a call the app opened on
 * /chat/video/call and joins its channel; a busy one (presence 2, or in another call) refuses; an
 * offline one does not answer. An anchor leaves the channel once it goes offline or the call is
 * over. dial(...) has an anchor call a user; sendPeerMessage(...) sends a user an RTM message.
 * State lives in BackendState.get().ext under "agora".
 */
package com.selnevex.backend;

import com.alibaba.fastjson.JSONObject;
import com.selnevex.backend.BackendServer.ApiError;
import com.selnevex.backend.BackendServer.Request;
import com.selnevex.backend.BackendState.Anchor;
import com.selnevex.backend.BackendState.Call;
import com.selnevex.backend.BackendState.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.selnevex.backend.BackendServer.route;

public final class AgoraRoutes implements BackendServer.Extension {
    /** Agora's codes: LOGIN_ERR_TOKEN_EXPIRED, REMOTE_INVITATION_ERR_INVITATION_EXPIRE, PEER_MESSAGE_ERR_NOT_LOGGEDIN. */
    public static final int TOKEN_EXPIRED = 6, INVITATION_EXPIRED = 3, NOT_LOGGED_IN = 102;
    /** How long an anchor's invitation rings before the anchor gives up. */
    static final long RING_MS = 60_000;

    static final class State {
        /** RTM logins: uid -> token */
        final Map<String, String> online = new HashMap<>();
        /** uid -> events not yet fetched */
        final Map<String, List<JSONObject>> inbox = new HashMap<>();
        /** RTC channel -> uids in it */
        final Map<String, Set<String>> channels = new HashMap<>();
        /** channel -> an anchor's invitation still ringing */
        final Map<String, JSONObject> invites = new HashMap<>();
        /** peer messages sent to anchors */
        final List<JSONObject> anchorMessages = new ArrayList<>();
    }

    @Override
    public void install() {
        route("POST", "/agora/rtm/login", req -> {
            User u = user(req.param("uid"));
            if (u.rtmToken == null || !u.rtmToken.equals(req.param("token"))) {
                throw new ApiError(TOKEN_EXPIRED, "token expired");
            }
            st().online.put(u.id, u.rtmToken);
            return "ok";
        });
        route("POST", "/agora/rtm/logout", req -> {
            st().online.remove(req.param("uid"));
            return "ok";
        });
        route("POST", "/agora/rtm/renew", req -> {
            User u = loggedIn(req);
            if (u.rtmToken == null || !u.rtmToken.equals(req.param("token"))) {
                throw new ApiError(TOKEN_EXPIRED, "token expired");
            }
            st().online.put(u.id, u.rtmToken);
            return "ok";
        });
        route("GET", "/agora/rtm/events", req -> {
            User u = loggedIn(req);
            expireInvites();
            List<JSONObject> events = st().inbox.remove(u.id);
            return events == null ? new ArrayList<>() : events;
        });
        route("POST", "/agora/rtm/peer", req -> {
            User u = loggedIn(req);
            JSONObject m = event("message", u.id, null);
            m.put("text", req.param("text"));
            if (s().anchors.containsKey(req.param("peer"))) {
                m.put("to", req.param("peer"));
                st().anchorMessages.add(m);
            } else {
                queue(req.param("peer"), m);
            }
            return "ok";
        });
        route("POST", "/agora/rtm/invite", req -> {
            loggedIn(req);
            String channel = req.param("channel");
            Anchor a = s().anchor(req.param("callee"));
            String answer = answer(a, s().calls.get(channel == null ? "" : channel));
            if ("accept".equals(answer)) {
                members(channel).add(a.id);
            }
            JSONObject o = new JSONObject();
            o.put("answer", answer);
            return o;
        });
        route("POST", "/agora/rtm/cancel", req -> {
            loggedIn(req);
            anchorsLeave(req.param("channel"));
            return "ok";
        });
        route("POST", "/agora/rtm/answer", req -> {
            User u = loggedIn(req);
            String channel = req.param("channel");
            JSONObject invite = st().invites.get(channel);
            if (invite == null || !u.id.equals(invite.getString("to"))) {
                throw new ApiError(INVITATION_EXPIRED, "no such invitation");
            }
            st().invites.remove(channel);
            if (!"1".equals(req.param("accept"))) {
                Call c = s().calls.get(channel);
                if (c != null && c.status == 0) {
                    c.status = 5;
                    c.ended = s().now();
                }
                anchorsLeave(channel);
            }
            return "ok";
        });
        route("POST", "/agora/rtc/join", req -> {
            String channel = req.param("channel");
            settle(channel);
            members(channel).add(req.param("uid"));
            return new ArrayList<>(members(channel));
        });
        route("POST", "/agora/rtc/leave", req -> {
            String channel = req.param("channel");
            Set<String> in = members(channel);
            in.remove(req.param("uid"));
            if (in.stream().allMatch(id -> s().anchors.containsKey(id))) {
                st().channels.remove(channel);
            }
            return "ok";
        });
        route("GET", "/agora/rtc/members", req -> {
            String channel = req.param("channel");
            settle(channel);
            return new ArrayList<>(members(channel));
        });
    }

    /** An anchor calls a user: opens the call, joins its channel and rings the user. Returns the channel. */
    public static String dial(String anchorId, String userId) {
        synchronized (BackendState.get()) {
            Anchor a = s().anchor(anchorId);
            Call c = s().newCall(user(userId), a, 11);
            members(c.channel).add(a.id);
            JSONObject invite = event("invite", a.id, c.channel);
            invite.put("content", "rtc-" + c.channel + "-" + userId);
            invite.put("to", userId);
            invite.put("time", s().now());
            st().invites.put(c.channel, invite);
            queue(userId, invite);
            return c.channel;
        }
    }

    /** Sends a user a peer message (e.g. {"key":"adjustReport","orderId":...}) from fromId. */
    public static void sendPeerMessage(String fromId, String userId, String text) {
        synchronized (BackendState.get()) {
            JSONObject m = event("message", fromId, null);
            m.put("text", text);
            queue(userId, m);
        }
    }

    /** accept, refuse or none (offline: no answer). */
    private static String answer(Anchor a, Call c) {
        if (a.presence == 0) {
            return "none";
        }
        if (a.presence == 2 || c == null || !c.anchorId.equals(a.id) || c.status > 1) {
            return "refuse";
        }
        for (Call other : s().calls.values()) {
            if (other != c && other.anchorId.equals(a.id) && other.status <= 2 && s().now() - other.touched < 120_000) {
                return "refuse";
            }
        }
        return "accept";
    }

    /** Anchors leave a channel once they are offline or its call is over. */
    private static void settle(String channel) {
        Call c = s().calls.get(channel == null ? "" : channel);
        members(channel).removeIf(id -> {
            Anchor a = s().anchors.get(id);
            return a != null && (a.presence == 0 || c == null || c.status >= 3);
        });
    }

    private static void anchorsLeave(String channel) {
        members(channel).removeIf(id -> s().anchors.containsKey(id));
    }

    /** An anchor stops ringing after RING_MS: the call is cancelled and the user told. */
    private static void expireInvites() {
        for (Iterator<JSONObject> it = st().invites.values().iterator(); it.hasNext(); ) {
            JSONObject invite = it.next();
            if (s().now() - invite.getLongValue("time") < RING_MS) {
                continue;
            }
            it.remove();
            String channel = invite.getString("channel");
            Call c = s().calls.get(channel);
            if (c != null && c.status == 0) {
                c.status = 4;
                c.ended = s().now();
            }
            anchorsLeave(channel);
            queue(invite.getString("to"), event("cancel", invite.getString("from"), channel));
        }
    }

    private static JSONObject event(String type, String from, String channel) {
        JSONObject e = new JSONObject(true);
        e.put("type", type);
        e.put("from", from);
        e.put("channel", channel);
        return e;
    }

    private static void queue(String uid, JSONObject event) {
        st().inbox.computeIfAbsent(uid, k -> new ArrayList<>()).add(event);
    }

    private static Set<String> members(String channel) {
        return st().channels.computeIfAbsent(channel == null ? "" : channel, k -> new LinkedHashSet<>());
    }

    private static User user(String uid) {
        User u = uid == null ? null : s().users.get(uid);
        if (u == null) {
            throw new ApiError(BackendState.NOT_FOUND, "no such user: " + uid);
        }
        return u;
    }

    private static User loggedIn(Request req) {
        String uid = req.param("uid");
        if (uid == null || !st().online.containsKey(uid)) {
            throw new ApiError(NOT_LOGGED_IN, "not logged in");
        }
        return user(uid);
    }

    private static State st() {
        return (State) s().ext.computeIfAbsent("agora", k -> new State());
    }

    private static BackendState s() {
        return BackendState.get();
    }
}
