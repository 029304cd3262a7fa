/*
 * Receives an IabResult whose value maps string keys to PurchaseHistoryRecord entries from the
 * billing library.
 */
package com.selnevex.pro.module.billing.bi.listener.callback

import com.android.billingclient.api.PurchaseHistoryRecord
import com.selnevex.pro.module.billing.bi.iab.model.IabResult

/**
 * Purchase callback.
 */
interface PurchaseCallback {

    fun onResult(result: IabResult<Map<String, PurchaseHistoryRecord>>)
}
