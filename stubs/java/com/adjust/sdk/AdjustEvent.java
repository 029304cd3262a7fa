// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android, not served; an analytics service); see Adjust.
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;
    private Double revenue;
    private String currency;
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    /**
     * Stores the revenue and currency as given, unlike the Adjust SDK, which ignores a negative
     * revenue or a missing or empty currency.
     */
    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "AdjustEvent{" + eventToken + ", revenue=" + revenue + " " + currency + ", orderId=" + orderId + "}";
    }
}
