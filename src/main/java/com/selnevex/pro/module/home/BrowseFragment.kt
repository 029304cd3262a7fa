/*
 * Shows a web page in a fragment with a toolbar and lets the page's scripts call back into it
 * through an object named "callback". Links carrying the deep-link scheme, and deep links sent by
 * the page, go to a router that is created lazily and backed by a purchase view model. That view
 * model reports purchase results back here. Each result is passed to the page's onPayResult
 * function and shown as a toast. The toolbar title comes from the "title" argument when one is
 * given, otherwise from the loaded page.
 */
package com.selnevex.pro.module.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanBaseActivity
import com.selnevex.pro.app.deeplink.DeepLinkManager
import com.selnevex.pro.app.deeplink.DeepLinkRouter
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.module.base.WebFragment
import com.selnevex.pro.module.billing.DirectPurchaseViewModel
import com.selnevex.pro.module.billing.PurchaseViewModel
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.ToastUtils
import com.selnevex.pro.util.DebugLog
import com.selnevex.pro.util.network.RetrofitFactory
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class BrowseFragment : WebFragment<WebContract>() {

    /**
     * This is built on first use, which needs the fragment attached to a UbanBaseActivity and its
     * view created, because of the cast and viewLifecycleOwner. The result observer lasts only as
     * long as that view.
     */
    private val deepLinkDispatcher by lazy {
        val activity = activity as UbanBaseActivity
        val purchaseViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(DirectPurchaseViewModel::class.java)
        purchaseViewModel.setUp(activity, childFragmentManager, TAG)

        purchaseViewModel.resultLiveData.observe(
            viewLifecycleOwner,
            Observer<PurchaseViewModel.PurchaseResult> { result ->
                handlePurchaseResult(result)
            })

        DeepLinkRouter(activity, TAG, purchaseViewModel)
    }

    override fun createTitleView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.toolbar_normal, container, false)

    @JavascriptInterface
    fun onBack(url: String?) {
        // The WebView and activity are touched only inside the runnable handed to sendUiRunnable,
        // not on the thread the script call arrives on.
        sendUiRunnable(Runnable {
            // Any non-null url closes the screen at once. A null url first steps back through
            // WebView history and closes the screen only when no history is left.
            if (url != null) {
                activity?.onBackPressed()
            } else if (layoutBinding.wvContent.canGoBack()) {
                layoutBinding.wvContent.goBack()
            } else {
                activity?.onBackPressed()
            }
        })
    }

    @JavascriptInterface
    fun onClickDeepLink(params: String?) {
        sendUiRunnable(Runnable {
            // Dropping the call when the activity is gone also keeps the lazy dispatcher from
            // being built without a live activity.
            if (ScreenUtils.isActivityAlive(activity)) {
                deepLinkDispatcher.handleUri(params)
            }
        })
    }

    override fun onDestroy() {
        // Unregisters the same name that setUpWebView registered.
        layoutBinding.wvContent.removeJavascriptInterface("callback")
        super.onDestroy()
    }

    override fun onReceivedTitle(title: String?) {
        // A page title is shown only when no "title" argument was given, as with
        // createArguments(url, null). With no arguments at all, the page title is ignored.
        if (arguments != null && arguments!!.getString("title") == null) {
            mToolbar?.setTbTitle(title)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            val title = arguments!!.getString("title")
            if (title != null) {
                mToolbar?.setTbTitle(title)
            }
        }
    }

    // Replaces a placeholder token in the url with the logged-in user's token, on the app's own
    // server only
    override fun preprocessUrl(url: String?): String? {
        var url = url ?: return null
        // Strings that do not parse as http or https URLs are returned unchanged.
        val httpUrl = url.toHttpUrlOrNull()
        if (httpUrl != null) {
            val builder = httpUrl.newBuilder()

            val token = httpUrl.queryParameter("token")
            // For example, ?token=xxxx on the base-url host is rewritten to the current user's
            // token. The same URL on any other host is left alone.
            if (token != null && token.contains("xxxx") && httpUrl.host == RetrofitFactory.retrofit.baseUrl().host) {
                val user = UserCenter.currentLoginUser
                builder.setQueryParameter("token", user?.token)
            }
            // The URL is rebuilt even when nothing was replaced, so the result is OkHttp's form of
            // the URL.
            url = builder.build().toString()
        }
        return url
    }

    @SuppressLint("JavascriptInterface")
    override fun setUpWebView(webView: WebView) {
        webView.addJavascriptInterface(this, "callback")
        super.setUpWebView(webView)
    }

    override fun shouldOverrideUrlLoading(url: String?): Boolean {
        // The scheme may appear anywhere in the URL. The router's return value decides whether the
        // WebView load is cancelled, while other URLs load normally.
        return if (url != null && url.contains(DeepLinkManager.SCHEME)) {
            deepLinkDispatcher.handleUri(url)
        } else false
    }

    private fun handlePurchaseResult(result: PurchaseViewModel.PurchaseResult) {
        // Tells the page the outcome by calling its global onPayResult with 1 for success or 0 for
        // failure.
        layoutBinding.wvContent.loadUrl("javascript:onPayResult(" + (if (result.success) 1 else 0) + ")")
        DebugLog.log(TAG, "handlePurchaseResult")
        if (result.success) {
            ToastUtils.showShort(activity, R.string.premium_purchase_success)
        } else {
            ToastUtils.showShort(activity, R.string.premium_purchase_fail)
        }
    }

    companion object {

        const val TAG = "BrowseFragment"

        fun newInstance(args: Bundle): BrowseFragment {
            val fragment = BrowseFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Always turns show_progress on. A null title leaves the toolbar to take the page's own
         * title.
         */
        fun createArguments(url: String?, title: String?): Bundle {
            val args = Bundle()
            args.putString("web_url", url)
            args.putString("title", title)
            args.putBoolean("show_progress", true)
            return args
        }
    }
}
