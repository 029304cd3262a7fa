package com.selnevex.pro.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import com.selnevex.pro.R
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.app.deeplink.DeepLinkManager
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.api.ApiResponseHandler
import com.selnevex.pro.data.api.AppApi
import com.selnevex.pro.databinding.ActivitySplashBinding
import com.selnevex.pro.module.home.UbanHomeActivity
import com.selnevex.pro.module.user.account.LoginFragment
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.ToastUtils
import com.selnevex.pro.util.network.RetrofitFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import kotlin.text.startsWith
import kotlin.text.endsWith

class UbanSplashActivity : UbanBaseActivity() {

    var activitySplashBinding: ActivitySplashBinding? = null

    private fun fetchMainInfo() {
        val userCenter = UserCenter.getAccount()

        userCenter.fetchMainInfo(ValueCallback { response ->
            if (response.status == 1) {
                skipToHome()
            }else{
                ToastUtils.showShort(AppGlobals.getAppContext(), R.string.offline_fail)
                finish()
            }
        })
    }

    private fun handleDeeplink():Boolean {
        val intent = this.intent
        val action = intent.action
        if (action != null && action == Intent.ACTION_VIEW && intent.data != null) {
            val scheme = intent.data!!.scheme
            if (DeepLinkManager.SCHEME == scheme) {
                startActivity(Intent(Intent.ACTION_VIEW, intent.data))
                return true
            }
        }
        return false
    }

    private fun handleFCMNotificationIntent():Boolean {
        val intent = this.intent
        val action = intent.action
        if (action != null && action == Intent.ACTION_MAIN && intent.extras != null) {
            // notification
            val uri = intent.extras?.getString("uri")
            if (uri != null && uri.startsWith(DeepLinkManager.SCHEME)) {
                val uriBuilder = Uri.parse(uri).buildUpon()
                startActivity(Intent(Intent.ACTION_VIEW, uriBuilder.build()))
                return true
            } else {
                // fcm push
                val ext = intent.extras!!.getString("ext")
                if (ext != null && ext.startsWith("{") && ext.endsWith("}")) {
                    try {
                        val extJsonObj = JSONObject(ext).optJSONObject("entity")
                        val userId = extJsonObj?.optString("sender")
                        var userName = extJsonObj?.optString("nickName")
                        if (TextUtils.isEmpty(userName)) {
                            userName = userId
                        }
                        val uriToChat = UbanConversationActivity.buildUri2(userId, userName)
                        startActivity(Intent(Intent.ACTION_VIEW, uriToChat))
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return false
    }

    private fun loginWithPwd(acc: String, pwd: String, token: String) {
        RetrofitFactory.retrofit.create(AppApi::class.java)
            .login(acc, pwd, token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(bindAutoDispose())
            .subscribe({ loginResp ->
                if (ApiResponseHandler.handleResponse(loginResp)) {
                    skipToLogin()
                } else {
                    val loginUser = loginResp.data
                    val userCenter = UserCenter.getAccount()
                    userCenter.setLoginUser(loginUser)
                    fetchMainInfo()
                }
            }, {
                skipToLogin()
            })
    }

    private fun skipToHome() {
        if (handleDeeplink()) {
            finish()
            return
        } else if (handleFCMNotificationIntent()) {
            finish()
            return
        }
        UbanHomeActivity.start(this, null)
        finish()
    }

    private fun skipToLogin() {
        UbanLoginActivity.launch4(this, intent.data, LoginFragment.createArgs("SplashActivity"))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtils.setImmersiveMode(this)
        activitySplashBinding = ActivitySplashBinding.inflate(LayoutInflater.from(this))
        setContentView(activitySplashBinding!!.root)

        if (UserCenter.isLoggedIn()) {
            fetchMainInfo()
        } else {
            // 自动登录
            val clipText = AppUtils.getClipboardText(applicationContext)
            val creds = AppUtils.parseTransferLink(clipText)
            if (creds != null) {
                loginWithPwd(creds.first, creds.second, creds.third)
            } else {
                skipToLogin()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        activitySplashBinding!!.sfl.startShimmer()
    }

    override fun onStop() {
        super.onStop()
        activitySplashBinding!!.sfl.stopShimmer()
    }

    companion object {

        @JvmStatic
        fun startNewTask() {
            Companion.launchSplash()
        }

        // Started from the application context, so it needs a new task
        fun launchSplash() {
            val intent = Intent(AppGlobals.getAppContext(), UbanSplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppGlobals.getAppContext().startActivity(intent)
        }
    }
}
