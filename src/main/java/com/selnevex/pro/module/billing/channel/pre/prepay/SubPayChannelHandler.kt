/*
 * Pays through one sub channel of a web pay channel. createChannelItem turns a sku into an item
 * only when the product list and the sub channel's price table allow it. startPay builds the order
 * request, first asking for a mobile number for EGP skus, and submitOrder sends it to
 * RemoteApiRepository. The response reaches openPayPage, which opens the link either outside the
 * app, followed by a confirm dialog that checks the order status, or in WebPaymentActivity, and
 * then stores the order locally. Tag and extras reach the page bundle only if set before startPay.
 */
package com.selnevex.pro.module.billing.channel.pre.prepay

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.api.RemoteApiRepository
import com.selnevex.pro.data.local.db.OrderRepository
import com.selnevex.pro.data.model.billing.PayStatusResponse
import com.selnevex.pro.data.model.billing.WebPayCreateOrderResponse
import com.selnevex.pro.data.model.billing.pre.PayChannel
import com.selnevex.pro.data.model.billing.pre.ProductInfo
import com.selnevex.pro.module.billing.bi.RechargeResultHelper
import com.selnevex.pro.module.billing.bi.SkuItem
import com.selnevex.pro.module.billing.channel.pre.PayChannelHandler
import com.selnevex.pro.module.billing.channel.pre.PayChannelItem
import com.selnevex.pro.module.billing.channel.pre.ProgressCallback
import com.selnevex.pro.module.billing.web.WebPaymentActivity
import com.selnevex.pro.module.ui.dialog.ConfirmPayDialog
import com.selnevex.pro.module.ui.dialog.MobilePhoneDialog
import com.selnevex.pro.util.AppUtils
import java.util.Locale

