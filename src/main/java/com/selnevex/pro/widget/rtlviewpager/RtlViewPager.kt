/*
 * Reverses page order under a right-to-left default locale while callers keep working in logical
 * positions. setAdapter wraps the adapter in ReversedAdapter only when the locale is RTL. Every
 * position that crosses the boundary is mapped as count - 1 - position: current-item calls through
 * convert, adapter callbacks through flip, and page-change callbacks through per-listener
 * wrappers. Without a wrapper, convert returns the position unchanged.
 */
package com.selnevex.pro.widget.rtlviewpager

import android.content.Context
import android.database.DataSetObserver
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import java.util.Locale

/**
 * ViewPager that lays its pages out right to left under an RTL locale. Callers keep using
 * logical positions: adapter, currentItem and page listeners all see page 0 as the first page.
 */
open class RtlViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Maps each caller's listener to the wrapper actually registered, so
     * removeOnPageChangeListener can unregister the right object.
     */
    private val listeners = HashMap<OnPageChangeListener, OnPageChangeListener>()

    private val reversed: ReversedAdapter? get() = super.getAdapter() as? ReversedAdapter

    private fun convert(position: Int): Int = reversed?.let { it.count - 1 - position } ?: position

    override fun setAdapter(adapter: PagerAdapter?) {
        val rtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL
        super.setAdapter(if (adapter != null && rtl) ReversedAdapter(adapter) else adapter)
        // Starts on logical page 0, which is the last physical page; with 5 pages the pager moves
        // to physical item 4.
        if (reversed != null) super.setCurrentItem(convert(0), false)
    }

    /**
     * Returns the caller's own adapter, never the reversing wrapper.
     */
    override fun getAdapter(): PagerAdapter? = reversed?.delegate ?: super.getAdapter()

    override fun getCurrentItem(): Int = convert(super.getCurrentItem())

    override fun setCurrentItem(item: Int) = super.setCurrentItem(convert(item))

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) = super.setCurrentItem(convert(item), smoothScroll)

    override fun addOnPageChangeListener(listener: OnPageChangeListener) {
        val wrapper = object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
                // Between two physical pages, the left one has the higher logical index, so the
                // page reported is the logical one to its left, convert(position) - 1, with the
                // offset mirrored; for example, with 5 pages, physical 1 at offset 0.25 is
                // reported as logical 2 at offset 0.75.
                if (reversed == null || offset == 0f) listener.onPageScrolled(convert(position), offset, offsetPixels)
                else listener.onPageScrolled(convert(position) - 1, 1 - offset, width - offsetPixels)
            }

            override fun onPageSelected(position: Int) = listener.onPageSelected(convert(position))

            override fun onPageScrollStateChanged(state: Int) = listener.onPageScrollStateChanged(state)
        }
        listeners[listener] = wrapper
        super.addOnPageChangeListener(wrapper)
    }

    override fun removeOnPageChangeListener(listener: OnPageChangeListener) {
        // A listener with no recorded wrapper is passed through unchanged.
        super.removeOnPageChangeListener(listeners.remove(listener) ?: listener)
    }

    private class ReversedAdapter(val delegate: PagerAdapter) : PagerAdapter() {
        init {
            // Passes on the wrapped adapter's data changes, so the pager refreshes when the caller
            // notifies its own adapter.
            delegate.registerDataSetObserver(object : DataSetObserver() {
                override fun onChanged() = notifyDataSetChanged()
            })
        }

        private fun flip(position: Int) = count - 1 - position

        override fun getCount() = delegate.count
        override fun isViewFromObject(view: View, obj: Any) = delegate.isViewFromObject(view, obj)
        override fun instantiateItem(container: ViewGroup, position: Int) = delegate.instantiateItem(container, flip(position))
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = delegate.destroyItem(container, flip(position), obj)
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) = delegate.setPrimaryItem(container, flip(position), obj)
        override fun startUpdate(container: ViewGroup) = delegate.startUpdate(container)
        override fun finishUpdate(container: ViewGroup) = delegate.finishUpdate(container)
        override fun getPageTitle(position: Int) = delegate.getPageTitle(flip(position))
        override fun getPageWidth(position: Int) = delegate.getPageWidth(flip(position))
        override fun saveState(): Parcelable? = delegate.saveState()
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) = delegate.restoreState(state, loader)
        /**
         * Positions from the wrapped adapter are flipped, while negative results such as
         * POSITION_UNCHANGED or POSITION_NONE pass through as they are.
         */
        override fun getItemPosition(obj: Any): Int = delegate.getItemPosition(obj).let { if (it >= 0) flip(it) else it }
    }
}
