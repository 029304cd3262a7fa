/*
 * Extends RecyclerView so that any adapter given to setAdapter is wrapped in an RVWrapperAdapter,
 * together with a vertical header container and a footer container. A scroll listener calls the
 * OnLoadMoreListener when the list settles at its end, but only while mLoadMoreEnabled is true. An
 * observer on the wrapper turns load more back on after every data change. Shortly afterwards it
 * hides the footer and disables load more again if all items fit on screen. The header container
 * is built in the init block, so it exists before any adapter is set.
 */
package com.selnevex.pro.module.base.loadmore

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.selnevex.pro.R
import com.selnevex.pro.module.base.RVLoadingAdapter
import com.selnevex.pro.util.DebugLog

class LoadMoreRecycleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "LoadMoreRecycleReview"
    }

    private var mLoadMoreFooterView: View? = null
    private var mLoadMoreFooterContainer: FrameLayout? = null
    private var mHeaderViewContainer: LinearLayout? = null
    private var mWrapAdapter: RVWrapperAdapter? = null
    private var mLoadMoreEnabled = false
    private var mOnLoadMoreListener: OnLoadMoreListener? = null

    /**
     * Forwards the end-of-list signal only if a listener is set and load more is on.
     * setLoadMoreEnabled(false) also removes this listener from the view.
     */
    private val mOnLoadMoreScrollListener: OnLoadMoreScrollListener =
        object : OnLoadMoreScrollListener() {
            override fun onLoadMore(recyclerView: RecyclerView) {
                if (mOnLoadMoreListener != null && mLoadMoreEnabled) {
                    mOnLoadMoreListener?.onLoadMore()
                }
            }
        }

    /**
     * 检测，判断是否要显示脚布局
     */
    private fun checkIfNeedHideFooter() {
        // The check runs 200 ms later, so childCount is read then rather than at call time. If the
        // attached children equal layoutManager.itemCount, e.g. 6 of 6, everything fits and the
        // footer is hidden, unless the inner adapter is an RVLoadingAdapter. With 8 of 20 it is
        // shown, and a null layout manager also leads to showing.
        postDelayed({
            val visibleItemCount: Int = this@LoadMoreRecycleView.childCount
            val totalItemCount = layoutManager?.itemCount
            DebugLog.Logger.i(
                TAG, "totalItemCount: " + totalItemCount
                        + "  visibleItemCount: " + visibleItemCount
            )
            if (totalItemCount != null && visibleItemCount == totalItemCount) {
                if (mWrapAdapter?.adapter !is RVLoadingAdapter) {
                    hideLoadMoreFooterView()
                    return@postDelayed
                }
            }
            showLoadMoreFooterView()
        }, 200)
    }

    private fun ensureHeaderViewContainer() {
        if (mHeaderViewContainer == null) {
            mHeaderViewContainer = LinearLayout(context)
            mHeaderViewContainer?.orientation = LinearLayout.VERTICAL
            val lp =
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            mHeaderViewContainer?.layoutParams =
                lp
            mHeaderViewContainer?.minimumHeight = 1
        }
    }

    private fun ensureLoadMoreFooterContainer() {
        if (mLoadMoreFooterContainer == null) {
            mLoadMoreFooterContainer = FrameLayout(context)
            mLoadMoreFooterContainer?.layoutParams =
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            mLoadMoreFooterContainer?.minimumHeight = 1
        }
    }

    /**
     * 隐藏加载更多
     */
    private fun hideLoadMoreFooterView() {
        // INVISIBLE keeps the footer's space in the list. Load more is switched off here too. Only
        // setLoadMoreEnabled(true), which the data observer calls on the next change, turns it
        // back on; showLoadMoreFooterView does not.
        mLoadMoreFooterContainer?.visibility = INVISIBLE
        mLoadMoreEnabled = false
    }

    private fun showLoadMoreFooterView() {
        mLoadMoreFooterContainer?.visibility = VISIBLE
    }

    fun addHeaderView(view: View?) {
        ensureHeaderViewContainer()
        mHeaderViewContainer?.addView(view)
        adapter?.notifyItemChanged(0) // 刷新headerView容器的位置
    }

    override fun findViewHolderForAdapterPosition(position: Int): ViewHolder? {
        // 跳过头部容器
        return super.findViewHolderForAdapterPosition(position + 1)
    }

    /**
     * Unwraps the caller's adapter. This throws if no non-null adapter has been set, since the
     * cast needs an RVWrapperAdapter.
     */
    fun getIAdapter(): Adapter<*>? {
        return (adapter as RVWrapperAdapter).adapter
    }

    /**
     * The footer container is created before wrapping because the wrapper receives it. A null
     * adapter leaves no wrapper and no observer. After wrapping, footer visibility is checked once
     * without waiting for a data change.
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        ensureLoadMoreFooterContainer()
        mWrapAdapter = if (adapter != null) RVWrapperAdapter(
            adapter as Adapter<ViewHolder>,
            mLoadMoreFooterContainer,
            mHeaderViewContainer
        ) else null
        mWrapAdapter?.registerAdapterDataObserver(mAdapterDataObserver)
        super.setAdapter(mWrapAdapter)
        checkIfNeedHideFooter()
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        mLoadMoreEnabled = enabled
        // Removing before adding keeps the listener registered once, however often this is called
        // with true.
        if (enabled) {
            removeOnScrollListener(mOnLoadMoreScrollListener)
            addOnScrollListener(mOnLoadMoreScrollListener)
        } else {
            removeOnScrollListener(mOnLoadMoreScrollListener)
        }
    }

    /**
     * set loadMore footer view
     *
     * @param layout resource file
     */
    fun setLoadMoreFooterView(@LayoutRes layout: Int) {
        ensureLoadMoreFooterContainer()
        // With attachToRoot false the view is not added here; the View overload adds it to the
        // container.
        val loadMoreView = LayoutInflater.from(context)
            .inflate(layout, mLoadMoreFooterContainer, false)
        if (loadMoreView != null) {
            setLoadMoreFooterView(loadMoreView)
        }
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener?) {
        mOnLoadMoreListener = onLoadMoreListener
    }

    /**
     * Every callback, whatever the change, re-enables load more and re-runs the footer check. A
     * footer hidden because the list fit on screen therefore shows again once new data overflows
     * it.
     */
    private val mAdapterDataObserver: AdapterDataObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            DebugLog.Logger.d(TAG, "onChanged....")
            setLoadMoreEnabled(true)
            checkIfNeedHideFooter()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            DebugLog.Logger.d(
                TAG,
                "onItemRangeChanged, positionStart:%s, itemCount:%s....",
                positionStart,
                itemCount
            )
            setLoadMoreEnabled(true)
            checkIfNeedHideFooter()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            DebugLog.Logger.d(
                TAG,
                "onItemRangeInserted, positionStart:%s, itemCount:%s ....",
                positionStart,
                itemCount
            )
            setLoadMoreEnabled(true)
            checkIfNeedHideFooter()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            DebugLog.Logger.d(
                TAG,
                "onItemRangeMoved, fromPosition:%s, itemCount:%s ....",
                fromPosition,
                itemCount
            )
            setLoadMoreEnabled(true)
            checkIfNeedHideFooter()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            DebugLog.Logger.d(
                TAG,
                "onItemRangeRemoved, positionStart:%s, itemCount:%s ....",
                positionStart,
                itemCount
            )
            setLoadMoreEnabled(true)
            checkIfNeedHideFooter()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            DebugLog.Logger.d(
                TAG,
                "onItemRangeChanged, positionStart:%s, itemCount:%s, payload:%s....",
                positionStart,
                itemCount,
                payload
            )
            setLoadMoreEnabled(true)
            checkIfNeedHideFooter()
        }
    }

    /**
     * add a loadMoreFooterView
     *
     * @param loadMoreFooterView view
     */
    fun setLoadMoreFooterView(loadMoreFooterView: View) {
        // A different previous footer is taken out of the container first.
        if (mLoadMoreFooterView != null && mLoadMoreFooterView !== loadMoreFooterView) {
            mLoadMoreFooterContainer?.removeView(mLoadMoreFooterView)
        }
        // Passing the current footer again does nothing, so it is never added to the container
        // twice.
        if (mLoadMoreFooterView !== loadMoreFooterView) {
            mLoadMoreFooterView = loadMoreFooterView
            ensureLoadMoreFooterContainer()
            mLoadMoreFooterContainer?.addView(loadMoreFooterView)
        }
    }

    /**
     * Kotlin runs initializers in the order written, so this block must follow the scroll listener
     * that setLoadMoreEnabled uses. Attribute index 0 is the load more switch, defaulting to true.
     * Index 1 is an optional footer layout, where -1 means none.
     */
    init {
        var loadMoreEnabled = false
        var loadMoreFooterViewId = -1
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.LoadMoreRecycleView,
            defStyleAttr, 0
        )
        try {
            loadMoreEnabled = a.getBoolean(0, true)
            loadMoreFooterViewId =
                a.getResourceId(1, -1)
        } finally {
            a.recycle()
        }
        setLoadMoreEnabled(loadMoreEnabled)
        if (loadMoreFooterViewId != -1) {
            setLoadMoreFooterView(loadMoreFooterViewId)
        }
        ensureHeaderViewContainer()
    }
}
