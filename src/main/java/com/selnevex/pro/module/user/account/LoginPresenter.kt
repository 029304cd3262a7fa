package com.selnevex.pro.module.user.account

import android.content.Intent

import com.selnevex.pro.module.base.WebContract

/**
 * 登录界面相关操作
 *
 */
interface LoginPresenter : WebContract{

    /**
     * Facebook登录
     */
    fun loginWithFacebook()

    /**
     * 游客登录
     */
    fun loginAsVisitor()

    /**
     * Google登录
     */
    fun loginWithGoogle()

    /**
     * 登录结果事件拦截
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

}
