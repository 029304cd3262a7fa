package com.selnevex.pro.app.sdks

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

/**
 * Purchase revenue for Adjust. Each order id is reported once per process; the callers' tracked
 * flag keeps it once across restarts.
 */
object AdjustSdk {
    private const val PURCHASE_EVENT_TOKEN = "purchase"
    private val trackedOrderIds = HashSet<String>()

    @JvmStatic
    fun trackRevenue(amount: Float, currency: String?, orderId: String?) {
        if (!orderId.isNullOrEmpty() && !trackedOrderIds.add(orderId)) return
        Adjust.trackEvent(AdjustEvent(PURCHASE_EVENT_TOKEN).apply {
            setRevenue(amount.toDouble(), currency)
            setOrderId(orderId)
        })
    }
}
