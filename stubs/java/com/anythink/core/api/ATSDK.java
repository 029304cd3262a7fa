// Stand-in for the TopOn/AnyThink ads SDK (com.anythink): not on any registry, and an ad service can't be had here.
package com.anythink.core.api;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

/**
 * No ad network is behind this SDK: native ads load as the app's own layout with plain placeholder
 * content, and rewarded videos "play" a plain placeholder, then reward. Callbacks run on the main thread.
 */
public class ATSDK {
    private static final String TAG = "anythink";

    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integration: no ad network is integrated (stand-in SDK)");
    }

    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init " + appId);
    }

    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        JSONObject info = new JSONObject();
        try {
            info.put("AndroidID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (org.json.JSONException ignored) {
        }
        callback.deviceInfo(info.toString());
    }

    /** No ad network here to pass the targeting values to. */
    public static void initCustomMap(Map<String, Object> map) {
    }
}
