/*
 * Hosts a LoginFragment built from the intent extras in the base container and leaves the status
 * bar untouched.
 */
package com.selnevex.pro.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnevex.pro.module.user.account.LoginFragment

 class UbanLoginActivity : UbanBaseActivity() {
    override fun createFragment(): Fragment {
        return LoginFragment.createFragment(intent.extras)
    }

    override fun setStatusBarColor() {}

    companion object {
        @JvmStatic
        fun launch(context: Context, uri: Uri?, bundle: Bundle) {
            val intent = Intent(context.applicationContext, UbanLoginActivity::class.java)
            if (uri != null) {
                intent.data = uri
            }
            intent.putExtras(bundle)
            if (!bundle.getBoolean("visitor")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
