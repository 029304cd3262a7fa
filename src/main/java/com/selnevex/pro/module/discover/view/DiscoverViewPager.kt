/*
 * A pager that shows three discover list pages. The constructors only create empty title and
 * fragment lists; init(parent) then fills them and attaches a state-saving adapter built on the
 * parent fragment's child fragment manager. init(parent) must therefore run before the pager has
 * any pages.
 */
package com.selnevex.pro.module.discover.view

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.selnevex.pro.R
import com.selnevex.pro.module.discover.DiscoverListFragment
import com.selnevex.pro.widget.rtlviewpager.RtlViewPager

class DiscoverViewPager : RtlViewPager {

    var mFragments: MutableList<Fragment>? = null
    var mTitles: MutableList<String>? = null
    var mPagerAdapter: DiscoverPagerAdapter? = null

    private fun init() {
        mFragments = ArrayList()
        mTitles = ArrayList()

    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()

    }


    /**
     * Titles and fragments are added pairwise, so index i in both lists is the same page. All
     * three pages use the same "recommend" type. Calling this again appends three more pages and
     * replaces the adapter.
     */
    fun init(parent: Fragment) {
        mTitles!!.add(context.resources.getString(R.string.discover_online))
        mFragments!!.add(DiscoverListFragment.newInstance("recommend"))
        mTitles!!.add(context.resources.getString(R.string.discovery_spotlight))
        mFragments!!.add(DiscoverListFragment.newInstance("recommend"))
        mTitles!!.add(context.resources.getString(R.string.discovery_nearby))
        mFragments!!.add(DiscoverListFragment.newInstance("recommend"))
        val fragmentManager = parent.childFragmentManager
        mPagerAdapter = DiscoverPagerAdapter(fragmentManager)
        // With three pages, a limit of 3 keeps every page alive once it is created.
        offscreenPageLimit = 3
        adapter = mPagerAdapter


    }


    inner class DiscoverPagerAdapter(fm: FragmentManager
    ) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragments!![position]
        }

        override fun getCount(): Int {
            // Returns 0 if the fragment list is null, while getItem and getPageTitle assume both
            // lists exist and hold the position.
            return mFragments?.size ?: 0
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTitles!![position]
        }
    }

}
