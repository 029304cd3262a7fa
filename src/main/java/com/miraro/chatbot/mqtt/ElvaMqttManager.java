/*
 * Keeps one MQTT connection for the chat screen, along with login, message routing and FAQ link
 * building. connect builds an MqttSession from the SDK config, opens a CallbackConnection through
 * createConnection and subscribes at once; a successful subscribe calls sendLoginCommand, whose
 * LoginRequest waits in pendingRequests until a "login" message reaches handleMessage. Incoming
 * messages arrive in MqttListener.onPublish, are parsed, and are routed by cmd either to
 * MqttHelper screen handlers or to the Request stored under that cmd. The static mqttStatus, the
 * connected flag and the connection reference are shared by connect, disconnect and every
 * callback, so a new connection is always preceded by disconnect. mqttStatus is set to 0 on a
 * failed or lost connection, 1 on connect, 2 or 3 on subscribe failure or success, 4 when login
 * starts, 5 when its reply is handled, and 7 or 8 after a disconnect with no newer connection.
 */
package com.miraro.chatbot.mqtt;

import android.app.Activity;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.op.ChatMainFragment;
import com.miraro.chatbot.protocol.Request;
import com.miraro.chatbot.protocol.request.ChatRequest;
import com.miraro.chatbot.protocol.request.LoginRequest;
import com.miraro.chatbot.core.ChatSdkConfig;
import com.miraro.chatbot.service.ChatSessionManager;
import com.miraro.chatbot.utils.AppLogger;
import com.miraro.chatbot.utils.JsonUtils;
import com.miraro.chatbot.utils.MqttHelper;
import com.miraro.chatbot.utils.StringUtils;
import com.miraro.chatbot.view.ChatActivityTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.fusesource.hawtbuf.Buffer;
import org.fusesource.hawtbuf.UTF8Buffer;
import org.fusesource.mqtt.client.Callback;
import org.fusesource.mqtt.client.CallbackConnection;
import org.fusesource.mqtt.client.Listener;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;

/**
 *  Elva.
 *
 */

public class ElvaMqttManager {

    public static boolean debugMode = false;

    private static boolean autoLogin = false;

    private static boolean loginReady = false;

    private static String faqUrl = "https://faq.example/mFAQ/show.aspx";

    private MqttSession session;

    private CallbackConnection connection;

    /**
     * Requests waiting for a reply, keyed by cmd; a second request with the same cmd replaces the
     * first, and a reply reaches only the request stored at that moment.
     */
    private static Map<String, Request> pendingRequests = new HashMap<String, Request>();

    /**
     * Set true only in MqttListener.onConnected and false in disconnect and onDisconnected; while
     * it is false, sendRequest drops every request except a LoginRequest.
     */
    private boolean connected;

    /**
     * Saved by startConnection or start and handed to MqttHelper for the connect options and the
     * login parameters.
     */
    private boolean cleanSession;

    /**
     * sendLoginCommand sends nothing until this is set, and this class never clears it.
     */
    private boolean loginRequested;

    /**
     * Counts onConnected calls and is only ever incremented, so once it passes 5, every later
     * onDisconnected of the current connection calls reconnect.
     */
    private int reconnectCount;

    private static ArrayList<String> topicList = new ArrayList<>();
    private static ArrayList<String> subscribeTopics = new ArrayList<>();
    private static ArrayList<String> pushTopics = new ArrayList<>();

    private static int mqttPort = 1883;
    private static String mqttHost = "wss142.support.example";

    private static String cachedAppId = "";
    private static String serverCode = "";
    private static String userToken = "";
    private static String clientId = "";
    private static String region = "";
    private static String deviceId = "";

    public static boolean verbose = false;

    public static boolean logEnabled = false;


    public static String faqCategory = "";
    public static String faqLanguage = "";
    public static int faqPage = 0;


    /**
     *  Mqtt的状态
     */
    public static int mqttStatus = 0;


    public static boolean getLoginReady() {
        return loginReady;
    }

    public static void setLoginReady(boolean loginReady) {
        ElvaMqttManager.loginReady = loginReady;
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String clientId) {
        ElvaMqttManager.clientId = clientId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        ElvaMqttManager.deviceId = deviceId;
    }

    public void setLoginRequested() {
        this.loginRequested = true;
    }

    public boolean getLoginRequested() {
        return loginRequested;
    }

    /**
     * Returns the single instance held by InstanceHolder, which the JVM creates on first use.
     */
    public static synchronized ElvaMqttManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ElvaMqttManager() { }


