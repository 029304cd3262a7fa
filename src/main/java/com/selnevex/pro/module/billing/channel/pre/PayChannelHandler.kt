package com.selnevex.pro.module.billing.channel.pre

import android.os.Bundle
import com.selnevex.pro.module.billing.bi.SkuItem

/**
 * Payment channel handler.
 * Handles payment through a single pay channel.
 */
interface PayChannelHandler {

  /** Start payment for the given SKU through this channel. */
  fun startPay(skuItem: SkuItem?, progressCallback: ProgressCallback? = null)

  /** Create a display item for this payment channel. */
  fun createChannelItem(skuItem: SkuItem?): PayChannelItem?

  /** Set extra parameters. */
  fun setExtras(extras: Bundle?)

  /**
   * PaymentFlow.reset calls this for every built handler and for the current one.
   */
  fun destroy()

  /**
   * PaymentFlow passes its sourceTag here before starting a payment.
   */
  fun setTag(tag: String?)

  fun getSkuGroups(): Map<Int, List<SkuItem>>?
}
