/*
 * Detects that a RecyclerView has come to rest at its last item and calls onLoadMore at that
 * point. For StaggeredGridLayoutManager only, onScrolled records the last completely visible
 * position of each span. onScrollStateChanged checks for the end once scrolling is idle and the
 * layout manager has children.
 */
package com.selnevex.pro.module.base.loadmore

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

abstract class OnLoadMoreScrollListener : RecyclerView.OnScrollListener() {

    private var intos: IntArray? = null

    abstract fun onLoadMore(recyclerView: RecyclerView)

    /**
     * For a staggered grid, the end is reached when the last child's layout position matches the
     * recorded entry of the first or second span, and recyclerView.bottom minus the child's top is
     * at least its measured height, e.g. 1000 - 700 >= 300. For other managers, the end is reached
     * when the last child sits at itemCount - 1, e.g. position 19 of 20. Until the first
     * onScrolled, intos is null, so a staggered grid cannot match.
     */
    fun canTriggerLoadMore(recyclerView: RecyclerView): Boolean {
        var isToEnd = false
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is StaggeredGridLayoutManager) {
            val lastChild: View =
                recyclerView.getChildAt(recyclerView.childCount - 1) ?: return isToEnd

            val lastPos = recyclerView.getChildLayoutPosition(lastChild)
            val isToTail =
                recyclerView.bottom - lastChild.top >= lastChild.measuredHeight
            //to find the last element
            if (((intos != null && (intos?.get(0) == lastPos) || (intos?.getOrNull(1) == lastPos))
                        && isToTail)
            ) {
                isToEnd = true
            }
        } else {
            val lastVisibleItemPosition =
                recyclerView.getChildLayoutPosition(
                    recyclerView.getChildAt(recyclerView.childCount - 1)
                )

            if (layoutManager!!.itemCount - 1 == lastVisibleItemPosition) {
                isToEnd = true
            }
        }
        return isToEnd
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val layoutManager = recyclerView.layoutManager
        val childCount = layoutManager!!.childCount
        if (childCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
            val isToEnd: Boolean = canTriggerLoadMore(recyclerView)
            if (isToEnd) {
                onLoadMore(recyclerView)
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is StaggeredGridLayoutManager) {
            intos = layoutManager.findLastCompletelyVisibleItemPositions(null)
        }
    }
}
