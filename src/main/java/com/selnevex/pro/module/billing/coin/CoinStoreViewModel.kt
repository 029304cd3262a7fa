/*
 * Builds the coin store list from the loaded SKUs by placement. When the reward countdown is
 * running and a first-recharge SKU exists, that SKU leads the list. Coin-store items follow, and
 * the result is posted to itemsLiveData.
 */
package com.selnevex.pro.module.billing.coin

import com.selnevex.pro.module.billing.PurchaseViewModel
import com.selnevex.pro.module.billing.bi.SkuItem
import com.selnevex.pro.module.billing.bi.SkuPlacement
import com.selnevex.pro.module.helper.RewardCountDownHelper

class CoinStoreViewModel : PurchaseViewModel() {
    override fun onSkuItemsLoaded(data: Map<Int, List<SkuItem>>?) {
        data?.also {
            payingStateLiveData.value = false
            val coinsItems = it[SkuPlacement.COINS_STORE.value]
            val firstRechargeItems = it[SkuPlacement.FIRST_RECHARGE.value]
            val list = mutableListOf<SkuItem>()
            var index = 0
            if (RewardCountDownHelper.getInstance().isCountingDown && !firstRechargeItems.isNullOrEmpty()) {
                list.add(firstRechargeItems[0])
                ++index
            }
            // Items without a discount go right after the optional first-recharge item
            coinsItems?.forEach {item->
                if (item.discount == -1f)
                    // The index is never advanced after the first-recharge item, so each
                    // undiscounted item goes in front of the one before it. For example, A and B,
                    // both with a discount of -1, end up in the order B, A.
                    list.add(index, item)
                else
                    list.add(item)
            }
            itemsLiveData.value = list
        }
    }
}
