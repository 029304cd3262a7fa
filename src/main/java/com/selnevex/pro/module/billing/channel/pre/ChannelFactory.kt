package com.selnevex.pro.module.billing.channel.pre

import android.content.Context
import com.selnevex.pro.data.model.billing.pre.PayChannel
import com.selnevex.pro.data.model.billing.pre.ProductInfo
import com.selnevex.pro.module.billing.channel.pre.prepay.GooglePlayChannel
import com.selnevex.pro.module.billing.channel.pre.prepay.SubPayChannelHandler
import com.selnevex.pro.module.billing.channel.pre.prepay.WebPayChannel

/**
 * Creates PayChannelHandler instances based on channel type.
 */
object ChannelFactory {
  /** Create a single handler for the given pay channel. */
  @JvmStatic
  fun create(context: Context?, payChannel: PayChannel, productInfos: List<ProductInfo>?): PayChannelHandler {
    // Every type other than "googleplay" falls back to a web channel.
    return when (payChannel.channelType) {
      "googleplay" -> GooglePlayChannel(payChannel)
      else -> WebPayChannel(payChannel, productInfos, context)
    }
  }

  /** Create one or more handlers (one per sub pay channel when the channel has any). */
  @JvmStatic
  fun createAll(context: Context?, payChannel: PayChannel, productInfos: List<ProductInfo>?): List<PayChannelHandler> {
    val result = mutableListOf<PayChannelHandler>()
    // The result is never empty: a channel without sub pay channels yields one WebPayChannel,
    // otherwise one SubPayChannelHandler per sub channel.
    when (payChannel.channelType) {
      "googleplay" -> result.add(GooglePlayChannel(payChannel))
      else -> {
        val subPayChannels = payChannel.filter?.subPayChannels
        if (subPayChannels.isNullOrEmpty()) {
          result.add(WebPayChannel(payChannel, productInfos, context))
        } else {
          for (subPayChannel in subPayChannels) {
            result.add(SubPayChannelHandler(payChannel, subPayChannel, productInfos, context))
          }
        }
      }
    }
    return result
  }
}
