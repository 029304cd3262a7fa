/*
 * Shows billing history as two swipeable tabs, with coin transfers first and recharge orders
 * second. onViewCreated builds both child fragments into mFragments, wraps them in
 * BillPagerAdapter on the child fragment manager, and links the header tab strip to the pager. The
 * adapter reads mFragments directly, so tab count, pages and titles stay in step only while the
 * list keeps that order.
 */
package com.selnevex.pro.module.user.bill

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.selnevex.pro.R
import com.selnevex.pro.databinding.FragmentBillingDetailBinding
import com.selnevex.pro.module.base.BaseFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtils

class BillingDetailFragment : BaseFragment<WebContract>() {
    private val mFragments: MutableList<Fragment> = ArrayList(2)
    override fun createContentView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        mFragmentBillingDetailBinding = FragmentBillingDetailBinding.inflate(inflater, viewGroup, false)
        return mFragmentBillingDetailBinding.root
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        mFragmentBillingDetailBinding.layoutDefaultTitle.toolBar.setTbTitle(R.string.billing_details)
        ScreenUtils.setStatusBarHeight(mFragmentBillingDetailBinding.headSpace)
        // Clearing first keeps the list at two entries when the view is created again for the same
        // fragment; without it a second pass would append, and the adapter would report four
        // pages.
        mFragments.clear()
        mFragments.add(CoinsOutFragment.newInstance())
        mFragments.add(RecharegeFragment.newInstance())
        mPagerAdapter = BillPagerAdapter(childFragmentManager)
        // With two pages and a limit of 2, both child fragments stay attached while swiping, so
        // the state adapter never tears either one down and restores it.
        mFragmentBillingDetailBinding.viewPager.setOffscreenPageLimit(2)
        mFragmentBillingDetailBinding.viewPager.setAdapter(mPagerAdapter)
        mFragmentBillingDetailBinding.headview.setViewPager(mFragmentBillingDetailBinding.viewPager)
    }

    private lateinit var mFragmentBillingDetailBinding: FragmentBillingDetailBinding
    private var mPagerAdapter: BillPagerAdapter? = null
    private inner class BillPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        /**
         * Titles go by index alone: position 0 gets gifts_tab and every other position gets
         * recharge_tab, which matches the add order in onViewCreated.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return ResourceUtils.getStringRes(if (position == 0) R.string.gifts_tab else R.string.recharge_tab)
        }
    }

    companion object {
        /**
         * The bundle is stored as given, so a null argument leaves the fragment with null
         * arguments.
         */
        fun newInstance(bundle: Bundle?): BillingDetailFragment {
            val fragment = BillingDetailFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Builds arguments for newInstance with the fullscreen flag set to false.
         */
        @JvmStatic
        fun createBundle(): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("fullscreen", false)
            return bundle
        }
    }
}
