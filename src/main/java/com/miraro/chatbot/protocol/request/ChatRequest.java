package com.miraro.chatbot.protocol.request;

import com.miraro.chatbot.protocol.Request;

import java.util.Map;

/** One chat message of the user (id, msg, ts); the answer comes as a push. */
public class ChatRequest extends Request {

    public ChatRequest(Map<String, Object> message) {
        super("chat", message);
    }
}
