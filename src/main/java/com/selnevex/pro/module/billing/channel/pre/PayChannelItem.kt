package com.selnevex.pro.module.billing.channel.pre

/** Represents a single payment channel option displayed to the user. */
class PayChannelItem {
  /**
   * Reading this or iconUrl before assignment throws UninitializedPropertyAccessException.
   */
  lateinit var channelType: String
  var name: String? = null
  lateinit var iconUrl: String

  var sortOrder = 0

  var selected = false
  fun onSelectionChanged(selected: Boolean) {
  }
}
