/*
 * Instant-messaging side of the backend stand-in (see BackendServer), serving the Tencent IM
 * stand-in (stubs/java/com/tencent/imsdk/v2): IM login by the user sig that /tencent/tlssig issued,
 * one-to-one text and custom messages, history, conversations with their last message and unread
 * count, read marks, self profile, friends and the offline-push config. State lives in
 * BackendState.get().ext under "im". The server side (an anchor) posts through POST /im/admin/send
 * or post(...), e.g. a gift request: a custom message {"businessID":"request_gift",...}.
 */
package com.selnevex.backend;

import com.alibaba.fastjson.JSONObject;
import com.selnevex.backend.BackendServer.ApiError;
import com.selnevex.backend.BackendServer.Request;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.selnevex.backend.BackendServer.route;

/**
 * Serves one-to-one instant messaging over the routes it registers when installed, keeping every
 * message, read mark, friend set, profile and push config in one State object stored in the shared
 * BackendState ext map under "im". Each user route first resolves the caller with auth, add
 * appends messages with an ever-growing seq, and sync, history and conversation answers are all
 * built by scanning that message list and shaping entries through json and conversation. Read
 * state is a per-user, per-peer last-read seq: sending marks the sender as having read up to the
 * new message, and unread counts and isPeerRead compare message seqs against it. Handlers run
 * under the BackendState lock that the server takes around each request, so post and pushConfig
 * take the same lock when called from outside a request.
 */
public final class ImRoutes implements BackendServer.Extension {
    /** Tencent IM's code for a user sig that does not verify. */
    public static final int ERR_USER_SIG = 70001;

    static final class Msg {
        String msgID, sender, receiver, text, data;
        long seq, timestamp;
        int elemType; // 1 text, 2 custom
    }

    static final class State {
        final List<Msg> messages = new ArrayList<>();
        /** user -> peer -> last seq the user has read */
        final Map<String, Map<String, Long>> readSeq = new HashMap<>();
        final Map<String, Set<String>> friends = new HashMap<>();
        final Map<String, JSONObject> profiles = new HashMap<>();
        final Map<String, JSONObject> pushConfigs = new HashMap<>();
        long seq;
    }

    @Override
    public void install() {
        route("POST", "/im/login", req -> {
            String appId = String.valueOf(s().seed.getJSONObject("sdkconfig").getJSONObject("TX").getIntValue("appid"));
            if (!appId.equals(req.param("sdkappid"))) {
                throw new ApiError(6013, "sdk app id mismatch");
            }
            return profile(auth(req));
        });
        route("POST", "/im/send", req -> {
            String me = auth(req);
            Msg m = add(me, req.param("to"), req.param("text"), req.param("data"));
            return json(m, me);
        });
        route("GET", "/im/sync", req -> {
            String me = auth(req);
            // without "since" only the current seq is answered, as the start of the next sync
            long since = Long.parseLong(or(req.param("since"), String.valueOf(im().seq)));
            JSONObject o = new JSONObject(true);
            List<Object> msgs = new ArrayList<>();
            Set<String> peers = new LinkedHashSet<>();
            for (Msg m : im().messages) {
                if (m.seq > since && (me.equals(m.receiver) || me.equals(m.sender))) {
                    msgs.add(json(m, me));
                    peers.add(peerOf(m, me));
                }
            }
            List<Object> convs = new ArrayList<>();
            for (String peer : peers) {
                convs.add(conversation(me, peer));
            }
            o.put("seq", im().seq);
            o.put("messages", msgs);
            o.put("conversations", convs);
            return o;
        });
        route("GET", "/im/messages", req -> {
            String me = auth(req);
            String peer = req.param("peer");
            long before = Long.parseLong(or(req.param("before"), String.valueOf(Long.MAX_VALUE)));
            int count = req.intParam("count", 20);
            List<Object> list = new ArrayList<>();
            for (int i = im().messages.size() - 1; i >= 0 && list.size() < count; i--) {
                Msg m = im().messages.get(i);
                if (m.seq < before && isBetween(m, me, peer)) {
                    list.add(json(m, me));
                }
            }
            return list;
        });
        route("GET", "/im/conversations", req -> {
            String me = auth(req);
            Set<String> peers = new LinkedHashSet<>();
            for (int i = im().messages.size() - 1; i >= 0; i--) {
                Msg m = im().messages.get(i);
                if ((me.equals(m.receiver) || me.equals(m.sender))) {
                    peers.add(peerOf(m, me));
                }
            }
            List<String> all = new ArrayList<>(peers);
            int from = (int) Math.min(all.size(), Long.parseLong(or(req.param("nextSeq"), "0")));
            int to = Math.min(all.size(), from + req.intParam("count", 100));
            List<Object> list = new ArrayList<>();
            for (String peer : all.subList(from, to)) {
                list.add(conversation(me, peer));
            }
            JSONObject o = new JSONObject(true);
            o.put("conversations", list);
            o.put("nextSeq", to);
            o.put("finished", to >= all.size());
            return o;
        });
        route("POST", "/im/read", req -> {
            String me = auth(req);
            im().readSeq.computeIfAbsent(me, k -> new HashMap<>()).put(req.param("peer"), im().seq);
            return conversation(me, req.param("peer"));
        });
        route("POST", "/im/profile", req -> {
            String me = auth(req);
            JSONObject p = profile(me);
            if (req.param("nickName") != null) {
                p.put("nickName", req.param("nickName"));
            }
            if (req.param("faceUrl") != null) {
                p.put("faceUrl", req.param("faceUrl"));
            }
            im().profiles.put(me, p);
            return p;
        });
        route("POST", "/im/friend/add", req -> {
            String me = auth(req);
            String peer = req.param("peer");
            if (!exists(peer)) {
                throw new ApiError(30001, "no such user: " + peer);
            }
            im().friends.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(peer);
            JSONObject o = new JSONObject(true);
            o.put("userID", peer);
            o.put("resultCode", 0);
            return o;
        });
        route("POST", "/im/push/config", req -> {
            String me = auth(req);
            JSONObject o = new JSONObject(true);
            o.put("businessID", req.param("businessID"));
            o.put("token", req.param("token"));
            im().pushConfigs.put(me, o);
            return o;
        });
        route("POST", "/im/admin/send", req -> json(add(req.param("from"), req.param("to"), req.param("text"), req.param("data")), req.param("from")));
    }

