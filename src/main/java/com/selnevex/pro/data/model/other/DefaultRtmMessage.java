/*
 * Holds a flag under "isSupportReqGift" and a string under "clientAppId", both mapped by fastjson.
 */
package com.selnevex.pro.data.model.other;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DefaultRtmMessage implements Serializable {

    @JSONField(name = "isSupportReqGift")
    public boolean isSupportReqGift;

    @JSONField(name = "clientAppId")
    public String clientAppId;

}
