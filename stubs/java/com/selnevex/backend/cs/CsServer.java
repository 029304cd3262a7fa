package com.selnevex.backend.cs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevex.backend.BackendState;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the customer-service server, which can't be had: an MQTT broker (moquette) on loopback
 * and an agent that answers each chat session from the FAQ data in cs/faq.json. A session sends to
 * "elva/<appId>/<id>/up/<cmd>" and is answered on "elva/<appId>/<id>/down" with {"cmd", "params"}.
 * Start: CsServer.start(port) (0 = a free port), or main [port] (default 1883); the backend stand-in's
 * main info then points the app here (BackendState.mqttPort).
 */
public final class CsServer extends AbstractInterceptHandler {

    private final Server broker = new Server();
    private final JSONArray faqs;
    private final Map<String, List<JSONObject>> sessions = new HashMap<>();
    private long lastTs;

    private CsServer(JSONArray faqs) {
        this.faqs = faqs;
    }

    public static CsServer start(int port) throws IOException {
        JSONArray faqs;
        try (InputStream in = CsServer.class.getResourceAsStream("/cs/faq.json")) {
            faqs = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        CsServer server = new CsServer(faqs);
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        server.broker.startServer(new MemoryConfig(props), Collections.singletonList(server));
        for (int i = 0; server.port() == 0 && i < 100; i++) {
            try {
                Thread.sleep(20); // the bound port is known once the bind completes
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        BackendState.mqttPort = server.port();
        return server;
    }

    public int port() {
        return broker.getPort();
    }

    /** The AIHelp "domainname" that points the app here. */
    public String domain() {
        return "127.0.0.1:" + port();
    }

    /** Drops every client connection, as a network failure would. */
    public void dropClients() {
        for (ClientDescriptor client : broker.listConnectedClients()) {
            broker.disconnectClient(client.getClientID());
        }
    }

    public void stop() {
        broker.stopServer();
    }

    public static void main(String[] args) throws IOException {
        CsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 1883);
        System.out.println("customer service on " + server.domain());
    }

    @Override
    public String getID() {
        return "cs-agent";
    }

    @Override
    public void onSessionLoopError(Throwable error) {
        error.printStackTrace();
    }

    @Override
    public void onPublish(InterceptPublishMessage msg) {
        String topic = msg.getTopicName();
        int up = topic.indexOf("/up/");
        if (!topic.startsWith("elva/") || up < 0) {
            return;
        }
        String session = topic.substring(0, up);
        String cmd = topic.substring(up + 4);
        JSONObject params = JSON.parseObject(msg.getPayload().toString(StandardCharsets.UTF_8));
        synchronized (sessions) {
            List<JSONObject> history = sessions.computeIfAbsent(session, k -> new ArrayList<>());
            if (cmd.equals("login")) {
                long since = params.getLongValue("timeStamp");
                JSONArray newer = new JSONArray();
                for (JSONObject m : history) {
                    if (m.getLongValue("ts") > since) {
                        newer.add(m);
                    }
                }
                send(session, "login", new JSONObject().fluentPut("faqs", faqs).fluentPut("history", newer));
            } else if (cmd.equals("chat")) {
                history.add(message(params.getString("id"), "user", params.getString("msg"), null));
                JSONObject faq = search(params.getString("msg"));
                JSONObject answer = faq == null
                        ? message("a" + nextTs(), "agent", "Sorry, no FAQ answers that. Please give more details.", null)
                        : message("a" + nextTs(), "agent", faq.getString("content"), faq.getString("faqId"));
                history.add(answer);
                send(session, "pushChat", answer);
            } else if (cmd.equals("logout")) {
                sessions.remove(session);
                send(session, "logout", new JSONObject());
            }
        }
    }

    /** The FAQ whose tags the question names most often; null when none is named. */
    private JSONObject search(String question) {
        String[] words = question.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
        JSONObject best = null;
        int bestScore = 0;
        for (int i = 0; i < faqs.size(); i++) {
            int score = 0;
            for (Object tag : faqs.getJSONObject(i).getJSONArray("tags")) {
                for (String word : words) {
                    if (word.startsWith(tag.toString())) {
                        score++;
                        break;
                    }
                }
            }
            if (score > bestScore) {
                bestScore = score;
                best = faqs.getJSONObject(i);
            }
        }
        return best;
    }

    private JSONObject message(String id, String from, String text, String faqId) {
        return new JSONObject().fluentPut("id", id).fluentPut("from", from).fluentPut("msg", text)
                .fluentPut("faqId", faqId).fluentPut("ts", nextTs());
    }

    private long nextTs() {
        lastTs = Math.max(System.currentTimeMillis(), lastTs + 1);
        return lastTs;
    }

    private void send(String session, String cmd, JSONObject params) {
        byte[] body = new JSONObject().fluentPut("cmd", cmd).fluentPut("params", params).toJSONString()
                .getBytes(StandardCharsets.UTF_8);
        broker.internalPublish(MqttMessageBuilders.publish().topicName(session + "/down").retained(false)
                .qos(MqttQoS.AT_MOST_ONCE).payload(Unpooled.wrappedBuffer(body)).build(), getID());
    }
}
