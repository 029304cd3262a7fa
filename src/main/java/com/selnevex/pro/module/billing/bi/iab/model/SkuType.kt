/*
 * Lists the two product kinds, each carrying a string key that toString returns.
 */
package com.selnevex.pro.module.billing.bi.iab.model

enum class SkuType(key: String) {

    /**
     * 一次性商品
     */
    INAPP("inapp"),
    /**
     * 订阅性产品
     */
    SUBS("subs");

    /**
     * @return 支付类型
     */
    var key: String = key

    override fun toString(): String {
        return key
    }
}
