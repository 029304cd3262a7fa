/*
 * Receives an IabResult carrying a single String value.
 */
package com.selnevex.pro.module.billing.bi.listener.callback

import com.selnevex.pro.module.billing.bi.iab.model.IabResult

interface StringResultCallback {

    fun onResult(result: IabResult<String>)
}
