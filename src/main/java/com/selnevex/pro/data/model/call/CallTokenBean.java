package com.selnevex.pro.data.model.call;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * An RTC or RTM access token.
 */
public class CallTokenBean {

    @JSONField(name = "token")
    public String token;
}
