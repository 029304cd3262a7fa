/*
 * Recovers Google Play purchases and locally stored orders whose payment outcome may not yet be
 * known, and checks them with the server. A single lazily created instance builds a BillingHelper,
 * attaches its setup, consume and history listeners, and starts the connection on the first
 * account event. Once setup succeeds, unconsumed in-app and subscription purchases are sent for
 * server verification. Each reply goes to a PurchaseVerifier, which updates the account, consumes
 * in-app items and writes an Order record. Stored unpaid orders are re-queried through
 * OrderStatusCallback. Both paths report a paid order to analytics only while its tracked flag is
 * unset, then set it and stop the reward countdown.
 */
package com.selnevex.pro.module.billing.bi

import android.text.TextUtils
import androidx.core.util.Pair
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.selnevex.pro.R
import com.selnevex.pro.app.AppGlobals as AppContext
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.event.UserAccountEvent
import com.selnevex.pro.app.sdks.FacebookSdk2
import com.selnevex.pro.app.sdks.AdjustSdk
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.analytics.AnalyticsEvents
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.api.RemoteApiRepository
import com.selnevex.pro.data.local.db.Order
import com.selnevex.pro.data.local.db.OrderRepository
import com.selnevex.pro.data.model.billing.QueryOrderStatus
import com.selnevex.pro.data.model.billing.iab.IABVerifyResponse
import com.selnevex.pro.module.billing.bi.iab.model.IabResult
import com.selnevex.pro.module.billing.bi.listener.callback.BillingSetupCallback
import com.selnevex.pro.module.billing.bi.listener.callback.PurchaseCallback
import com.selnevex.pro.module.billing.bi.listener.callback.StringResultCallback
import com.selnevex.pro.module.helper.RewardCountDownHelper
import com.selnevex.pro.util.DialogUtils
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.StringUtil
import com.selnevex.pro.util.DebugLog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The constructor is private; callers get the one instance through getInstance or init in the
 * companion.
 */
class BillingRestore private constructor() {
    /**
     * Created in init with the billing public key string resource; all listeners below are
     * attached before any connection is started.
     */
    val helper: BillingHelper?

    private val accountHandled = AtomicBoolean(false)

    /**
     * Holds the first successful purchase-history result given to purchasesListener; it is
     * assigned only while null, so later results never replace it. Exposed as a plain field for
     * Java callers.
     */
    @JvmField
    var purchaseResults: Map<String, PurchaseHistoryRecord>? = null

    /**
     * SKU lookup that findSkuItem builds from the cached placement lists; null means it has not
     * been built yet.
     */
    private var skuItems: MutableMap<String, SkuItem>? = null

