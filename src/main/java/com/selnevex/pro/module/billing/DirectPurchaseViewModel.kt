/*
 * Merges the SKU items of every group into one list, in the map's iteration order, and publishes
 * it after clearing the paying flag. A null map changes nothing.
 */
package com.selnevex.pro.module.billing

import com.selnevex.pro.module.billing.bi.SkuItem

/**
 * 自定义直充回调：把所有分组的商品合并为一个列表
 *
 */
class DirectPurchaseViewModel : PurchaseViewModel() {

    override fun onSkuItemsLoaded(skuTypeToItemList: Map<Int, List<SkuItem>>?) {
        skuTypeToItemList?.let {
            payingStateLiveData.value = false
            val lists = mutableListOf<SkuItem>()
            for ((_, items) in it) {
                items.forEach { item: SkuItem ->
                    lists.add(item)
                }
            }
            itemsLiveData.value = lists
        }
    }

}
