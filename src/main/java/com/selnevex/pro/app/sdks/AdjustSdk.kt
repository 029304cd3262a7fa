package com.selnevex.pro.app.sdks

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

/**
 * Purchase revenue for Adjust. The callers' tracked flag keeps each order to one report.
 */
object AdjustSdk {
    private const val PURCHASE_EVENT_TOKEN = "purchase"

    @JvmStatic
    fun trackRevenue(amount: Float, currency: String?, orderId: String?) {
        Adjust.trackEvent(AdjustEvent(PURCHASE_EVENT_TOKEN).apply {
            setRevenue(amount.toDouble(), currency)
            setOrderId(orderId)
        })
    }
}
