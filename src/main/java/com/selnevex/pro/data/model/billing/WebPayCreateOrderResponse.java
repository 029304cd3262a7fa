package com.selnevex.pro.data.model.billing;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A web-pay order of /pay/prepare: the pay page link; third opens it outside the app.
 */
public class WebPayCreateOrderResponse {

    @JSONField(name = "link")
    public String link;
    @JSONField(name = "orderId")
    public String orderId;
    @JSONField(name = "third")
    public boolean third;
}
