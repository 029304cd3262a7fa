package com.miraro.chatbot.utils;

import org.json.JSONObject;

import java.util.Map;

public final class JsonUtils {

    public static String toJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
