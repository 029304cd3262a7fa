/*
 * Runs Google, Facebook and visitor login for a LoginView. The Google and Facebook paths sign in
 * to Firebase, fetch a fresh Firebase ID token, then authenticate against the app backend through
 * loginWithAccount. Visitor login authenticates with the device id instead. Every successful
 * backend login stores the login user in UserCenter and continues into loginWithInstallReferer,
 * and onLoginSuccess fires only at the end of that chain. The host must forward activity results
 * to onActivityResult, because both the Google result and the Facebook callbackManager depend on
 * it.
 */
package com.selnevex.pro.module.user.account

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.selnevex.pro.R
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.data.api.ApiResponseHandler
import com.selnevex.pro.data.api.AppApi
import com.selnevex.pro.data.config.AppPreferences
import com.selnevex.pro.util.DebugLog
import com.selnevex.pro.util.DeviceIdHelper
import com.selnevex.pro.util.network.RetrofitFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class LoginPresenterImpl(private val view: LoginView) :
    LoginPresenter {
    /**
     * Set only when the viewer is a Fragment or an AppCompatActivity. init and every error branch
     * dereference it with !!, so the presenter must be built for one of those two viewers.
     */
    private var context: Context? = null
    private val googleSignInClient: GoogleSignInClient
    private val firebaseAuth: FirebaseAuth
    private val callbackManager: CallbackManager

    init {
        val viewer = view.viewer
        // A Fragment's context is read once, at construction, so the fragment must already have a
        // context at that point.
        if (viewer is Fragment) {
            context = viewer.context
        } else if (viewer is AppCompatActivity) {
            context = viewer
        }

        // Requesting an ID token for the web client id makes the returned account carry the
        // idToken that firebaseAuthWithGoogle turns into a Firebase credential.
        val gso =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context!!.getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

        googleSignInClient = GoogleSignIn.getClient(context!!, gso)
        firebaseAuth = FirebaseAuth.getInstance()
        // Shared state: the Facebook callback is registered on this manager, and onActivityResult
        // feeds it every result whose code is not RC_SIGN_IN.
        callbackManager = CallbackManager.Factory.create()
    }

    // LoginManager needs the Facebook SDK initialised (an app id), so it is set up on first use.
    private val facebookLogin: LoginManager by lazy {
        LoginManager.getInstance().apply {
            registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    DebugLog.Logger.log(TAG, "facebook:onSuccess:$loginResult")
                    // On success the Facebook access token is handed to Firebase, and the flow
                    // continues like the Google one.
                    firebaseAuthWithFacebook(loginResult.accessToken)
                }

                override fun onCancel() {
                    view.onLoginFailed(context!!.getString(R.string.toast_cancel_login))
                }

                override fun onError(error: FacebookException) {
                    DebugLog.Logger.log(TAG, "facebook:onError", error)
                    view.onLoginFailed(context!!.getString(R.string.toast_login_error))
                }
            })
        }
    }

    // Reports the stored install referrer, then loads the main user info.
    private fun loginWithInstallReferer() {
        val installReferer =
            AppPreferences.getInstance().getString("install_referer")
        RetrofitFactory.retrofit.create(AppApi::class.java)
            .reportReferralReward(installReferer)
            .flatMap { response ->
                if (!ApiResponseHandler.handleResponse(response)) {
                    return@flatMap RetrofitFactory.retrofit.create(
                        AppApi::class.java
                    )
                        .getMainInfo()
                } else {
                    return@flatMap Observable.error(
                        IllegalArgumentException("query order error")
                    )
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(view.bindAutoDispose())
            .subscribe({ response ->
                if (!ApiResponseHandler.handleResponse(response) && response.data != null) {
                    UserCenter.instance.setMainInfo(response.data)
                    // The user account is taken from the main info just stored.
                    UserCenter.instance.setUserAccount(response.data!!.userAccount)
                    view.onLoginSuccess()
                } else {
                    view.onLoginFailed(response.msg)
                }
            }, { throwable ->
                view.onLoginFailed(context!!.getString(R.string.toast_login_error))
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Google results are told apart by RC_SIGN_IN. Any other request code goes to the Facebook
        // CallbackManager, which calls the callback registered in facebookLogin.
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when the Google sign-in task failed or was
                // cancelled, so both cases end in the catch.
                firebaseAuthWithGoogle(task.getResult(ApiException::class.java))
            } catch (e: ApiException) {
                // The ApiException status code indicates the detailed failure reason.
                view.onLoginFailed(context!!.getString(R.string.toast_login_error))
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun loginWithGoogle() {
        view.showProgress()
        val signInIntent = googleSignInClient.signInIntent
        // The view starts the intent. Its result must come back through onActivityResult with
        // RC_SIGN_IN to continue the flow.
        view.startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    override fun loginAsVisitor() {
        view.showProgress()
        // Visitor login sends only the device id, as the seventh argument, tagged with type
        // "udid". All other identity fields are null.
        RetrofitFactory.retrofit.create(AppApi::class.java).authenticate(
            null, null, null, null,
            null, null, DeviceIdHelper.getDeviceId(AppGlobals.getContext()), null, "udid"
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(view.bindAutoDispose())
            .subscribe({ response ->
                if (!ApiResponseHandler.handleResponse(response)) {
                    val loginUser = response.data
                    UserCenter.instance.setLoginUser(loginUser)
                    // The login user is stored before loginWithInstallReferer, so onLoginSuccess
                    // comes only after the referrer report and the main info load.
                    loginWithInstallReferer()
                } else {
                    view.onLoginFailed(response.msg)
                }
            }, { throwable ->
                view.onLoginFailed(context!!.getString(R.string.toast_login_error))
            })
    }

    override fun loginWithFacebook() {
        try {
            // The first access runs the lazy initializer, which registers the Facebook callback
            // before the login starts. view.viewer is cast to Fragment to launch the login.
            facebookLogin
                .logInWithReadPermissions(
                    view.viewer as Fragment, listOf(
                        "email", "public_profile"
                    )
                )
        } catch (e: FacebookException) {
            // The message may be null, which LoginView accepts.
            view.onLoginFailed(e.message)
        }
    }

    private fun firebaseAuthWithGoogle(account: GoogleSignInAccount?) {
        view.showProgress()
        DebugLog.Logger.log(TAG, "firebaseAuthWithGoogle:" + account!!.id)
        // Only the ID token is used; the access token argument is null.
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        firebaseAuth.signInWithCredential(credential)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val user = firebaseAuth.currentUser
                    // Passing true forces a refresh, so the backend receives a current Firebase ID
                    // token rather than a cached one.
                    user!!.getIdToken(true).addOnCompleteListener { t ->
                        if (t.isSuccessful) {
                            // The Firebase uid is sent as openId, and "google" tags the provider.
                            loginWithAccount(
                                user.uid,
                                t.result!!.token, user.displayName, user.phoneNumber,
                                user.photoUrl.toString(), user.email, "google"
                            )
                        } else {
                            view.onLoginFailed(context!!.getString(R.string.toast_login_error))
                        }
                    }
                } else {
                    // If sign in fails, display a message to the user.
                    view.onLoginFailed(task.exception!!.message)
                }
            }
    }

    private fun firebaseAuthWithFacebook(token: AccessToken) {
        view.showProgress()
        val credential = FacebookAuthProvider.getCredential(token.token)
        firebaseAuth.signInWithCredential(credential)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    DebugLog.Logger.log(TAG, "signInWithCredential:success")
                    val user = firebaseAuth.currentUser
                    user!!.getIdToken(true).addOnCompleteListener { t ->
                        if (t.isSuccessful) {
                            loginWithAccount(
                                user.uid,
                                t.result!!.token,
                                user.displayName,
                                user.phoneNumber,
                                String.format(
                                    "%s?height=500&access_token=%s",
                                    user.photoUrl.toString(),
                                    token.token
                                ),
                                user.email,
                                "facebook"
                            )
                        } else {
                            view.onLoginFailed(context!!.getString(R.string.toast_login_error))
                        }
                    }
                } else {
                    // If sign in fails, display a message to the user.
                    view.onLoginFailed(task.exception!!.message)
                }
            }
    }

    /**
     * This is the final step shared by the Google and Facebook paths. type names the provider, and
     * the seventh and eighth arguments, which visitor login uses for the device id, stay null.
     */
    private fun loginWithAccount(
        openId: String, token: String?, name: String?,
        phone: String?, photo: String, email: String?, type: String
    ) {
        RetrofitFactory.retrofit.create(AppApi::class.java).authenticate(
            openId, token, name, phone, photo, email,
            null, null, type
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(view.bindAutoDispose())
            .subscribe({ response ->
                if (!ApiResponseHandler.handleResponse(response) && response.data != null) {
                    UserCenter.instance.setLoginUser(response.data)
                    loginWithInstallReferer()
                } else {
                    view.onLoginFailed(response.msg)
                }
            }, { throwable ->
                view.onLoginFailed(context!!.getString(R.string.toast_login_error))
            })
    }

    companion object {
        private const val TAG = "LoginPresenter"
        /**
         * The request code passed with the Google sign-in intent and matched in onActivityResult.
         */
        private const val RC_SIGN_IN = 9001
    }
}
