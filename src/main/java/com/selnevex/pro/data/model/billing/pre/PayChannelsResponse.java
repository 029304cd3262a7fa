package com.selnevex.pro.data.model.billing.pre;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * /pay/channel: the direct channel, the channels offered for a chosen product, and the products.
 */
public class PayChannelsResponse implements Serializable {

    @JSONField(name = "firstChannel")
    public PayChannel firstChannel;
    @JSONField(name = "secondChannels")
    public List<PayChannel> secondChannels;
    @JSONField(name = "productInfos")
    public List<ProductInfo> productInfos;
}
