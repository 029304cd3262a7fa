// Stand-in for Tencent's chat UI kit (TUIKit, not on any registry): only what the app calls; see ChatLayout.
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
