/*
 * Receives an IabResult whose value maps string keys to billing library Purchase objects.
 */
package com.selnevex.pro.module.billing.bi.listener.callback

import com.android.billingclient.api.Purchase
import com.selnevex.pro.module.billing.bi.iab.model.IabResult

interface SkuDetailsCallback {

    fun onResult(result: IabResult<Map<String, Purchase>>)
}
