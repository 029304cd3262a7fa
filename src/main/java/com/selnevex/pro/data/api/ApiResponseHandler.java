/*
 * Checks the code of a decoded ApiResponse. Code 200 returns false so the caller can go on with
 * the body. Code 101 logs out and opens the login screen, 102 stores a new token, and any other
 * code is logged; each of these returns true.
 */
package com.selnevex.pro.data.api;

import com.selnevex.pro.activity.UbanLoginActivity;
import com.selnevex.pro.app.AppGlobals;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.data.ApiResponse;
import com.selnevex.pro.module.user.account.LoginFragment;
import com.selnevex.pro.util.DebugLog;

public class ApiResponseHandler {
    /**
     * 处理API响应码
     *
     * @param apiResponse API响应对象
     * @return 响应码为200时返回false，其他情况返回true
     */
    public static boolean handleResponse(ApiResponse apiResponse) {
        if (apiResponse == null) {
            throw new NullPointerException("apiResponse must not be null");
        }

        switch (apiResponse.getCode()) {
            case 200: // 成功
                return false;
            case 101: // 会话失效，退出登录并打开登录页
                UserCenter.getInstance().logout();
                UbanLoginActivity.launch(AppGlobals.getContext(), null, LoginFragment.createArgument("SettingFragment"));
                return true;
            case 102: // 更新 token
                // For code 102 the new token comes in the msg field, not in the data body.
                UserCenter.getInstance().setToken(apiResponse.getMsg());
                return true;
            default:
                DebugLog.Logger.log("ApiResponseHandler", apiResponse.getMsg());
                return true;
        }
    }
}
