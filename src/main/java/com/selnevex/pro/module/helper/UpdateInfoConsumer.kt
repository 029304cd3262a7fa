/*
 * Filters an update-check response before passing it on to UpgradeChecker.handleUpdateInfo.
 */
package com.selnevex.pro.module.helper

import android.text.TextUtils
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.api.ApiResponseHandler
import com.selnevex.pro.data.model.other.UpdateInfo
import com.selnevex.pro.util.DebugLog
import io.reactivex.rxjava3.functions.Consumer

internal object UpdateInfoConsumer : Consumer<ApiResponse<UpdateInfo>> {
    override fun accept(response: ApiResponse<UpdateInfo>) {
        // A true result from ApiResponseHandler.handleResponse stops processing here.
        if (ApiResponseHandler.handleResponse(response)) {
            return
        }
        val info = response.data
        // A null body or an empty updateUrl is logged and dropped, so handleUpdateInfo only sees
        // entries with a download URL.
        if (info == null || TextUtils.isEmpty(info.updateUrl)) {
            DebugLog.Logger.log("UpgradeService", "get update info empty")
            return
        }
        UpgradeChecker.handleUpdateInfo(info)
    }
}
