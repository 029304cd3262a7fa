package com.selnevex.pro.module.base

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

object DiffCallbackUtil {
    /**
     * Replaces the contents of oldList (the adapter's own list) with newList and notifies the
     * adapter of only the rows that changed. Rows are compared with equals.
     */
    @JvmStatic
    fun <M> updateData(oldList: MutableList<M>, newList: List<M>, adapter: RecyclerView.Adapter<*>) {
        val before = ArrayList(oldList)
        val after = ArrayList(newList)
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = before.size
            override fun getNewListSize() = after.size
            override fun areItemsTheSame(oldPos: Int, newPos: Int) = before[oldPos] == after[newPos]
            override fun areContentsTheSame(oldPos: Int, newPos: Int) = before[oldPos] == after[newPos]
        })
        oldList.clear()
        oldList.addAll(after)
        result.dispatchUpdatesTo(adapter)
    }
}
