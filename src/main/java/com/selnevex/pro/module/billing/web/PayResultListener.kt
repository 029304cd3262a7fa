package com.selnevex.pro.module.billing.web

/**
 * Pay Result handler for WebView
 * */
interface PayResultListener {

    /**
     * call this method when the web page reports that the payment flow is finished.
     * */
    fun finishPayment()

    /**
     * call this method to process payment result from JS pay entrance
     * */
    fun handlePaymentResult(success: Boolean)
}
