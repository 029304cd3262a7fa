/*
 * Publishes the first first-recharge SKU as a list of at most one item. Nothing is posted when
 * that placement is absent, and an empty list is posted when the placement is present but empty.
 */
package com.selnevex.pro.module.billing.first_recharge

import com.selnevex.pro.module.billing.PurchaseViewModel
import com.selnevex.pro.module.billing.bi.SkuItem
import com.selnevex.pro.module.billing.bi.SkuPlacement

class FirstRechargeViewModel : PurchaseViewModel() {
    override fun onSkuItemsLoaded(data: Map<Int, List<SkuItem>>?) {
        data?.also {
            val firstRechargeItems = it[SkuPlacement.FIRST_RECHARGE.value]
            val subList = firstRechargeItems?.take(1)
            if (subList != null) {
                itemsLiveData.value = ArrayList(subList)
            }
        }
    }
}
