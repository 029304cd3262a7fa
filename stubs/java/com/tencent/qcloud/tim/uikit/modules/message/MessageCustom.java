// Stand-in for Tencent's chat UI kit (TUIKit, not on any registry): only what the app calls; see ChatLayout.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.alibaba.fastjson.JSON;

/** The JSON body of a custom message: which business it belongs to ("gift", ...) and its data. */
public class MessageCustom {
    public String businessID;
    public Object data;

    public MessageCustom() {
    }

    public MessageCustom(String businessID, Object data) {
        this.businessID = businessID;
        this.data = data;
    }

    public static String encode(MessageCustom custom) {
        return custom == null ? null : JSON.toJSONString(custom);
    }
}
