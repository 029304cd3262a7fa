/*
 * Shows a fixed list of page views as swipeable pages and reports taps by page index. setViews
 * wires each view's click to whatever listener is set at tap time, so setOnBannerItemClickListener
 * works whether it is called before or after setViews.
 */
package com.selnevex.pro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Swipeable banner of the given page views; a tap on a page reports its index.
 */
class BannerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {
    /**
     * Null means taps are ignored.
     */
    private var listener: OnBannerItemClickListener? = null

    fun setViews(views: List<View>) {
        views.forEachIndexed { index, view -> view.setOnClickListener { listener?.onBannerItemClick(index) } }
        adapter = object : PagerAdapter() {
            override fun getCount() = views.size
            // Each page's key object is the view itself, because instantiateItem returns it, so an
            // identity check is enough.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                views[position].also { container.addView(it) }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) =
                container.removeView(obj as View)
        }
    }

    fun setOnBannerItemClickListener(listener: OnBannerItemClickListener?) {
        this.listener = listener
    }

    interface OnBannerItemClickListener {
        fun onBannerItemClick(index: Int)
    }
}
