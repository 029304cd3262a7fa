// Stand-in for the Tencent IM SDK (native library and Tencent's servers can't be had); see V2TIMManager.
package com.tencent.imsdk.v2;

/** Told on the main looper when the server no longer accepts the login's user sig. */
public abstract class V2TIMSDKListener {
    public void onUserSigExpired() {
    }
}
