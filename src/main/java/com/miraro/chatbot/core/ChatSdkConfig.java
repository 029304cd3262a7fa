package com.miraro.chatbot.core;

import com.miraro.chatbot.service.ChatSessionManager;

import java.util.HashMap;

/** Settings of the chat SDK given by the host app: app, user, device and feature switches. */
public final class ChatSdkConfig {

    private static final ChatSdkConfig INSTANCE = new ChatSdkConfig();

    public boolean useDeviceId = false;
    public boolean faqEnabled = true;
    public boolean faqListEnabled = true;
    public boolean onlineFaqEnabled = true;

    private final AppInfo appInfo = new AppInfo();
    private final UserInfo userInfo = new UserInfo();
    private final DeviceInfo deviceInfo = new DeviceInfo();
    private final Settings settings = new Settings();

    public static ChatSdkConfig getInstance() {
        return INSTANCE;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public Settings getSettings() {
        return settings;
    }

    public static class AppInfo {
        private String appId = "";
        private String appKey = "";

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public void set(String appKey, String appId) {
            this.appKey = appKey == null ? "" : appKey;
            this.appId = appId == null ? "" : appId;
        }
    }

    public static class UserInfo {
        private String userId = "";
        private String userName = "";
        private HashMap<String, Object> customData = new HashMap<>();

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public HashMap<String, Object> getCustomData() {
            return customData;
        }

        public void setCustomData(HashMap<String, Object> customData) {
            this.customData = customData == null ? new HashMap<>() : customData;
        }
    }

    public static class DeviceInfo {
        /** The install's UUID kept by ChatSessionManager. */
        public String getDeviceId() {
            return ChatSessionManager.getInstance().getUuid();
        }
    }

    public static class Settings {
        private String language;

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }
    }
}
