// Stand-in for Tencent's chat UI kit (TUIKit, not on any registry): only what the app calls; see ChatLayout.
package com.tencent.qcloud.tim.uikit.modules.chat.model;

import com.alibaba.fastjson.JSON;

/**
 * A gift sent to targetJid: the data of a custom message of business "gift". prop is the app's
 * gift (VPBProp) and sender its login user, as the app hands them in.
 */
public class GiftMessage {
    public String propId;
    public String targetJid;
    public String iconUrl;
    public Object prop;
    public Object sender;

    public void setSender(Object user) {
        sender = user;
    }

    public Object toData() {
        return JSON.toJSON(this);
    }
}
