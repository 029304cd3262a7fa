/*
 * A dialog that logs in with an account and a password. login checks the input, calls the login
 * API on an IO thread and stores the returned user in UserCenter. It then refreshes main info, and
 * only when that reports status 1 does it close and notify the Callback. The subscription is
 * disposed on ON_DESTROY.
 */
package com.selnevex.pro.module.user.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.selnevex.pro.BuildConfig
import com.selnevex.pro.R
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.data.api.ApiResponseHandler
import com.selnevex.pro.data.api.AppApi
import com.selnevex.pro.databinding.DialogAccountLoginBinding
import com.selnevex.pro.module.base.BaseDialogFragment
import com.selnevex.pro.util.ToastUtils
import com.selnevex.pro.util.network.RetrofitFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Account (ID) and password login, the pair AccountInfoFragment shows: /account/login, then main info.
 */
class AccountLoginFragment : BaseDialogFragment() {

    interface Callback {
        fun onLoginSuccess()
    }

    private lateinit var binding: DialogAccountLoginBinding
    /**
     * Optional. When it is null, a successful login only dismisses the dialog.
     */
    private var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setStyle()
        binding = DialogAccountLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnLogin.setOnClickListener { login() }
    }

    private fun login() {
        // The account is trimmed but the password is not, so spaces in a password are kept and an
        // account made only of spaces counts as empty.
        val account = binding.etAccount.text.toString().trim()
        val password = binding.etPassword.text.toString()
        if (account.isEmpty() || password.isEmpty()) {
            ToastUtils.showShort(context, R.string.account_login_empty)
            return
        }
        showProgress()
        RetrofitFactory.retrofit.create(AppApi::class.java)
            .login(account, password, BuildConfig.APPLICATION_ID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({ response ->
                if (ApiResponseHandler.handleResponse(response) || response.data == null) {
                    // Both a failed response and a success with no user data end here, showing the
                    // server's message.
                    hideProgress()
                    ToastUtils.showShort(context, response.msg)
                    return@subscribe
                }
                // The user is stored first so that later requests, whose headers HeaderUtil builds
                // from UserCenter, carry this user's token and uid.
                UserCenter.instance.setLoginUser(response.data)
                UserCenter.instance.refreshMainInfo { mainInfo ->
                    if (!isAdded) return@refreshMainInfo
                    // If the dialog was removed while main info loaded, the isAdded check above
                    // returns before any view or context is used.
                    hideProgress()
                    // Any status other than 1 shows offline_fail and keeps the dialog open, while
                    // the user remains stored in UserCenter.
                    if (mainInfo.status == 1) {
                        // This runs asynchronously, so dismissing with state loss allowed avoids
                        // the exception a normal dismiss throws after the state is saved.
                        dismissAllowingStateLoss()
                        callback?.onLoginSuccess()
                    } else {
                        ToastUtils.showShort(context, R.string.offline_fail)
                    }
                }
            }, {
                // Network and other stream errors show only the generic login error.
                hideProgress()
                ToastUtils.showShort(context, R.string.toast_login_error)
            })
    }
}
