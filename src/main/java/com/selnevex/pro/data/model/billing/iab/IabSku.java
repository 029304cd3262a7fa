/*
 * Public fields filled by fastjson straight from the keys named in their annotations; there are no
 * accessors, and any key missing from the reply leaves Java's default of 0, false or null.
 */
package com.selnevex.pro.data.model.billing.iab;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A product of main info ("iabskus"); SkuItem.parse copies it. type is "subs" or "inapp";
 * placement is a SkuPlacement value.
 */
public class IabSku implements Serializable {

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "productId")
    public String productId;
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "placement")
    public int placement;
    @JSONField(name = "priority")
    public int priority;
    @JSONField(name = "isActive")
    public boolean isActive;
    @JSONField(name = "counts")
    public int counts;
    @JSONField(name = "discount")
    public float discount;
    @JSONField(name = "rewardCounts")
    public int rewardCounts;
    @JSONField(name = "months")
    public int months;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "isProbation")
    public boolean isProbation;
    @JSONField(name = "probationDays")
    public int probationDays;
    @JSONField(name = "days")
    public int days;
    @JSONField(name = "isSelected")
    public boolean isSelected;
    @JSONField(name = "firstRewardCoins")
    public int firstRewardCoins;
    @JSONField(name = "dayRewardCoins")
    public int dayRewardCoins;
    @JSONField(name = "rewardDays")
    public int rewardDays;
    @JSONField(name = "currency")
    public String currency;
    /**
     * A micro-unit amount to be read with currency, e.g. 4990000 is 4.99; a long, since amounts
     * above 2147.483647 units would overflow an int.
     */
    @JSONField(name = "priceMicros")
    public long priceMicros;
}
