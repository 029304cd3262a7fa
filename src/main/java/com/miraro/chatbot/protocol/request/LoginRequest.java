package com.miraro.chatbot.protocol.request;

import com.miraro.chatbot.mqtt.Payload;
import com.miraro.chatbot.protocol.Request;
import com.miraro.chatbot.service.OnlineFaqService;
import com.miraro.chatbot.utils.MqttHelper;
import com.miraro.chatbot.view.ChatActivityTracker;

import org.json.JSONArray;

import java.util.Map;

/** Logs the session in; the reply holds the FAQs and the messages after the sent time stamp. */
public class LoginRequest extends Request {

    public LoginRequest(Map<String, Object> params) {
        super("login", params);
    }

    @Override
    public void onResponse(Payload payload) {
        JSONArray faqs = payload.getArray("faqs");
        OnlineFaqService faqService = new OnlineFaqService();
        if (faqs != null && faqService.getCategories() != null) {
            faqService.importFaqs(faqs);
        }
        JSONArray history = payload.getArray("history");
        for (int i = 0; history != null && i < history.length(); i++) {
            MqttHelper.addMessage(new Payload(history.optJSONObject(i)));
        }
        MqttHelper.setReady(true);
        MqttHelper.refresh(ChatActivityTracker.getChatFragment());
    }
}
