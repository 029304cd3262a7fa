package com.miraro.chatbot.mqtt;

/** The topics of one chat session: the server pushes to ".../down", the app sends to ".../up/<cmd>". */
public class MqttSession {

    private final String base;

    public MqttSession(String id, String appId) {
        this.base = "elva/" + appId + "/" + id;
    }

    public String getSubscribeTopic() {
        return base + "/down";
    }

    public String getPublishTopic() {
        return base + "/up";
    }
}
