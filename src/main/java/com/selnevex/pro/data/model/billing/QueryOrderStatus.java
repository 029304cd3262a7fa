package com.selnevex.pro.data.model.billing;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One row of /pay/queryorder. status 1 is paid.
 */
public class QueryOrderStatus implements Serializable {

    @JSONField(name = "orderId")
    public String orderId;
    @JSONField(name = "status")
    public int status;
}
