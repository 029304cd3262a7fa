package com.miraro.chatbot.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.core.ChatSdkConfig;
import com.miraro.chatbot.mqtt.ElvaMqttManager;
import com.miraro.chatbot.mqtt.MqttSession;
import com.miraro.chatbot.mqtt.Payload;
import com.miraro.chatbot.op.ChatMainFragment;
import com.miraro.chatbot.protocol.request.ChatRequest;
import com.miraro.chatbot.service.ChatSessionManager;
import com.miraro.chatbot.ChatBotApi;
import com.miraro.chatbot.view.ChatActivityTracker;

import org.fusesource.hawtbuf.Buffer;
import org.fusesource.hawtbuf.UTF8Buffer;
import org.fusesource.mqtt.client.MQTT;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** MQTT set-up and message handling of the chat session, and the session's messages. */
public final class MqttHelper {

    private static MQTT mqtt;
    private static long connectStartedAt;
    private static volatile boolean ready;
    private static final List<Payload> messages = new ArrayList<>();
    private static final List<ChatRequest> outbox = new ArrayList<>();
    private static final Set<String> unread = new HashSet<>();
    private static ChatBotApi.UnreadListener unreadListener;

    public static MQTT createMqtt(MqttSession session, String appId, String channel) throws Exception {
        MQTT m = new MQTT();
        m.setHost(ElvaMqttManager.getMqttHost(), ElvaMqttManager.getMqttPort());
        m.setVersion("3.1.1");
        String deviceId = ChatSdkConfig.getInstance().getDeviceInfo().getDeviceId();
        ElvaMqttManager.setDeviceId(deviceId);
        ElvaMqttManager.setClientId(appId + "/" + channel + "/" + deviceId);
        m.setClientId(ElvaMqttManager.getClientId());
        // A lost connection is made again by the client; a failed first connect is dropped and retried by
        // the session keeper.
        m.setConnectAttemptsMax(0);
        mqtt = m;
        connectStartedAt = SystemClock.uptimeMillis();
        return m;
    }

    public static void setConnectOptions(boolean cleanSession, boolean login) {
        mqtt.setCleanSession(cleanSession);
        mqtt.setKeepAlive((short) 30);
    }

    public static long sinceConnectStarted() {
        return SystemClock.uptimeMillis() - connectStartedAt;
    }

    public static Map<String, Object> buildLoginParams(boolean cleanSession) {
        ChatSdkConfig config = ChatSdkConfig.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("appId", config.getAppInfo().getAppId());
        params.put("appKey", config.getAppInfo().getAppKey());
        params.put("userId", config.getUserInfo().getUserId());
        params.put("userName", config.getUserInfo().getUserName());
        params.put("deviceId", config.getDeviceInfo().getDeviceId());
        params.put("language", ChatSessionManager.getInstance().getLanguage());
        params.put("timeStamp", ChatSessionManager.getInstance().getChatTimeStamp());
        params.put("customData", config.getUserInfo().getCustomData());
        params.put("cleanSession", cleanSession);
        return params;
    }

    /** Parses {"cmd":..., "params":{...}}; while the chat is closed, counts the agent's new messages. */
    public static Map<String, Object> parseMessage(UTF8Buffer topic, Buffer body) throws Exception {
        JSONObject json = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
        String cmd = json.optString("cmd");
        Payload payload = new Payload(json.optJSONObject("params"));
        if (ChatActivityTracker.getChatActivity() == null && ChatActivityTracker.getChatFragment() == null) {
            countUnread(cmd, payload);
        }
        Map<String, Object> message = new HashMap<>();
        message.put("cmd", cmd);
        message.put("params", payload);
        return message;
    }

