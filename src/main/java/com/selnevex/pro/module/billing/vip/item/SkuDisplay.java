/*
 * Turns one SkuItem into the strings a purchase list shows: a discount badge, a duration label, a
 * per-week price and a price detail. All of them are computed once in the constructor, so later
 * changes to the SkuItem are not reflected. With a null sku every text field stays null.
 */
package com.selnevex.pro.module.billing.vip.item;

import com.selnevex.pro.R;
import com.selnevex.pro.module.billing.bi.SkuItem;
import com.selnevex.pro.util.AppUtils;
import com.selnevex.pro.util.ResourceUtils;

import java.util.Locale;

public class SkuDisplay {
    public SkuItem sku;

    public String discountText;

    public boolean flagged;

    public boolean enabled = true;

    public String durationText;

    public String monthlyPriceText;

    public String priceDetail;

    public SkuDisplay() {
    }

    public SkuDisplay(SkuItem sku, boolean enabled) {
        this.sku = sku;
        this.enabled = enabled;
        if (sku != null) {
            float discount = sku.discount;
            // -1 and -2 pick fixed badges and values strictly between 0 and 1 become a percentage:
            // 0.3 gives (int)(30 % 100) = 30. Any other value leaves discountText null.
            if (discount == -1f) {
                discountText = ResourceUtils.getStringRes(R.string.most_worth_buying);
            } else if (discount > 0f && discount < 1f) {
                discountText = ResourceUtils.getStringFormatted(R.string.off_discount, (int) (discount * 100f % 100f));
            } else if (discount == -2f) {
                discountText = ResourceUtils.getStringRes(R.string.popular);
            }

            int resId;
            int durationVal;
            // Examples: months 24 gives 2 years, months 1 gives 1 with the monthly label, months 3
            // gives 3 months, and months 0 with days 14 gives 2 weekly; days 3 truncates to 0.
            if (this.sku.months >= 12) {
                resId = R.string.years;
                durationVal = sku.months / 12;
            } else if (sku.months >= 1) {
                resId = sku.months > 1 ? R.string.months : R.string.monthly;
                durationVal = sku.months;
            } else {
                resId = R.string.weekly;
                durationVal = sku.days / 7;
            }

            durationText = String.format(Locale.US, "%d %s", durationVal, ResourceUtils.getStringRes(resId));

            long microPrice = sku.priceMicros;
            double currencyValue = AppUtils.microsToAmount(microPrice);
            // Days take precedence over months: days 14 gives 2 weeks, and months 3 with days 0
            // gives 12. When both are 0, weeks is 0 and the division yields an infinite or NaN
            // amount.
            float weeks = sku.days > 0 ? (sku.days / 7.f) : (sku.months * 4.0f);
            monthlyPriceText = ResourceUtils.getStringFormatted(
                    R.string.week_entry,
                    AppUtils.formatCurrencyValue(sku.currency, currencyValue / weeks));

            priceDetail = AppUtils.getPriceString(sku);
        }
    }
}
