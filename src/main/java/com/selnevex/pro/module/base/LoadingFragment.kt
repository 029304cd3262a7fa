package com.selnevex.pro.module.base

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.WorkerThread
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.selnevex.pro.R
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.module.base.loading.FailureView
import com.selnevex.pro.module.base.loading.LoadingContract
import com.selnevex.pro.module.base.loading.LoadingView
import com.selnevex.pro.module.base.loading.ReloadClickListener
import com.selnevex.pro.module.base.loading.LoadingViewFactory.createLoadingView
import com.selnevex.pro.util.async.CustomAsyncTask
import java.lang.ref.WeakReference

abstract class LoadingFragment<P : WebContract?> : BaseFragment<P>() {
    private var mLoadFlag = 0
    private var loadingLayout: View? = null
    private var mOnUserVisibleToRefresh = false
    private var mInitLoadingView = true
    private var mLoadingView: LoadingView? = null
    private var mRequestTask: LoadingTask? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var mLoadOnStart = false
    private var needRefresh = true
    private var mShowMainAnimationDuration = 100
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mLoadingView = createLoadingView(mActivity)
        if (mLoadingView != null) {
            mLoadingView!!.setReloadClickListener(object : ReloadClickListener {
                override fun onReloadClick(v: View?) {
                    refreshData()
                }
            })
        }
        val args = arguments
        if (args != null) {
            // The argument overrides any value from setNeedRefresh. Either one must be in place
            // before this method runs, because the layout is built only here.
            needRefresh = args.getBoolean(ARG_NEED_REFRESH, needRefresh)
        }
        if (needRefresh) {
            // With refresh on, the content sits inside the SwipeRefreshLayout, and that wrapper is
            // what fades in and is returned by getLoadingLayout.
            swipeRefreshLayout = createRefreshLayout()
            mLoadingView?.addView(swipeRefreshLayout!!)
            val mainView = createLoadedView(inflater, null)
            if (mainView != null) {
                mainView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                swipeRefreshLayout!!.addView(mainView)
            }
            loadingLayout = swipeRefreshLayout
        } else {
            val mainView = createLoadedView(inflater, null)
            if (mainView != null) {
                mainView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                mLoadingView?.addView(mainView)
            }
            // Without refresh this is the content view itself, which may be null if
            // createLoadedView returned null.
            loadingLayout = mainView
        }
        mLoadingView?.mainView = loadingLayout
        return mLoadingView
    }

    /**
     * Remove the given load flag.
     */
    private fun removeLoadFlag(flag: Int) {
        checkValidFlag(flag)
        // Clears one bit. For example, 0x07 and 0x01.inv() gives 0x06.
        mLoadFlag = mLoadFlag and flag.inv()
    }

    private fun createRefreshLayout(): SwipeRefreshLayout {
        val refreshLayout = SwipeRefreshLayout(requireActivity())
        refreshLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        refreshLayout.setColorSchemeResources(R.color.refreshing_color)
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                manualRefresh()
            }
        })
        return refreshLayout
    }

    protected abstract fun createLoadedView(inflater: LayoutInflater, container: ViewGroup?): View?

    /**
     * Show the refresh indicator and reload data after a short delay.
     */
    open fun refreshData() {
        // Only starts when no normal load is in flight. The 500 ms delay shows the spinner before
        // the task begins, and the flag is checked again at that point.
        if ((mLoadFlag and FLAG_LOADING) == 0) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout!!.isRefreshing = true
                swipeRefreshLayout!!.postDelayed(object : Runnable {
                    public override fun run() {
                        refreshDataWithoutLoading()
                    }
                }, 500)
            } else {
                refreshDataWithoutLoading()
            }
        }
    }

    /**
     * Reload data without showing the loading view.
     */
    fun refreshDataWithoutLoading() {
        // The refresh path never sets FLAG_LOADING, so a second refresh while one is running
        // cancels the first task and replaces it.
        if (mLoadFlag and FLAG_LOADING == 0) {
            if (mRequestTask != null) {
                mRequestTask!!.cancel(true)
            }
            mRequestTask = LoadingTask(this, true)
            mRequestTask!!.execute()
        }
    }

    /**
     * Set whether the page refreshes when it becomes visible to the user.
     */
    protected fun setOnUserVisibleRefresh(openRefresh: Boolean) {
        mOnUserVisibleToRefresh = openRefresh
    }

    protected fun setShowMainAnimationDuration(showMainAnimationDuration: Int) {
        mShowMainAnimationDuration = showMainAnimationDuration
    }

    /**
     * Has no effect after createContentView, since the refresh layout is created there.
     */
    protected fun setNeedRefresh(needRefresh: Boolean) {
        this.needRefresh = needRefresh
    }

    protected fun getLoadingLayout(): View? {
        return loadingLayout
    }

    private fun addLoadFlag(flag: Int) {
        checkValidFlag(flag)
        mLoadFlag = mLoadFlag or flag
    }

    /**
     * Set whether load data or not.
     *
     * @param loadOnStart If this parameter is set false, and you may want to
     * manually refresh the page using [.requestData].
     */
    fun setLoadOnStart(loadOnStart: Boolean) {
        mLoadOnStart = loadOnStart
    }

    protected open fun isLoadedSuccess(): Boolean {
        return (mLoadFlag and FLAG_LOADED) != 0
    }

    fun getNeedRefresh(): Boolean {
        return needRefresh
    }

    /**
     * Check whether need load data.
     * Data is not loaded while loading without a failure, or once it has loaded successfully.
     */
    private fun isNeedLoad(): Boolean {
        // A load runs only if nothing is loading or the last attempt failed, and never once
        // FLAG_LOADED is set. For example, 0x03 (loading and failed) loads again, but 0x04 or 0x05
        // does not.
        return (((mLoadFlag and FLAG_LOADING) == 0 || (mLoadFlag and FLAG_LOAD_FAIL) != 0)
                && (mLoadFlag and FLAG_LOADED) == 0)
    }

    /**
     * Only a single flag is accepted. A combined value such as 0x03 throws.
     */
    private fun checkValidFlag(flag: Int) {
        if (flag != FLAG_LOADING && flag != FLAG_LOADED && flag != FLAG_LOAD_FAIL) {
            throw IllegalArgumentException("invaid load flag")
        }
    }

    override fun onDetach() {
        super.onDetach()
        if (mRequestTask != null) {
            mRequestTask!!.cancel(true)
        }
        loadingLayout = null
        // Resetting the flags to 0 makes a re-attached fragment load again, because FLAG_LOADED no
        // longer blocks isNeedLoad.
        mLoadFlag = 0
    }

    override fun onStart() {
        super.onStart()
        val args = arguments
        if (args != null) {
            // Read on every onStart, so the argument takes priority over setLoadOnStart.
            mLoadOnStart = args.getBoolean(ARG_LOAD_ON_START, mLoadOnStart)
        }
        if (mLoadOnStart) {
            requestData()
        }
    }

    override fun onUserVisible() {
        // With visible-refresh off, the normal load path runs, and it does nothing once data has
        // loaded.
        if (mOnUserVisibleToRefresh) {
            if (isNeedLoad()) {
                showMainView()
                refreshData()
            }
        } else {
            requestData()
        }
    }

    /**
     * Users can trigger refresh manually.
     */
    open fun manualRefresh() {
        refreshDataWithoutLoading()
    }

    /**
     * Set [.FLAG_LOADING] and show loading progress bar.
     */
    protected fun requestData() {
        if (isNeedLoad()) {
            if (mInitLoadingView) {
                showLoadingView()
            }
            // The flag is set after the loading view is shown, and the old task is cancelled
            // before its replacement starts.
            addLoadFlag(FLAG_LOADING)
            if (mRequestTask != null) {
                mRequestTask!!.cancel(true)
            }
            mRequestTask = LoadingTask(this, false)
            mRequestTask!!.execute()
        }
    }

    /**
     * Set request progress bar visibility when load data.
     *
     * @param initLoadingView Loading progress bar is default shown before doing response request.
     * You can hide the progress bar by setting this parameter `false`.
     */
    protected fun setInitLoadingView(initLoadingView: Boolean) {
        mInitLoadingView = initLoadingView
    }

    /**
     * Called before doing server request. The progress bar is shown by default. You can control it
     * by using [.setInitLoadingView].
     */
    protected fun onPreRequest() {
    }

    /**
     * It is same as [.onPreRequest]. This method is used at pulling down to refresh.
     *
     * @see [.refreshData]
     */
    protected fun onPreRefreshRequest() {
    }

    /**
     * 真正的请求方法
     */
    @WorkerThread
    @Throws(Exception::class)
    protected abstract fun doRequest(): ApiResponse<*>?

    /**
     * It is same as [.doRequest]. This method is used at pulling down to refresh. The return
     * value is null, so [.doRequest] is called instead.
     *
     * @see [.refreshData]
     */
    @WorkerThread
    @Throws(Exception::class)
    protected fun doRefreshRequest(): ApiResponse<*>? {
        return null
    }

    /**
     * Deal with pre response operation. Called before
     * [.handleSuccessResponse].
     *
     * @param response Response.
     */
    protected open fun preHandleSuccessResponse(response: ApiResponse<*>) {
    }

    /**
     * Handle response request.
     *
     * @param response Response from server.
     */
    protected abstract fun handleSuccessResponse(response: ApiResponse<*>)

    /**
     * Handle fail response. User can [.manualRefresh] to retry
     * request.
     *
     * @param response          Response.
     * @param loadingContract View which can show fail message.
     * @return If user did not handle fail response, this returns false, and system will call
     * default [.defaultHandleFailResponse]; otherwise returns true.
     */
    protected open fun handleFailResponse(response: ApiResponse<*>?, loadingContract: FailureView?): Boolean {
        return false
    }

    /**
     * Default handle fail response: Show reload item.
     *
     * @see .handleFailResponse
     */
    private fun defaultHandleFailResponse() {
        showReloadView()
    }

    /**
     * Handle empty response. User can [.manualRefresh] to retry
     * request.
     *
     * @param response        Response.
     * @param loadingContract View, which can show information.
     * @return If user did not handle empty response, this returns false, and system will call
     * default [.defaultHandleEmptyResponse]; otherwise returns true.
     */
    protected fun handleEmptyResponse(response: ApiResponse<*>?, loadingContract: LoadingContract?): Boolean {
        return handleEmptyResponse(loadingContract)
    }

    /**
     * Default handle empty response: Show empty.
     *
     * @see .handleEmptyResponse
     */
    private fun defaultHandleEmptyResponse() {
        showEmptyView()
    }

    /**
     * Finish pulling down to refreshing.
     *
     * @param message You can show tips if you want.
     */
    protected fun finishRefreshing(message: String?) {
        // The message is not shown; this only stops the spinner if it is running.
        if (swipeRefreshLayout != null && swipeRefreshLayout!!.isRefreshing) {
            swipeRefreshLayout!!.isRefreshing = false
        }
    }

    /**
     * Handle response of refresh data.
     *
     * @param response Response data.
     * @return If user did not handle refresh fail response, this returns false, and system will call
     * default [.defaultHandleRefreshFailResponse]; otherwise returns true.
     */
    protected open fun handleRefreshFailResponse(response: ApiResponse<*>?): Boolean {
        return false
    }

    private fun defaultHandleRefreshFailResponse(response: ApiResponse<*>?) {}

    /**
     * Handle response of empty refresh data.
     *
     * @return If user did not handle empty response, this returns false, and system will call
     * default [.defaultHandleRefreshEmptyResponse];
     * otherwise returns true.
     */
    protected fun handleRefreshEmptyResponse(): Boolean {
        return false
    }

    private fun defaultHandleRefreshEmptyResponse() {
        showEmptyView()
    }

    /**
     * @return If user did not handle empty response, this returns false, and system will call
     * default [.defaultHandleEmptyResponse]; otherwise returns true.
     */
    protected fun handleEmptyResponse(loadingContract: LoadingContract?): Boolean {
        return false
    }

    /**
     * Show loading view.
     */
    protected fun showLoadingView() {
        mLoadingView?.showLoading()
    }

    /**
     * Show empty layout.
     */
    protected fun showEmptyView() {
        mLoadingView?.showEmpty()
    }

    /**
     * Show reload layout.
     */
    protected fun showReloadView() {
        mLoadingView?.showReload()
    }

    protected fun showMainView() {
        mLoadingView?.showContent()
        if (mInitLoadingView) {
            // Fades the content from 0 to 1 alpha over mShowMainAnimationDuration ms (100 by
            // default), only when the loading view was in use.
            val animator = ObjectAnimator.ofFloat(loadingLayout, "alpha", 0f, 1f)
            animator.duration = mShowMainAnimationDuration.toLong()
            animator.start()
        }
    }

    protected fun resolveViewPagerInRefresh(viewPager: ViewPager) {
        if (swipeRefreshLayout != null) {
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {}
                override fun onPageScrollStateChanged(state: Int) {
                    if (swipeRefreshLayout != null) {
                        // Swipe-to-refresh is disabled while the pager is dragging or settling, so
                        // horizontal swipes are not taken as pulls.
                        swipeRefreshLayout!!.isEnabled = state == ViewPager.SCROLL_STATE_IDLE
                    }
                }
            })
        }
    }

    /**
     * Runs one request and dispatches its result to the empty, fail or success handlers, using the
     * refresh hooks when refresh is true.
     */
    private class LoadingTask(fragment: LoadingFragment<*>, refresh: Boolean) : CustomAsyncTask<Void, Void, ApiResponse<*>>() {
        private val fragmentRef: WeakReference<LoadingFragment<*>>
        private val refresh: Boolean
        override fun onPreExecute() {
            val fragment = fragmentRef.get()
            if (fragment != null) {
                if (refresh) {
                    fragment.onPreRefreshRequest()
                } else {
                    fragment.onPreRequest()
                }
            }
        }

        protected override fun doInBackground(vararg params: Void?): ApiResponse<*>? {
            val fragment = fragmentRef.get()
            var response: ApiResponse<*>? = null
            if (fragment != null) {
                try {
                    if (refresh) {
                        // A null from doRefreshRequest falls back to doRequest, so subclasses only
                        // override it when refresh needs a different call.
                        response = fragment.doRefreshRequest()
                        if (response == null) {
                            response = fragment.doRequest()
                        }
                    } else {
                        response = fragment.doRequest()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // An exception from the request becomes a response with a message instead of
                    // propagating out of the task.
                    response = ApiResponse<Any>()
                    response.setMsg("Network error!")
                    response.setError(true)
                }
            }
            return response
        }

        protected override fun onPostExecute(response: ApiResponse<*>?) {
            handleResponse(response)
        }

        private fun handleResponse(response: ApiResponse<*>?) {
            val fragment = fragmentRef.get()
            if (fragment != null) {
                // The task holds the fragment weakly. Results that arrive after the fragment is
                // gone, detached or without a context are dropped, and the flags are left
                // untouched.
                if (fragment.isDetached || fragment.context == null) {
                    return
                }
                // The loading bit is cleared before any handler runs, so handlers may start
                // another request.
                fragment.removeLoadFlag(FLAG_LOADING)
                // A null response counts as empty. It still sets FLAG_LOADED, so requestData will
                // not load again until onDetach clears the flags. A failed request is not empty.
                if (response == null || response.isEmpty && !response.error) {
                    // Response is null, response data is empty.
                    fragment.finishRefreshing(fragment.getString(R.string.loading_end_message_nomore))
                    if (refresh && !fragment.handleRefreshEmptyResponse()) {
                        fragment.defaultHandleRefreshEmptyResponse()
                    } else if (!fragment.handleEmptyResponse(response, fragment.mLoadingView)) {
                        fragment.defaultHandleEmptyResponse()
                    }
                    fragment.addLoadFlag(FLAG_LOADED)
                } else if (response.isError) {
                    // Response Error
                    fragment.addLoadFlag(FLAG_LOAD_FAIL)
                    fragment.finishRefreshing(fragment.getString(R.string.loading_end_message_fail))
                    if (refresh) {
                        if (!fragment.handleRefreshFailResponse(response)) {
                            fragment.defaultHandleRefreshFailResponse(response)
                        }
                    } else if (!fragment.handleFailResponse(response, fragment.mLoadingView)) {
                        fragment.defaultHandleFailResponse()
                    }
                } else {
                    // The content is shown and FLAG_LOADED is set before the subclass handlers
                    // run, so they see a loaded state.
                    fragment.showMainView()
                    // Response is successful.
                    fragment.addLoadFlag(FLAG_LOADED)
                    fragment.finishRefreshing(fragment.getString(R.string.loading_end_message_nomore))
                    // Be careful, this method must be place in front of the handleSuccessResponse!
                    fragment.preHandleSuccessResponse(response)
                    // User provide correspond operation to handle response.
                    fragment.handleSuccessResponse(response)
                }
            }
        }

        init {
            fragmentRef = WeakReference<LoadingFragment<*>>(fragment)
            this.refresh = refresh
        }
    }

    companion object {
        /**
         * The variable indicates whether request-task is running or not.
         */
        const val FLAG_LOADING = 0x01

        /**
         * The variable indicates whether request-task has error or not.
         */
        const val FLAG_LOAD_FAIL = 0x02
        const val FLAG_LOADED = 0x04
        const val ARG_LOAD_ON_START = "arg_load_on_start"
        const val ARG_NEED_REFRESH = "arg_need_refresh"
    }
}
