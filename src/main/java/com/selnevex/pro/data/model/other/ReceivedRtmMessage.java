/*
 * Holds a message read from JSON with key, result, orderId and channelName strings.
 */
package com.selnevex.pro.data.model.other;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ReceivedRtmMessage implements Serializable {

    /**
     * These two constants are fixed strings that a received key can be compared against; nothing
     * in this class does that comparison.
     */
    public final static String ACTION_BLUR = "appraiseYellow";

    public final static String ACTION_REPORT_ORDERS = "adjustReport";

    @JSONField(name = "key")
    public String key;

    @JSONField(name = "result")
    public String result;

    @JSONField(name = "orderId")
    public String orderId;

    @JSONField(name = "channelName")
    public String channelName;

}
