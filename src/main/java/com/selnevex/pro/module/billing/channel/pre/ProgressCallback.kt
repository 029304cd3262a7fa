/*
 * Passed to a handler's startPay so it can show and dismiss progress.
 */
package com.selnevex.pro.module.billing.channel.pre

interface ProgressCallback {
  fun show()
  fun dismiss()
}
