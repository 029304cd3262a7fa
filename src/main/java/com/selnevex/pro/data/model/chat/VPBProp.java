/*
 * Describes one gift with its display assets, sort priority, active flag, gem price and obtain
 * method; the fields are public and also readable through a few getters.
 */
package com.selnevex.pro.data.model.chat;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A gift. obtainMethod 1 is for VIPs only; a lower priority sorts first.
 */
public class VPBProp implements Serializable {

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "iconUrl")
    public String iconUrl;
    @JSONField(name = "animateUrl")
    public String animateUrl;
    @JSONField(name = "svgaUrl")
    public String svgaUrl;
    /**
     * Sorting ascending by this value puts the gift first in its tab.
     */
    @JSONField(name = "priority")
    public int priority;
    @JSONField(name = "isActive")
    public boolean isActive;
    @JSONField(name = "gemsPrice")
    public int gemsPrice;
    /**
     * Only the value 1 carries a stated meaning; an absent key reads as 0.
     */
    @JSONField(name = "obtainMethod")
    public int obtainMethod;

    public String getTitle() { return title; }

    public boolean isActive() { return isActive; }

    public int getGemsPrice() { return gemsPrice; }

    public int getObtainMethod() { return obtainMethod; }
}
