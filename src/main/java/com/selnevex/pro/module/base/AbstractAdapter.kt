/*
 * Base RecyclerView adapter over a possibly null list, where subclasses pick a view type per item
 * and supply an ItemViewBinder for each type. onCreateViewHolder has the binder inflate its view
 * and find its child views, then wraps both in RWrapViewHolder. onBindViewHolder casts back to
 * that wrapper and forwards the position, item and type to the binder.
 */
package com.selnevex.pro.module.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class AbstractAdapter<M>(context: Context?, val listData: List<M>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    fun getItem(i: Int): M? {
        // A null list or an out-of-range position gives null instead of throwing.
        if (listData != null && i >= 0 && i < listData.size) {
            return listData[i]
        }
        return null
    }

    override fun getItemCount(): Int {
        return if (listData != null) listData.size else 0
    }

    override fun getItemViewType(i: Int): Int {
        val m = getItem(i)
        // The !! turns an out-of-range position into an exception, so subclasses always receive a
        // non-null item.
        return getItemViewType(i, m!!)
    }

    protected abstract fun getItemViewType(position: Int, item: M): Int

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val viewType = getItemViewType(i)
        val m = getItem(i)
        // This cast holds because onCreateViewHolder only ever returns RWrapViewHolder.
        val vh: RWrapViewHolder<M> = holder as RWrapViewHolder<M>
        vh.bindViewData(i, m!!, viewType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val viewHolder = createViewHolder(i)
        // If createViewHolder returns null, the view stays null and the wrapper's view!! throws.
        val view: View? = viewHolder?.createView(inflater, parent)
        viewHolder?.findViews(view, i)
        return RWrapViewHolder(view, viewHolder)
    }

    protected abstract fun createViewHolder(viewType: Int): ItemViewBinder<M>?

    // Adapts an item binder to RecyclerView's view holder.
    internal class RWrapViewHolder<M>(view: View?, val viewHolder: ItemViewBinder<M>?) :
        RecyclerView.ViewHolder(view!!), ViewBinder<M> {
        override fun findViews(view: View?, viewType: Int) {
            viewHolder?.findViews(view, viewType)
        }

        override fun bindViewData(position: Int, item: M, viewType: Int) {
            viewHolder?.bindViewData(position, item, viewType)
        }
    }
}
