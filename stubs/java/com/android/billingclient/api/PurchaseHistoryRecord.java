// Stand-in for Google Play Billing 3.x (a billing service that can't be had here); see BillingClient.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** One past purchase of the account, as the store signed it. */
public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public PurchaseHistoryRecord(String purchaseInfoJson, String signature) throws JSONException {
        this.originalJson = purchaseInfoJson;
        this.signature = signature;
        this.json = new JSONObject(purchaseInfoJson);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
