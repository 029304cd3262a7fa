/*
 * Pays through the main web pay channel without sub channels. createChannelItem turns a matching
 * product into an item with the channel's own icon and the sku price. startPay shows the loading
 * callback, requests an order in the sku currency, and hands the response to openPayPage.
 * openPayPage opens the returned link in WebPaymentActivity and saves the same bundle as a local
 * order. setTag and setExtras affect only pages opened after they are called.
 */
package com.selnevex.pro.module.billing.channel.pre.prepay

import android.content.Context
import android.os.Bundle
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.api.RemoteApiRepository
import com.selnevex.pro.data.local.db.OrderRepository
import com.selnevex.pro.data.model.billing.WebPayCreateOrderResponse
import com.selnevex.pro.data.model.billing.pre.PayChannel
import com.selnevex.pro.data.model.billing.pre.ProductInfo
import com.selnevex.pro.module.billing.bi.SkuItem
import com.selnevex.pro.module.billing.channel.pre.PayChannelHandler
import com.selnevex.pro.module.billing.channel.pre.PayChannelItem
import com.selnevex.pro.module.billing.channel.pre.ProgressCallback
import com.selnevex.pro.module.billing.web.WebPaymentActivity
import com.selnevex.pro.util.AppUtils
import java.util.Locale

class WebPayChannel(
    private val payChannel: PayChannel,
    private var products: List<ProductInfo>?,
    private var context: Context?
) : PayChannelHandler {

    private var root: String? = null
    private var extras: Bundle? = null
    private var source: String? = null
    private var skuMap: MutableMap<Int, List<SkuItem>>? = null
    private var loadingDialog: ProgressCallback? = null

    /**
     * Returns the id of the first user iabSkus entry whose productId matches the sku's, ignoring
     * case, or an empty string when none match.
     */
    private fun findSkuId(sku: SkuItem?): String {
        val userIabSkus = UserCenter.instance.mainInfo.iabSkus
        for (skus in userIabSkus) {
            if (skus.productId.equals(sku!!.productId, true)) {
                return skus.id
            }
        }
        return ""
    }

    private fun dismissLoading(sku: SkuItem?) {
        loadingDialog?.dismiss()
    }

    override fun setTag(tag: String?) {
        source = tag
    }

    override fun setExtras(extras: Bundle?) {
        this.extras = extras
    }

    override fun getSkuGroups(): Map<Int, List<SkuItem>>? {
        return null
    }

    override fun destroy() {
        if (context != null) {
            context = null
        }
        skuMap?.clear()
    }

    override fun startPay(
        sku: SkuItem?,
        progressCallback: ProgressCallback?
    ) {
        loadingDialog = progressCallback
        // The map accepts nulls, so a null sku sends null type and currency.
        val params = HashMap<String, Any?>()
        params["type"] = sku?.type?.key?.lowercase(Locale.US)
        params["currency"] = sku?.currency
        params["pid"] = findSkuId(sku)
        params["channel"] = payChannel.channelType
        // Loading is shown before the request; openPayPage or a null response dismisses it.
        loadingDialog?.show()
        RemoteApiRepository.createWebPayOrder(
            params,
            object : ValueCallback<WebPayCreateOrderResponse?> {
                override fun accept(response: WebPayCreateOrderResponse?) {
                    if (response != null) {
                        openPayPage(
                            sku = sku,
                            response = response
                        )
                    } else {
                        dismissLoading(sku)
                    }
                }
            }
        )
    }

    private fun saveOrder(bundle: Bundle) {
        val order = AppUtils.parseOrderFromBundle(bundle)
        // A new order waits the two minutes between re-checks too, so it is not checked while
        // the page is still open (that check would race the page's own and track it twice).
        order.lastModifyTimestamp = order.createTimestamp
        OrderRepository.getInstance().createOrder(order)
    }

    fun openPayPage(
        sku: SkuItem?,
        response: WebPayCreateOrderResponse?,
    ) {
        loadingDialog?.dismiss()
        // Only the response is checked here; sku is asserted non-null on the next line.
        if (response != null) {
            val bundle = Bundle()
            bundle.putString("EXTRA_URL", response.link)
            bundle.putString("sku", sku!!.productId)
            bundle.putString("skuType", sku.type.key)
            bundle.putString("extra_order_id", response.orderId)
            bundle.putString("source", source)
            bundle.putString("extra_currency", sku.currency)
            bundle.putString("extra_payment", payChannel.channelType)
            bundle.putString("extra_channelName", payChannel.channelName)
            // A positive priceMicros is converted with microsToAmount; zero or less falls back to
            // the sku's display price string.
            bundle.putString(
                "extra_price_micros",
                if (sku.priceMicros > 0L) AppUtils.microsToAmount(sku.priceMicros).toString() else sku.price
            )
            bundle.putString("root", root)
            // Merged last, so caller extras replace same-named keys before both the page start and
            // saveOrder read the bundle.
            extras?.let { bundle.putAll(it) }
            WebPaymentActivity.start(context, bundle)
            saveOrder(bundle)
        }
    }

    /**
     * Returns an item for the first product whose product_id matches the sku, ignoring case, or
     * null when there is none. No price filter applies here, and e must be non-null once products
     * is non-empty.
     */
    override fun createChannelItem(e: SkuItem?): PayChannelItem? {
        if (!products.isNullOrEmpty()) {
            for (item in products!!) {
                if (e!!.productId.equals(item.product_id, true)) {
                    val type = payChannel.channelType //取该支付方式对应的平台
                    val channelItem = PayChannelItem().apply {
                        iconUrl = payChannel.icon
                        channelType = payChannel.channelType
                        name = e.price
                        // onSelectionChanged gets true only when the filter lists at least one sub
                        // pay channel.
                        val subPayChannels = payChannel.filter.subPayChannels
                        onSelectionChanged(subPayChannels.isNullOrEmpty().not())
                    }
                    // Sort order is the reward count for this channel type when that key exists.
                    if (item.rewardByPaymentCountsBean.containsKey(type)) {
                        val opeCount: Int = item.rewardByPaymentCountsBean.getInteger(type)
                        channelItem.sortOrder = opeCount
                    }
                    return channelItem
                }
            }
        }
        return null
    }
}
