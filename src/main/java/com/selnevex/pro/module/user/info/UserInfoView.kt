/*
 * Callbacks the user info presenter drives: progress shown and hidden around a save, then its
 * success or failure.
 */
package com.selnevex.pro.module.user.info

import com.selnevex.pro.data.model.user.LoginUser
import com.selnevex.pro.module.base.ViewerHost

interface UserInfoView : ViewerHost {
    fun onSaveSuccess(loginUser: LoginUser?)

    fun onSaveFailed(msg: String?)

    fun showProgress()

    fun hideProgress()
}
