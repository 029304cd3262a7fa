package com.selnevex.pro.module.billing.coin

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between grid cells (none on the outer edges); an item spanning several columns keeps
 * the gaps of the columns it covers.
 */
class CoinStoreItemDecoration(private val spanCount: Int, private val hSpace: Int, private val vSpace: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lp = view.layoutParams as? GridLayoutManager.LayoutParams
        val column = lp?.spanIndex ?: (parent.getChildAdapterPosition(view) % spanCount)
        val span = lp?.spanSize ?: 1
        outRect.left = column * hSpace / spanCount
        outRect.right = hSpace - (column + span) * hSpace / spanCount
        outRect.bottom = vSpace
    }
}
