/*
 * Initialises app-wide services once per app start, but only in the process named exactly
 * "com.selnevex.pro"; any other process returns before any setup. MultiDex is installed in
 * attachBaseContext, ahead of onCreate. AppGlobals is set first, since later code reads the
 * context through it.
 */
package com.selnevex.pro.app

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.FirebaseApp
import com.selnevex.pro.app.sdks.LiveManager
import com.selnevex.pro.app.sdks.TimManager
import com.selnevex.pro.app.sdks.AppCenterSdk
import com.selnevex.pro.app.sdks.MiscSdk
import com.selnevex.pro.app.sdks.PushSdk
import com.selnevex.pro.data.config.push.PushConfig
import com.selnevex.pro.module.billing.bi.BillingRestore
import com.selnevex.pro.module.chat.helper.DownloadManager
import com.selnevex.pro.util.AppUtils

class NabuApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        // Only initialize in the main process
        val processName = AppUtils.getProcessName(this)
        // Processes with another name, such as a suffixed service process, skip all SDK setup.
        if ("com.selnevex.pro" != processName) {
            return
        }

        AppGlobals.init(this)
        Fresco.initialize(this)
        MiscSdk.init(this)
        PushConfig.init(this)
        BillingRestore.init()
        DownloadManager.initialize(this)

        FirebaseApp.initializeApp(this)
        TimManager.init(this)
        AppCenterSdk.init(this)
        LiveManager.getInstance().init(this)
        // Registered after TimManager init so foreground tracking starts once that SDK is set up.
        registerActivityLifecycleCallbacks(com.tencent.qcloud.tim.uikit.ForegroundCallbacks())
        PushSdk.init(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        // Releases the live SDK that was initialised in onCreate.
        LiveManager.getInstance().release()
    }
}
