package com.selnevex.pro.module.billing.bi.listener.callback

import com.selnevex.pro.module.billing.bi.iab.model.IabResult

/**
 * A finished setup can still carry a non-zero code, so check isSuccess in onBillingSetupFinished.
 */
interface BillingSetupCallback {

    /**
     * Called to notify that setup is complete.
     *
     * @param result The result of the setup process.
     */
    fun onBillingSetupFinished(result: IabResult<*>)

    /**
     * Called to notify that an error has occurred during setup.
     */
    fun onSetupError()
}
