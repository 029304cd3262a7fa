package com.miraro.chatbot.mqtt;

import org.json.JSONArray;
import org.json.JSONObject;

/** The "params" of a message from or to the server; also one chat message (id, from, msg, ts). */
public class Payload {

    private final JSONObject json;

    public Payload(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String getString(String key) {
        return json.optString(key, "");
    }

    public long getLong(String key) {
        return json.optLong(key);
    }

    public JSONArray getArray(String key) {
        return json.optJSONArray(key);
    }

    public JSONObject toJson() {
        return json;
    }
}
