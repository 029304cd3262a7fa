/*
 * Draws a horizontal bar of tabs and tracks which one is selected. addItems inflates one child per
 * mDrawables entry and sends each click to selectItem. selectItem stores currentIndex, swaps every
 * child's icon to the set kept for that index, and notifies onCheckedListener; updateSelection
 * does the same swap without the callback. Badge, visibility and getRoot calls all work by child
 * position, so addItems must run first.
 */
package com.selnevex.pro.module.home.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnevex.pro.R

class BottomBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Starts at -1, which matches no tab, so the first selectItem or updateSelection call with any
     * valid index always repaints the icons.
     */
    var currentIndex = -1
    /**
     * Keyed by the selected tab's index. Each array is read by child position, so it needs at
     * least as many entries as the bar has children.
     */
    var mDrawables: MutableMap<Int, Array<Int>> = HashMap()
    var rootIndex: SparseArray<String>? = null
    var onCheckedListener: OnCheckedListener? = null

    init {
        orientation = HORIZONTAL
        initDrawables()
    }

    private fun onCurrentIndexChanged(currentIndex: Int) {
        // No extra handling when the selected tab changes.
    }

    // For each selected tab, the icons of all five tabs (the selected one uses its highlighted icon).
    private fun initDrawables() {
        mDrawables[0] = arrayOf(
            2131231583,
            2131231578,
            2131231582,
            2131231580,
            2131231586
        )
        mDrawables[1] = arrayOf(
            2131231584,
            2131231577,
            2131231582,
            2131231580,
            2131231586
        )
        mDrawables[2] = arrayOf(
            2131231584,
            2131231578,
            2131231581,
            2131231580,
            2131231586
        )
        mDrawables[3] = arrayOf(
            2131231584,
            2131231578,
            2131231582,
            2131231579,
            2131231586
        )
        mDrawables[4] = arrayOf(
            2131231584,
            2131231578,
            2131231582,
            2131231580,
            2131231585
        )
    }

    fun getRoot(): String {
        // Reads the entry for the selected tab, so rootIndex must be assigned and a tab selected
        // before this is called.
        return rootIndex!![currentIndex]
    }

    fun setBadgeShow(index: Int, show: Int) {
        val v = getChildAt(index)
        val tvCount = v.findViewById<TextView>(R.id.tv_msg_count)
        // A count of zero or less hides the badge, but the text below is still set. Counts above
        // 99 are capped: 42 shows "42" while 150 shows "99+".
        tvCount.visibility = if (show > 0) View.VISIBLE else View.GONE
        val strCount = if (show <= 99) show.toString() else "99+"
        tvCount.text = strCount
    }

    fun setItemShow(index: Int, show: Boolean) {
        val v = getChildAt(index)
        v.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun updateSelection(index: Int) {
        if (index != currentIndex) {
            currentIndex = index
            // Same repaint as selectItem but without notifying onCheckedListener. The index must
            // be a key of mDrawables, or the !! throws.
            val drawables = this.mDrawables[index]!!
            val childCount = childCount
            for (i in 0 until childCount) {
                val img = getChildAt(i).findViewById<ImageView>(R.id.imageView)
                img.setImageResource(drawables[i])
            }
            onCurrentIndexChanged(index)
        }
    }

    interface OnCheckedListener {
        fun onChecked(i: Int)
    }

    fun addItems(checkedListener: OnCheckedListener?) {
        this.onCheckedListener = checkedListener
        for (i in 0 until mDrawables.size) {
            // The parent is passed with attachToRoot false, so the item's layout params are
            // resolved against this LinearLayout and the item is then added explicitly. This gives
            // one item per mDrawables entry, five here.
            val view = LayoutInflater.from(context).inflate(
                2131493085,
                this,
                false
            )
            view.setOnClickListener { selectItem(i) }
            addView(view)
        }
    }

    fun selectItem(index: Int) {
        if (index != currentIndex) {
            currentIndex = index
            val drawables = this.mDrawables[index]!!
            val childCount = childCount
            for (i in 0 until childCount) {
                val img = getChildAt(i).findViewById<ImageView>(R.id.imageView)
                img.setImageResource(drawables[i])
            }
            onCurrentIndexChanged(index)
            if (onCheckedListener != null) {
                onCheckedListener!!.onChecked(index)
            }
        }
    }
}
