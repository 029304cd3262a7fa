/*
 * Declares the hooks through which billing progress reaches a listener, from client setup and SKU
 * loading through purchase, server verification and consumption.
 */
package com.selnevex.pro.module.billing.bi

import com.android.billingclient.api.Purchase
import com.selnevex.pro.data.model.billing.iab.IABVerifyResponse
import com.selnevex.pro.module.billing.bi.iab.model.IabResult
import com.selnevex.pro.module.billing.bi.iab.model.SkuType

interface BillingCallback {

    fun onPurchaseVerifyStart(isSubs: Boolean)

    fun onPurchaseVerifyEnd(isSubs: Boolean)

    /**
     * 订单交易数据终结
     * 订单交易成功前不能消费，在通过拉取token验证过后才能消费
     * Play支付渠道通过后，执行消费
     * */
    fun onPurchaseVerifyResult(verifyResult: IABVerifyResponse?, isVerifySuccess: Boolean, skuType: SkuType, purchase: Purchase)

    /**
     * Google play消费结果
     * */
    fun onConsumeResult(consumeResult: IabResult<String>?)

    /**
     * Google play支付渠道订单结果
     * */
    fun onPurchaseResult(purchaseResult: IabResult<Map<String, Purchase>>?)

    /**
     * The result is nullable, so implementations must handle a missing setup result as well as a
     * failed one.
     */
    fun onBillingSetupFinished(setupResult: IabResult<*>?)

    /**
     * Google play billAPI已全部拉取完毕
     * */
    fun onSkuItemsLoaded(skuItems: Map<Int, List<SkuItem>>?)

    /**
     * The SKU may be null, so implementations must cope with no item being chosen.
     */
    fun showLearnMore(skuItem: SkuItem?)

}
