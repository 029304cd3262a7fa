// Stand-in for Tencent's chat UI kit (TUIKit, not on any registry): only what the app calls; see ChatLayout.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.model.GiftMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.model.RequestGiftMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.model.VideoCallStatusMessage;

import java.nio.charset.StandardCharsets;

/** Builds chat rows to send, and rows from the messages the IM SDK hands over. */
public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String text) {
        // Unlike TUIKit, which also creates the SDK message here, this row holds no V2TIMMessage,
        // so its id stays null until a send succeeds and setTimMessage fills it in.
        MessageInfo info = outgoing(MessageInfo.MSG_TYPE_TEXT);
        info.setExtra(text);
        return info;
    }

    /** bean is what the row shows; data, the encoded MessageCustom, is what is sent. */
    public static MessageInfo buildCustomMessage(Object bean, String data) {
        MessageCustom custom = JSON.parseObject(data, MessageCustom.class);
        MessageInfo info = outgoing(typeOf(custom));
        info.setExtra(bean);
        info.setCustomData(data.getBytes(StandardCharsets.UTF_8));
        return info;
    }

    public static MessageInfo TIMMessage2MessageInfo(V2TIMMessage msg) {
        MessageInfo info = new MessageInfo();
        info.setTimMessage(msg);
        // Only text and custom elements are converted; any other element type leaves the row at
        // type 0 (text) with a null extra, whereas TUIKit builds image, sound, video and other
        // rows.
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
            info.setExtra(msg.getTextElem().getText());
        } else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            byte[] data = msg.getCustomElem().getData();
            MessageCustom custom = null;
            try {
                custom = JSON.parseObject(new String(data, StandardCharsets.UTF_8), MessageCustom.class);
            } catch (RuntimeException e) {
                // not JSON: shown as a custom message without a bean
            }
            info.setMsgType(typeOf(custom));
            info.setCustomData(data);
            info.setExtra(beanOf(custom));
        }
        return info;
    }

    private static MessageInfo outgoing(int type) {
        MessageInfo info = new MessageInfo();
        info.setMsgType(type);
        info.setSelf(true);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        info.setMsgTime(System.currentTimeMillis() / 1000);
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        return info;
    }

    private static int typeOf(MessageCustom custom) {
        return custom != null && "request_gift".equals(custom.businessID) ? MessageInfo.MSG_TYPE_REQUEST_GIFT : MessageInfo.MSG_TYPE_CUSTOM;
    }

    private static Object beanOf(MessageCustom custom) {
        if (custom == null || !(custom.data instanceof JSONObject)) {
            return custom;
        }
        JSONObject data = (JSONObject) custom.data;
        switch (String.valueOf(custom.businessID)) {
            case "gift":
                return data.toJavaObject(GiftMessage.class);
            case "request_gift":
                return data.toJavaObject(RequestGiftMessage.class);
            case "video_call_status":
                return data.toJavaObject(VideoCallStatusMessage.class);
            default:
                return custom;
        }
    }
}
