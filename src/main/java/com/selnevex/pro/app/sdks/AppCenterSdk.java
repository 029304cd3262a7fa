/*
 * Starts App Center analytics and crash reporting using the app secret from the user's SDK config.
 * The isConfigured check makes any call after a successful start do nothing.
 */
package com.selnevex.pro.app.sdks;

import android.app.Application;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.data.model.other.SdkConfig;

public class AppCenterSdk {

    /**
     * 初始化AppCenter
     *
     * @param application:Application对象
     */
    public static void init(Application application) {
        if (!AppCenter.isConfigured()) {
            // Falls back to an empty secret when the SDK config or its App Center part is missing,
            // and start is still called with it.
            String app_center_id = "";
            SdkConfig mainInfo = UserCenter.getInstance().getMainInfo().getSdkConfig();
            if (mainInfo != null && mainInfo.appCenterConfig != null) {
                SdkConfig.AppCenterConfig appCenterConfig = mainInfo.appCenterConfig;
                app_center_id = appCenterConfig.appCenterSecket;
            }

            AppCenter.start(application, app_center_id, Analytics.class, Crashes.class);
        }
    }
}
