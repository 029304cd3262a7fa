/*
 * Watches a staggered grid and clears its span assignments while the first rows are fully on
 * screen.
 */
package com.selnevex.pro.module.discover

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class GridScrollListener(private val staggeredGridLayoutManager: StaggeredGridLayoutManager) : RecyclerView.OnScrollListener(){
     override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val out = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null)
        // Reads indices 0 and 1, so the manager needs at least two spans. For example, [2, 5]
        // triggers invalidation and [6, 7] does not.
        if (out != null && Math.min(out[0], out[1]) < 4) {
            staggeredGridLayoutManager.invalidateSpanAssignments()
        }
    }
}
