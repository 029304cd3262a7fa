/*
 * Wraps the chat bot SDK behind a lazily created singleton. init passes the user identity,
 * installs an unread-count listener and an init listener, starts the SDK with keys from the user's
 * SDK config, then opens a session. launchFaqs and launchChat open the SDK screens and attach user
 * attributes built from the current account. initialized turns true only inside the SDK's init
 * callback, so it stays false until the SDK reports being ready.
 */
package com.selnevex.pro.app.sdks;

import android.app.Activity;

import com.miraro.chatbot.ChatBotApi;
import com.selnevex.pro.app.event.UnreadCounter;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.callback.ValueCallback;
import com.selnevex.pro.data.model.account.UserAccount;
import com.selnevex.pro.data.model.other.SdkConfig;
import com.selnevex.pro.util.DebugLog.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class ChatBotSdk {


    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ChatBotSdk instance;

    public boolean initialized;

    public static ChatBotSdk getInstance() {
        if (instance == null) {
            synchronized (ChatBotSdk.class) {
                if (instance == null) {
                    instance = new ChatBotSdk();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity, String userId, String userName, ValueCallback<Boolean> callback) {
        ChatBotApi.setUserId(userId);
        ChatBotApi.setUserName(userName);
        ChatBotApi.setUnreadListener(new ChatBotApi.UnreadListener() {
            @Override
            public void onUnreadCount(String response) {
                try {
                    Logger.info("AiHelpTag", "receive new ai message");
                    //response 的 data 中含有人工聊天的消息数 cs_message_count
                    JSONObject json = new JSONObject(response);
                    // A response without a data object leaves the counter unchanged, and malformed
                    // JSON is dropped by the empty catch below.
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson == null) {
                        return;
                    }
                    // A missing cs_message_count sets the follow count to 0.
                    UnreadCounter.getShared().setFollowCount(dataJson.optInt("cs_message_count", 0));
                } catch (Exception ignored) {
                }
            }
        });

        // With no aiHelpConfig the SDK is still started, with empty key, domain and app id, and
        // the same init callback.
        SdkConfig mainInfo = UserCenter.getInstance().getMainInfo().getSdkConfig();
        if (mainInfo != null && mainInfo.aiHelpConfig != null) {
            // The init listener is set before ChatBotApi.init in both branches, so it is in place
            // when init begins.
            ChatBotApi.setInitListener(new ChatBotApi.InitListener() {
                @Override
                public void onInitialized() {
                    initialized = true;
                    if (callback != null) {
                        callback.accept(true);
                    }
                }
            });

            SdkConfig.AiHelpConfig aiHelpConfig = mainInfo.aiHelpConfig;
            ChatBotApi.init(activity, aiHelpConfig.appKey, aiHelpConfig.domain, aiHelpConfig.appId);

            ChatBotApi.startSession(userId);
        } else {
            ChatBotApi.setInitListener(new ChatBotApi.InitListener() {
                @Override
                public void onInitialized() {
                    initialized = true;
                    if (callback != null) {
                        callback.accept(true);
                    }
                }
            });

            ChatBotApi.init(activity, "", "", "");
            ChatBotApi.startSession(userId);
        }
    }

    public void launchFaqs() {
        HashMap<String, Object> customFields = buildUserAttributes();
        // Both flags are added only for the FAQ screen; launchChat sends the attributes without
        // them.
        customFields.put("showContactButtonFlag", 1);
        customFields.put("showConversationFlag", 1);
        //用户昵称
        ChatBotApi.setUserName(UserCenter.getCurrentLoginUser().getUserName());
        //当前用户的id
        ChatBotApi.setUserId(UserCenter.getUserId());
        ChatBotApi.showFaqs(customFields);
    }

    public void launchChat() {
        // The display name gets a Nabu_ prefix, while the empty string and "1" are passed as fixed
        // arguments.
        ChatBotApi.showConversation("Nabu_" + UserCenter.getCurrentLoginUser().getUserName(), UserCenter.getUserId(), "", "1", buildUserAttributes());
    }

    public void logoutUser() {
        ChatBotApi.logout(UserCenter.getUserId(), "");
    }

    /**
     * Builds a new map on each call, so the flags launchFaqs adds never carry into launchChat.
     */
    private HashMap<String, Object> buildUserAttributes() {
        HashMap<String, Object> customFields = new HashMap<>();
        UserAccount user = UserCenter.getInstance().getAccount();
        //当前用户的VIP level
        int vipLevel = user.getGrade();
        //当前用户是否VIP用户
        boolean vip = user.isVip();
        //当前用户是否充值过的付费用户
        boolean paid = user.isPaid();
        //当前用户余额
        long balance = user.getGemsBalance();
        customFields.put("Vip", vip);
        customFields.put("VipLevel", vipLevel);
        customFields.put("Paid", paid);
        customFields.put("Balance", balance);
        return customFields;
    }
}