    /**
     * Stores a request under its cmd so a later reply can find it; ChatRequest objects are never
     * stored here, and a stored request with the same cmd is replaced.
     */
    public void addPendingRequest(Request request) {

        if (!(request instanceof ChatRequest)) {
            pendingRequests.put(request.getCmd(), request);
        }

    }



    //单例方法
    private static class InstanceHolder {
        private static final ElvaMqttManager INSTANCE = new ElvaMqttManager();
    }

    /**
     * Subscribes to the session's one subscribe topic at most-once QoS. connect calls it right
     * after starting the connection, without waiting for connect's onSuccess. Success leads
     * straight to login; failure only sets the status and logs, with no retry.
     */
    private void subscribeTopics() {
        Topic[] topics = {new Topic(session.getSubscribeTopic(), QoS.AT_MOST_ONCE)};
        connection.subscribe(topics, new Callback<byte[]>() {
            @Override
            public void onFailure(Throwable error) {
                mqttStatus = 2;

                AppLogger.getInstance().log("Elva subscribe.onSuccess 订阅主题失败!"
                        + error.getMessage() + "mqttTypeStatus:" + mqttStatus);

                error.printStackTrace();
            }

            @Override
            public void onSuccess(byte[] value) {
                mqttStatus = 3;

                AppLogger.getInstance().log("Elva subscribe.onSuccess 订阅主题成功..." + session.getSubscribeTopic()
                        + " mqttTypeStatus:" + mqttStatus);

                sendLoginCommand();
            }
        });
    }

    /**
     * Called only after a successful subscribe. The status is set before the loginRequested check,
     * so it changes even when no login goes out; a null parameter map also sends nothing. The
     * request is stored under its cmd after sending, and handleLoginResponse later looks it up
     * with the cmd "login".
     */
    private void sendLoginCommand() {
        mqttStatus = 4;

        AppLogger.getInstance().log("Elva sendLoginCommand! "
                + "mqttTypeStatus:" + mqttStatus);

        if (!loginRequested) {
            return;
        }

        Map<String, Object> loginParams = MqttHelper
                .buildLoginParams(cleanSession);

        if (loginParams != null) {

            Request request = new LoginRequest(loginParams);
            sendRequest(request);
            pendingRequests.put(request.getCmd(), request);

        }
    }



    /**
     *   处理服务器推送的消息
     * */
    private void handleMessage(Map<String, Object> response) {

        ChatMainActivity currentActivity = ChatActivityTracker.getChatActivity();
        ChatMainFragment currentFragment = ChatActivityTracker.getChatFragment();


        // 消息为空，没有需要处理的数据了，直接返回
        if (null == response) {
            return;
        }

        // 聊天页面不存在时，收到完成或退出回调之后断开MQTT
        if (null == currentActivity && null == currentFragment) {

            // Any other cmd is dropped here, and the close in reconnect happens only when some
            // activity is current and the network is available.
            String cmd = (String) response.get("cmd");

            if (cmd != null) {

                if (cmd.equals("alice.message.complete")) {

                    reconnect();

                } else if (cmd.equals("logout")) {

                    reconnect();

                }


            }
        } else {

            // params must hold a Payload, or the cast throws; onPublish catches and logs that. A
            // message with an empty cmd is ignored.
            Payload payload = (Payload) response.get("params");
            String cmd = (String) response.get("cmd");

            if (!StringUtils.isEmpty(cmd)) {

                switch (cmd) {


                    case "login":

                        handleLoginResponse(cmd, payload);

                        break;

                    case "pushOverflagChat":

                        MqttHelper.handlePushOverflagChat(currentActivity, currentFragment,
                                payload);

                        break;

                    case "pushFormChat":

                        MqttHelper.handlePushFormChat(currentActivity, currentFragment,
                                payload);

                        break;

                    case "pushChat":


                        // 当前是对话消息推送
                        MqttHelper.handlePushChat(currentActivity, currentFragment,
                                payload);
                        break;


                    case "pushWithdraw":

                        // 消息撤回
                        MqttHelper.handlePushWithdraw(currentActivity, currentFragment,
                                payload);

                        break;

                    // The stored request gets the reply but stays in pendingRequests, so it also
                    // receives later chat.private messages.
                    case "chat.private":

                        dispatchResponse(cmd, payload);
                        break;

                    // Any other cmd is answered by the request stored under it, which is then
                    // removed; a cmd with no stored request is ignored.
                    default:

                        invokePending(cmd, payload);

                        break;
                }


            }

        }
    }

