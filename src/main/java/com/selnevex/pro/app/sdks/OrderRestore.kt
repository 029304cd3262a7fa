/*
 * Passes the order id from a received RTM message to the billing restore singleton.
 */
package com.selnevex.pro.app.sdks

import com.selnevex.pro.data.model.other.ReceivedRtmMessage
import com.selnevex.pro.module.billing.bi.BillingRestore

/**
 * Restore Order.
 */
fun restoreOrder(message: ReceivedRtmMessage) {
    BillingRestore.getInstance().restorePurchases(message.orderId)
}