    private static void countUnread(String cmd, Payload payload) {
        int before;
        int after;
        synchronized (unread) {
            before = unread.size();
            if (cmd.equals("pushChat") || cmd.equals("pushFormChat") || cmd.equals("pushOverflagChat")) {
                unread.add(payload.getString("id"));
            } else if (cmd.equals("pushWithdraw")) {
                unread.remove(payload.getString("id"));
            } else if (cmd.equals("login")) {
                JSONArray history = payload.getArray("history");
                for (int i = 0; history != null && i < history.length(); i++) {
                    JSONObject m = history.optJSONObject(i);
                    if (m != null && !"user".equals(m.optString("from"))) {
                        unread.add(m.optString("id"));
                    }
                }
            }
            after = unread.size();
        }
        if (after != before) {
            postUnread(after);
        }
    }

    public static void clearUnread() {
        synchronized (unread) {
            unread.clear();
        }
        postUnread(0);
    }

    public static void setUnreadListener(ChatBotApi.UnreadListener listener) {
        unreadListener = listener;
    }

    private static void postUnread(int count) {
        final ChatBotApi.UnreadListener listener = unreadListener;
        if (listener != null) {
            final String json = "{\"data\":{\"cs_message_count\":" + count + "}}";
            new Handler(Looper.getMainLooper()).post(() -> listener.onUnreadCount(json));
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Ready after the login reply; then the queued chats go out. */
    public static void setReady(boolean isReady) {
        ready = isReady;
        flush();
    }

    /** Adds the user's message to the session and sends it, now or once the session is ready. */
    public static void sendChat(String text) {
        Map<String, Object> message = new HashMap<>();
        message.put("id", "u" + UUID.randomUUID().toString().replace("-", ""));
        message.put("from", "user");
        message.put("msg", text);
        addMessage(new Payload(new JSONObject(message)));
        synchronized (outbox) {
            outbox.add(new ChatRequest(message));
        }
        flush();
        refresh(ChatActivityTracker.getChatFragment());
    }

    public static void flush() {
        ElvaMqttManager manager = ElvaMqttManager.getInstance();
        if (!ready || manager.getConnectionState().equals("disconnect")) {
            return;
        }
        List<ChatRequest> pending;
        synchronized (outbox) {
            pending = new ArrayList<>(outbox);
            outbox.clear();
        }
        for (ChatRequest request : pending) {
            manager.sendRequest(request);
        }
    }

    /** Adds a message unless one with its id is there; a server time stamp becomes the session's. */
    public static void addMessage(Payload message) {
        synchronized (messages) {
            for (Payload m : messages) {
                if (m.getString("id").equals(message.getString("id"))) {
                    return;
                }
            }
            messages.add(message);
        }
        long ts = message.getLong("ts");
        if (ts > ChatSessionManager.getInstance().getChatTimeStamp()) {
            ChatSessionManager.getInstance().setChatTimeStamp(String.valueOf(ts));
        }
    }

    public static List<Payload> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    /** The session ended: its messages and queued chats are dropped. */
    public static void clearSession() {
        ready = false;
        synchronized (messages) {
            messages.clear();
        }
        synchronized (outbox) {
            outbox.clear();
        }
        clearUnread();
    }

    public static void refresh(ChatMainFragment fragment) {
        if (fragment != null) {
            fragment.refresh();
        }
    }

    public static void handlePushChat(ChatMainActivity activity, ChatMainFragment fragment, Payload payload) {
        addMessage(payload);
        refresh(fragment);
    }

    /** A form: its text and the link to fill it in. */
    public static void handlePushFormChat(ChatMainActivity activity, ChatMainFragment fragment, Payload payload) {
        handlePushChat(activity, fragment, payload);
    }

    /** A notice of the service (e.g. the conversation was closed). */
    public static void handlePushOverflagChat(ChatMainActivity activity, ChatMainFragment fragment, Payload payload) {
        handlePushChat(activity, fragment, payload);
    }

    public static void handlePushWithdraw(ChatMainActivity activity, ChatMainFragment fragment, Payload payload) {
        synchronized (messages) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getString("id").equals(payload.getString("id"))) {
                    messages.remove(i);
                    break;
                }
            }
        }
        refresh(fragment);
    }
}
