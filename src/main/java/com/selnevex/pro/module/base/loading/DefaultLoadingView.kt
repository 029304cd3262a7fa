/*
 * Implements the loading, empty, reload and content states by inflating each panel from a ViewStub
 * the first time it is needed, then only toggling visibility. Each show method hides the content
 * view and the other panels, so one state is visible at a time. The empty and reload panels send
 * taps to onReloadClick, and their holders are created on first inflation. The text, image and
 * button setters call the matching show method first so the holder exists, which also switches the
 * visible state.
 */
package com.selnevex.pro.module.base.loading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.selnevex.pro.R

class DefaultLoadingView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null)
    : LoadingView(context, attrs) {

    /**
     * A ViewStub can inflate only once, so the null checks on the inflated views below keep each
     * stub from being inflated again.
     */
    private lateinit var mVsLoading: ViewStub
    private lateinit var mVsReload: ViewStub
    private lateinit var mVsEmpty: ViewStub
    private var loadingView: View? = null
    private var emptyView: View? = null
    private var reloadView: View? = null
    /**
     * Null until the matching panel is first shown.
     */
    private var emptyHolder: EmptyViewHolder? = null
    private var failedHolder: FailedViewHolder? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.loading_view, this)
        initStubs(this)
    }

    private fun initStubs(view: View) {
        mVsLoading = view.findViewById<View>(R.id.vs_loading) as ViewStub
        mVsReload = view.findViewById<View>(R.id.vs_reload) as ViewStub
        mVsEmpty = view.findViewById<View>(R.id.vs_empty) as ViewStub
    }

    override fun setFailedImage(@DrawableRes id: Int) {
        showReload()
        failedHolder?.image?.setImageResource(id)
    }

    /**
     * Shows the empty panel and reveals its action button; a null click clears any previous
     * listener.
     */
    fun setActionButton(text: String, click: OnClickListener?) {
        showEmpty()
        emptyHolder?.button?.visibility = View.VISIBLE
        emptyHolder?.button?.text = text
        emptyHolder?.button?.setOnClickListener(click)
    }

    fun setEmptyImage(@DrawableRes id: Int) {
        showEmpty()
        emptyHolder?.image?.setImageResource(id)
    }

    fun setFailText(text: String) {
        showReload()
        failedHolder?.text?.text = text
    }

    fun setMainEmptyTitle(title: String) {
        showEmpty()
        emptyHolder?.title?.text = title
    }

    fun setViceEmptyTitle(viceTitle: String) {
        showEmpty()
        emptyHolder?.viceTitle?.text = viceTitle
    }

    override fun showEmpty() {
        mainView?.visibility = View.GONE
        if (emptyView == null) {
            val view = mVsEmpty.inflate()
            emptyView = view
            // A tap anywhere on the empty panel takes the reload path, which switches to the
            // loading state.
            view.setOnClickListener(this::onReloadClick)
            emptyHolder = EmptyViewHolder(view)
        } else emptyView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        reloadView?.visibility = View.GONE
    }

    override fun showLoading() {
        mainView?.visibility = View.GONE
        // The loading panel gets no click handler.
        if (loadingView == null) loadingView = mVsLoading.inflate()
        else loadingView?.visibility = View.VISIBLE
        reloadView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
    }

    /**
     * Only hides panels already inflated; no stub is inflated here, and a null mainView is
     * skipped.
     */
    override fun showContent() {
        mainView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        reloadView?.visibility = View.GONE
    }

    override fun showReload() {
        mainView?.visibility = View.GONE
        if (reloadView == null) {
            val view = mVsReload.inflate()
            reloadView = view
            view.setOnClickListener(this::onReloadClick)
            failedHolder = FailedViewHolder(view)
        } else reloadView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
    }

    private class FailedViewHolder(view: View) {
        val image: ImageView = view.findViewById<View>(2131297656) as ImageView
        val text: TextView = view.findViewById<View>(R.id.text) as TextView
    }

    private class EmptyViewHolder(view: View) {
        val image: ImageView = view.findViewById<View>(R.id.image) as ImageView
        val title: TextView = view.findViewById<View>(R.id.title) as TextView
        val viceTitle: TextView = view.findViewById<View>(R.id.vice_title) as TextView
        val button: TextView = view.findViewById<View>(R.id.action) as TextView
    }
}
