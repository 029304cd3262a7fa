// Stand-in for the store's in-app update service (Play in-app updates can't be had here): the store offers no update flow.
package com.selnevex.pro.app.sdks

import android.app.Activity
import com.selnevex.pro.util.DebugLog

object SdkHelper {
    /** The store reports no in-app update for this install, so nothing is shown. */
    @JvmStatic
    fun showInternalUpdate(activity: Activity) {
        DebugLog.Logger.log("SdkHelper", "no in-app update flow for ${activity.packageName}")
    }
}
