/*
 * Builds a map of purchase details, with every value stored as text, and sends it as one
 * "purchase" event through App Center Analytics.
 */
package com.selnevex.pro.analytics;

import com.microsoft.appcenter.analytics.Analytics;
import com.selnevex.pro.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvents {
    public static void logPurchase(String orderId, String channelName, String subId, String productType, double price, String currency, String product) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("orderId", orderId);
        properties.put("channel_name", channelName);
        properties.put("productId", subId);
        properties.put("product_type", productType);
        // The price becomes text with String.valueOf (4.99 gives "4.99") and is then formatted
        // together with the currency code.
        properties.put("price",AppUtils.formatCurrency(currency,String.valueOf(price)));
        properties.put("region",product);
        Analytics.trackEvent("purchase", properties);
    }
}
