/*
 * Drives a purchase. applyCurrency registers with the shared ChannelDataManager and requests
 * channels for the stored currency. The response listener builds a handler for the first channel
 * and reports to resultCallback. startPay then takes one of three paths. If second channels exist,
 * it builds one selectable item per handler and shows the picker fragment. Otherwise it uses the
 * first-channel handler, or calls the googlePay lambda when that channel is Google Play.
 * payWithChannel runs the handler that matches the picked item, and reset releases the shared data
 * and destroys the handlers.
 */
package com.selnevex.pro.module.billing.channel.pre

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.config.AppPreferences
import com.selnevex.pro.data.model.billing.pre.PayChannelsResponse
import com.selnevex.pro.module.billing.bi.SkuItem
import com.selnevex.pro.module.billing.channel.PayChannelsFragment
import com.selnevex.pro.module.billing.channel.pre.prepay.GooglePlayChannel

/**
 * Manages the payment flow.
 * Controls channel selection UI and delegates to the appropriate PayChannelHandler.
 */
class PaymentFlow(
    context: Context?,
    private val googlePay: (Activity, SkuItem) -> Unit
) {
    var context: Context? = context
        private set

    private val responseListener: ValueCallback<PayChannelsResponse?> =
        object : ValueCallback<PayChannelsResponse?> {
            override fun accept(response: PayChannelsResponse?) {
                // A handler is built only while a callback is waiting, and the callback is cleared
                // afterward, so it hears at most one response.
                if (resultCallback != null) {
                    if (response?.firstChannel == null) {
                        resultCallback?.onResult(false)
                    } else {
                        handler = ChannelFactory.create(context, response.firstChannel, response.productInfos)
                        resultCallback?.onResult(true)
                    }
                }
                resultCallback = null
            }
        }

    private val handlers: MutableMap<String, PayChannelHandler> = mutableMapOf()
    var sourceTag: String? = null
    var channelItems = mutableListOf<PayChannelItem>()
        private set
    var selectedSku: SkuItem? = null
        private set
    var fragmentManager: FragmentManager? = null
    private val extras = Bundle()
    var handler: PayChannelHandler? = null

    var resultCallback: ResultCallback? = null

    fun hasGooglePlayChannel(): Boolean {
        return ChannelDataManager.getInstance().response?.firstChannel?.channelType == "googleplay"
    }

    fun reset() {
        // release clears the shared listener set, including responseListener, so a pending fetch
        // no longer reaches this flow.
        ChannelDataManager.getInstance().release()
        channelItems.clear()
        handlers.forEach { (_, channelHandler) -> channelHandler.destroy() }
        handlers.clear()
        handler?.destroy()
        handler = null
        fragmentManager = null
        context = null
        selectedSku = null
    }

    interface ResultCallback {
        fun onResult(result: Boolean)
    }

    fun applyCurrency() {
        ChannelDataManager.getInstance().addListener(responseListener)
        ChannelDataManager.getInstance().requestChannels(AppPreferences.getInstance().getString("gp_currency"))
    }

    fun buildChannelItems() {
        channelItems.clear()
        handlers.clear()
        val response = ChannelDataManager.getInstance().response ?: return
        response.secondChannels?.let { channels ->
            for (channel in channels) {
                ChannelFactory.createAll(context, channel, response.productInfos).forEach {
                    it.createChannelItem(selectedSku)?.apply {
                        // Only the first item created is preselected, so exactly one option starts
                        // selected when any exist.
                        if (channelItems.isEmpty()) {
                            selected = true
                        }
                        // Handlers are keyed by channelType, so two handlers of the same type
                        // leave only the later one in the map while both items stay in the list.
                        this@PaymentFlow.handlers[channelType] = it
                        channelItems.add(this)
                    }
                }
            }
        }
    }

    fun startPay(activity: Activity, skuItem: SkuItem) {
        selectedSku = skuItem
        // For example, with no second channels and a first channel of type googleplay, handler is
        // set but hasGooglePlayChannel is true, so googlePay runs.
        if (ChannelDataManager.getInstance().response?.secondChannels.orEmpty().isNotEmpty()) {
            buildChannelItems()
            // Without a fragmentManager, the items are built but no picker is shown.
            if (fragmentManager != null) {
                PayChannelsFragment.newInstance(this).show(fragmentManager!!)
            }
        } else if (handler != null && !hasGooglePlayChannel()) {
            handler?.setTag(sourceTag)
            handler?.startPay(skuItem)
        } else {
            googlePay(activity, skuItem)
        }
    }

    fun payWithChannel(channelType: String, progressCallback: ProgressCallback) {
        val payChannelHandler = handlers[channelType]
        payChannelHandler?.let {
            it.setExtras(extras)
            it.setTag(sourceTag)
            // Google Play items skip the handler's startPay and use the googlePay lambda, so
            // context must be a non-null Activity here.
            if (it is GooglePlayChannel) {
                selectedSku?.let { skuItem ->
                    googlePay(context as Activity, skuItem)
                }
            } else {
                it.startPay(selectedSku, progressCallback)
            }
        }
    }
}
