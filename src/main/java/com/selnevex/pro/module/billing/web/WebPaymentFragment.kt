/*
 * Loads the payment page and links its JavaScript to the host. The fragment registers itself on
 * the WebView under the name "callback", so page script can call finishPayment and
 * handlePaymentResult, and both forward to the PayResultListener given by setWebPayResultListener.
 * The listener is dropped on detach, after which those calls do nothing.
 */
package com.selnevex.pro.module.billing.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.module.base.WebFragment

/**
 * Web Content fragment,
 * Processes the listeners which need to communicate with host Activity
 */
class WebPaymentFragment : WebFragment<WebContract>() {
    private var webPayResultListener: PayResultListener? = null

    @SuppressLint("JavascriptInterface")
    override fun setUpWebView(webView: WebView) {
        super.setUpWebView(webView)
        // Added after the base setup; it exposes only this fragment's @JavascriptInterface methods
        // to page script.
        webView.addJavascriptInterface(this, "callback")
    }

    fun getWebPayResultListener(): PayResultListener? {
        return webPayResultListener
    }

    fun setWebPayResultListener(callback: PayResultListener?) {
        webPayResultListener = callback
    }

    @JavascriptInterface
    fun finishPayment() {
        webPayResultListener?.finishPayment()
    }

    @JavascriptInterface
    fun handlePaymentResult(success: Boolean) {
        webPayResultListener?.handlePaymentResult(success)
    }

    override fun onDetach() {
        super.onDetach()
        setWebPayResultListener(null)
    }

    companion object {
        /**
         * Stores the URL and progress flag in the arguments Bundle under "web_url" and
         * "show_progress".
         */
        fun create(url: String?, progress: Boolean): WebPaymentFragment {
            val args = Bundle()
            args.putString("web_url", url)
            args.putBoolean("show_progress", progress)
            val frag = WebPaymentFragment()
            frag.arguments = args
            return frag
        }
    }
}
