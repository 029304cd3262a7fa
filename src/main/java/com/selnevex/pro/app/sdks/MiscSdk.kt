package com.selnevex.pro.app.sdks

import android.app.Application
import com.facebook.FacebookSdk

/**
 * Start-up of the third-party SDKs that are used before any screen sets them up: Facebook (login,
 * app events, and TopOn's context) reads its app id from the manifest.
 */
object MiscSdk {
    @JvmStatic
    fun init(app: Application) {
        FacebookSdk.sdkInitialize(app)
    }
}
