package com.selnevex.pro.module.billing.bi.listener.callback

import com.android.billingclient.api.u45e_2
import com.selnevex.pro.module.billing.bi.iab.model.IabResult

interface SkuDetailsCallback {

    /**
     * value is nullable; read the map only after checking isSuccess.
     */
    fun onResult(result: IabResult<Map<String, u45e_2>>)
}
