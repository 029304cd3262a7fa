/*
 * Wraps another RecyclerView adapter and adds one header row at position 0 and one footer row
 * after the last inner item. Both rows are always present. Every other position is passed to the
 * inner adapter shifted down by one. An observer on the inner adapter turns its change events into
 * notifications shifted up by one, so the wrapped list stays in step. Header and footer rows show
 * the two container views passed in unchanged, and span every column in a staggered grid.
 */
package com.selnevex.pro.module.base.loadmore

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class RVWrapperAdapter(
    adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    private val mLoadMoreFooterContainer: FrameLayout?,
    private val mHeaderContainer: LinearLayout?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Inner positions sit one higher here because the header takes position 0. An insert at inner
     * position 0 is announced as an insert at 1.
     */
    private val mObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            this@RVWrapperAdapter.notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            notifyItemRangeChanged(positionStart + 1, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            notifyItemRangeChanged(positionStart + 1, itemCount, payload)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            notifyItemRangeInserted(positionStart + 1, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            // Only one move is announced, from the shifted source position to the shifted target
            // position.
            notifyItemMoved(fromPosition + 1, toPosition + 1)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            notifyItemRangeRemoved(positionStart + 1, itemCount)
        }
    }

    /**
     * The constructor's adapter parameter reaches this property only through setWrapAdapter,
     * called from init.
     */
    lateinit var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

    override fun getItemCount(): Int {
        // The 2 counts the header and footer, so an empty inner adapter still gives 2 rows.
        return adapter.itemCount + 2
    }

    /**
     * With 3 inner items, position 0 is the header, positions 1 to 3 are inner items 0 to 2, and
     * position 4 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            adapter.itemCount + 1 -> {
                LOAD_MORE_FOOTER
            }
            0 -> {
                HEADER
            }
            else -> {
                // Inner view types must avoid HEADER and LOAD_MORE_FOOTER, or onCreateViewHolder
                // would build a container holder for them.
                adapter.getItemViewType(position - 1)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            // Header and footer are not bound here; they show whatever their container views
            // already hold.
            0 -> {
            }
            adapter.itemCount + 1 -> {
            }
            else -> {
                adapter.onBindViewHolder(
                    holder,
                    position - 1
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEADER -> {
                // The same container view backs this holder. If the container is null, the !! in
                // the holder constructor throws.
                HeaderContainerViewHolder(
                    mHeaderContainer
                )
            }
            LOAD_MORE_FOOTER -> {
                LoadMoreFooterContainerViewHolder(
                    mLoadMoreFooterContainer
                )
            }
            else -> {
                adapter.onCreateViewHolder(parent, viewType)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val lp = holder.itemView.layoutParams
        // Header and footer are set to full span. Every other row is reset to a single span,
        // because holders are recycled.
        if (lp != null && lp is StaggeredGridLayoutManager.LayoutParams) {
            val p = lp
            val fullSpan = isFooter(holder.itemViewType) || isHeader(holder.itemViewType)
            p.isFullSpan = fullSpan
        }
    }

    fun setWrapAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        // The old inner adapter is unregistered so it can no longer send shifted notifications
        // into this wrapper.
        if (this::adapter.isInitialized) {
            this.adapter.unregisterAdapterDataObserver(mObserver)
        }
        this.adapter = adapter
        adapter.registerAdapterDataObserver(mObserver)
        notifyDataSetChanged()
    }

    private fun isFooter(viewType: Int): Boolean {
        return viewType == LOAD_MORE_FOOTER
    }

    private fun isHeader(viewType: Int): Boolean {
        return viewType == HEADER
    }

    class LoadMoreFooterContainerViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
    class HeaderContainerViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    companion object {
        private const val TAG = "RVWrapperAdapter"
        /**
         * These two extreme values mark the header and footer view types.
         */
        private const val HEADER = -Int.MAX_VALUE
        private const val LOAD_MORE_FOOTER = Int.MAX_VALUE
    }

    /**
     * Runs after mObserver is initialised, because it is declared later in the class body.
     */
    init {
        setWrapAdapter(adapter)
    }
}
