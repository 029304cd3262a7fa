package com.selnevex.pro.data.model.billing;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Recharges of one day (/pay/orders). payTime is in seconds; type is "subs" or "inapp".
 */
public class RechargeItem implements Serializable {

    @JSONField(name = "date")
    public String date;
    @JSONField(name = "items")
    public List<ItemsBean> items;

    public static class ItemsBean implements Serializable {
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "pay_time")
        public long payTime;
        @JSONField(name = "price")
        public String price;
    }
}
