/*
 * Reserves space on the right and bottom of every item equal to the drawable's intrinsic size,
 * then paints the drawable into those two strips for each visible child. If the drawable fails to
 * load, nothing is reserved or drawn.
 */
package com.selnevex.pro.module.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the given drawable below and to the right of every grid cell.
 */
class DividerGridItemDecoration(context: Context, @DrawableRes dividerResId: Int) : RecyclerView.ItemDecoration() {
    private val divider: Drawable? = ContextCompat.getDrawable(context, dividerResId)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        // A drawable without an intrinsic size reports -1; the coercion turns that into a zero
        // offset instead of a negative one.
        outRect.set(0, 0, d.intrinsicWidth.coerceAtLeast(0), d.intrinsicHeight.coerceAtLeast(0))
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val w = d.intrinsicWidth.coerceAtLeast(0)
            val h = d.intrinsicHeight.coerceAtLeast(0)
            // The bottom strip extends w past the right edge so it also fills the corner where
            // both strips meet; a 100x100 child at 0,0 with a 2px divider gets 0,100 to 102,102.
            d.setBounds(child.left, child.bottom, child.right + w, child.bottom + h)
            d.draw(c)
            // The right strip spans only the child's height, since the bottom strip already covers
            // the corner.
            d.setBounds(child.right, child.top, child.right + w, child.bottom)
            d.draw(c)
        }
    }
}
