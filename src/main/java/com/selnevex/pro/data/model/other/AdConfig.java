/*
 * Holds ad settings that fastjson reads from the keys "isactivite", "rewardperad", "ismute" and
 * "chances".
 */
package com.selnevex.pro.data.model.other;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AdConfig implements Serializable {
    @JSONField(name = "isactivite")
    public boolean isActivite;

    @JSONField(name = "rewardperad")
    public String rewardPerAd;

    @JSONField(name = "ismute")
    public boolean isMute;

    /**
     * Boxed, so it stays null when "chances" is missing, while the two booleans fall back to
     * false.
     */
    @JSONField(name = "chances")
    public Integer chances;

}