    /** Posts a message as the server or an anchor would: text, or custom data when text is null. */
    public static void post(String from, String to, String text, String customData) {
        synchronized (BackendState.get()) {
            add(from, to, text, customData == null ? null : Base64.getEncoder().encodeToString(customData.getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** The offline-push config the user's IM account holds (businessID, token), or null. */
    public static JSONObject pushConfig(String userId) {
        synchronized (BackendState.get()) {
            return im().pushConfigs.get(userId);
        }
    }

    private static BackendState s() {
        return BackendState.get();
    }

    private static State im() {
        return (State) s().ext.computeIfAbsent("im", k -> new State());
    }

    private static String or(String v, String def) {
        return v == null || v.isEmpty() ? def : v;
    }

    /** The IM user of a request: its userid with the sig that /tencent/tlssig issued to it. */
    private static String auth(Request req) {
        // The sig only has to equal the one stored for the user, unlike Tencent IM, which verifies
        // the sig's signature and expiry.
        BackendState.User u = s().users.get(or(req.param("userid"), ""));
        if (u == null || u.timSig == null || !u.timSig.equals(req.param("usersig"))) {
            throw new ApiError(ERR_USER_SIG, "usersig invalid");
        }
        return u.id;
    }

    private static Msg add(String from, String to, String text, String data) {
        if (from == null || to == null || (text == null && data == null)) {
            throw new ApiError(400, "from, to and text or data are needed");
        }
        if (!exists(from) || !exists(to)) {
            throw new ApiError(20003, "no such user: " + (exists(from) ? to : from));
        }
        Msg m = new Msg();
        m.msgID = UUID.randomUUID().toString();
        m.seq = ++im().seq;
        m.sender = from;
        m.receiver = to;
        m.timestamp = s().now() / 1000;
        m.elemType = text != null ? 1 : 2;
        m.text = text;
        m.data = data;
        im().messages.add(m);
        im().readSeq.computeIfAbsent(from, k -> new HashMap<>()).put(to, m.seq);
        return m;
    }

    private static boolean exists(String id) {
        return s().users.containsKey(id) || s().anchors.containsKey(id);
    }

    private static boolean isBetween(Msg m, String a, String b) {
        return (a.equals(m.sender) && b.equals(m.receiver)) || (b.equals(m.sender) && a.equals(m.receiver));
    }

    private static String peerOf(Msg m, String me) {
        return me.equals(m.sender) ? m.receiver : m.sender;
    }

    private static JSONObject profile(String id) {
        JSONObject saved = im().profiles.get(id);
        if (saved != null) {
            return saved;
        }
        JSONObject o = new JSONObject(true);
        o.put("userID", id);
        BackendState.Anchor a = s().anchors.get(id);
        BackendState.User u = s().users.get(id);
        o.put("nickName", a != null ? a.name : u != null ? u.name : id);
        o.put("faceUrl", AppRoutes.url(a != null ? a.avatar : u != null ? u.avatar : ""));
        return o;
    }

    private static JSONObject json(Msg m, String me) {
        JSONObject o = new JSONObject(true);
        JSONObject p = profile(m.sender);
        o.put("msgID", m.msgID);
        o.put("seq", m.seq);
        o.put("sender", m.sender);
        o.put("receiver", m.receiver);
        o.put("timestamp", m.timestamp);
        o.put("elemType", m.elemType);
        o.put("text", m.text);
        o.put("data", m.data);
        o.put("nickName", p.getString("nickName"));
        o.put("faceUrl", p.getString("faceUrl"));
        o.put("isSelf", m.sender.equals(me));
        o.put("isPeerRead", im().readSeq.getOrDefault(m.receiver, Map.of()).getOrDefault(m.sender, 0L) >= m.seq);
        return o;
    }

    private static JSONObject conversation(String me, String peer) {
        Msg last = null;
        int unread = 0;
        long read = im().readSeq.getOrDefault(me, Map.of()).getOrDefault(peer, 0L);
        for (Msg m : im().messages) {
            if (isBetween(m, me, peer)) {
                last = m;
                if (peer.equals(m.sender) && m.seq > read) {
                    unread++;
                }
            }
        }
        JSONObject p = profile(peer);
        JSONObject o = new JSONObject(true);
        o.put("conversationID", "c2c_" + peer);
        o.put("userID", peer);
        o.put("showName", p.getString("nickName"));
        o.put("faceUrl", p.getString("faceUrl"));
        o.put("unreadCount", unread);
        o.put("lastMessage", last == null ? null : json(last, me));
        return o;
    }
}
