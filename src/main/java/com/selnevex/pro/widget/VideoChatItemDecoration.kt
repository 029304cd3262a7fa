/*
 * Adds lrSpace on both sides of every item and topSpace above each item except adapter position 0.
 * With topSpace 8, the first row sits flush and later rows are 8 px apart.
 */
package com.selnevex.pro.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class VideoChatItemDecoration(
    var lrSpace: Int,
    var topSpace: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = lrSpace
        outRect.right = lrSpace
        if (position == 0) {
            outRect.top = 0
        } else {
            outRect.top = topSpace
        }
    }
}