    /**
     * Hides the loading indicator for every "login" message, even when no request is stored. The
     * status change and callback happen only if a login request is pending, and removing it means
     * a repeated login message reaches nothing.
     */
    private void handleLoginResponse(String method, Payload payload) {

        hideLoading();

        Request request = pendingRequests.get(method);
        if (request != null) {

            mqttStatus = 5;

            AppLogger.getInstance().log("Elva Mqtt responseLogin"
                    + " mqttTypeStatus:" + mqttStatus);

            request.onResponse(payload);

            pendingRequests.remove(method);
        }

    }

    /**
     * 隐藏等待页面
     */
    private void hideLoading() {
        ChatMainActivity currentActivity = ChatActivityTracker.getChatActivity();
        ChatMainFragment currentFragment = ChatActivityTracker.getChatFragment();
        if (currentActivity != null) {
            currentActivity.hideProgressLoading();
        }
        if (currentFragment != null) {
            currentFragment.setHideProgressBarLoading();
        }
    }

    /**
     * 显示等待页面
     */
    private void showLoading() {
        ChatMainActivity currentActivity = ChatActivityTracker.getChatActivity();
        ChatMainFragment currentFragment = ChatActivityTracker.getChatFragment();
        if (currentActivity != null) {
            currentActivity.showProgressLoading();
        }
        if (currentFragment != null) {
            currentFragment.setShowProgressBarLoading();
        }
    }


    /**
     * Only closes the current connection, and only when an activity is current and the network is
     * available; opening a new one is left to startConnection or start.
     */
    public void reconnect() {

        Activity ck = ChatActivityTracker.getCurrentActivity();

        if (ck == null) {
            return;
        }

        if (!MqttHelper.isNetworkAvailable(ck)) {
            return;
        }

        disconnect();

    }

    /**
     * Connects without the login flag, so autoLogin stays unchanged. Nothing happens without a
     * current activity or network, and connect returns early when a connection is already up.
     */
    public void startConnection(boolean cleanSession) {

        Activity ck = ChatActivityTracker.getCurrentActivity();
        if (ck == null) {
            return;
        } else if (!MqttHelper.isNetworkAvailable(ck)) {
            return;
        }
        this.cleanSession = cleanSession;
        connect(false);
    }

    /**
     * Once a login connection has set autoLogin, later calls only close the current connection,
     * reset the fields and do not connect.
     */
    public void start(boolean cleanSession) {
        // Clearing connected and connection after disconnect makes the following connect start
        // from scratch even when disconnect had nothing to close.
        this.cleanSession = cleanSession;
        disconnect();
        this.connected = false;
        this.connection = null;

        // The old connection is disconnected before its reference is dropped.
        if (!isAutoLogin()) {
            connect(true);
        }
    }

    /**
     * Builds a new session and connection. The user id is used as the channel; an empty or null
     * user id falls back to the device id, and with useDeviceId set the session always uses the
     * device id. Any exception while creating the client or connecting resets the status to 0 and
     * hides the loading indicator, though the session has already been replaced.
     */
    private void connect(boolean login) {

        if (connected && connection != null) {
            return;
        }

        // A connection that is still being set up is closed before it is replaced.
        disconnect();

        showLoading();

        MqttHelper.setReady(false);

        String appId = ChatSdkConfig.getInstance().getAppInfo().getAppId();

        String channel = ChatSdkConfig.getInstance().getUserInfo().getUserId();
        if (channel == null || channel.equals("")) {
            channel = ChatSdkConfig.getInstance().getDeviceInfo().getDeviceId();
        }

        if (ChatSdkConfig.getInstance().useDeviceId) {
            session = new MqttSession(
                    ChatSdkConfig.getInstance().getDeviceInfo().getDeviceId(), appId);
        } else {
            session = new MqttSession(channel, appId);
        }

        try {
            MQTT mqtt = MqttHelper.createMqtt(session, appId,
                    channel);

            MqttHelper.setConnectOptions(cleanSession, login);

            createConnection(mqtt, login);

            subscribeTopics();


        } catch (Exception e) {
            e.printStackTrace();
            mqttStatus = 0;
            hideLoading();
        }

    }

    private void createConnection(MQTT mqtt, boolean login) {

        // The listener keeps this exact connection so its onDisconnected can tell whether it still
        // belongs to the current one.
        connection = mqtt.callbackConnection();
        connection.listener(new MqttListener(connection));
        connection.connect(new Callback<Void>() {
            @Override
            public void onFailure(Throwable error) {

                mqttStatus = 0;

                AppLogger.print("Elva", "connect onFailure! mqttTypeStatus:" + mqttStatus);

                error.printStackTrace();

                reconnect();
            }

            @Override
            public void onSuccess(Void value) {

                mqttStatus = 1;

                AppLogger.getInstance().log("Elva connect onSuccess!"
                        + " mqttTypeStatus:" + mqttStatus);

            }
        });
        // Set as soon as a login connection is started, not on success, so even a failed login
        // connect makes later start calls skip connecting.
        if (login) {
            setAutoLogin(true);
        }
    }

