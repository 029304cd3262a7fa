// Stand-in for Tencent's chat UI kit (TUIKit, not on any registry): only what the app calls; see ChatLayout.
package com.tencent.qcloud.tim.uikit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.imsdk.v2.V2TIMManager;

/**
 * Tells the IM SDK when the app goes to the background (no activity started) and comes back, so it
 * stops and resumes fetching online messages.
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    private int started;

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            V2TIMManager.getOfflinePushManager().doForeground(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            V2TIMManager.getOfflinePushManager().doBackground(0, null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
