/*
 * Holds the progress flag and the selected channel item. buildPrePaymentItems builds the
 * PaymentFlow's channel list only when it is empty, then returns that same list.
 */
package com.selnevex.pro.module.billing.channel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnevex.pro.module.billing.channel.pre.PayChannelItem
import com.selnevex.pro.module.billing.channel.pre.PaymentFlow

class PayChannelsViewModel : ViewModel() {

    var progressEvent: MutableLiveData<Boolean?> = MutableLiveData(false)

    // selected
    var mCurrentPrePaymentItem: PayChannelItem? = null

    fun buildPrePaymentItems(prePaymentManager: PaymentFlow): List<PayChannelItem> {
        if (prePaymentManager.channelItems.isEmpty()) {
            prePaymentManager.buildChannelItems()
        }
        // If several items are flagged, the last one wins. If none is flagged, the current item
        // stays as it was.
        for (item in prePaymentManager.channelItems) {
            if (item.selected) {
                mCurrentPrePaymentItem = item
            }
        }
        return prePaymentManager.channelItems
    }

}
