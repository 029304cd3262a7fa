/*
 * Presenter contract for the user info screen: a profile fetch that returns an ApiResponse, and a
 * save of optional profile fields.
 */
package com.selnevex.pro.module.user.info

import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.model.user.LoginUser
import com.selnevex.pro.module.base.WebContract

interface UserInfoPresenter: WebContract {
    fun fetchUserInfo(): ApiResponse<LoginUser>

    fun saveUserInfo(avatarLocal: String?, username: String?, gender: String?, birthday: String?, intro: String?)
}
