/*
 * Builds the header map that RetrofitFactory's interceptor adds to each request. The token and uid
 * are added only for a logged-in user, and package, device and version only when AppGlobals has a
 * context. The rest are always attempted. Every value goes through put, which skips empty values
 * and masks characters outside printable ASCII.
 */
package com.selnevex.pro.util.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.selnevex.pro.app.AppGlobals;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.data.model.user.LoginUser;
import com.selnevex.pro.util.DeviceIdHelper;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Headers sent with every API request: the session (token, uid) and app/device info.
 */
public class HeaderUtil {

    public static Map<String, String> getHeaders() {
        // A LinkedHashMap keeps the headers in insertion order.
        Map<String, String> headers = new LinkedHashMap<>();
        LoginUser user = UserCenter.getCurrentLoginUser();
        if (user != null) {
            // A token renewed by ApiResponseHandler (code 102) is held in UserCenter.token.
            String token = UserCenter.getInstance().getToken();
            // An empty token in UserCenter falls back to the token stored on the login user.
            put(headers, "token", TextUtils.isEmpty(token) ? user.getToken() : token);
            put(headers, "uid", user.getUserId());
        }
        Context context = AppGlobals.getContext();
        if (context != null) {
            put(headers, "package", context.getPackageName());
            put(headers, "udid", DeviceIdHelper.getDeviceId(context));
            // If the package lookup fails, the version header is left out and the other headers
            // are still sent.
            try {
                put(headers, "version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (Exception ignored) {
            }
        }
        put(headers, "channel", AppGlobals.getChannel());
        put(headers, "platform", "android");
        put(headers, "os", String.valueOf(Build.VERSION.SDK_INT));
        put(headers, "model", Build.MODEL);
        put(headers, "lang", Locale.getDefault().getLanguage());
        put(headers, "country", Locale.getDefault().getCountry());
        return headers;
    }

    /**
     * Prefix of the per-language FCM topics, e.g. "en_" for "en_paid".
     */
    public static String getTopicPrefix() {
        return Locale.getDefault().getLanguage() + "_";
    }

    private static void put(Map<String, String> headers, String name, String value) {
        // OkHttp refuses header values outside printable ASCII.
        if (!TextUtils.isEmpty(value)) {
            // Each character outside 0x20 to 0x7E becomes '?', so "Café" is sent as "Caf?". Null
            // and empty values are skipped by the check above.
            headers.put(name, value.replaceAll("[^\\x20-\\x7e]", "?"));
        }
    }
}
