package com.miraro.chatbot.protocol;

import com.miraro.chatbot.mqtt.Payload;

import java.util.Map;

/** A command sent to the server; a reply with the same command is handed to onResponse. */
public class Request {

    private final String cmd;
    private final Map<String, Object> params;

    public Request(String cmd, Map<String, Object> params) {
        this.cmd = cmd;
        this.params = params;
    }

    public String getCmd() {
        return cmd;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void onResponse(Payload payload) {
    }
}
