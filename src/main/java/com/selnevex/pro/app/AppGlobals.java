/*
 * Holds process-wide app state in static fields: the application context, the channel name, an
 * enabled flag, a started flag and the last recorded adjust network. init fills the context and
 * channel, and reloads the cached network from preferences, so it must run before the getters
 * return useful values. start runs a chain of SDK and billing setup on its first call.
 * setAdjustNetwork writes both the field and the stored preference, so the next init reloads the
 * same value.
 */
package com.selnevex.pro.app;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.selnevex.pro.app.sdks.FirebaseSdk;
import com.selnevex.pro.app.sdks.TopOnSdk;
import com.selnevex.pro.data.api.RemoteApiRepository;
import com.selnevex.pro.data.config.AppPreferences;
import com.selnevex.pro.module.billing.bi.BillingRestore;
import com.selnevex.pro.module.helper.UpgradeChecker;
import com.selnevex.pro.util.AppUtils;

/**
 * App 全局变量、状态等标记<br>
 */
public class AppGlobals {
    public static Context context;

    private static boolean enabled;
    private static boolean started;
    private static String channel;

    private static String adjustNetwork;

    public static void init(NabuApplication app) {
        context = app.getApplicationContext();
        channel = AppUtils.getChannelName(app);
        adjustNetwork = AppPreferences.getInstance().getString("adjust_network");
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        AppGlobals.enabled = enabled;
    }

    /**
     * 渠道名称<br>
     */
    public static String getChannel() {
        // A null or empty channel comes back as an empty string, so callers such as topic
        // subscription never get null.
        return TextUtils.isEmpty(channel) ? "" : channel;
    }

    public static void start(Activity activity) {
        // started is set before any setup call runs, so a later call returns here even if a step
        // below throws.
        if (started) {
            return;
        }
        started = true;
        FirebaseSdk.initPushToken();
        BillingRestore.getInstance().refreshHelper();
        BillingRestore.getInstance().loadPendingOrders();
        UpgradeChecker.INSTANCE.checkUpdate(activity);
        RemoteApiRepository.sendFeedback(adjustNetwork);
        TopOnSdk.INSTANCE.init(activity.getApplicationContext());
    }

    //记录一次 adjust 的 network
    public static void setAdjustNetwork(String network) {
        adjustNetwork = network;
        AppPreferences.getInstance().putString("adjust_network", network);
    }

    public static String getAdjustNetwork() {
        // Returns an empty string when no network was loaded or set.
        return adjustNetwork == null ? "" : adjustNetwork;
    }
}
