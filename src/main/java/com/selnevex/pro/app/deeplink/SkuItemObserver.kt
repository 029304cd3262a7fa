/*
 * Completes a direct purchase that DeepLinkRouter started. Each LiveData emission is ignored until
 * the view model's billing helper reports a connection. After that, the router's activity hides
 * its progress, every observer owned by that activity is removed, and the SKU whose productId
 * equals the requested one goes to onSkuItemClick.
 */
package com.selnevex.pro.app.deeplink

import androidx.lifecycle.Observer

import com.selnevex.pro.module.billing.PurchaseViewModel
import com.selnevex.pro.module.billing.bi.SkuItem

internal class SkuItemObserver(private val model: PurchaseViewModel, private val router: DeepLinkRouter, private val productId: String?) : Observer<List<SkuItem>> {
    override fun onChanged(skuItems: List<SkuItem>?) {
        val billingPresent = model.billingPresent;
        if (billingPresent != null) {
            val helper = billingPresent.helper
            if (helper != null && helper.isConnected) {
                router.activity.hideProgress();
                model.itemsLiveData.removeObservers(router.activity)
                // If nothing matches, as with a null list or a productId that no item carries,
                // nothing is bought.
                var payload: SkuItem? = null;
                skuItems?.let {
                    for (item in it) {
                        // 按 productId 找到要购买的商品
                        if (item.productId == productId) {
                            payload = item;
                            break;
                        }
                    }
                }
                payload?.let {
                    model.onSkuItemClick(router.activity, it);
                }
            }
        }
    }
}
