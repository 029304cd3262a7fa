/*
 * Holds one gift tab: its display name and the gifts listed under it, filled by fastjson through
 * the private fields or their setters.
 */
package com.selnevex.pro.data.model.chat;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * A gift tab of main info ("propcategory").
 */
public class PropCategory implements Serializable {

    @JSONField(name = "categoryName")
    private String categoryName;
    /**
     * Stays null when the JSON lacks the key, so callers check before iterating.
     */
    @JSONField(name = "vpbProps")
    private List<VPBProp> vpbProps;

    public String getCategoryName() { return categoryName; }

    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }

    public List<VPBProp> getVpbProps() { return vpbProps; }

    public void setVpbProps(List<VPBProp> vpbProps) { this.vpbProps = vpbProps; }
}
