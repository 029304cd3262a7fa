/*
 * Requests the latest version info for this package. When UpdateInfoConsumer accepts the response,
 * it shows either an internal SDK update or an upgrade dialog on the last activity passed to
 * checkUpdate. The activity is held only through a WeakReference, so a pending request does not
 * keep it from being collected. Each checkUpdate disposes the previous request first. release
 * drops the reference and cancels the request, so a late result returns early.
 */
package com.selnevex.pro.module.helper

import android.app.Activity
import com.selnevex.pro.app.sdks.SdkHelper
import com.selnevex.pro.data.api.UserMiscApi
import com.selnevex.pro.data.config.AppPreferences
import com.selnevex.pro.data.model.other.UpdateInfo
import com.selnevex.pro.module.upgrade.UbanUpgradeDialogActivity
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.DebugLog
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.network.RetrofitFactory
import io.reactivex.rxjava3.disposables.Disposable
import java.lang.ref.WeakReference

object UpgradeChecker {
    private var updateDisposable: Disposable? = null
    private var activityRef: WeakReference<Activity?>? = null

    fun checkUpdate(activity: Activity) {
        activityRef = WeakReference(activity)
        if (updateDisposable != null) {
            updateDisposable?.dispose()
        }
        updateDisposable = AppUtils.subscribeWithDefaultError(
                RetrofitFactory.retrofit.create(UserMiscApi::class.java).checkLatestVersion(
                        "com.selnevex.pro", 0
                ), UpdateInfoConsumer
        )
    }

    internal fun handleUpdateInfo(info: UpdateInfo) {
        // Returns when no activity was set, release cleared it, or the activity has already been
        // collected.
        if (activityRef == null || activityRef!!.get() == null) return
        val mainActivity = activityRef!!.get()
        DebugLog.Logger.log("UpgradeService", "handleUpdateInfo")
        if (!ScreenUtils.isActivityAlive(mainActivity)) return
        if (info.isInternal) {
            if (mainActivity != null) {
                SdkHelper.showInternalUpdate(mainActivity)
            }
        } else {
            // Forced updates skip the never-remind check; optional updates show the dialog only
            // when isRemindable allows the version.
            if (info.isForce) {
                UbanUpgradeDialogActivity.launch(
                        mainActivity!!, info.isForce, info.changelog,
                        info.updateUrl,info.versionCode
                )
            } else if (isRemindable(info.versionCode)) {
                UbanUpgradeDialogActivity.launch(
                        mainActivity!!, info.isForce, info.changelog,
                        info.updateUrl,info.versionCode
                )
            }
        }
    }
    /**
     * Example: if versions_never_remind holds "42", versionCode 42 returns false and 43 returns
     * true. A missing set allows every version.
     */
    private fun isRemindable(versionCode: Int): Boolean {
        val versions = AppPreferences.getInstance().getStringSet("versions_never_remind")
        return if (versions != null) !versions.contains(versionCode.toString()) else true
    }

    fun release() {
        activityRef = null
        if (updateDisposable != null && !updateDisposable!!.isDisposed) {
            updateDisposable?.dispose()
        }
    }
}
