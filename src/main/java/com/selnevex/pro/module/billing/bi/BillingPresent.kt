/*
 * Drives store billing for one screen. It connects through BillingHelper, builds SKU items for
 * each placement from the user's SKU config, merges in store details or a local cache, and reports
 * them to BillingCallback. The helper callbacks set in init form the pipeline: a successful setup
 * queries SKU details and owned purchases, details fill skuItemsByPlacement, and purchases are
 * cached, saved as orders and sent to the server through PurchaseVerifier. The purchases and
 * skuItemsByPlacement maps are shared by all these paths, and dispatchSkuItems reads both to build
 * what the view receives. loadSkuItems starts the flow, and release tears it down.
 */
package com.selnevex.pro.module.billing.bi

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.selnevex.pro.R
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.app.sdks.AdjustSdk
import com.selnevex.pro.app.sdks.FacebookSdk2
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.analytics.AnalyticsEvents
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.config.AppPreferences
import com.selnevex.pro.data.local.db.Order
import com.selnevex.pro.data.local.db.OrderRepository
import com.selnevex.pro.data.model.billing.iab.IABVerifyResponse
import com.selnevex.pro.data.model.billing.iab.IabSku
import com.selnevex.pro.data.model.user.MainInfoResponse
import com.selnevex.pro.module.billing.bi.iab.model.IabResult
import com.selnevex.pro.module.billing.bi.iab.model.SkuType
import com.selnevex.pro.module.billing.bi.listener.callback.BillingSetupCallback
import com.selnevex.pro.module.billing.bi.listener.callback.ProductDetailsCallback
import com.selnevex.pro.module.billing.bi.listener.callback.PurchaseCallback
import com.selnevex.pro.module.billing.bi.listener.callback.SkuDetailsCallback
import com.selnevex.pro.module.billing.bi.listener.callback.StringResultCallback
import com.selnevex.pro.module.billing.channel.pre.PaymentFlow
import com.selnevex.pro.util.DialogUtils
import com.selnevex.pro.util.AssetUtils
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.StringUtil
import com.selnevex.pro.util.ToastUtils
import com.selnevex.pro.util.DebugLog.Logger
import com.selnevex.pro.util.LocalStorage
import com.selnevex.pro.widget.dialog.LoadingDialog
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class BillingPresent(private var context: Context, val billingView: BillingCallback) {
    /**
     * Built eagerly with the key string from resources; every store call in this class goes
     * through this helper.
     */
    val helper: BillingHelper = BillingHelper(context, ResourceUtils.getString(R.string.billing_public_key))
    /**
     * Rx subscriptions from cache loading and purchase verification, kept so release can dispose
     * them all together.
     */
    private var disposables = HashSet<Disposable>()
    /**
     * Known store purchases, filled by cachePurchases and trimmed when a consume succeeds.
     * dispatchSkuItems attaches these to items, and an owned item is shown even when it is
     * inactive.
     */
    val purchases = HashMap<String, Purchase>()
    /**
     * Keyed by SkuPlacement.value, then by product id. It is filled from the cache, by
     * refreshSkuItems and by store details, and it is written to LocalStorage under cache_key_bsi
     * after every details result.
     */
    val skuItemsByPlacement = HashMap<Int, Map<String, SkuItem>>()
    /**
     * The lambda routes the third-party flow back into buyItem, so a store purchase can still
     * follow the pre-payment step.
     */
    val prePaymentManager = PaymentFlow(context) { activity: Activity, skuItem: SkuItem ->
        this.buyItem(activity, skuItem)
    }
    /**
     * Lets PurchaseVerifier hide the dialog through the main looper.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Makes sure dispatchSkuItems requests the subscription history at most once per instance;
     * nothing here resets it, not even release.
     */
    private var subsQueried = AtomicBoolean(false)
    /**
     * Created lazily in buyItem with the first activity passed in, then reused for later
     * purchases.
     */
    var progressDialog: LoadingDialog? = null
        private set
    /**
     * Holds the item of the latest purchase attempt; PurchaseVerifier records orders with this
     * item while it is set.
     */
    var pendingItem: SkuItem? = null
        private set
    /**
     * Placement key whose items dispatchSkuItems checks for trial SKUs before dispatching.
     */
    private var currentPlacement: Int = 0

    /**
     * The listeners are assigned here, before any caller can reach loadSkuItems and start the
     * connection.
     */
    init {
        helper.setupListener = object : BillingSetupCallback {
            override fun onBillingSetupFinished(nabuBillingResult: IabResult<*>) {
                Logger.d("BillingPresent", "onBillingSetupFinished")
                // Details and owned purchases are queried only after a successful setup, but the
                // view hears about every setup result, failures included.
                if (nabuBillingResult.isSuccess) {
                    querySkuDetails()
                    // true is passed on to verifyPurchases and marks the resulting verify
                    // callbacks as showResult.
                    queryPurchases(true)
                }
                billingView.onBillingSetupFinished(nabuBillingResult)
            }

            override fun onSetupError() {
                Logger.d("BillingPresent", "onBillingServiceDisconnected")
            }
        }
        helper.purchaseListener = object : SkuDetailsCallback {
            override fun onResult(billingResult: IabResult<Map<String, Purchase>>) {
                // The view gets the raw purchase result first, before any verification or dialog
                // handling.
                billingView.onPurchaseResult(billingResult)
                // 7: item already owned
                if (billingResult.code == 7) {
                    // Instead of the failed result, the purchases the store already holds are
                    // reloaded, so they are cached and verified.
                    queryPurchases(false)
                } else {
                    if (billingResult.isSuccess) {
                        // A fresh purchase is verified with showResult false.
                        verifyPurchases(billingResult.value, false, true)
                    } else {
                        // On any other failure nothing is cached; only the loading dialog is
                        // dismissed.
                        if (progressDialog != null) {
                            progressDialog!!.hide()
                        }
                    }
                }
            }
        }
        helper.consumeListener = object : StringResultCallback {
            override fun onResult(billingResult: IabResult<String>) {
                if (billingResult.isSuccess) {
                    Logger.d("BillingPresent", "ConsumeToken" + billingResult.value)
                    // Removes every entry whose token matches the consumed one, so duplicates go
                    // too. The iterator is needed to remove entries during the loop; the view is
                    // told the result even when the consume failed.
                    val iterator = purchases.entries.iterator()
                    while (iterator.hasNext()) {
                        val value = iterator.next().value
                        if (TextUtils.equals(value?.purchaseToken, billingResult.value)) {
                            iterator.remove()
                        }
                    }
                }
                billingView.onConsumeResult(billingResult)
            }
        }
        helper.skuDetailsListener = object : ProductDetailsCallback {
            override fun onResult(billingResult: IabResult<Map<String, SkuDetails>>) {
                // A failed query is handled like an empty one: no merge happens, but dispatch and
                // the cache write below still run.
                val result: Map<String, SkuDetails>? = if (!billingResult.isSuccess) null else billingResult.value
                if (result != null && !result.isEmpty()) {
                    // The config is rebuilt from the current main info on every details result.
                    val skuMapByPlacement = buildSkuMapByPlacement()
                    for (placement in skuMapByPlacement.keys) {
                        val skuMap: Map<String, IabSku>? = skuMapByPlacement[placement]
                        if (skuMap != null && !skuMap.isEmpty()) {
                            for (productId in skuMap.keys) {
                                // Only products that are both configured and returned by the store
                                // are updated. For example, if a placement configures a and b and
                                // the store returns only a, then only a's item is replaced and b
                                // keeps whatever entry it had.
                                if (result[productId] != null) {
                                    // The existing map for the placement is reused, so results for
                                    // one SkuType merge with items from the cache or from the
                                    // query for the other type instead of wiping them.
                                    // querySkuDetails issues one query per type, so this callback
                                    // can run once per type.
                                    var skuItemMap: MutableMap<String, SkuItem>? = skuItemsByPlacement.get(placement.value) as MutableMap<String, SkuItem>?
                                    if (skuItemMap == null) {
                                        skuItemMap = HashMap()
                                    }
                                    // Config fields are parsed first, then overlaid with the
                                    // store's details for the same product id.
                                    val skuItem: SkuItem = SkuItem.parse(skuMap[productId]).mergeStoreSku(result[productId])
                                    skuItemMap[productId] = skuItem
                                    skuItemsByPlacement[placement.value] = skuItemMap
                                }
                            }
                        }
                    }
                    // Only the first entry in the result's iteration order is used to detect the
                    // currency, and it is stored only when it differs from the saved value.
                    val next = result.entries.iterator().next().value
                    if (next != null && !TextUtils.isEmpty(next.priceCurrencyCode) && !TextUtils.equals(AppPreferences.getInstance().getString("gp_currency"), next.priceCurrencyCode)) {
                        AppPreferences.getInstance().putString("gp_currency", next.priceCurrencyCode)
                    }
                }
                // Runs even after a failed or empty result, so the view still gets the current
                // items and the cache is rewritten with the current map.
                dispatchSkuItems()
                LocalStorage.getInstance().put("cache_key_bsi", JSON.toJSON(skuItemsByPlacement).toString().toByteArray(Charsets.UTF_8))
            }
        }
        helper.purchasesListener = object : PurchaseCallback {
            override fun onResult(nabuBillingResult: IabResult<Map<String, com.android.billingclient.api.PurchaseHistoryRecord>>) {
                // Stores the history results globally in BillingRestore; once set,
                // dispatchSkuItems no longer holds back for trial items.
                BillingRestore.getInstance().purchaseResults = nabuBillingResult.value
                dispatchSkuItems()
            }
        }
    }

    private fun querySkuDetails() {
        // Does nothing until the helper reports ready; the setup callback calls this again on
        // success.
        if (helper.isReady) {
            // One query per SkuType, each with its own list of ids; the query is issued even when
            // the list is empty.
            for (skuType in SkuType.values()) {
                val iabSkuMap: MutableMap<String, IabSku> = buildIabSkuMap()
                val arrayList: MutableList<String> = ArrayList()
                if (!iabSkuMap.isEmpty()) {
                    for (iabSku in iabSkuMap.values) {
                        // The config type is lowercased with Locale.US, so its case does not
                        // matter and locale-specific casing rules cannot change the match.
                        if (TextUtils.equals(iabSku.type.lowercase(Locale.US), skuType.key)) {
                            arrayList.add(iabSku.productId)
                        }
                    }
                }
                helper.querySkuDetails(arrayList, skuType)
            }
        }
    }

    private fun dispatchSkuItems() {
        // true means dispatch is deferred until the subscription history arrives.
        var flag = false
        val map = skuItemsByPlacement[currentPlacement]
        if (map != null && !map.isEmpty()) {
            val items = map.values
            for (skuItem in items) {
                // A trial item in the current placement, with no owned purchase and no history
                // yet, defers the whole dispatch. The history callback calls dispatchSkuItems
                // again.
                if (skuItem.isProbation
                    && purchases[skuItem.productId] == null
                    && BillingRestore.getInstance().purchaseResults == null) {
                    // Trial SKU without a known purchase: query the subscription history first
                    if (!subsQueried.get()) {
                        helper.queryPurchaseHistory("subs")
                        subsQueried.set(true)
                    }
                    flag = true
                    break
                }
            }
        }

        // Builds, for each placement, the list of items that are either active or owned.
        if (!flag) {
            val hashMap = HashMap<Int, List<SkuItem>>()
            for (placement in skuItemsByPlacement.keys) {
                val arrayList = ArrayList<SkuItem>()
                val skuItemMap = skuItemsByPlacement.get(placement)
                skuItemMap?.let {
                    for (item in it.values) {
                        if (item.isActive || purchases[item.productId] != null) {
                            // Assigns null for unowned items, which clears any purchase attached
                            // by an earlier dispatch.
                            item.purchase = purchases[item.productId]
                            item.skuPlacement = placement
                            arrayList.add(item)
                        }
                    }
                }

                if (!arrayList.isEmpty()) {
                    // Ascending priority, so an item with priority 1 is listed before one with
                    // priority 3.
                    arrayList.sortWith(Comparator { obj: SkuItem, obj2: SkuItem -> obj.priority - obj2.priority })
                }
                // A placement with no qualifying items still gets an empty list, so the view can
                // clear it.
                hashMap[placement] = arrayList
            }
            billingView.onSkuItemsLoaded(hashMap)
        }
    }

    /**
     * Groups the SKU config from main info by placement. Entries whose placement is not in
     * SkuPlacement.map are dropped, and a repeated product id within a placement keeps the last
     * entry.
     */
    private fun buildSkuMapByPlacement(): Map<SkuPlacement, Map<String, IabSku>> {
        val hashMap = HashMap<SkuPlacement, MutableMap<String, IabSku>>()
        val mainInfo = UserCenter.getInstance().mainInfo
        if (!mainInfo.iabSkus.isNullOrEmpty()) { // none held once logged out
            for (skuCache in mainInfo.iabSkus) {
                val placement: SkuPlacement? = SkuPlacement.map[skuCache.placement]
                if (placement != null) {
                    val mutableMap = hashMap[placement] ?: HashMap()
                    mutableMap[skuCache.productId] = skuCache
                    hashMap[placement] = mutableMap
                }
            }
        }
        return hashMap
    }

    /**
     * Rebuilds the items from config and merges in the values already held, such as cached ones.
     * The maps are LinkedHashMaps, so item order follows config iteration.
     */
    private fun refreshSkuItems() {
        val buildSkuMapByPlacement = buildSkuMapByPlacement()
        // With no config, the items already held are dispatched unchanged.
        if (buildSkuMapByPlacement.isEmpty()) {
            dispatchSkuItems()
            return
        }
        // Snapshot taken before the map is cleared below, so cached values can still be merged in.
        val collectSkuItems = collectSkuItems()
        val hashMap: MutableMap<Int, MutableMap<String, SkuItem>> = LinkedHashMap()
        for (placement in buildSkuMapByPlacement.keys) {
            val linkedHashMap: MutableMap<String, SkuItem> = LinkedHashMap()
            val skuMap = buildSkuMapByPlacement[placement]
            if (skuMap != null) {
                for (skuCache in skuMap.values) {
                    // Every configured product gets an item even without store details; cached
                    // values are matched by product id across all placements.
                    linkedHashMap[skuCache.productId] = SkuItem.parse(skuCache).mergeCacedSku(collectSkuItems[skuCache.productId])
                }
                hashMap[placement.value] = linkedHashMap
            }
        }
        // Replaces the whole map, so placements and products no longer in the config are dropped.
        skuItemsByPlacement.clear()
        skuItemsByPlacement.putAll(hashMap)
        dispatchSkuItems()
    }

    /**
     * Flattens all placements into one map by product id; a product configured in several
     * placements keeps the IabSku from whichever placement is iterated last.
     */
    private fun buildIabSkuMap(): MutableMap<String, IabSku> {
        val hashMap = HashMap<String, IabSku>()
        val buildSkuMapByPlacement = buildSkuMapByPlacement()
        if (!buildSkuMapByPlacement.isEmpty()) {
            val placements = buildSkuMapByPlacement.values
            for (skuItemMap in placements) {
                hashMap.putAll(skuItemMap)
            }
        }
        return hashMap
    }

    /**
     * Same flattening for items; later placements overwrite earlier ones with the same product id.
     */
    private fun collectSkuItems(): MutableMap<String, SkuItem> {
        val hashMap = HashMap<String, SkuItem>()
        for (hashMap1 in skuItemsByPlacement.values) {
            hashMap.putAll(hashMap1)
        }
        return hashMap
    }

    /**
     * The cached items load asynchronously and are used only when non-empty and nothing newer is
     * loaded.
     * Independently, when no SKU config is present yet, the main info is fetched and then items
     * are rebuilt and store details are queried.
     */
    private fun restoreCachedSkus() {
        // loadCache runs inside the Observable map, and errors go to the error consumer instead of
        // being thrown.
        disposables.add(
            AppUtils.subscribeWithErrorHandler(Observable.just("cache_key_bsi")
                .map { CACHE_LOADER.loadCache() }, Consumer { result: Map<Int, Map<String, SkuItem>> ->
                // Store details that arrived first are newer than the cache.
                if (!result.isEmpty() && skuItemsByPlacement.isEmpty()) {
                    skuItemsByPlacement.clear()
                    skuItemsByPlacement.putAll(result)
                    // refreshSkuItems then rebuilds the items from config, so cached products
                    // missing from the current config are dropped, unless no config exists yet.
                    refreshSkuItems()
                }
            }, Consumer<Throwable> { throwable ->
                throwable.printStackTrace()
            })
        )
        if (buildSkuMapByPlacement().isEmpty()) {
            UserCenter.getInstance().fetchMainInfo(object : ValueCallback<MainInfoResponse> {
                override fun accept(response: MainInfoResponse) {
                    // Items are rebuilt and details queried only when the status is 1; any other
                    // response leaves things as they are.
                    if (response.status == 1) {
                        refreshSkuItems()
                        querySkuDetails()
                    }
                }
            })
        }
    }

    /**
     * Entry point. With third-party payment the currency is applied first, and its callback picks
     * the path: when the result is true and there is no Google Play channel, the flow's own groups
     * go straight to the view and the store is never connected; otherwise the same store path as
     * below runs.
     */
    fun loadSkuItems() {
        if (UserCenter.getInstance().mainInfo.isThirdPartyPayment) {
            // Replaced on every call, so only the latest callback receives the currency result.
            prePaymentManager.resultCallback = object : PaymentFlow.ResultCallback {
                override fun onResult(z: Boolean) {
                    if (z && !prePaymentManager.hasGooglePlayChannel()) {
                        billingView.onSkuItemsLoaded(prePaymentManager.handler?.getSkuGroups())
                    } else {
                        helper.startConnection()
                        restoreCachedSkus()
                    }
                }
            }
            prePaymentManager.applyCurrency()
        } else {
            helper.startConnection()
            restoreCachedSkus()
        }
    }

    /**
     * An empty product id is ignored silently here, while buyItem reports it to the view. On the
     * third-party path pendingItem is set before the flow starts, because the flow may call
     * buyItem through the lambda given at construction.
     */
    fun startPurchase(activity: Activity, skuItem: SkuItem) {
        if (TextUtils.isEmpty(skuItem.productId)) {
            return
        }
        if (UserCenter.getInstance().mainInfo.isThirdPartyPayment) {
            pendingItem = skuItem
            prePaymentManager.startPay(activity, skuItem)
        } else {
            buyItem(activity, skuItem)
        }
    }

    fun buyItem(activity: Activity, skuItem: SkuItem) {
        // Set before any check, so even a rejected attempt replaces the pending item.
        pendingItem = skuItem
        if (TextUtils.isEmpty(skuItem.productId)) {
            // An empty id is reported as an IabResult with code 6, and no dialog is shown.
            billingView.onPurchaseResult(IabResult(6))
        } else if (!helper.isReady) {
            // When the helper is not ready, the view shows its learn-more screen instead of
            // starting a purchase.
            billingView.showLearnMore(skuItem)
        } else {
            if (progressDialog == null) {
                progressDialog = LoadingDialog(activity)
            }
            // Shown before any async work; the failure paths below and the later purchase and
            // verify callbacks dismiss it.
            progressDialog?.show(false)
            val type = skuItem.type
            // Store details already on the item are used directly; otherwise they are fetched for
            // this one id.
            if (skuItem.skuDetails != null) {
                launchPurchase(skuItem, type)
            } else {
                helper.querySkuDetailsAsync(listOf(*arrayOf<String>(skuItem.productId)), type,
                    SkuDetailsResponseListener { billingResult: BillingResult?, list: List<SkuDetails>? ->
                        if (billingResult != null && billingResult.responseCode == 0 && list != null && !list.isEmpty()) {
                            // Kept on the item so the next attempt skips this query.
                            skuItem.skuDetails = list[0]
                            launchPurchase(skuItem, type)
                        } else {
                            ToastUtils.showLong(activity, ResourceUtils.getString(R.string.pay_fail))
                            if (progressDialog != null) {
                                progressDialog!!.hide()
                            }
                        }
                    })
            }
        }
    }

    /**
     * Picks the helper call by type; a type other than INAPP or SUBS starts nothing.
     */
    private fun launchPurchase(item: SkuItem, type: SkuType) {
        if (type === SkuType.INAPP) {
            helper.purchase(this.context, item.skuDetails)
        } else if (type === SkuType.SUBS) {
            helper.subscribe(this.context, item.skuDetails)
        }
    }

    /**
     * In-app purchases are always verified. For a VIP account, subscriptions are only cached and
     * the dialog is dismissed; otherwise they are verified as well.
     */
    private fun queryPurchases(flag: Boolean) {
        verifyPurchases(helper.queryPurchases("inapp"), flag, false)
        if (AccountManager.getInstance().isVip()) {
            progressDialog?.hide()
            cachePurchases(helper.queryPurchases("subs"))
        } else {
            verifyPurchases(helper.queryPurchases("subs"), flag, false)
        }
    }

    private fun verifyPurchases(purchases: Map<String, Purchase>?, z: Boolean, z2: Boolean) {
        // A null or empty map skips everything except dismissing the dialog.
        if (purchases != null && !purchases.isEmpty()) {
            val iabSkuMap = buildIabSkuMap()
            cachePurchases(purchases)
            saveOrders(purchases)
            var willShowResult: Boolean = false
            val collection = purchases.values
            for (purchase in collection) {
                // Purchases whose sku is not in the config are not verified, although they were
                // already cached above.
                val sku = iabSkuMap[purchase.sku] ?: continue
                val skuItem = collectSkuItems()[sku.productId]
                // The verifier gets the whole collection and reports to the view only when it
                // holds exactly one purchase. With two restored purchases, neither one sends
                // onPurchaseVerifyResult.
                val verifier = PurchaseVerifier(sku, purchase, collection, z, skuItem)
                val disposable: Disposable? =
                    DialogUtils.verifyPurchase(purchase.sku, purchase.purchaseToken, purchase.orderId, sku.type, verifier)
                disposable?.let { disposables.add(it) }
                willShowResult = true
            }
            if (willShowResult) {
                billingView.onPurchaseVerifyStart(z)
            }
            // Called right away, whether or not any verification started; for a single purchase
            // PurchaseVerifier calls it again when its result arrives.
            billingView.onPurchaseVerifyEnd(z)
        }
        // Also when nothing passed the signature check, so the spinner does not stay up.
        if (progressDialog != null) {
            progressDialog!!.hide()
        }
    }

    /**
     * Creates an order for each purchase whose sku matches a held item; purchases without an item
     * are skipped.
     */
    private fun saveOrders(purchases: Map<String, Purchase>?) {
        if (purchases != null && !purchases.isEmpty()) {
            for ((_, value) in purchases) {
                val skuItem = collectSkuItems()[value.sku]
                if (skuItem != null) {
                    val googlePlayOrder: Order = AppUtils.buildGooglePayOrder(value, skuItem)
                    OrderRepository.getInstance().createOrder(googlePlayOrder)
                }
            }
        }
    }

    /**
     * Merges into the shared map. Dispatch runs only when items are loaded, since dispatching with
     * no items would send the view an empty map.
     */
    private fun cachePurchases(purchases: Map<String, Purchase>) {
        if (!purchases.isEmpty()) {
            this.purchases.putAll(purchases)
            if (!skuItemsByPlacement.isEmpty()) {
                dispatchSkuItems()
            }
        }
    }

    /**
     * Clears the state in this order: helper disposed, flow reset, dialog released, subscriptions
     * disposed, maps cleared. The dialog reference and subsQueried are kept.
     */
    fun release() {
        pendingItem = null
        helper.dispose()
        prePaymentManager.reset()
        if (progressDialog != null) {
            progressDialog!!.release()
        }
        AppUtils.disposeAll(disposables)
        purchases.clear()
        skuItemsByPlacement.clear()
    }

    /**
     * Callback for the server verification of one purchase, created in verifyPurchases with the
     * whole batch it belongs to.
     */
    inner class PurchaseVerifier(private val sku: IabSku, private val purchase: Purchase,
        private val purchases: Collection<Purchase>, private val showResult: Boolean,
        item: SkuItem?) : ValueCallback<IABVerifyResponse?> {
        override fun accept(response: IABVerifyResponse?) {
            // On success, the account is updated and main info refreshed. Only in-app purchases
            // are consumed; a successful consume then removes the purchase from the shared map
            // through consumeListener.
            if (DialogUtils.isVerifySuccess(response)) {
                UserCenter.getInstance().setUserAccount(response?.userAccount)
                UserCenter.getInstance().refreshMainInfo(null)
                if (TextUtils.equals(sku.type.lowercase(Locale.US), SkuType.INAPP.key)) {
                    this@BillingPresent.helper.consume(purchase)
                }
                // The order is recorded as paid or unpaid, but only while a pending item exists.
                if (pendingItem != null) {
                    saveOrder(purchase, pendingItem!!, true)
                }
            } else {
                if (pendingItem != null) {
                    saveOrder(purchase, pendingItem!!, false)
                }
            }
            // Only single-purchase batches report to the view; the dialog is hidden through a post
            // to the main looper.
            if (purchases.size == 1) {
                // valueOf needs the uppercased type to match a SkuType constant name exactly, or
                // it throws IllegalArgumentException.
                billingView.onPurchaseVerifyResult(response, showResult, SkuType.valueOf(sku.type.uppercase(Locale.US)), purchase)
                billingView.onPurchaseVerifyEnd(showResult)
                mainHandler.post { if (progressDialog != null) progressDialog!!.hide() }
            }
        }

        /**
         * Loads the order by orderId and creates it from the purchase if it is missing. It then
         * counts this verification, sets status 1 or 0, and reports revenue at most once per
         * order.
         */
        private fun saveOrder(purchase: Purchase, item: SkuItem, isPaied: Boolean) {
            OrderRepository.getInstance().getOrder(purchase.orderId, object : ValueCallback<Order?> {
                override fun accept(order: Order?) {
                    var order: Order? = order
                    if (order == null) {
                        order = AppUtils.buildGooglePayOrder(purchase, item)
                        OrderRepository.getInstance().createOrder(order!!)
                    }
                    // Counts every verification attempt, paid or not.
                    order!!.checkCount = order!!.checkCount + 1
                    order!!.status = if (isPaied) 1 else 0
                    order!!.lastModifyTimestamp = System.currentTimeMillis()
                    // Revenue is reported only when the order is paid, not yet tracked, and
                    // addSeenUserId accepts its orderId.
                    if (isPaied && !order!!.tracked && OrderRepository.getInstance()
                            .addSeenUserId(order!!.orderId)
                    ) {
                        // parseFloatOrZero means an unparsable price is logged as 0.
                        FacebookSdk2.logPurchase(order!!.channelName, order!!.productId, order!!.productType, StringUtil.parseFloatOrZero(order!!.price).toDouble(), order!!.currency, order!!.orderId)
                        AdjustSdk.trackRevenue(StringUtil.parseFloatOrZero(order!!.price), order!!.currency, order!!.orderId)
                        AnalyticsEvents.logPurchase(order!!.orderId, order!!.channelName, order!!.productId, order!!.productType, StringUtil.parseFloatOrZero(order!!.price).toDouble(), order!!.currency, UserCenter
                            .currentLoginUser?.country)
                        order!!.tracked = true
                    }
                    // The updated order is written back in every case.
                    OrderRepository.getInstance().updateOrder(order!!)
                }
            })
        }
    }

    companion object CACHE_LOADER {
        /**
         * Reads the cached item map and falls back to the bundled bi_default.json when the cache
         * is too small. Any exception yields an empty map.
         */
        fun loadCache(): Map<Int, Map<String, SkuItem>> {
            try {
                val byteArrayRes = LocalStorage.getInstance().get("cache_key_bsi")
                val cacheJson: String
                // Stored bytes of length 2 or less count as no cache. An empty map is saved as
                // "{}", which is 2 bytes, so the bundled default is read instead.
                if (byteArrayRes != null && byteArrayRes.size > 2) {
                    cacheJson = byteArrayRes.toString(Charsets.UTF_8)
                } else {
                    cacheJson = AssetUtils.readAssetText(AppGlobals.getContext(), "bi_default.json")
                }
                if (!TextUtils.isEmpty(cacheJson) && cacheJson.length > 1) {
                    // The TypeReference keeps the nested generic types, so the values parse as
                    // SkuItem objects under Int keys.
                    return JSON.parseObject<HashMap<Int, HashMap<String, SkuItem>>>(cacheJson, object : TypeReference<HashMap<Int, HashMap<String, SkuItem>>>() {
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return HashMap()
        }
    }

}
