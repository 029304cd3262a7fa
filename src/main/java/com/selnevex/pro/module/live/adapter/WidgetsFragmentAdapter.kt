/*
 * Builds one WidgetFragment page per prop category in a state-saving fragment pager. For a
 * category, getItem keeps only active props, sorts them by ascending priority and passes them
 * through AppUtils.partitionList with a size of 8. The result goes to the fragment as its
 * "extra_data" argument, together with the video-view flag under "source".
 */
package com.selnevex.pro.module.live.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.selnevex.pro.callback.OnItemClickListener
import com.selnevex.pro.data.model.chat.PropCategory
import com.selnevex.pro.data.model.chat.VPBProp
import com.selnevex.pro.module.live.ui.WidgetFragment
import com.selnevex.pro.util.AppUtils
import java.util.Collections

/**
 * Throws if the fragment manager is null.
 */
class WidgetsFragmentAdapter(fragmentManager: FragmentManager?) : FragmentStatePagerAdapter(fragmentManager!!) {

    private var categoryList: MutableList<PropCategory> = mutableListOf()
    var onItemClickListener: OnItemClickListener<VPBProp>? = null
    var isVideoView: Boolean = false

    override fun getCount(): Int {
        return categoryList.size
    }

    /**
     * An out-of-range position yields a WidgetFragment with no arguments.
     */
    override fun getItem(position: Int): Fragment {
        return if (position >= 0 && position < categoryList.size) {
            val category = categoryList[position]
            val list = mutableListOf<VPBProp>()
            category.vpbProps.forEach { if (it.isActive) { list.add(it) } }
            Collections.sort(list, PriorityOrderComparator)
            val tempList = AppUtils.partitionList(list, 8)
            WidgetFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("extra_data", tempList)
                    putBoolean("source", this@WidgetsFragmentAdapter.isVideoView)
                }
                // The listener is set on the fragment object rather than stored in its arguments.
                onItemClickListener = this@WidgetsFragmentAdapter.onItemClickListener
            }
        } else {
            WidgetFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if (position >= 0 && position < categoryList.size) categoryList[position].categoryName else ""
    }

    /**
     * A null list is ignored; null entries are dropped, and every page is rebuilt because
     * getItemPosition returns POSITION_NONE.
     */
    fun reload(list: List<PropCategory>?) {
        list?.let {
            this.categoryList.clear()
            this.categoryList.addAll(list.filterNotNull())
            notifyDataSetChanged()
        }
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
