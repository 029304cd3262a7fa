// Stand-in for the Tencent IM SDK (native library and Tencent's servers can't be had): its transport.
package com.tencent.imsdk.v2;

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
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Talks to the /im endpoints of the backend stand-in over HTTP on one background thread, so
 * requests keep their order; every result is handed to the main looper.
 */
final class ImClient {
    interface Result {
        void ok(Object data);

        void fail(int code, String desc);
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final ScheduledExecutorService IO = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "im-stand-in");
        t.setDaemon(true);
        return t;
    });

    private ImClient() {
    }

    /** The app's BuildConfig.API_BASE_URL, read when the SDK is set up. */
    private static volatile String appBaseUrl;

    static void readAppBaseUrl(Context context) {
        try {
            appBaseUrl = (String) Class.forName(context.getPackageName() + ".BuildConfig").getField("API_BASE_URL").get(null);
        } catch (ReflectiveOperationException e) {
            appBaseUrl = null;
        }
    }

    /** The "api.base.url" system property, else the app's API_BASE_URL. */
    static String baseUrl() {
        String url = System.getProperty("api.base.url", appBaseUrl);
        return url == null || url.endsWith("/") ? url : url + "/";
    }

    /** Runs the request on the IM thread; the result reaches r on the main looper. */
    static void call(String method, String path, Map<String, String> params, Result r) {
        IO.execute(() -> {
            try {
                Object data = request(method, path, params);
                MAIN.post(() -> r.ok(data));
            } catch (ImError e) {
                MAIN.post(() -> r.fail(e.code, e.getMessage()));
            }
        });
    }

    static final class ImError extends Exception {
        final int code;

        ImError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Blocking; the envelope's data, or ImError with its code (6010 when the server is not reached). */
    static Object request(String method, String path, Map<String, String> params) throws ImError {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        try {
            boolean get = "GET".equals(method);
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + path.substring(1) + (get ? "?" + form : "")).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            if (!get) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                if (in != null) {
                    in.transferTo(body);
                }
            }
            JSONObject envelope = JSON.parseObject(body.toString(StandardCharsets.UTF_8.name()));
            if (envelope == null || envelope.getIntValue("code") != 200) {
                throw new ImError(envelope == null ? 6010 : envelope.getIntValue("code"), envelope == null ? "no answer" : envelope.getString("msg"));
            }
            return envelope.get("data");
        } catch (ImError e) {
            throw e;
        } catch (Exception e) {
            throw new ImError(6010, String.valueOf(e));
        }
    }
}
