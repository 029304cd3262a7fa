/*
 * Horizontal pager for the messages screen that creates its own three pages and serves them
 * through an inner state-saving adapter. init fills mTitles and mFragments in matching order, so
 * index i of each list describes the same page. The adapter, currentFragment and getTitles all
 * read those two lists by position. init must run before the pager is shown, and a second call
 * appends a second set of pages.
 */
package com.selnevex.pro.module.message

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.selnevex.pro.R
import com.selnevex.pro.module.friends.FriendsFragment
import com.selnevex.pro.module.message.conversations.ConversationListFragment
import com.selnevex.pro.module.message.videohistory.VideoHistoryFragment
import com.selnevex.pro.widget.rtlviewpager.RtlViewPager

class MessagesViewPager : RtlViewPager {
    var mTitles: MutableList<String> = ArrayList()
    var mFragments: MutableList<Fragment>? = ArrayList()
    var conversationsFragment: ConversationListFragment? = null
    var mPagerAdapter: MessagesPagerAdapter? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Returns the fragment at currentItem, or null when the list is missing, empty, or has no
     * entry at currentItem.
     */
    val currentFragment: Fragment?
        get() {
            if (mFragments == null || mFragments!!.size == 0) {
                return null
            }
            return if (mFragments!!.size - 1 >= currentItem) {
                mFragments!![currentItem]
            } else null
        }

    fun init(mainFragment: Fragment) {
        mTitles.add(context.resources.getString(R.string.messages))
        conversationsFragment = ConversationListFragment.create()
        mFragments!!.add(conversationsFragment!!)
        mTitles.add(context.resources.getString(R.string.friends))
        val fragment = FriendsFragment.newInstance()
        mFragments!!.add(fragment)
        mTitles.add(context.resources.getString(R.string.history))
        mFragments!!.add(VideoHistoryFragment.create(VideoHistoryFragment.defaultArguments()))
        // The child manager of the given fragment owns the pages, which ties their lifecycle to
        // that fragment rather than to the activity.
        val fragmentManager = mainFragment.childFragmentManager
        mPagerAdapter = MessagesPagerAdapter(fragmentManager)
        // A limit of 3 keeps all three pages alive instead of dropping pages that are far from the
        // current one.
        this.offscreenPageLimit = 3
        this.adapter = mPagerAdapter
    }

    inner class MessagesPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return if (mFragments == null) 0 else mFragments!!.size
        }

        /**
         * Returns the instances made in init, not new fragments; position must be below getCount.
         */
        override fun getItem(position: Int): Fragment {
            return mFragments!![position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }
    }

    fun getTitles(): List<String> {
        return mTitles
    }

}