class SubPayChannelHandler(
    private val payChannel: PayChannel,
    private val subPayChannel: PayChannel.SubPayChannel,
    private var products: List<ProductInfo>?,
    private var context: Context?
) : PayChannelHandler {

    /**
     * Copied into the page bundle last, so its keys replace same-named ones set in openPayPage.
     */
    private var extras: Bundle? = null
    /**
     * Set by setTag and sent to the page under "source".
     */
    private var source: String? = null
    private var skuMap: MutableMap<Int, List<SkuItem>>? = null
    /**
     * Progress callback from the latest startPay. It is dismissed on a null order response, a
     * declined mobile dialog, or when openPayPage runs.
     */
    private var loadingDialog: ProgressCallback? = null

    /**
     * Returns the id of the first entry in the user's iabSkus whose productId matches the sku's,
     * ignoring case, or an empty string when none match. sku is only dereferenced inside the loop,
     * so a null sku throws only when the user has entries.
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

    /**
     * Releases the held Context. Dialogs and page starts read context when they run, so any
     * started after this get null.
     */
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
        // The request sends the sku type in lower case and puts the sub channel's value under the
        // key named by the channel filter. It uses the filter currency rather than the sku's, and
        // pid comes from findSkuId.
        val params = HashMap<String, Any>()
        params["type"] = sku!!.type.key.lowercase(Locale.US)
        params[payChannel.filter.key] = subPayChannel.value
        params["currency"] = payChannel.filter.currency
        params["pid"] = findSkuId(sku)
        params["channel"] = payChannel.channelType
        params["sub_channel"] = subPayChannel.channelType
        // EGP skus need a mobile number before the order is created. "No" only dismisses loading,
        // while "Yes" adds the number to this same params map and submits it.
        if ("EGP" == sku.currency) {
            val dialog = MobilePhoneDialog(context)
            dialog.setListener(object : MobilePhoneDialog.MobilePhoneListener {
                override fun onNoClick(view: View) {
                    dismissLoading(sku)
                }

                override fun onYesClick(view: View, value: String) {
                    params["mobile"] = value
                    submitOrder(params, sku)
                }

            })
            dialog.showDialog()
        } else {
            submitOrder(params, sku)
        }
    }

    private fun saveOrder(bundle: Bundle) {
        val order = AppUtils.parseOrderFromBundle(bundle)
        OrderRepository.getInstance().createOrder(order)
    }

    /**
     * A null response from createWebPayOrder ends the flow with loading dismissed; any other
     * response continues in openPayPage.
     */
    private fun submitOrder(params: HashMap<String, Any>, sku: SkuItem?) {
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

    private fun openPayPage(
        sku: SkuItem?,
        response: WebPayCreateOrderResponse?,
    ) {
        // Loading is dismissed before the null checks, so a missing response or sku still clears
        // it but opens no page and saves no order.
        loadingDialog?.dismiss()
        if (response != null && sku != null) {
            val bundle = Bundle()
            bundle.putString("EXTRA_URL", response.link)
            bundle.putString("sku", sku.productId)
            bundle.putString("skuType", sku.type.key)
            bundle.putString("extra_order_id", response.orderId)
            bundle.putString("source", source)
            bundle.putString("extra_payment", payChannel.channelType)
            bundle.putString("extra_channelName", payChannel.channelName)
            // Without a pts table, the price is the sku's micros converted by microsToAmount, in
            // the sku currency. With one, the integer stored under the productId is sent in the
            // filter currency; for example, pts holding 50 for the product gives
            // extra_price_micros "50".
            val pts = subPayChannel.pts
            if (pts == null) {
                bundle.putString("extra_price_micros", AppUtils.microsToAmount(sku.priceMicros).toString())
                bundle.putString("extra_currency", sku.currency)
            } else {
                bundle.putString("extra_price_micros", pts.getInteger(sku.productId)!!.toString())
                bundle.putString("extra_currency", payChannel.filter.currency)
            }
            // Bundle.putAll overwrites, so caller extras win over every key set above.
            extras?.let { bundle.putAll(it) }
            // If either the sub channel or the response is marked third, the link opens in an
            // external viewer through ACTION_VIEW and the confirm dialog collects the result.
            // Otherwise WebPaymentActivity shows the page.
            if (subPayChannel.third || response.third) {
                val uri = Uri.parse(response.link)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                context!!.startActivity(intent)
                showResultDialog(response, bundle)
            } else {
                WebPaymentActivity.start(context, bundle)
            }
            // On both branches the order is saved from the bundle after extras are merged and
            // after the page is started.
            saveOrder(bundle)
        }
    }

    /**
     * Returns an item for the first product whose product_id matches the sku, ignoring case, that
     * also has a usable price. Returns null when products is null or empty, nothing matches, or
     * every match is filtered out.
     */
    override fun createChannelItem(e: SkuItem?): PayChannelItem? {
        if (!products.isNullOrEmpty()) {
            for (item in products!!) {
                if (e?.productId.equals(item.product_id, true)) {
                    // Example: with pts null any match passes. With pts holding 0.0 or nothing for
                    // the productId, that match is skipped and the loop keeps looking.
                    val pts = subPayChannel.pts
                    // Skip products without a usable price for this sub channel
                    if (pts == null || pts.getDouble(e?.productId) != null && pts.getDouble(e?.productId) != 0.0) {
                        val type = payChannel.channelType //取该支付方式对应的平台
                        // The name is the sku's price text or, when a pts table exists, the pts
                        // amount formatted in the filter currency.
                        val channelItem = PayChannelItem().apply {
                            iconUrl = subPayChannel.thumbnail
                            channelType = subPayChannel.channelType
                            name = if (pts == null) {
                                e?.price
                            } else {
                                AppUtils.formatCurrencyCode(
                                    payChannel.filter.currency,
                                    pts.getDouble(e?.productId).toString()
                                )
                            }
                        }
                        // Sort order is the reward count stored under the parent channel type;
                        // without that key it keeps PayChannelItem's own value.
                        if (item.rewardByPaymentCountsBean.containsKey(type)) {
                            val opeCount: Int = item.rewardByPaymentCountsBean.getInteger(type)
                            channelItem.sortOrder = opeCount
                        }
                        return channelItem
                    }
                }
            }
        }
        return null
    }


    /**
     * Both buttons run the same check through verifyOrderAccount. extra_result becomes "success"
     * only when payStatus contains "success"; any other status, or a null result, gives "failed".
     * The bundle, now carrying the result keys, then goes to RechargeResultHelper.sendResult.
     */
    private fun showResultDialog(response: WebPayCreateOrderResponse?, bundle: Bundle?) {
        if (response == null || bundle == null) {
            return
        }
        val dialog = ConfirmPayDialog(context)
        dialog.setListener(object : ConfirmPayDialog.ConfirmPayListener {
            override fun onNoClick(view: View) {
                RemoteApiRepository.verifyOrderAccount(
                    response.orderId,
                    object : ValueCallback<PayStatusResponse?> {
                        override fun accept(result: PayStatusResponse?) {
                            if (result != null) {
                                if (result.payStatus.contains("success")) {
                                    bundle.putString("extra_result", "success")
                                    bundle.putString("extra_msg", "pay success")
                                } else {
                                    bundle.putString("extra_result", "failed")
                                    bundle.putString("extra_msg", "not pay")
                                }
                            } else {
                                bundle.putString("extra_result", "failed")
                                bundle.putString("extra_msg", "not pay")
                            }
                            RechargeResultHelper.sendResult(bundle)
                        }
                    },
                )
            }

            override fun onYesClick(view: View) {
                RemoteApiRepository.verifyOrderAccount(
                    response.orderId,
                    object : ValueCallback<PayStatusResponse?> {
                        override fun accept(result: PayStatusResponse?) {
                            if (result != null) {
                                if (result.payStatus.contains("success")) {
                                    bundle.putString("extra_result", "success")
                                    bundle.putString("extra_msg", "pay success")
                                } else {
                                    bundle.putString("extra_result", "failed")
                                    bundle.putString("extra_msg", "not pay")
                                }
                            } else {
                                bundle.putString("extra_result", "failed")
                                bundle.putString("extra_msg", "not pay")
                            }
                            RechargeResultHelper.sendResult(bundle)
                        }
                    }
                )
            }
        })
        dialog.showDialog()
    }
}
