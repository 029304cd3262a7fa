// Stand-in for Google Play Billing 3.x (com.android.billingclient:billing): a billing service that can't be had here, so it answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects at once and knows every SKU it is asked about, with a plain price of 0 USD, but owns
 * nothing: a launched purchase flow ends as cancelled by the user. Answers reach the listeners on the
 * main thread, as from the store.
 *
 * <p>Test hook: {@link #grantForTest} and {@link #resetForTest} are package-private and are called
 * only from tests (a helper in this package under src/test/java); no app code can make it paid.
 */
public class BillingClient {
    /**
     * A fake billing client with no Play Store behind it: answers come from the static owned map,
     * which only the test hooks fill, and reach listeners via the main-thread handler.
     */
    private static final int OK = 0, USER_CANCELED = 1, ERROR = 6, ITEM_NOT_OWNED = 8, SERVICE_DISCONNECTED = -1;
    /** Purchases owned by sku type ("inapp"/"subs"); only tests fill it. */
    private static final Map<String, List<Purchase>> owned = new HashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test-only: the store now owns {@code purchase} of {@code skuType}. */
    static synchronized void grantForTest(String skuType, Purchase purchase) {
        List<Purchase> list = owned.get(skuType);
        if (list == null) owned.put(skuType, list = new ArrayList<>());
        list.add(purchase);
    }

    /** Test-only: back to unpaid. */
    static synchronized void resetForTest() {
        owned.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Ready turns true at once, before the setup callback runs, whereas the real client is
        // ready only after binding the Play Store service.
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(OK)));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * No purchase screen is shown: the listener gets OK with granted purchases of this SKU, or
     * USER_CANCELED with a null list.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(SERVICE_DISCONNECTED);
        final List<Purchase> bought = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (List<Purchase> list : owned.values()) {
                for (Purchase p : list) {
                    if (p.getSku().equals(params.getSku())) bought.add(p);
                }
            }
        }
        if (listener != null) {
            main.post(() -> listener.onPurchasesUpdated(result(bought.isEmpty() ? USER_CANCELED : OK),
                    bought.isEmpty() ? null : bought));
        }
        return result(OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(result(SERVICE_DISCONNECTED), null);
        synchronized (BillingClient.class) {
            List<Purchase> list = owned.get(skuType);
            return new Purchase.PurchasesResult(result(OK), list == null ? new ArrayList<>() : new ArrayList<>(list));
        }
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final String token = params.getPurchaseToken();
        boolean found = false;
        synchronized (BillingClient.class) {
            for (List<Purchase> list : owned.values()) {
                for (Purchase p : new ArrayList<>(list)) {
                    if (token.equals(p.getPurchaseToken())) found = list.remove(p);
                }
            }
        }
        final int code = !ready ? SERVICE_DISCONNECTED : found ? OK : ITEM_NOT_OWNED;
        main.post(() -> consumeListener.onConsumeResponse(result(code), token));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        synchronized (BillingClient.class) {
            List<Purchase> list = owned.get(skuType);
            try {
                for (Purchase p : list == null ? Collections.<Purchase>emptyList() : list) {
                    records.add(new PurchaseHistoryRecord(p.getOriginalJson(), p.getSignature()));
                }
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e); // a Purchase holds valid JSON
            }
        }
        final boolean on = ready;
        main.post(() -> historyListener.onPurchaseHistoryResponse(result(on ? OK : SERVICE_DISCONNECTED), on ? records : null));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        if (!ready) {
            main.post(() -> detailsListener.onSkuDetailsResponse(result(SERVICE_DISCONNECTED), null));
            return;
        }
        // Each requested SKU gets a made-up 0 USD entry, while Play returns details only for SKUs
        // set up for the app.
        final List<SkuDetails> details = new ArrayList<>();
        int code = OK;
        try {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new org.json.JSONObject()
                        .put("productId", sku).put("type", params.getSkuType())
                        .put("title", sku).put("description", "")
                        .put("price", "$0.00")
                        .put("price_amount_micros", 0L).put("price_currency_code", "USD").toString()));
            }
        } catch (org.json.JSONException e) {
            code = ERROR;
            details.clear();
        }
        final int answer = code;
        main.post(() -> detailsListener.onSkuDetailsResponse(result(answer), Collections.unmodifiableList(details)));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A no-op here, though in Play Billing 3.x build() fails unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }
}
