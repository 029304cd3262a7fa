// Stand-in for the Tencent IM SDK (native library and Tencent's servers can't be had); see V2TIMManager.
package com.tencent.imsdk.v2;

/** Gets each message another user sent to the logged-in user, on the main looper. */
public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
