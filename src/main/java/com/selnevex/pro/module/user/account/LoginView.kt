package com.selnevex.pro.module.user.account

import android.content.Intent
import com.selnevex.pro.module.base.ViewerHost

/**
 * Callbacks driven by LoginPresenterImpl. A failure message may be null.
 */
interface LoginView : ViewerHost {
    fun showProgress()

    fun onLoginFailed(msg: String?)

    fun onLoginSuccess()

    fun startActivityForResult(intent: Intent, requestCode: Int)
}
