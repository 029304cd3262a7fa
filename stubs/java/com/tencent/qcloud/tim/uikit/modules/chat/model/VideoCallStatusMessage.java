// Stand-in for Tencent's chat UI kit (TUIKit, not on any registry): only what the app calls; see ChatLayout.
package com.tencent.qcloud.tim.uikit.modules.chat.model;

import com.alibaba.fastjson.JSON;

/** How a video call ended: the data of a custom message of business "video_call_status". */
public class VideoCallStatusMessage {
    public int status;
    public String callId;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public Object toData() {
        return JSON.toJSON(this);
    }
}
