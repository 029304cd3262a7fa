package com.selnevex.pro.data.model.call;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * /chat/video/call: the channel of the new call.
 */
public class CallChannelBean {

    @JSONField(name = "channel")
    public String channel;
}
