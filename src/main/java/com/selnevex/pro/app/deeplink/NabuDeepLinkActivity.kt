/*
 * Entry activity for incoming deep links. For a logged-in user, the link is dispatched at once
 * through DeepLinkDelegate; otherwise the link's data is forwarded to UbanSplashActivity in an
 * ACTION_VIEW intent. Either way the activity finishes in onCreate and shows no screen of its own.
 */
package com.selnevex.pro.app.deeplink

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.airbnb.deeplinkdispatch.DeepLinkHandler
import com.selnevex.pro.activity.UbanSplashActivity
import com.selnevex.pro.app.user.UserCenter

@DeepLinkHandler(value = [DeepLinkRegistry::class])
class NabuDeepLinkActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (UserCenter.isLoggedIn()) {
            DeepLinkDelegate(DeepLinkRegistry2()).dispatchFrom(this);
            finish()
        } else {
            // 未登录时先进入启动页，并带上原始链接
            val intent = Intent(this, UbanSplashActivity::class.java);
            intent.action = Intent.ACTION_VIEW
            intent.data = getIntent().getData()
            startActivity(intent);
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        this.setVisible(true)
    }
}
