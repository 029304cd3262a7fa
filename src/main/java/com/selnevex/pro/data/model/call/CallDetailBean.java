package com.selnevex.pro.data.model.call;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * /chat/video/start and /sync: coins left while the call runs.
 */
public class CallDetailBean {

    @JSONField(name = "remainCoins")
    public Integer remainCoins;
}
