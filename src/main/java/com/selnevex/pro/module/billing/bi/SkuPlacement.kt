/*
 * Numbers the screens that show purchase lists and maps each number back to its placement.
 */
package com.selnevex.pro.module.billing.bi

import android.util.SparseArray

/*
 * 支付列表场景，EG: 充值，续费，发信解锁等
 * */
enum class SkuPlacement(val value: Int) {
    COINS_STORE(1),
    SUBSCRIBE(2),
    FIRST_RECHARGE(3),

    MESSAGE_UNLOCK(6);

    companion object {
        /**
         * Keyed by value; map.get returns null for unlisted numbers such as 4.
         */
        var map = SparseArray<SkuPlacement>()
            private set

        init {
            for (t in SkuPlacement.values()) {
                map.put(t.value, t)
            }
        }
    }
}