    /**
     * connected is cleared first so sendRequest stops publishing at once. connection is cleared
     * right after the disconnect is requested, so the callbacks see null unless a newer connection
     * has been made in between.
     */
    private void disconnect() {

        if (connection != null) {
            connected = false;
            connection.disconnect(new Callback<Void>() {
                @Override
                public void onFailure(Throwable error) {

                    // A late notice must not overwrite the status of a connection made since.
                    if (connection == null) {
                        mqttStatus = 7;
                    }

                    AppLogger.getInstance().log("Elva mqtt disconnect onFailure"
                            + " mqttTypeStatus:" + mqttStatus);

                }

                @Override
                public void onSuccess(Void value) {

                    // A late notice must not overwrite the status of a connection made since.
                    if (connection == null) {
                        mqttStatus = 8;
                    }

                    AppLogger.getInstance().log("Elva mqtt disconnect onSuccess"
                            + " mqttTypeStatus:" + mqttStatus);
                }
            });
            connection = null;
        }

    }

    private static boolean isAutoLogin() {
        return autoLogin;
    }

    public static void setAutoLogin(boolean autoLogin) {
        ElvaMqttManager.autoLogin = autoLogin;
    }



    /**
     * Publishes the request params as JSON to publishTopic plus "/" plus cmd, for example
     * "<publishTopic>/login" for cmd "login", at most once and not retained. With no connection it
     * returns silently. Before onConnected only a LoginRequest gets through, which lets the login
     * sent after subscribe go out. Publish failures are only logged.
     */
    public void sendRequest(final Request request) {

        if (connection == null) {
            return;
        }

        if (!connected && !(request instanceof LoginRequest)) {
            return;
        }

        String jsonStr = JsonUtils.toJson(request
                .getParams());

        AppLogger.getInstance().log("Elva sendToServer topic:"
                + session.getPublishTopic() + "/" + request
                .getCmd());

        AppLogger.getInstance().log("Elva sendToServer json:" + jsonStr);

        try {

            connection.publish(
                    session.getPublishTopic() + "/" + request.getCmd(),
                    jsonStr.getBytes(),
                    QoS.AT_MOST_ONCE,
                    false,
                    new Callback<Void>() {

                        @Override
                        public void onFailure(Throwable error) {

                            AppLogger.getInstance().log("Elva sendToServer onFailure "
                                    + request.getCmd());

                            error.printStackTrace();


                        }

                        @Override
                        public void onSuccess(Void value) {

                            AppLogger.getInstance().log("Elva sendToServer onSuccess "
                                    + request.getCmd());

                        }

                    });

        } catch (IllegalStateException e) {

            // An IllegalStateException from publish closes the connection through reconnect; any
            // other exception is only printed.
            e.printStackTrace();

            // 重连
            reconnect();

        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }



    /**
     * Listener bound to one CallbackConnection, given in the constructor, so notices from a
     * connection that has since been replaced can be told apart.
     */
    class MqttListener implements Listener {

        private final CallbackConnection own;

        MqttListener(CallbackConnection own) {
            this.own = own;
        }

        @Override
        public void onPublish(final UTF8Buffer topic,
                              final Buffer body, final Runnable ack) {

            AppLogger.print("SUPPORT", "Elva Mqtt onPublish Listener 接收成功! "
                    + "topic : " + topic.toString() + " ------ "
                    + "message : " + new String(body.toByteArray()));

            try {

                // The message is acknowledged before it is parsed, so one that fails to parse or
                // handle is still acknowledged; such errors are logged and the message is dropped.
                ack.run();

                Map<String, Object> responseMsg = MqttHelper.parseMessage(topic, body);

                if (responseMsg != null) {
                    handleMessage(responseMsg);
                }

            } catch (Exception e) {

                AppLogger.getInstance().log("Elva Mqtt onPublish response error:"
                        + e.getMessage());

                e.printStackTrace();

            }
        }

        @Override
        public void onConnected() {

            mqttStatus = 1;

            AppLogger.print("Elva", "MsgListener onConnected"
                    + " mqttTypeStatus:" + mqttStatus);

            // connected becomes true here rather than in connect's onSuccess, and this is what
            // lets sendRequest publish requests other than login.
            connected = true;
            // a chat asked while the client was making a lost connection again goes out now
            MqttHelper.flush();
            // Every connect is counted, the first one included.
            reconnectCount++;
        }

        @Override
        public void onDisconnected() {

            // A replaced connection's late notice must not tear down the current one.
            if (own != connection) {
                return;
            }

            mqttStatus = 0;

            connected = false;

            AppLogger.print("Elva", "MsgListener onDisconnected"
                    + " mqttTypeStatus:" + mqttStatus);


            // Only after more than five connects does a lost connection call reconnect; before
            // that, a lost connection only updates the status and the flag.
            if (reconnectCount > 5) {
                reconnect();
            }
        }

        @Override
        public void onFailure(Throwable error) {

            AppLogger.getInstance().log("Elva Mqtt onPublish Listener onFailure"
                    + error.getMessage());


        }
    }

    /**
     * 把响应交给对应的请求处理
     */
    private void dispatchResponse(String cmd, Payload payload) {
        // Unlike invokePending, this keeps the request stored after calling it.
        Request request = pendingRequests.get(cmd);
        if (request != null) {
            request.onResponse(payload);
        }
    }

    /**
     * At most one entry can match, since map keys are unique. The removal waits until after the
     * loop because removing during iteration over entrySet would throw
     * ConcurrentModificationException. A stored null value is skipped but still removed.
     */
    private void invokePending(String cmd, Payload payload) {
        if (pendingRequests.containsKey(cmd)) {
            for (Map.Entry<String, Request> entry : pendingRequests
                    .entrySet()) {

                if (entry.getKey().equals(cmd) && entry.getValue() != null) {
                    entry.getValue().onResponse(payload);
                }

            }
            pendingRequests.remove(cmd);
        }
    }

    /**
     * Returns "disconnect" when not connected and an empty string otherwise.
     */
    public String getConnectionState() {

        if (!connected) {
            return "disconnect";
        }
        return "";
    }

    public static String getRegion() {
        return region;
    }

    public static void setRegion(String r) {
        ElvaMqttManager.region = r;
    }


    public static ArrayList<String> getTopicList() {
        return topicList;
    }

    public static void setTopicList(ArrayList<String> topicList) {
        ElvaMqttManager.topicList = topicList;
    }

    public static ArrayList<String> getSubscribeTopics() {
        return subscribeTopics;
    }

    public static void setSubscribeTopics(ArrayList<String> subscribeTopics) {
        ElvaMqttManager.subscribeTopics = subscribeTopics;
    }

    public static ArrayList<String> getPushTopics() {
        return pushTopics;
    }

    public static void setPushTopics(ArrayList<String> pushTopics) {
        ElvaMqttManager.pushTopics = pushTopics;
    }

    public static int getMqttPort() {
        return mqttPort;
    }

    public static void setMqttPort(int mqttPort) {
        ElvaMqttManager.mqttPort = mqttPort;
    }

    public static String getMqttHost() {
        return mqttHost;
    }

    public static void setMqttHost(String mqttHost) {
        ElvaMqttManager.mqttHost = mqttHost;
    }

    public static String getCachedAppId() {
        return cachedAppId;
    }

    public static void setCachedAppId(String cachedAppId) {
        ElvaMqttManager.cachedAppId = cachedAppId;
    }

    public static String getServerCode() {
        return serverCode;
    }

    public static void setServerCode(String serverCode) {
        ElvaMqttManager.serverCode = serverCode;
    }

    public static String getUserToken() {
        return userToken;
    }

    public static void setUserToken(String userToken) {
        ElvaMqttManager.userToken = userToken;
    }


    public static void resetFaq(String faqType) {

    }

    /**
     * FAQ page link built with type 1.
     */
    public static String getFaqUrl() {
        return buildUrl(1);
    }


    public static void setFaqUrl(String faqUrl) {
        ElvaMqttManager.faqUrl = faqUrl;
    }

    public static String buildFaqUrl(String faqId) {

        // For faqId "7", the result is the type 3 link followed by "&faqid=7".
        return buildUrl(3) + "&faqid=" + faqId;

    }

    /**
     * Appends the type, the session language and the app id to the stored base URL, without
     * URL-encoding. For type 3, language "en" and app id "42", the result is the base plus
     * "?type=3&l=en&appid=42".
     */
    private static String buildUrl(int type) {
        String language = ChatSessionManager.getInstance().getLanguage();
        String appid = ChatSdkConfig.getInstance().getAppInfo().getAppId();
        return faqUrl + "?type=" + type + "&l=" + language + "&appid=" + appid;
    }

}
