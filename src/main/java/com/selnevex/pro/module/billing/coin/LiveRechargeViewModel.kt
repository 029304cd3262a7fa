/*
 * Builds the short recharge list shown during a live session. It uses the first-recharge SKU while
 * the reward countdown runs, followed by the first three coin-store SKUs.
 */
package com.selnevex.pro.module.billing.coin

import com.selnevex.pro.module.billing.PurchaseViewModel
import com.selnevex.pro.module.billing.bi.SkuItem
import com.selnevex.pro.module.billing.bi.SkuPlacement
import com.selnevex.pro.module.helper.RewardCountDownHelper

class LiveRechargeViewModel : PurchaseViewModel() {
    override fun onSkuItemsLoaded(data: Map<Int, List<SkuItem>>?) {
        data?.also {
            val coinStoreItems = it[SkuPlacement.COINS_STORE.value]
            val firstRechargeItems = it[SkuPlacement.FIRST_RECHARGE.value]
            val list = mutableListOf<SkuItem>()
            if (RewardCountDownHelper.getInstance().isCountingDown && !firstRechargeItems.isNullOrEmpty()) {
                list.add(firstRechargeItems[0])
            }
            if (!coinStoreItems.isNullOrEmpty()) {
                // take(3) tolerates shorter lists. Two items give two, five give three.
                val subList = coinStoreItems.take(3)
                list.addAll(subList)
                // The list is posted only when coin-store items exist, so a first-recharge item on
                // its own is never shown.
                itemsLiveData.value = list
            }
        }
    }
}
