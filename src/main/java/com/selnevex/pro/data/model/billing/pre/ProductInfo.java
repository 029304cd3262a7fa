package com.selnevex.pro.data.model.billing.pre;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A product of /pay/channel; rewardByPaymentCountsBean maps a channel type to its sort order.
 */
public class ProductInfo implements Serializable {

    @JSONField(name = "product_id")
    public String product_id;
    @JSONField(name = "rewardByPaymentCounts")
    public JSONObject rewardByPaymentCountsBean = new JSONObject();
}
