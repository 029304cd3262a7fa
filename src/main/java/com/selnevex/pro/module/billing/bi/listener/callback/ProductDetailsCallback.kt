/*
 * Receives an IabResult whose value maps string keys to SkuDetails entries.
 */
package com.selnevex.pro.module.billing.bi.listener.callback

import com.android.billingclient.api.SkuDetails
import com.selnevex.pro.module.billing.bi.iab.model.IabResult

interface ProductDetailsCallback {

    fun onResult(result: IabResult<Map<String, SkuDetails>>)
}
