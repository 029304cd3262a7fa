// Stand-in for Tencent's chat UI kit (TUIKit, not on any registry): only what the app calls; see ChatLayout.
package com.tencent.qcloud.tim.uikit.modules.chat.model;

import com.alibaba.fastjson.JSON;
import com.selnevex.pro.data.model.chat.VPBProp;
import com.selnevex.pro.data.model.user.LoginUser;

/** A gift sent to targetJid: the data of a custom message of business "gift". */
public class GiftMessage {
    public String propId;
    public String targetJid;
    public String iconUrl;
    public VPBProp prop;
    public String senderId;
    public String senderName;

    public void setSender(LoginUser user) {
        if (user != null) {
            senderId = user.getUserId();
            senderName = user.getUserName();
        }
    }

    public Object toData() {
        return JSON.toJSON(this);
    }
}
