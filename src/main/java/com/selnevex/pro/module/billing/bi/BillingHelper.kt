/*
 * Wraps a Play Billing client: it connects, retries failed connections on the main thread, starts
 * purchase flows, consumes purchases and queries purchases, purchase history and SKU details. Each
 * billing response is converted into an IabResult and passed to one of five nullable listener
 * fields, which callers assign before making the matching call. Purchases are returned as a map
 * keyed by SKU, and only purchases whose signature checks against encodeKey are included. The
 * connection state lives in serviceState and retryCount, which the setup callback, the reconnect
 * runnable and startConnection all read and update. Calling dispose stops further retries and
 * detaches every listener.
 */
package com.selnevex.pro.module.billing.bi

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.selnevex.pro.module.billing.bi.iab.model.IabResult
import com.selnevex.pro.module.billing.bi.iab.model.SkuType
import com.selnevex.pro.module.billing.bi.listener.SignatureVerifier
import com.selnevex.pro.module.billing.bi.listener.callback.BillingSetupCallback
import com.selnevex.pro.module.billing.bi.listener.callback.ProductDetailsCallback
import com.selnevex.pro.module.billing.bi.listener.callback.PurchaseCallback
import com.selnevex.pro.module.billing.bi.listener.callback.SkuDetailsCallback
import com.selnevex.pro.module.billing.bi.listener.callback.StringResultCallback
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class BillingHelper(context: Context, private val encodeKey: String) {
    /**
     * STOP is the initial state and the state after dispose; DISCONNECTED and ERROR are the only
     * other states from which startConnection will connect again.
     */
    enum class ServiceState { STOP, CONNECTING, CONNECTED, DISCONNECTED, UNAVAILABLE, ERROR }

    /**
     * Fixed at construction. It selects the reconnect budget: an Activity context gets 1 retry,
     * and any other context gets 5.
     */
    val isActivity: Boolean
    val autoReconnect = true
    val handler: Handler
    private val billingClient: BillingClient?

    var serviceState = ServiceState.STOP
    /**
     * Number of reconnect attempts left. reconnectRunnable decrements it, and a successful setup
     * resets it to the full budget.
     */
    var retryCount = 0
    /**
     * Once dispose sets this, a setup callback that is still pending will not schedule another
     * reconnect.
     */
    val closing = AtomicBoolean(false)

    var setupListener: BillingSetupCallback? = null
    var consumeListener: StringResultCallback? = null
    /**
     * Receives the immediate launch result from purchase and subscribe, and later the
     * signature-checked purchases from purchasesUpdatedListener.
     */
    var purchaseListener: SkuDetailsCallback? = null
    var skuDetailsListener: ProductDetailsCallback? = null
    var purchasesListener: PurchaseCallback? = null

    val isReady: Boolean
        get() = billingClient != null && billingClient.isReady

    val isConnected: Boolean
        get() = serviceState == ServiceState.CONNECTED

    /**
     * Passes the consumed token back together with the raw response code, so the caller can tell
     * which purchase the result belongs to.
     */
    private val consumeResponseListener =
        ConsumeResponseListener { billingResult, purchaseToken ->
            if (consumeListener != null) {
                consumeListener!!.onResult(IabResult(purchaseToken, billingResult.responseCode))
            }
        }

    private val clientStateListener: BillingClientStateListener = object : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
            // Only forwards the loss to setupListener; no retry is scheduled from here.
            if (setupListener != null) {
                setupListener!!.onSetupError()
            }
        }

        // Maps the response code onto serviceState. It then schedules a retry only for
        // DISCONNECTED or ERROR, so UNAVAILABLE and CONNECTED never retry.
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            val result = IabResult<Any>(billingResult.responseCode)
            if (setupListener != null) {
                setupListener!!.onBillingSetupFinished(result)
            }
            // -1: service disconnected, 3: billing unavailable, 0: OK
            if (result.code == -1) {
                serviceState = ServiceState.DISCONNECTED
            } else if (result.code == 3) {
                serviceState = ServiceState.UNAVAILABLE
            } else if (result.code == 0) {
                serviceState = ServiceState.CONNECTED
                // A successful connection refills the budget, so a later drop can be retried
                // again.
                retryCount = if (isActivity) 1 else 5
            } else {
                serviceState = ServiceState.ERROR
            }
            // Example with a non-Activity context: code -1 with retryCount 5 posts a retry 3 s
            // later, and the run lowers the count to 4. After five consecutive failures the count
            // reaches 0 and retries stop.
            if (autoReconnect && !closing.get()) {
                if (retryCount > 0 && (serviceState == ServiceState.DISCONNECTED || serviceState == ServiceState.ERROR)) {
                    // Cancels any pending retry first, so that at most one reconnect is queued at
                    // a time.
                    handler.removeCallbacks(reconnectRunnable)
                    handler.postDelayed(
                        reconnectRunnable, TimeUnit.SECONDS.toMillis(3)
                    )
                }
            }
        }
    }

    /**
     * Runs on the main looper. It uses up one retry before reconnecting; startConnection then
     * moves the state to CONNECTING.
     */
    val reconnectRunnable: Runnable = object : Runnable {
        override fun run() {
            --retryCount
            startConnection()
        }
    }

    /**
     * The Play client calls this with the final purchases. Unverified entries are dropped before
     * the listener sees them.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { result, purchases ->
        if (purchaseListener != null) {
            purchaseListener!!.onResult(
                IabResult(
                    verifyPurchases(
                        purchases
                    ), result.responseCode
                )
            )
        }
    }

    /**
     * handler is created before the client is built, so retries are always posted to the main
     * thread.
     */
    init {
        isActivity = context is Activity
        handler = Handler(Looper.getMainLooper())
        retryCount = if (isActivity) 1 else 5
        // The client is built from the application context and not from the passed-in context.
        val context1 = context.applicationContext
            ?: throw IllegalArgumentException("Please provide a valid Context.")
        billingClient = BillingClient.newBuilder(context1)
            .setListener(purchasesUpdatedListener).enablePendingPurchases().build()
    }

    /**
     * Does nothing while CONNECTING, CONNECTED or UNAVAILABLE, so repeated calls do not start
     * overlapping connections.
     */
    fun startConnection() {
        if (serviceState == ServiceState.STOP || serviceState == ServiceState.DISCONNECTED || serviceState == ServiceState.ERROR) {
            serviceState = ServiceState.CONNECTING
            if (billingClient != null) {
                billingClient.startConnection(clientStateListener)
            }
        }
    }

    /**
     * Requires an Activity because the billing flow needs a foreground screen.
     */
    fun subscribe(ctx: Context, skuDetails: SkuDetails) {
        if (ctx !is Activity) {
            throw IllegalArgumentException("invalid context to subscribe sku.")
        }
        val flowParams =
            BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails).build()
        var responseCode = -1
        if (billingClient != null) {
            val result = billingClient.launchBillingFlow(
                ctx, flowParams
            )
            // Stays -1 when there is no client or no result, the same code the setup callback maps
            // to DISCONNECTED.
            responseCode = result?.responseCode ?: -1
        }
        // Reports only whether the flow launched, with null data. The purchased items arrive later
        // through purchasesUpdatedListener.
        if (purchaseListener != null) {
            purchaseListener!!.onResult(
                IabResult(
                    null,
                    responseCode
                )
            )
        }
    }

    /**
     * Synchronous query that returns only signature-verified purchases. It returns an empty map
     * when there is no client or the result list is null.
     */
    fun queryPurchases(skuType: String): Map<String, Purchase> {
        var purchasesResult: Purchase.PurchasesResult? = null
        if (billingClient != null) {
            purchasesResult = billingClient.queryPurchases(skuType)
        }
        return verifyPurchases(purchasesResult?.purchasesList)
    }

    /**
     * A null purchase throws. A purchase with an empty token is reported to consumeListener with
     * code 5 and never reaches the client.
     */
    fun consume(purchase: Purchase?) {
        if (purchase == null) {
            throw IllegalArgumentException("purchase is null, cannot consume.")
        }
        val token = purchase.purchaseToken
        if (TextUtils.isEmpty(token)) {
            if (consumeListener != null) {
                // 5: developer error
                consumeListener!!.onResult(IabResult(token, 5))
            }
        } else {
            val params =
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken).build()
            if (billingClient != null) {
                billingClient.consumeAsync(params, consumeResponseListener)
            }
        }
    }

    /**
     * Works the same way as subscribe, but uses a safe call on the client instead of an explicit
     * null check.
     */
    fun purchase(ctx: Context, skuDetails: SkuDetails) {
        if (ctx !is Activity) {
            throw IllegalArgumentException("invalid context to purchase sku.")
        }
        val flowParams =
            BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails).build()
        var responseCode = -1
        val result = billingClient?.launchBillingFlow(
            ctx, flowParams
        )
        if (result != null) {
            responseCode = result.responseCode
        }
        if (purchaseListener != null) {
            purchaseListener!!.onResult(
                IabResult(
                    null,
                    responseCode
                )
            )
        }
    }

    /**
     * Builds a map of history records keyed by SKU; if two records share a SKU, the later one
     * wins. A null record list produces an empty map and still carries the response code.
     */
    private val purchaseHistoryListener =
        PurchaseHistoryResponseListener { billingResult, purchaseHistoryRecords ->
            if (purchasesListener != null) {
                val map = HashMap<String, PurchaseHistoryRecord>()
                if (purchaseHistoryRecords != null) {
                    for (record in purchaseHistoryRecords) {
                        map[record.sku] = record
                    }
                }
                if (purchasesListener != null) {
                    purchasesListener!!.onResult(IabResult(map, billingResult.responseCode))
                }
            }
        }

    /**
     * The result is delivered asynchronously to purchasesListener.
     */
    fun queryPurchaseHistory(skuType: String) {
        if (billingClient != null) {
            billingClient.queryPurchaseHistoryAsync(skuType, purchaseHistoryListener)
        }
    }

    /**
     * Indexes the returned details by SKU. A null list produces an empty map, so the listener is
     * always called with the response code.
     */
    private val skuDetailsResponseListener =
        SkuDetailsResponseListener { billingResult, skuDetailsList ->
            if (skuDetailsListener != null) {
                val skuDetailsMap = HashMap<String, SkuDetails>()
                if (skuDetailsList != null) {
                    for (skuDetails in skuDetailsList) {
                        skuDetailsMap[skuDetails.sku] = skuDetails
                    }
                }
                if (skuDetailsListener != null) {
                    skuDetailsListener!!.onResult(IabResult(skuDetailsMap, billingResult.responseCode))
                }
            }
        }

    /**
     * Uses the shared listener, so results go to skuDetailsListener.
     */
    fun querySkuDetails(skuList: List<String>, skuType: SkuType) {
        querySkuDetailsAsync(skuList, skuType, skuDetailsResponseListener)
    }

    /**
     * An empty skuList makes no request, so the listener is never called. Any exception thrown
     * while building or sending the request is reported to the listener as code 6 with a null
     * list.
     */
    fun querySkuDetailsAsync(
        skuList: List<String>, skuType: SkuType,
        skuDetailsResponseListener: SkuDetailsResponseListener
    ) {
        try {
            if (skuList.isNotEmpty()) {
                val params =
                    SkuDetailsParams.newBuilder()
                        .setSkusList(skuList).setType(skuType.key).build()
                if (billingClient != null) {
                    billingClient.querySkuDetailsAsync(params, skuDetailsResponseListener)
                }
            }
        } catch (e: Exception) {
            // 6: generic error
            val result =
                BillingResult.newBuilder().setResponseCode(6).build()
            skuDetailsResponseListener.onSkuDetailsResponse(result, null)
        }
    }

    /**
     * Keeps only purchases whose originalJson matches its signature under encodeKey, keyed by SKU.
     * If two verified purchases share a SKU, the later one replaces the earlier. Null or empty
     * input yields an empty map.
     */
    private fun verifyPurchases(purchases: List<Purchase>?): Map<String, Purchase> {
        val validPurchases = HashMap<String, Purchase>()
        if (purchases != null && purchases.isNotEmpty()) {
            for (purchase in purchases) {
                val orgJson = purchase.originalJson
                val signature = purchase.signature
                if (SignatureVerifier.verify(encodeKey, orgJson, signature)) {
                    val productId = purchase.sku
                    validPurchases[productId] = purchase
                }
            }
        }
        if (purchases != null) {
            for (purchase in purchases) {
                val orgJson = purchase.originalJson
                val signature = purchase.signature
                if (SignatureVerifier.verify(encodeKey, orgJson, signature)) {
                    val productId = purchase.sku
                    validPurchases[productId] = purchase
                }
            }
        }
        return validPurchases
    }

    /**
     * closing is set before the pending retry is removed, so a setup callback arriving during
     * teardown cannot re-post a retry. The listeners are then cleared, so no late responses are
     * delivered.
     */
    fun dispose() {
        closing.set(true)
        handler.removeCallbacks(reconnectRunnable)
        if (billingClient != null) {
            billingClient.endConnection()
        }
        serviceState = ServiceState.STOP
        setupListener = null
        consumeListener = null
        purchaseListener = null
        skuDetailsListener = null
        purchasesListener = null
    }
}
