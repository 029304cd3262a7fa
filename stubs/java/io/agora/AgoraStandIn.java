/*
 * Stand-in for Agora's cloud (RTM signalling, RTC channels), shared by the io.agora.rtm and
 * io.agora.rtc stand-ins; Agora's servers and native engine can't be had. Both reach the backend
 * stand-in over HTTP on the "api.base.url" property, else the app's API_BASE_URL (routes
 * /agora/rtm/... and /agora/rtc/..., served by com.selnevex.backend.AgoraRoutes), which plays the
 * other party from its state. Requests run one at a time on a background thread; callbacks are
 * delivered on the main looper.
 */
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public final class AgoraStandIn {
    /** A request the cloud refused (code from the answer) or could not be sent (code -1). */
    public static final class Failure extends Exception {
        public final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "agora-stand-in");
        t.setDaemon(true);
        return t;
    });
    private static Handler main;
    private static volatile Consumer<String> channelWatcher;
    /** The app's BuildConfig.API_BASE_URL, read when an engine or client is created. */
    private static volatile String appBaseUrl;

    private AgoraStandIn() {
    }

    public static void readAppBaseUrl(Context context) {
        try {
            appBaseUrl = (String) Class.forName(context.getPackageName() + ".BuildConfig").getField("API_BASE_URL").get(null);
        } catch (ReflectiveOperationException e) {
            appBaseUrl = null;
        }
    }

    /** The RTC engine learns at once when a callee joins its channel, as Agora pushes it. */
    public static void watchChannels(Consumer<String> watcher) {
        channelWatcher = watcher;
    }

    public static void channelChanged(String channel) {
        Consumer<String> w = channelWatcher;
        if (w != null) {
            w.accept(channel);
        }
    }

    public static void io(Runnable task) {
        IO.execute(task);
    }

    private static synchronized Handler handler() {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }

    public static void onMain(Runnable r) {
        handler().post(r);
    }

    public static void onMain(Runnable r, long delayMillis) {
        handler().postDelayed(r, delayMillis);
    }

    public static void cancel(Runnable r) {
        handler().removeCallbacks(r);
    }

    /** POST (form) or GET (query) to the cloud; returns the answer's data. */
    public static Object request(String method, String path, String... keyValues) throws Failure {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] == null) {
                continue;
            }
            form.append(form.length() == 0 ? "" : "&").append(enc(keyValues[i])).append('=').append(enc(keyValues[i + 1]));
        }
        String base = System.getProperty("api.base.url", appBaseUrl);
        if (base == null) {
            throw new Failure(-1, "no base url");
        }
        String url = base.replaceAll("/+$", "") + path + ("GET".equals(method) && form.length() > 0 ? "?" + form : "");
        JSONObject answer;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10_000);
            c.setReadTimeout(10_000);
            c.setRequestMethod(method);
            if (!"GET".equals(method)) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    in.transferTo(body);
                }
                answer = JSON.parseObject(body.toString(StandardCharsets.UTF_8.name()));
            }
        } catch (Exception e) {
            throw new Failure(-1, String.valueOf(e));
        }
        if (answer == null || answer.getIntValue("code") != 200) {
            throw new Failure(answer == null ? -1 : answer.getIntValue("code"), answer == null ? "no answer" : answer.getString("msg"));
        }
        return answer.get("data");
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
