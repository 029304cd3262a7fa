/*
 * Builds the discovery screen from a header tab strip, a banner carousel and a child list fragment
 * that is swapped per tab. createContentView inflates the binding. onViewCreated then loads the
 * tab config, builds a text style and hands the tabs to the tab layout, with this fragment
 * registered as its listener. A tab click puts a new list fragment for that tab's key in the
 * container, and refresh later forwards to that fragment. onRefreshSuccess fetches banners once,
 * only for the first tab's key, and sends banner taps through a deep-link router whose purchase
 * view model reports results as toasts.
 */
package com.selnevex.pro.module.discover

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanBaseActivity
import com.selnevex.pro.activity.UbanHostActivity
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.app.deeplink.DeepLinkRouter
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.api.RemoteApiRepository
import com.selnevex.pro.data.model.discover.TabTextStyle
import com.selnevex.pro.data.model.discover.TabInfo
import com.selnevex.pro.data.model.other.BannerEntity
import com.selnevex.pro.databinding.FragmentDiscoveryBinding
import com.selnevex.pro.module.base.BaseFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.module.billing.DirectPurchaseViewModel
import com.selnevex.pro.module.billing.PurchaseViewModel
import com.selnevex.pro.module.discover.tab.DiscoverTabManager
import com.selnevex.pro.module.discover.tab.HomeTabLayout
import com.selnevex.pro.module.discover.tab.style.TabItem
import com.selnevex.pro.module.discover.view.ImageAdapter
import com.selnevex.pro.module.discover.view.RTLCircleIndicator
import com.selnevex.pro.module.search.SearchFragment
import com.selnevex.pro.util.DebugLog
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.ToastUtils

class DiscoveryFragment : BaseFragment<WebContract>(), HomeTabLayout.HomeTabListener {

    /**
     * Set only in createContentView, and every other method reads it, so reading it before then
     * throws because it is lateinit.
     */
    private lateinit var viewbinding: FragmentDiscoveryBinding
    /**
     * Null until the first tab click; each click replaces it with a fresh instance, and refresh
     * reaches only the latest one.
     */
    private var discoverListFragment: DiscoverListFragment? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenUtils.addStatusBarPadding(viewbinding.headView)
        // The tabs read below come from DiscoverTabManager, so the config must be loaded before
        // they are read.
        DiscoverTabManager.loadTabConfig()
        val thinTypeface = Typeface.create("sans-serif", Typeface.NORMAL)
        val blackTypeface = Typeface.create("sans-serif", Typeface.BOLD)
        val style = TabTextStyle()
        style.mediumTypeface = thinTypeface
        style.blackTypeface = blackTypeface
        // Tab labels wrap to at least two and at most four lines.
        style.minLines = 2
        style.maxLines = 4
        // Top padding equals the status bar height, or a default, so the tabs sit below the status
        // bar.
        viewbinding.homeTab.setPadding(
            0, ScreenUtils.getStatusBarHeightOrDefault(
                AppGlobals.getContext()
            ), 0, 0
        )
        viewbinding.homeTab.setHomeTabInterface(this)
        val tabs: List<TabInfo>? = DiscoverTabManager.tabs
        // With no tab list, initData is skipped and the strip receives no tabs.
        if (tabs != null) {
            viewbinding.homeTab.initData(tabs, style)
        }

    }

    override fun onClickLanguageItem(tabItem: TabItem?) {
        discoverListFragment = DiscoverListFragment.newInstance(tabItem?.key)
        val fragmentManager: FragmentManager = childFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        // replace removes any list fragment already in frContainer, so only one is shown; the !!
        // cannot fail because the field was assigned just above.
        fragmentTransaction.replace(R.id.frContainer, discoverListFragment!!)
        // Allowing state loss lets the swap go ahead even after state is saved, at the cost of the
        // change possibly missing from restored state.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onClickSearch() {
        UbanHostActivity.launch(requireContext(), UbanHostActivity.SEARCH_TYPE, SearchFragment.createArguments(null))
    }

    fun onRefreshSuccess(key: String?) {
        // It is necessary to determine whether this UI needs to be updated,
        // about the tab key
        if (viewbinding.banner.getAdapter() != null) {
            // already inited
            return
        }

        // Only the first tab's key loads banners: with tabs keyed "all" and "new", a refresh for
        // "new" returns here. A null tab list gives null, which matches only a null key.
        val tabKey = DiscoverTabManager.tabs?.get(0)?.key
        if (tabKey != key) {
            return
        }

        RemoteApiRepository.getBanners(object : ValueCallback<List<BannerEntity>?> {
            override fun accept(list: List<BannerEntity>?) {
                // The callback can arrive after the host activity or this fragment's view is gone,
                // so it stops before touching any views.
                if (!ScreenUtils.isActivityAlive(getActivity()) || getView() == null) {
                    return
                }

                // A null or empty result hides the banner, and because no adapter is set, a later
                // refresh for the first tab tries again.
                if (list.isNullOrEmpty()) {
                    viewbinding.banner.setVisibility(View.GONE)
                    return
                }

                // The router is built each time banners load, using a purchase view model scoped
                // to this fragment. Its results are observed with the view lifecycle, so no toast
                // is posted after the view is destroyed.
                val deepLinkRouter = DeepLinkRouter(
                    getActivity() as UbanBaseActivity,
                    TAG,
                    ViewModelProvider(this@DiscoveryFragment, ViewModelProvider.NewInstanceFactory())
                        .get(DirectPurchaseViewModel::class.java).apply {
                        setUp(requireActivity(), childFragmentManager, TAG)
                        resultLiveData.observe(viewLifecycleOwner) { result ->
                            handlePurchaseResult(result)
                        }
                    }
                )
                viewbinding.banner.setVisibility(View.VISIBLE)
                viewbinding.banner.setScrollTime(1000)
                // Setting the adapter marks the banner as initialised for the check at the top of
                // this method, and the lifecycle observer ties the banner to the view's lifecycle.
                viewbinding.banner.setAdapter(ImageAdapter(list))
                    .addBannerLifecycleObserver(viewLifecycleOwner)
                    .setIndicator(RTLCircleIndicator(requireContext()))
                    .setOnBannerListener(BannerClickListener(deepLinkRouter))
            }
        })
    }

    /**
     * Shows a short success toast or failure toast, depending on the result's success flag.
     */
    private fun handlePurchaseResult(result: PurchaseViewModel.PurchaseResult) {
        DebugLog.d(TAG, "handlePurchaseResult")
        if (result.success) {
            ToastUtils.showShort(getActivity(), R.string.toast_purchase_success)
        } else {
            ToastUtils.showShort(getActivity(), R.string.toast_purchase_fail)
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to container, and the binding is kept for all later view
        // access.
        viewbinding = FragmentDiscoveryBinding.inflate(inflater, container, false)
        return viewbinding.getRoot()
    }

    fun refresh() {
        // Does nothing until a tab has been clicked.
        if (discoverListFragment != null) {
            discoverListFragment?.refreshData()
        }
    }

    override fun updateLayoutParams(topMargin: Int) {
        // Moves the list container down by topMargin pixels, and reassigning layoutParams makes
        // the change take effect.
        val layoutParams = viewbinding.frContainer.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = topMargin
        viewbinding.frContainer.layoutParams = layoutParams
    }

    companion object {
        const val TAG: String = "DiscoveryFragment"

        /**
         * Returns a new fragment on every read, not a cached one.
         */
        val newInstance: DiscoveryFragment
            get() = DiscoveryFragment()
    }
}
