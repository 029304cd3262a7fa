/*
 * Builds the data for a subscription screen: a lazily filled list of five privilege pages with
 * matching page titles, a free-trial check per product, and the subscription rows published
 * through skuData. onSkuItemsLoaded receives products grouped by placement and keeps only the
 * subscription group. It filters that group one way for an active VIP and another way otherwise,
 * based on which plans were already bought, then posts the result to observers. isFreeTrialItem
 * looks up earlier purchases in billingPresent and in BillingRestore.
 */
package com.selnevex.pro.module.billing.vip

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.selnevex.pro.R
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.module.billing.PurchaseViewModel
import com.selnevex.pro.module.billing.bi.BillingRestore
import com.selnevex.pro.module.billing.bi.SkuItem
import com.selnevex.pro.module.billing.bi.SkuPlacement
import com.selnevex.pro.module.billing.vip.item.Privilege
import com.selnevex.pro.module.billing.vip.item.SkuDisplay
import java.util.ArrayList

class VipSubViewModel : PurchaseViewModel() {

    /**
     * The whole list is replaced on each load, and setting value must happen on the main thread.
     */
    var skuData: MutableLiveData<List<SkuDisplay>> = MutableLiveData()
    /**
     * Filled together with privilegeList by buildPrivilegeDesList, with one title per privilege in
     * the same order.
     */
    var pageTitles: MutableList<String> = ArrayList()

    var privilegeList: MutableList<Privilege> = ArrayList()

    /**
     * Appends to both lists without clearing them, so each call adds five more entries;
     * privilegeDesList calls it only while privilegeList is empty.
     */
    fun buildPrivilegeDesList() {
        pageTitles.add("on_cam")
        pageTitles.add("nearby")
        pageTitles.add("message_chat")
        pageTitles.add("private_video")
        pageTitles.add("unique_logo")

        privilegeList.add(
            Privilege(
                R.string.vip_unlock_camera_live,
                R.string.vip_des_camera_live,
                R.mipmap.ic_vip_freelive
            )
        )
        privilegeList.add(
            Privilege(
                R.string.nearby_friend,
                R.string.nearby_friend_des,
                R.mipmap.ic_vip_nearby
            )
        )
        privilegeList.add(
            Privilege(
                R.string.videochat,
                R.string.videochat_des,
                R.mipmap.ic_vip_vcall
            )
        )
        privilegeList.add(
            Privilege(
                R.string.vip_video_ptivilege,
                R.string.vip_video_ptivilege_des,
                R.mipmap.ic_vip_video
            )
        )
        privilegeList.add(
            Privilege(
                R.string.generate_logo_title,
                R.string.generate_logo_des,
                R.mipmap.ic_vip_logo
            )
        )
    }

    /**
     * The first read fills the lists, and later reads return the same mutable list, so a caller
     * that changes it changes what every later reader sees.
     */
    val privilegeDesList: MutableList<Privilege>
        get() {
            if (privilegeList.isEmpty()) {
                buildPrivilegeDesList()
            }
            return privilegeList
        }

    /**
     * Returns true only for a probation product with a non-empty trial period and no purchase
     * recorded for its productId, either in billingPresent's purchases or in BillingRestore; a
     * null billingPresent chain falls through to the BillingRestore lookup.
     */
    fun isFreeTrialItem(item: SkuItem?): Boolean {
        if (item == null) return false
        var isFreeTrial = false
        if (item.isProbation && !TextUtils.isEmpty(item.freeTrialPeriod)) {
            val skuDetails = billingPresent?.purchases?.get(item.productId)
            // a trial is offered only when no purchase of this product is known
            if (skuDetails == null) {
                val purchase = BillingRestore.getInstance().purchaseResults?.get(item.productId)
                isFreeTrial = purchase == null
            }
        }
        return isFreeTrial
    }

    override fun onSkuItemsLoaded(skuItems: Map<Int, List<SkuItem>>?) {
        skuItems?.let { opt ->
            val items = opt[SkuPlacement.SUBSCRIBE.value]
            items?.let {
                if (it.isEmpty()) {
                    return@let
                }
                // An active VIP sees every active subscription, each built with false as the
                // second SkuDisplay argument.
                if (AccountManager.getInstance().isVipActive) {
                    val display: MutableList<SkuDisplay> = ArrayList()
                    for (item in it) {
                        if (!item.isActive) {
                            continue
                        }
                        display.add(SkuDisplay(item, false))
                    }
                    skuData.value = display
                } else {
                    // Finds the longest owned plan: lastOwnedMonths takes the largest months among
                    // items with a purchase, but bestMonthlyItem is set only if that purchase
                    // auto-renews. Example: an owned 3-month non-renewing plan and an owned
                    // 1-month renewing plan give lastOwnedMonths 3 and no bestMonthlyItem, because
                    // 1 never beats 3.
                    var bestMonthlyItem: SkuItem? = null
                    var lastOwnedMonths = -1
                    // The loop runs in reverse with a strict greater-than, so of two owned items
                    // with equal months, the one later in the list wins.
                    for (item in it.reversed()) {
                        item.purchase?.let { purchase ->
                            if (item.months > lastOwnedMonths) {
                                lastOwnedMonths = item.months
                                if (purchase.isAutoRenewing) {
                                    bestMonthlyItem = item
                                }
                            }
                        }
                    }

                    val display: MutableList<SkuDisplay> = ArrayList()
                    for (item in it) {
                        // Inactive items are dropped, except the owned auto-renewing plan, which
                        // is kept even when inactive.
                        if (!item.isActive && item !== bestMonthlyItem) {
                            continue
                        }
                        // Hides other plans of the same length as the owned one; for example, a
                        // second 3-month offer is skipped when a 3-month plan is owned.
                        if (bestMonthlyItem !== null && item !== bestMonthlyItem && item.months == bestMonthlyItem?.months)
                            continue
                        // Only plans longer than anything owned get true. With nothing owned,
                        // lastOwnedMonths stays -1, so every item with zero or more months gets
                        // true. Flagging then needs both the item's selection and that value.
                        val skuDisplay = SkuDisplay(item, item.months > lastOwnedMonths)
                        skuDisplay.flagged = item.isSelected && skuDisplay.enabled
                        display.add(skuDisplay)
                    }
                    skuData.value = display
                }
            }
        }
    }

}
