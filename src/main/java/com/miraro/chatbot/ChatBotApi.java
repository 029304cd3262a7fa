package com.miraro.chatbot;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.miraro.chatbot.core.ChatSdkConfig;
import com.miraro.chatbot.mqtt.ElvaMqttManager;
import com.miraro.chatbot.protocol.Request;
import com.miraro.chatbot.service.ChatSessionManager;
import com.miraro.chatbot.utils.MqttHelper;
import com.miraro.chatbot.utils.StringUtils;
import com.miraro.chatbot.view.ChatActivityTracker;

import java.util.HashMap;

/** The chat SDK's entry points, under the names the host app calls. */
public final class ChatBotApi {

    /** Unread listener: gets {"data":{"cs_message_count":n}}. */
    public interface UnreadListener {
        void onUnreadCount(String response);
    }

    /** Init listener. */
    public interface InitListener {
        void onInitialized();
    }

    private static InitListener initListener;
    private static boolean sessionStarted;
    private static final Handler keeperHandler = new Handler(Looper.getMainLooper());

    /** Keeps the started session connected: a dropped or failed connection (status 0, 2, 7, 8) is made again. */
    private static final Runnable sessionKeeper = new Runnable() {
        @Override
        public void run() {
            if (!sessionStarted) {
                return;
            }
            ElvaMqttManager manager = ElvaMqttManager.getInstance();
            int status = ElvaMqttManager.mqttStatus;
            if (manager.getConnectionState().equals("disconnect") && (status == 0 || status == 2 || status == 7 || status == 8)
                    && MqttHelper.sinceConnectStarted() > 1500) {
                manager.reconnect(); // a lost connection's disconnect never reports 7 or 8
                manager.startConnection(false);
            }
            keeperHandler.postDelayed(this, 1000);
        }
    };

    /** Sets the user id. */
    public static void setUserId(String userId) {
        ChatSdkConfig.getInstance().getUserInfo().setUserId(userId);
    }

    /** Sets the user name. */
    public static void setUserName(String userName) {
        ChatSdkConfig.getInstance().getUserInfo().setUserName(userName);
    }

    public static void setUnreadListener(UnreadListener listener) {
        MqttHelper.setUnreadListener(listener);
    }

    public static void setInitListener(InitListener listener) {
        initListener = listener;
    }

    /** Init; the server is domain, "host" or "host:port" (empty keeps the default). */
    public static void init(Activity activity, String appKey, String domain, String appId) {
        ChatActivityTracker.init(activity);
        ChatSdkConfig.getInstance().getAppInfo().set(appKey, appId);
        ChatSessionManager.getInstance().initialize();
        ChatSessionManager.getInstance().setAppId(appId);
        if (!StringUtils.isEmpty(domain)) {
            int colon = domain.lastIndexOf(':');
            ElvaMqttManager.setMqttHost(colon < 0 ? domain : domain.substring(0, colon));
            if (colon >= 0) {
                ElvaMqttManager.setMqttPort(Integer.parseInt(domain.substring(colon + 1)));
            }
        }
        final InitListener listener = initListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitialized);
        }
    }

    /** Starts the user's session (which brings the unread count) and keeps it connected until logout. */
    public static void startSession(String userId) {
        if (sessionStarted) {
            return;
        }
        sessionStarted = true;
        ElvaMqttManager.getInstance().start(false);
        keeperHandler.postDelayed(sessionKeeper, 1000);
    }

    /** Opens the FAQs with the conversation; config holds the custom fields and display flags. */
    public static void showFaqs(HashMap<String, Object> config) {
        ChatSdkConfig.getInstance().getUserInfo().setCustomData(config);
        open(true);
    }

    /** Opens the conversation. */
    public static void showConversation(String userName, String userId, String serverId, String showConversationFlag,
                                        HashMap<String, Object> customData) {
        setUserName(userName);
        setUserId(userId);
        ChatSdkConfig.getInstance().getUserInfo().setCustomData(customData);
        open(false);
    }

    /** Ends the user's session. */
    public static void logout(String userId, String serverId) {
        sessionStarted = false;
        keeperHandler.removeCallbacks(sessionKeeper);
        ElvaMqttManager manager = ElvaMqttManager.getInstance();
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        manager.sendRequest(new Request("logout", params));
        manager.reconnect();
        ElvaMqttManager.setAutoLogin(false);
        MqttHelper.clearSession();
    }

    private static void open(boolean faq) {
        Activity from = ChatActivityTracker.getCurrentActivity();
        if (from != null) {
            from.startActivity(new Intent(from, ChatMainActivity.class).putExtra(ChatMainActivity.EXTRA_FAQ, faq));
        }
    }
}
