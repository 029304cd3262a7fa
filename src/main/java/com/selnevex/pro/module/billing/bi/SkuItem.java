/*
 * Holds one billing product as a serializable record: parse builds it from a server IabSku, then
 * mergeCacedSku and mergeStoreSku can overlay price fields from a cached copy or from Play Billing
 * SkuDetails. Fastjson maps each annotated field to the JSON key of the same name, while purchase
 * and skuDetails are excluded in both directions. Both merge methods change this object and return
 * it, so calls chain, and whichever merge runs last decides currency, price and priceMicros. isVip
 * and SkuDisplay read the duration fields months and days to classify and label the product.
 */
package com.selnevex.pro.module.billing.bi;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.selnevex.pro.data.model.billing.iab.IabSku;
import com.selnevex.pro.module.billing.bi.iab.model.SkuType;
import com.selnevex.pro.util.AppUtils;

import java.io.Serializable;
import java.util.Locale;

public class SkuItem implements Serializable {
    @JSONField(name = "productId")
    public String productId;
    /**
     * 类型，参见{@link SkuType}
     */
    @JSONField(name = "type")
    public SkuType type;

    @JSONField(name = "price")
    public String price;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "description")
    public String description;

    @JSONField(name = "totalPrice")
    public String totalPrice;

    @JSONField(name = "priority")
    public int priority;

    @JSONField(name = "isActive")
    public boolean isActive;

    /**
     * Price in millionths of the currency unit, matching Play Billing's getPriceAmountMicros, so
     * 4990000 means 4.99; parse formats the price string from this value and currency.
     */
    @JSONField(name = "priceMicros")
    public long priceMicros;

    @JSONField(name = "currency")
    public String currency;

    @JSONField(name = "isProbation")
    public boolean isProbation;

    @JSONField(name = "probationDays")
    public int probationDays;

    @JSONField(name = "freeTrialPeriod")
    public String freeTrialPeriod;

    /**
     * 折扣，取值 (0,1) 时按折扣显示，-1 和 -2 为特殊标记
     */
    @JSONField(name = "discount")
    public float discount;

    // 印币数量
    @JSONField(name = "counts")
    public int counts;

    /**
     * Any value above 0 makes isVip true; SkuDisplay turns 12 or more into years and uses it for
     * the weekly price when days is 0.
     */
    @JSONField(name = "months")
    public int months;

    @JSONField(name = "days")
    public int days;

    @JSONField(name = "isSelected")
    public boolean isSelected;

    /**
     * 首次购买时赠送的印币数量
     */
    @JSONField(name = "firstRewardCoins")
    public int firstRewardCoins;

    @JSONField(name = "dayRewardCoins")
    public int dayRewardCoins;

    @JSONField(name = "rewardDays")
    public int rewardDays;

    @JSONField(name = "rewardCounts")
    public int rewardCounts;
    @JSONField(name = "rewardVipDays")
    public int rewardVipDays;
    @JSONField(name = "rewardVipMonths")
    public int rewardVipMonths;
    /**
     * Neither parse nor the merge methods set this; isVip compares it with SkuPlacement.SUBSCRIBE.
     */
    public int skuPlacement;

    /**
     * Kept out of JSON both ways, so it is lost when this item is serialized to JSON and read
     * back.
     */
    @JSONField(deserialize = false, serialize = false)
    public Purchase purchase;
    /**
     * Assigned only by mergeStoreSku and kept out of JSON, so an item restored from JSON has it
     * null until the store details are merged again.
     */
    @JSONField(deserialize = false, serialize = false)
    public SkuDetails skuDetails;

    /**
     * Copies the server fields one by one; description, totalPrice, freeTrialPeriod,
     * rewardVipDays, rewardVipMonths and skuPlacement are not copied and keep their defaults until
     * a merge or caller fills them.
     */
    public static SkuItem parse(IabSku sku) {
        SkuItem skuItem = new SkuItem();
        // Locale.US makes the uppercasing independent of the device language (for example Turkish
        // dotted i); valueOf throws IllegalArgumentException when the result names no SkuType
        // constant.
        skuItem.type = SkuType.valueOf(sku.type.toUpperCase(Locale.US));
        skuItem.priority = sku.priority;
        skuItem.productId = sku.productId;
        skuItem.isActive = sku.isActive;
        skuItem.counts = sku.counts;
        skuItem.discount = sku.discount;
        skuItem.rewardCounts = sku.rewardCounts;
        skuItem.months = sku.months;
        skuItem.title = sku.title;
        skuItem.isProbation = sku.isProbation;
        skuItem.probationDays = sku.probationDays;
        skuItem.days = sku.days;
        skuItem.isSelected = sku.isSelected;
        skuItem.firstRewardCoins = sku.firstRewardCoins;
        skuItem.dayRewardCoins = sku.dayRewardCoins;
        skuItem.rewardDays = sku.rewardDays;
        skuItem.currency = sku.currency;
        skuItem.priceMicros = sku.priceMicros;
        // Depends on currency and priceMicros being assigned on the two lines above; the formatted
        // price is rebuilt from them rather than taken from the server.
        skuItem.price = AppUtils.formatCurrencyValue(skuItem.currency, AppUtils.microsToAmount(skuItem.priceMicros));
        return skuItem;
    }

    /**
     * True for any timed product or a subscribe placement: days 7 with months 0 gives true, while
     * days 0, months 0 and another placement gives false.
     */
    public boolean isVip() {
        return days > 0 || months > 0 || skuPlacement == SkuPlacement.SUBSCRIBE.getValue();
    }

    /**
     * Applies the cache only to the same product; TextUtils.equals treats two null ids as equal,
     * and any mismatch or null cache returns this unchanged.
     */
    public SkuItem mergeCacedSku(SkuItem cacheSku) {
        if (cacheSku != null && TextUtils.equals(cacheSku.productId, productId)) {
            this.currency = cacheSku.currency;
            this.price = cacheSku.price;
            this.priceMicros = cacheSku.priceMicros;
            this.probationDays = cacheSku.probationDays;
            this.isProbation = cacheSku.isProbation;
        }
        return this;
    }

    /**
     * Store values replace currency, micros, description, price, type and trial period; the type
     * string is uppercased and must match a SkuType constant name or valueOf throws.
     */
    public SkuItem mergeStoreSku(SkuDetails skuDetails) {
        if (skuDetails != null) {
            this.currency = skuDetails.getPriceCurrencyCode();
            this.priceMicros = skuDetails.getPriceAmountMicros();
            this.description = skuDetails.getDescription();
            this.price = skuDetails.getPrice();
            this.type = SkuType.valueOf(skuDetails.getType().toUpperCase(Locale.US));
            this.freeTrialPeriod = skuDetails.getFreeTrialPeriod();
            this.skuDetails = skuDetails;
        }
        return this;
    }

    @Override
    public String toString() {
        return "SkuItem{" +
                "productId='" + productId + '\'' +
                ", type=" + type +
                ", price='" + price + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", totalPrice='" + totalPrice + '\'' +
                ", priority=" + priority +
                ", isActive=" + isActive +
                ", priceMicros=" + priceMicros +
                ", currency='" + currency + '\'' +
                ", isProbation=" + isProbation +
                ", probationDays=" + probationDays +
                ", freeTrialPeriod='" + freeTrialPeriod + '\'' +
                ", discount=" + discount +
                ", counts=" + counts +
                ", months=" + months +
                ", days=" + days +
                ", isSelected=" + isSelected +
                ", firstRewardCoins=" + firstRewardCoins +
                ", dayRewardCoins=" + dayRewardCoins +
                ", rewardDays=" + rewardDays +
                ", rewardCounts=" + rewardCounts +
                ", rewardVipDays=" + rewardVipDays +
                ", rewardVipMonths=" + rewardVipMonths +
                ", skuPlacement=" + skuPlacement +
                ", purchase=" + purchase +
                ", skuDetails=" + skuDetails +
                '}';
    }
}
