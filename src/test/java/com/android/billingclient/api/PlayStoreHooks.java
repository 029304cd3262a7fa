package com.android.billingclient.api;

/** Test-only: reaches the Play Billing stand-in's package-private hooks. */
public final class PlayStoreHooks {
    private PlayStoreHooks() {
    }

    /** The store now owns a purchase of sku, signed with a signature no key here accepts. */
    public static Purchase own(String skuType, String sku, String token) throws org.json.JSONException {
        Purchase purchase = new Purchase(new org.json.JSONObject().put("orderId", "GPA." + token).put("productId", sku)
                .put("purchaseToken", token).put("purchaseState", 1).toString(), "c2lnbmF0dXJl");
        BillingClient.grantForTest(skuType, purchase);
        return purchase;
    }

    public static void unpaid() {
        BillingClient.resetForTest();
    }
}
