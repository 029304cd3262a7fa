/*
 * Loads and updates the current user's profile through AppApi, keyed by UserCenter.userId.
 * fetchUserInfo runs synchronously and turns every failure into an ApiResponse flagged isError.
 * saveUserInfo chains an update with a profile refetch and reports to the UserInfoView on the main
 * thread. Both methods treat a false result from ApiResponseHandler.handleResponse as success.
 */
package com.selnevex.pro.module.user.info

import android.text.TextUtils
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.api.ApiResponseHandler
import com.selnevex.pro.data.api.AppApi
import com.selnevex.pro.data.model.user.LoginUser
import com.selnevex.pro.util.network.RetrofitFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class UserInfoPresenterImpl(private val mView: UserInfoView) : UserInfoPresenter {

    override fun fetchUserInfo(): ApiResponse<LoginUser> {
        try {
            // execute() blocks the calling thread, so this must run off the main thread; a null
            // body makes !! throw, and the catch turns that into the error response below.
            val response = RetrofitFactory
                .retrofit
                .create(AppApi::class.java)
                .getProfile(UserCenter.userId)
                .execute()
                .body()!!
            if (!ApiResponseHandler.handleResponse(response)) {
                return response
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val error = ApiResponse<LoginUser>()
        error.isError = true
        return error
    }

    override fun saveUserInfo(
        avatarLocal: String?,
        username: String?,
        gender: String?,
        birthday: String?,
        intro: String?
    ) {
        mView.showProgress()

        // Null or empty arguments are left out of the request; for example, only username "Ann"
        // yields {username=Ann}. The local avatar value is sent under the key avatar.
        val params = HashMap<String, String?>()
        if (!TextUtils.isEmpty(username)) {
            params["username"] = username
        }
        if (!TextUtils.isEmpty(gender)) {
            params["gender"] = gender
        }
        if (!TextUtils.isEmpty(birthday)) {
            params["birthday"] = birthday
        }
        if (!TextUtils.isEmpty(intro)) {
            params["intro"] = intro
        }
        if (!TextUtils.isEmpty(avatarLocal)) {
            params["avatar"] = avatarLocal
        }

        RetrofitFactory
            .retrofit
            .create(AppApi::class.java)
            .updateProfile(params)
            .flatMap { loginUserApiResponse ->
                if (!loginUserApiResponse.isError) {
                    RetrofitFactory
                        .retrofit
                        .create(AppApi::class.java)
                        .getProfileObservable(UserCenter.userId)
                } else {
                    val error = ApiResponse<LoginUser>()
                    error.isError = true
                    error.msg = "save failed"
                    Observable.just(error)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(mView.bindAutoDispose())
            .subscribe(
                { loginUserApiResponse ->
                    if (!ApiResponseHandler.handleResponse(loginUserApiResponse)) {
                        mView.hideProgress()
                        mView.onSaveSuccess(loginUserApiResponse.data)
                    } else {
                        mView.hideProgress()
                        mView.onSaveFailed(loginUserApiResponse.msg)
                    }
                },
                { throwable ->
                    mView.hideProgress()
                    // Any thrown error from either request ends here with a fixed message after
                    // the progress is hidden.
                    mView.onSaveFailed("unknow error")
                }
            )
    }
}