    init {
        helper = BillingHelper(AppContext.getContext(), AppContext.getContext().getString(R.string.billing_public_key))

        helper.setupListener = object : BillingSetupCallback {
            // Runs after each successful connection: in-app purchases are queried and verified
            // first, then subscriptions, then the subscription history is requested.
            override fun onBillingSetupFinished(billingResult: IabResult<*>) {
                if (!billingResult.isSuccess) {
                    return
                }

                var purchases = helper.queryPurchases("inapp")
                val sb = java.lang.StringBuilder()
                sb.append("inapp purchases not consume size:").append(purchases.size)
                DebugLog.log("BillingRestore", sb.toString())
                handlePurchases(purchases, "inapp")

                purchases = helper.queryPurchases("subs")
                // The builder is reused, so it is cleared before the subscription message is
                // written.
                sb.delete(0, sb.length)
                sb.append("subs purchases not consume size:").append(purchases.size)
                DebugLog.log("BillingRestore", sb.toString())
                handlePurchases(purchases, "subs")

                helper.queryPurchaseHistory("subs")
            }

            override fun onSetupError() {
            }
        }

        helper.consumeListener = object : StringResultCallback {
            // Only logs the consumed token; the consume itself is started from PurchaseVerifier
            // after a successful verification.
            override fun onResult(billingResult: IabResult<String>) {
                val sb = java.lang.StringBuilder()
                sb.append("ConsumeToken:  ").append(billingResult.value)
                DebugLog.log("BillingRestore", sb.toString())
            }
        }

        helper.purchasesListener = object : PurchaseCallback {
            override fun onResult(purchaseResult: IabResult<Map<String, PurchaseHistoryRecord>>) {
                if (!purchaseResult.isSuccess) {
                    return
                }

                purchaseResult.value?.run {
                    if (purchaseResults == null) {
                        purchaseResults = HashMap(this)
                    }
                }
            }
        }
        // Registration lets onUserAccountChangeEvent receive the account events that trigger the
        // first connection.
        EventBusHelper.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserAccountChangeEvent(evt: UserAccountEvent?) {
        if (evt == null) {
            return
        }

        // getAndSet lets only the first non-null account event start the connection; later events
        // are ignored, while refreshHelper reconnects without this guard.
        if (!accountHandled.getAndSet(true)) {
            helper?.startConnection()
        }
    }

    fun refreshHelper() {
        helper?.startConnection()
    }

    /**
     * 对在Google play上形成交易后没有收到服务端回调的订单，拿到token去验证
     */
    fun checkSubPurchases() {
        // The query runs on the io scheduler and the result is handled on the main thread; an
        // exception from the query reaches the error handler, which only logs it.
        Observable.create(object : ObservableOnSubscribe<Pair<String, Map<String, Purchase>>> {
            override fun subscribe(emitter: ObservableEmitter<Pair<String, Map<String, Purchase>>>) {
                val purchases = helper!!.queryPurchases("subs")
                val sb = java.lang.StringBuilder()
                sb.append("checkInSubPurchase purchases not consume size:").append(purchases.size)
                DebugLog.log("BillingRestore", sb.toString())

                emitter.onNext(Pair("subs", purchases))
                emitter.onComplete()
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                result.first?.run {
                    handlePurchases(result.second, this)
                }
            }, {
                DebugLog.log("BillingRestore", "checkInSubPurchase occur error")
            })
    }

    /**
     * 对在Google play上形成交易后没有收到服务端回调的订单，拿到token去验证
     */
    fun checkInAppPurchases() {
        // Same flow as checkSubPurchases, but for in-app products, which PurchaseVerifier also
        // consumes after a successful verification.
        Observable.create(object : ObservableOnSubscribe<Pair<String, Map<String, Purchase>>> {
            override fun subscribe(emitter: ObservableEmitter<Pair<String, Map<String, Purchase>>>) {
                val purchases = helper!!.queryPurchases("inapp")
                val sb = java.lang.StringBuilder()
                sb.append("checkInAppPurchase purchases not consume size:").append(purchases.size)
                DebugLog.log("BillingRestore", sb.toString())

                emitter.onNext(Pair("inapp", purchases))
                emitter.onComplete()
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                result.first?.run {
                    handlePurchases(result.second, this)
                }
            }, {
                DebugLog.log("BillingRestore", "checkInAppPurchase occur error")
            })
    }

    /**
     * 重新查询本地保存的订单状态
     */
    fun loadPendingOrders() {
        // Results arrive through the callback; null or empty lists are ignored in handleOrders.
        OrderRepository.getInstance().queryAllUnPayOrders(object : ValueCallback<List<Order>?> {
            override fun accept(data: List<Order>?) {
                handleOrders(data)
            }
        })
    }

    private fun handleOrders(data: List<Order>?) {
        if (data.isNullOrEmpty()) {
            return
        }

        for (item in data) {
            // 最多查询4次，且距上次更新超过两分钟
            if (item.checkCount < 4 && System.currentTimeMillis() - item.lastModifyTimestamp > 120000) {
                // Example: an order checked 3 times and last modified 5 minutes ago is queried,
                // while one with checkCount 4 is never queried here again, because each reply
                // increments the count.
                RemoteApiRepository.queryOrderStatus(item.orderId, OrderStatusCallback(item))
            }
        }
    }

    private fun findSkuItem(sku: String): SkuItem? {
        if (TextUtils.isEmpty(sku)) return null

        // The map is built only on the first call; if the cache is empty then, it stays empty and
        // later calls return null without reloading.
        if (skuItems == null) {
            skuItems = HashMap()

            val data = BillingPresent.CACHE_LOADER.loadCache()
            if (data.isEmpty()) return null

            for (item in data.values) {
                if (item.isNullOrEmpty()) continue
                // When the same SKU appears in several cached groups, the last group copied wins.
                skuItems?.putAll(item)
            }
        }

        var result: SkuItem? = null
        if (skuItems?.isNullOrEmpty() == false) {
            result = skuItems!![sku]
        }
        return result
    }

    /**
     * 以GPA开头的令牌重新检查Google Play购买，否则按订单号查询订单状态
     */
    fun restorePurchases(token: String?) {
        // A null or empty token does nothing, and main info is not refreshed.
        if (token.isNullOrEmpty()) return

        // Main info is refreshed before either path, so it happens whether or not a matching
        // purchase or order is found.
        UserCenter.getInstance().refreshMainInfo()
        if (token.startsWith("GPA")) {
            checkSubPurchases()
            checkInAppPurchases()

        } else {
            queryOrders(token)
        }
    }

    private fun queryOrders(orderId: String) {
        OrderRepository.getInstance().getOrder(orderId, object : ValueCallback<Order?> {
            override fun accept(data: Order?) {
                // An order id missing from the local store is not queried remotely.
                if (data == null) return

                RemoteApiRepository.queryOrderStatus(data.orderId, OrderStatusCallback(data))
            }
        })
    }

    private fun handlePurchases(purchases: Map<String, Purchase>?, type: String) {
        if (purchases.isNullOrEmpty()) return

        for (purchase in purchases.values) {
            // Each purchase is verified on its own, and its PurchaseVerifier keeps the type so
            // that only in-app items are consumed after success.
            DialogUtils.verifyPurchase(purchase.sku, purchase.purchaseToken,
                purchase.orderId, type, PurchaseVerifier(type, purchase))
        }
    }

    class OrderStatusCallback(private val order: Order) : ValueCallback<QueryOrderStatus?> {

        override fun accept(data: QueryOrderStatus?) {
            // A missing reply, or one for another order id, still counts as a check and refreshes
            // the timestamp, so handleOrders waits two more minutes and stops after four checks.
            if (data == null || !TextUtils.equals(data.orderId, order.orderId)) {
                order.checkCount++
                order.lastModifyTimestamp = System.currentTimeMillis()
                OrderRepository.getInstance().updateOrder(order)
                return
            }

            order.status = data.status
            order.checkCount++
            order.lastModifyTimestamp = System.currentTimeMillis()

            // Analytics fire only for a paid order that is not yet tracked; setting tracked before
            // the save keeps later queries from reporting the same revenue again.
            if (order.status == 1 && !order.tracked) {
                FacebookSdk2.logPurchase(order.channelName, order.productId,
                    order.productType, StringUtil.parseFloatOrZero(order.price).toDouble(),
                    order.currency, order.orderId)
                AdjustSdk.trackRevenue(StringUtil.parseFloatOrZero(order.price),
                    order.currency, order.orderId)
                AnalyticsEvents.logPurchase(order.orderId,
                    order.channelName, order.productId, order.productType,
                    StringUtil.parseFloatOrZero(order.price).toDouble(), order.currency,
                    UserCenter.currentLoginUser?.country)
                order.tracked = true
            }
            OrderRepository.getInstance().updateOrder(order)
            // Only a paid order ends the first-recharge countdown.
            if (order.status == 1) RewardCountDownHelper.getInstance().stopCountDown()
        }
    }

    /**
     * An inner class, so it can reach helper and findSkuItem of the outer instance.
     */
    inner class PurchaseVerifier(private val type: String,
                                 private val purchase: Purchase)
        : ValueCallback<IABVerifyResponse?> {

        override fun accept(data: IABVerifyResponse?) {
            val sku = purchase.sku
            val item = findSkuItem(sku)

            // On success the account is updated, in-app purchases are consumed and the countdown
            // stops; subscriptions are not consumed here.
            if (DialogUtils.isVerifySuccess(data)) {
                UserCenter.getInstance().setUserAccount(data?.userAccount)

                if (TextUtils.equals(type, "inapp")) {
                    helper!!.consume(purchase)
                }

                // Purchases whose SKU is not in the cached lists leave no Order record, whether
                // verified or not.
                if (item != null) {
                    createOrderRecord(purchase, item, true)
                }
                RewardCountDownHelper.getInstance().stopCountDown()

            } else {
                if (item != null) {
                    createOrderRecord(purchase, item, false)
                }
            }
        }

        private fun createOrderRecord(purchase: Purchase, item: SkuItem, result: Boolean) {
            // Reuses the stored order with this order id, or builds and creates one from the
            // purchase and SKU; either way the count, status and timestamp are then updated and
            // saved.
            OrderRepository.getInstance().getOrder(purchase.orderId, object : ValueCallback<Order?> {
                override fun accept(data: Order?) {
                    var order = data
                    if (order == null) {
                        order = AppUtils.buildGooglePayOrder(purchase, item)
                        OrderRepository.getInstance().createOrder(order)
                    }

                    order.checkCount++
                    order.status = if (result) 1 else 0
                    order.lastModifyTimestamp = System.currentTimeMillis()
                    if (result && !order.tracked) {
                        // Reporting also needs addSeenUserId to accept the order id; if it
                        // declines, tracked stays false and no analytics are sent.
                        if (OrderRepository.getInstance().addSeenUserId(order.orderId)) {
                            FacebookSdk2.logPurchase(order.channelName, order.productId,
                                order.productType, StringUtil.parseFloatOrZero(order.price).toDouble(),
                                order.currency, order.orderId)
                            AdjustSdk.trackRevenue(StringUtil.parseFloatOrZero(order.price),
                                order.currency, order.orderId)
                            AnalyticsEvents.logPurchase(order.orderId,
                                order.channelName, order.productId, order.productType,
                                StringUtil.parseFloatOrZero(order.price).toDouble(), order.currency, UserCenter.currentLoginUser?.country)
                            order.tracked = true
                        }
                    }
                    OrderRepository.getInstance().updateOrder(order)
                }
            })
        }
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still create one
         * instance.
         */
        private val lazyInstance: BillingRestore by lazy { BillingRestore() }

        @JvmStatic
        fun getInstance() = lazyInstance

        /** Creates the instance, so it is registered for the first account event. */
        @JvmStatic
        fun init() = lazyInstance
    }

}
