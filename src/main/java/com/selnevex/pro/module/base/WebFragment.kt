/*
 * Hosts a WebView in a fragment and loads the URL, or POST body, passed in its arguments.
 * createContentView inflates the binding; onViewCreated then configures the WebView and only
 * afterwards reads the arguments, so the first load already goes through the configured clients. A
 * shared showProgress flag, set from the arguments, decides whether the progress bar appears as
 * pages start; the chrome client feeds it progress and the view client hides it on finish.
 * Subclasses can rewrite the URL, intercept navigation, react to titles or supply their own view
 * client, and onDestroy detaches and destroys the WebView.
 */
package com.selnevex.pro.module.base

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import com.selnevex.pro.R
import com.selnevex.pro.databinding.WebviewLayoutBinding
import com.selnevex.pro.util.AppUtils.openUrl

open class WebFragment<P : WebContract> : BaseFragment<P>() {
    protected lateinit var layoutBinding: WebviewLayoutBinding
    /**
     * Read from the show_progress argument and false when there are no arguments; it is checked
     * again on every page start.
     */
    private var showProgress = false

    private fun handleArguments(bundle: Bundle?) {
        showProgress = bundle?.getBoolean("show_progress", false) ?: false
        if (showProgress) {
            layoutBinding.pbProgress.visibility = View.VISIBLE
            layoutBinding.pbProgress.progress = 0
        } else {
            layoutBinding.pbProgress.visibility = View.GONE
        }
        // preprocessUrl runs before the empty check, so a subclass returning null or an empty
        // string also closes the host activity.
        val theUrl = preprocessUrl(bundle?.getString("web_url"))
        val data = bundle?.getByteArray("data")
        if (theUrl.isNullOrEmpty()) activity?.finish()
        else {
            // A non-null data array sends the request as a POST with that body; otherwise the URL
            // is loaded normally.
            if (data != null) layoutBinding.wvContent.postUrl(theUrl, data)
            else layoutBinding.wvContent.loadUrl(theUrl)
        }
    }

    /**
     * layoutBinding is assigned only here, and every other method reads it, so they all assume
     * this has already run.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return DataBindingUtil.inflate<WebviewLayoutBinding>(inflater, R.layout.webview_layout, container, false)
                .apply { layoutBinding = this }
                .root
    }

    /**
     * Supplies the client that setUpWebView installs; subclasses may override it to replace the
     * navigation handling below.
     */
    protected open fun createWebViewClient(): WebViewClient? {
        return object : WebViewClient() {
            /**
             * Repeats the progress bar setup from handleArguments for each new page, so a visible
             * bar restarts from zero.
             */
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (showProgress) {
                    layoutBinding.pbProgress.visibility = View.VISIBLE
                    layoutBinding.pbProgress.progress = 0
                } else {
                    layoutBinding.pbProgress.visibility = View.GONE
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if (this@WebFragment.shouldOverrideUrlLoading(url)) return true

                if (url == null) return false

                if (url.startsWith("http://") || url.startsWith("https://")) return false
                if (url.startsWith("intent://")) {
                    try {
                        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        // Clearing component and selector leaves the target to normal intent
                        // resolution among browsable activities.
                        intent.component = null
                        intent.selector = null
                        startActivity(intent)
                        return true
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                }
                openUrl(requireContext(), url)
                return true
            }

            /**
             * Hides the bar whatever showProgress is, ending the cycle started in onPageStarted.
             */
            override fun onPageFinished(view: WebView, url: String?) {
                layoutBinding.pbProgress.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any exception in setup or loading is discarded and the host activity is closed.
        try {
            setUpWebView(layoutBinding.wvContent)
            handleArguments(arguments)
        } catch (ignored: Exception) {
            activity?.finish()
        }

    }

    /**
     * Hook for rewriting the incoming URL before it is loaded; the default returns it unchanged.
     */
    open fun preprocessUrl(url: String?): String? {
        return url
    }

    /**
     * Returning true consumes the navigation before any scheme handling in the view client.
     */
    open fun shouldOverrideUrlLoading(url: String?): Boolean {
        return false
    }

    protected open fun setUpWebView(webView: WebView) {
        // Cookie acceptance is set on the process-wide CookieManager, while third-party acceptance
        // applies per WebView.
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        val webSettings = webView.settings
        webSettings.domStorageEnabled = true
        webSettings.loadsImagesAutomatically = true
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.useWideViewPort = true
        webSettings.defaultTextEncodingName = "UTF-8"
        webView.webChromeClient = object : WebChromeClient() {
            // Shows page alerts as a non-cancelable dialog. confirm() is called only from the OK
            // button, which releases the page's waiting alert call, and returning true tells the
            // WebView not to show its own dialog.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                AlertDialog.Builder(mActivity)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok) { _, _ -> result.confirm() }
                        .show()
                return true
            }

            override fun onProgressChanged(view: WebView, progress: Int) {
                // Updates the value regardless of showProgress; a hidden bar simply does not
                // display it.
                layoutBinding.pbProgress.progress = progress
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Forwards the title to the fragment's overridable hook after the default
                // handling.
                this@WebFragment.onReceivedTitle(title)
            }
        }
        webView.webViewClient = createWebViewClient()
    }

    open fun onReceivedTitle(title: String?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is removed from its parent before destroy(); the cast requires that it still
        // has a ViewGroup parent.
        val vg = layoutBinding.wvContent.parent as ViewGroup
        vg.removeView(layoutBinding.wvContent)
        layoutBinding.wvContent.removeAllViews()
        layoutBinding.wvContent.destroy()
    }
}
