/*
 * Base view model for buying SKU items. setUp builds a BillingPresent with the fragment manager
 * and source tag, and it must run before clicks or loads do anything. A click routes the item to
 * third-party payment or to Google Play based on the user's main info, and remembers it as
 * currentSkuItem. Web-payment results arrive through a broadcast receiver. Google Play results
 * arrive through the verify callback. Both publish a PurchaseResult tagged with its channel and
 * then clear currentSkuItem. onCleared releases the presenter and unregisters the receiver.
 */
package com.selnevex.pro.module.billing

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.Purchase
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.data.model.billing.iab.IABVerifyResponse
import com.selnevex.pro.module.billing.bi.BillingCallback
import com.selnevex.pro.module.billing.bi.BillingPresent
import com.selnevex.pro.module.billing.bi.RechargeResultHelper
import com.selnevex.pro.module.billing.bi.SkuItem
import com.selnevex.pro.module.billing.bi.iab.model.IabResult
import com.selnevex.pro.module.billing.bi.iab.model.SkuType
import com.selnevex.pro.module.helper.RewardCountDownHelper
import com.selnevex.pro.util.DialogUtils
import com.selnevex.pro.util.ScreenUtils

abstract class PurchaseViewModel : ViewModel(), BillingCallback {

    // 购买结果
    data class PurchaseResult(val success: Boolean, val channel: String)
    /**
     * Holds success and channel, where the channel is "WebPay" or "GooglePlay".
     */
    val resultLiveData = MutableLiveData<PurchaseResult>()
    val itemsLiveData = MutableLiveData<List<SkuItem>>()
    /**
     * Set to true or false by fetchSkuItem. DirectPurchaseViewModel resets it to false once items
     * load.
     */
    val payingStateLiveData = MutableLiveData<Boolean>()

    // 三方 、 GP
    var billingPresent: BillingPresent? = null

    var activity: Activity? = null

    // 当前正在购买的商品
    var currentSkuItem: SkuItem? = null

    /**
     * 接收网页支付(WebPay)的充值结果
     */
    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Every broadcast clears currentSkuItem, even one from another source.
        override fun onReceive(context: Context, intent: Intent) {
            // 判定是否是webpay 的返回
            val matchesSource = RechargeResultHelper.matchesSource(intent, billingPresent?.prePaymentManager?.sourceTag)
            if (matchesSource) {
                // 校验是否成功
                val isSuccess = RechargeResultHelper.isSuccess(intent)
                if (isSuccess) {
                    // The reward countdown stops only on a successful web payment.
                    RewardCountDownHelper.getInstance().stopCountDown()
                }
                resultLiveData.value = PurchaseResult(isSuccess, "WebPay")
            }
            currentSkuItem = null
        }
    }

    init {
        // Registered at construction. The matching unregister is in onCleared, so a receiver never
        // outlives the view model.
        RechargeResultHelper.register(broadcastReceiver)
    }

    override fun onCleared() {
        super.onCleared()
        // The activity reference is dropped so the cleared view model does not hold it.
        activity = null
        billingPresent?.release()
        RechargeResultHelper.unregister(broadcastReceiver)
    }

    fun setUp(activity: Activity, fragmentManager: FragmentManager?, sourceTag: String?) {
        this.activity = activity
        // Replaces any earlier presenter without releasing it, and copies the fragment manager and
        // source tag onto its prePaymentManager.
        billingPresent = BillingPresent(activity, this).also {
            it.prePaymentManager.fragmentManager = fragmentManager
            it.prePaymentManager.sourceTag = sourceTag
        }
    }

    fun onSkuItemClick(fragmentActivity: FragmentActivity, item: SkuItem?) {
        // 点击商品，判断是走H5支付还是GP支付
        if (!ScreenUtils.isActivityAlive(fragmentActivity) || item == null) return
        // Stored before payment starts so that later results can be matched against it.
        currentSkuItem = item
        if (UserCenter.getInstance().mainInfo.isThirdPartyPayment()) {
            // 三方支付
            billingPresent?.startPurchase(fragmentActivity, item)
        } else {
            // GP支付
            billingPresent?.buyItem(fragmentActivity, item)
        }
    }

    fun fetchSkuItem(isPaying: Boolean) {
        // Checks the activity stored by setUp, not one passed in. If that activity is not alive,
        // nothing loads and the paying flag stays unchanged.
        if (ScreenUtils.isActivityAlive(activity)) {
            billingPresent?.loadSkuItems()
            payingStateLiveData.value = isPaying
        }
    }

    override fun onPurchaseVerifyStart(isLoading: Boolean) {

    }

    /**
     * 订单校验结果，与当前购买的商品一致时发布购买结果
     * @param purchase 购买信息
     */
    override fun onPurchaseVerifyResult(response: IABVerifyResponse?, isRepeat: Boolean, skuType: SkuType, purchase: Purchase) {
        // Repeat verifications and purchases for another SKU publish nothing, but currentSkuItem
        // is still cleared.
        if (!isRepeat && purchase.sku == currentSkuItem?.productId) {
            resultLiveData.value = if (response != null && response.isSuccess()) {
                RewardCountDownHelper.getInstance().stopCountDown()
                PurchaseResult(true, "GooglePlay")
            } else {
                PurchaseResult(false, "GooglePlay")
            }
        }
        currentSkuItem = null
    }

    override fun onPurchaseVerifyEnd(isSuccess: Boolean) {
        // 不处理
    }

    override fun showLearnMore(item: SkuItem?) {
        // Ignores the item and shows a dialog on the stored activity.
        DialogUtils.showDismissDialog(activity)
    }

    override fun onPurchaseResult(result: IabResult<Map<String, Purchase>>?) {
    }

    override fun onConsumeResult(result: IabResult<String>?) {

    }

    override fun onBillingSetupFinished(result: IabResult<*>?) {
    }

}
