/*
 * Presents Google Play as a payment channel. Only createChannelItem does any work: it builds an
 * item with the channel icon, type "googleplay", sort order 0 and the sku's price as its name.
 * Every other handler method does nothing or returns null.
 */
package com.selnevex.pro.module.billing.channel.pre.prepay

import android.os.Bundle
import com.selnevex.pro.data.model.billing.pre.PayChannel
import com.selnevex.pro.module.billing.bi.SkuItem
import com.selnevex.pro.module.billing.channel.pre.PayChannelHandler
import com.selnevex.pro.module.billing.channel.pre.PayChannelItem
import com.selnevex.pro.module.billing.channel.pre.ProgressCallback

class GooglePlayChannel(
    private val payChannel: PayChannel
) : PayChannelHandler {

    override fun setExtras(extras: Bundle?) {
    }

    override fun setTag(tag: String?) {
    }

    override fun getSkuGroups(): Map<Int, List<SkuItem>>? {
        return null
    }

    override fun createChannelItem(e: SkuItem?): PayChannelItem {
        return PayChannelItem().apply {
            iconUrl = payChannel.icon
            sortOrder = 0
            channelType = "googleplay"
            // A null sku gives the item a null name.
            name = e?.price
        }
    }

    override fun startPay(
        sku: SkuItem?,
        progressCallback: ProgressCallback?
    ) {

    }

    override fun destroy() {
    }
}
