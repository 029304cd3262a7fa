/*
 * Inflates a footer layout holding a status text and a progress view, and moves it between three
 * states through the callback methods. The states are loading, where only the progress shows; no
 * more data; and a prompt to slide for more. Each state also sets whether the view is enabled, and
 * only the prompt enables it.
 */
package com.selnevex.pro.module.base.loadmore

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnevex.pro.R

class LoadMoreDefaultFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr), LoadMoreViewCallback {

    private var statusText: TextView? = null
    private var progressView: View? = null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.loadmore_default_footer, this)
        // The layout must hold a TextView under this id, or the cast throws while the view is
        // being built.
        statusText = findViewById<View>(R.id.loadmore_default_footer_tv) as TextView
        progressView = findViewById(R.id.loadmore_default_footer_progressbar)
    }

    override fun bindHeader(view: View?) {
        statusText?.visibility = GONE
        statusText?.setText(R.string.loading)
        progressView?.visibility = VISIBLE
        isEnabled = false
    }

    /**
     * Acts only when hasMore is false. With true the footer keeps whatever state it had, for
     * example still showing progress.
     */
    override fun bindFooter(view: View?, hasMore: Boolean) {
        if (!hasMore) {
            progressView?.visibility = GONE
            statusText?.visibility = VISIBLE
            statusText?.setText(R.string.no_more_data)
            isEnabled = false
        }
    }

    override fun bindItem(view: View?, position: Int, data: String?) {
        progressView?.visibility = GONE
        statusText?.visibility = VISIBLE
        statusText?.setText(R.string.slide_to_load_more)
        isEnabled = true
    }

    fun getLoadMoreView(): View {
        return this
    }
}
