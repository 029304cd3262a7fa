/*
 * Base fragment that shows a paged list in a load-more RecyclerView, with an optional header above
 * it. doRequest and handleSuccessResponse override LoadingFragment hooks. With a header, the
 * header response is bound first and ListLoadTask then fetches page 1; without one, page 1 comes
 * straight from doRequest. setListData turns a response into items, creates FragmentAdapter or
 * diffs into the shared mListData, and resets mPage to 2. LoadMoreTask then fetches later pages
 * through the LoadMoreCallback methods and appends them, while mListLoading and mMoreLoading stop
 * a load-more from starting during either request.
 */
package com.selnevex.pro.module.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.WorkerThread
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnevex.pro.R
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.model.ListItemData
import com.selnevex.pro.module.base.loadmore.LoadMoreDefaultFooterView
import com.selnevex.pro.module.base.loadmore.LoadMoreRecycleView
import com.selnevex.pro.module.base.loadmore.LoadMoreViewCallback
import com.selnevex.pro.module.base.loadmore.OnLoadMoreListener
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.async.CustomAsyncTask
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections

/**
 * M is the item type held in mListData and bound by FragmentAdapter; implementing LoadMoreCallback
 * lets LoadMoreTask call back through that interface only.
 */
abstract class RecycleViewFragment<M, P : WebContract?> : LoadingFragment<P>(), LoadMoreCallback {
    /**
     * Next page passed to requestListData on load-more: set to 2 after every first-page fill and
     * incremented after each appended page, so the calls go 2, 3, 4 and so on.
     */
    private var mPage = 1

    //列表加载
    private var mListLoading: Boolean = false
    //loadMore加载
    private var mMoreLoading = false
    /**
     * Both task references are kept so a new task cancels the one it replaces and onDestroy can
     * cancel whichever is still running.
     */
    private var mLoadMoreTask: LoadMoreTask? = null
    private var mListLoadingTask: ListLoadTask? = null

    /**
     * Backing list shared by reference with FragmentAdapter; diffs and the add methods change it
     * in place, and listSource exposes the same list.
     */
    private var mListData: MutableList<M> = ArrayList()
    private var mAdapter: AbstractAdapter<*>? = null
    private var mRecyclerView: LoadMoreRecycleView? = null

    /**
     * Load-more footer, set only when load more was enabled at view creation; while null, every
     * footer update is skipped.
     */
    private var mLMHandler: LoadMoreViewCallback? = null

    private var mVHHeader: ItemViewBinder<Any>? = null
    private var mHeaderView: View? = null
    private var mHasHeader: Boolean = false
    private var mHasHeaderData: Boolean = false
    /**
     * 是否需要加载更多
     */
    private var mNeedLoadMore = true

    /**
     * Placeholder adapter shown under the header until the list arrives; its loading view is the
     * retry target after a failed list load.
     */
    private var mLoadingAdapter: RVLoadingAdapter? = null

    /**
     * Receives the view type from getItemViewType; FragmentAdapter casts the result to
     * ItemViewBinder<M>.
     */
    protected abstract fun createViewHolder(i: Int): ItemViewBinder<*>?

    protected val adapter: RecyclerView.Adapter<*>?
        get() = mAdapter
    protected val listSource: List<M>
        get() = mListData
    val recyclerView: RecyclerView?
        get() = mRecyclerView

    /**
     * 是否需要加载更多
     */
    open fun isNeedLoadMore(): Boolean= true

    /**
     * mNeedLoadMore is read in createLoadedView to install the footer and listener, and in
     * setListData to re-enable load more, so a call after view creation affects only the latter.
     */
    protected fun setNeedLoadMore(needLoadMore: Boolean) {
        this.mNeedLoadMore = needLoadMore
    }


    /**
     * A non-null binder shows the header with a placeholder at once and makes doRequest ask for
     * header data before the list.
     */
    protected open fun createHeaderViewHolder(): ItemViewBinder<Any>? {
        return null
    }


    protected override fun createLoadedView(inflater: LayoutInflater, parent: ViewGroup?): View? {
        val view = inflater.inflate(R.layout.base_fragment_list, parent)

        mRecyclerView = view.findViewById<View>(R.id.recyclerView) as LoadMoreRecycleView
        mRecyclerView?.setItemAnimator(null)
        setShowMainAnimationDuration(0)

        // The argument is read only while mNeedLoadMore is still true, so it can only turn load
        // more off; a missing key counts as true.
        val args = getArguments()
        if (mNeedLoadMore && args != null) {
            mNeedLoadMore = args.getBoolean(ARG_NEED_LOAD_MORE, true)
        }
        if (mNeedLoadMore) {
            val lmHandler = LoadMoreDefaultFooterView(mActivity)
            mRecyclerView?.setLoadMoreFooterView(lmHandler)
            lmHandler.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // A footer tap acts as a retry with the same guards as the scroll trigger, but
                    // without consulting isNeedLoadMore.
                    if (!mMoreLoading && isLoadedSuccess() && !mListLoading) {
                        if (mLMHandler != null) {
                            mLMHandler!!.bindHeader(null)
                        }
                        mMoreLoading = true
                        // Any earlier load-more task is cancelled before its reference is
                        // replaced, so at most one is tracked.
                        if (mLoadMoreTask != null) {
                            mLoadMoreTask!!.cancel(true)
                        }
                        mLoadMoreTask = LoadMoreTask(this@RecycleViewFragment)
                        mLoadMoreTask!!.execute()
                    }
                }
            })
            mLMHandler = lmHandler
            mRecyclerView?.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    // Load-more starts only after the first load succeeded and while neither
                    // request runs; if isNeedLoadMore is false, the footer goes to its end state
                    // instead.
                    if (!mMoreLoading && isLoadedSuccess() && !mListLoading) {
                        if (isNeedLoadMore()) {
                            mMoreLoading = true
                            if (mLoadMoreTask != null) {
                                mLoadMoreTask!!.cancel(true)
                            }
                            mLoadMoreTask = LoadMoreTask(this@RecycleViewFragment)
                            mLoadMoreTask!!.execute()
                        } else {
                            handleLoadMoreEmpty(null)
                        }
                    }
                }
            })
        } else {
            mRecyclerView?.setLoadMoreEnabled(false)
        }

        // Runs before the header and any adapter are attached, so overrides should only configure
        // the view.
        setupRecyclerview(mRecyclerView);

        mVHHeader = createHeaderViewHolder()
        if (mVHHeader != null) {
            //需要加上header
            val inflater = LayoutInflater.from(mActivity)
            mHeaderView = mVHHeader!!.createView(inflater, null)
            mVHHeader!!.findViews(mHeaderView, 0)
            mRecyclerView?.addHeaderView(mHeaderView)

            // A placeholder 150dp tall becomes the adapter so the header shows at once, and the
            // main view is shown instead of the full-screen loading view.
            mLoadingAdapter = RVLoadingAdapter(mActivity, ResourceUtils.getDimensionPixelSize(R.dimen.dp150))
            mRecyclerView?.adapter = mLoadingAdapter
            mHasHeader = true
            setInitLoadingView(false)
            showMainView()
        }
        return view
    }

    /**
     * 用于初始化RecyclerView, 不要设置点击事件和Adapter
     * @param rv
     */
    protected open fun setupRecyclerview(rv: RecyclerView?) {
        rv?.setLayoutManager(LinearLayoutManager(mActivity))
    }

    /**
     * With a header, the header is requested first and the list is loaded afterwards by
     * ListLoadTask. If requestHeaderData returns null, the list is requested here instead.
     * mHasHeaderData records whether the latest request returned header data.
     */
    protected override fun doRequest(): ApiResponse<*>? {
        if (mHasHeader) {
            // The argument is true until a first load has succeeded.
            val response = requestHeaderData(!isLoadedSuccess())
            if (response != null) {
                mHasHeaderData = true
                return response
            }
            mHasHeaderData = false
        }
        // First page: refresh true, zero items held, page 1.
        return requestListData(true, 0, 1)
    }

    protected override fun handleSuccessResponse(response: ApiResponse<*>) {
        // When the response is header data it is bound at position 0 and the list is fetched
        // separately; otherwise the response is the list itself.
        if (mHasHeader && mHasHeaderData) {
            //更新Header
            if (mVHHeader != null) {
                mVHHeader!!.bindViewData(0, response.getData(), 0)
            }
            executeListTask()
        } else {
            setListData(response)
        }
    }

    private fun executeListTask() {
        if (mListLoadingTask != null) {
            mListLoadingTask!!.cancel(true)
        }
        // Blocks load-more until ListLoadTask.onPostExecute clears it.
        mListLoading = true
        mListLoadingTask = ListLoadTask(this@RecycleViewFragment)
        mListLoadingTask!!.execute()
    }

    /**
     * 获取列表
     * @param refresh
     * @param dataCount
     * 总数
     * @param next
     * 下一个页码, 如果是loadmore, 则next != 1
     * @return
     */
    @WorkerThread
    protected abstract fun requestListData(refresh: Boolean, dataCount: Int, next: Int): ApiResponse<*>?

    /**
     * 获取列表之前，请求Header
     * @param refresh : 是否尚未加载成功
     * @return
     */
    @WorkerThread
    protected open fun requestHeaderData(refresh: Boolean): ApiResponse<*>? {
        return null
    }

    /**
     * Holds the fragment only weakly and works only while the fragment is attached and has a
     * context.
     */
    private class ListLoadTask internal constructor(fragment: RecycleViewFragment<*, *>) : CustomAsyncTask<Void, Void, ApiResponse<*>?>() {

        private val fragmentRef: WeakReference<RecycleViewFragment<*, *>>

        init {
            this.fragmentRef = WeakReference(fragment)
        }

        protected override fun doInBackground(vararg p0: Void?): ApiResponse<*>? {
            val fragment = fragmentRef.get()
            if (fragment != null && !fragment.isDetached() && fragment.getContext() != null) {
                var response = fragment.requestListData(true, 0, 1)
                // A null response becomes a non-error one with null data, so onPostExecute
                // dispatches it instead of returning early.
                if (response == null) {
                    response = ApiResponse<Any?>()
                    response.setData(null)
                    response.setError(false)
                }
                return response
            }
            return null
        }

        protected override fun onPostExecute(response: ApiResponse<*>?) {
            val fragment = fragmentRef.get()
            if (fragment == null || fragment.isDetached() || fragment.getContext() == null || response == null) return
            if (response.isError) {
                fragment.handleListLoadingFail(response)
            } else if (response.isEmpty) {
                fragment.handleListLoadingEmpty(response)
            } else {
                fragment.handleListLoadingSuccess(response)
            }
            fragment.mListLoading = false
        }

    }

    /**
     * Leaves the list untouched; if the recycler still shows the placeholder, tapping its loading
     * view reruns executeListTask.
     */
    private fun handleListLoadingFail(response: ApiResponse<*>?) {
        val adapter = mRecyclerView?.getIAdapter()
        if (adapter != null && adapter is RVLoadingAdapter) {
            val loadingView = mLoadingAdapter?.getLoadingView()
            loadingView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    executeListTask()
                }
            })
        }
    }

    private fun handleListLoadingEmpty(response: ApiResponse<*>?) {
        //没有数据
        setListData(response)
    }

    private fun handleListLoadingSuccess(response: ApiResponse<*>?) {
        // Drops the placeholder reference; setListData then sets FragmentAdapter on the recycler
        // in its place.
        mLoadingAdapter = null
        setListData(response)
    }

    //数据加载完之后的数据呈现
    private fun setListData(response: ApiResponse<*>?) {
        // Items are taken from getRespList first, then from an array, then from any collection;
        // other data yields an empty list. The first call wraps mListData in a new
        // FragmentAdapter, and later calls hand the old and new lists to DiffCallbackUtil.
        val dataCardList: MutableList<M> = ArrayList()
        val data = response?.getData()
        if (data != null) {
            val cardList = getRespList(data, true)
            if (cardList != null) {
                dataCardList.addAll(cardList)
            } else if (data.javaClass.isArray) {
                val cards = data as Array<M>
                Collections.addAll(dataCardList, *cards)
            } else if (data is MutableCollection<*>) {
                dataCardList.addAll(data as MutableCollection<M>)
            }
        }
        if (mAdapter == null) {
            //直接填充
            mListData.addAll(dataCardList)
            mAdapter = FragmentAdapter(mActivity, mListData)
            mRecyclerView?.setAdapter(mAdapter)
        } else {
            //数据有更新则刷新
            DiffCallbackUtil.updateData(mListData, dataCardList, mAdapter!!)
        }
        if (mLMHandler != null) {
            mLMHandler!!.bindHeader(null)
        }
        // Re-enables load-more after handleLoadMoreEmpty switched it off, unless it is disabled
        // for this fragment.
        mRecyclerView?.setLoadMoreEnabled(mNeedLoadMore)
        mPage = 2
    }

    /**
     * The default unwraps ListItemData.items; returning null falls back to array or collection
     * handling. refresh is true for the first page and false for load-more.
     */
    protected open fun getRespList(data: Any?, refresh: Boolean): List<M>? {
        if (data is ListItemData<*>) {
            return (data as ListItemData<M>).items
        }
        return null
    }

    //region LoadMore列表加载模块
    override fun doLoadMoreRequest(): ApiResponse<*>? {
        // With 20 items loaded after the first page this calls requestListData(false, 20, 2).
        return requestListData(false, mListData.size, mPage)
    }

    /**
     * Builds the full list, old items followed by the new page, and diffs it into mListData; mPage
     * advances even when no adapter exists.
     */
    override fun handleLoadMoreResponse(response: ApiResponse<*>) {
        val data = response.getData()
        val cards: List<M>? = getRespList(data, false)
        val destCards: MutableList<M> = ArrayList()
        destCards.addAll(mListData)
        if (cards != null) {
            destCards.addAll(cards)
        } else if (data!!.javaClass.isArray) {
            val cards = data as Array<M>
            Collections.addAll(destCards, *cards)
        } else if (data is MutableList<*>) {
            destCards.addAll(data as MutableList<M>)
        }
        if (mAdapter != null) {
            DiffCallbackUtil.updateData(mListData, destCards, mAdapter!!)
        }
        mPage++
    }

    /**
     * The footer shows the response's code and message; the flag is cleared afterwards through
     * onLoadMoreFinish.
     */
    override fun handleLoadMoreFail(response: ApiResponse<*>) {
        if (mLMHandler != null) {
            mLMHandler!!.bindItem(null, response.getCode(), response.getMsg())
        }
    }

    /**
     * The footer shows its end state and load-more stays off until the next setListData.
     */
    override fun handleLoadMoreEmpty(response: ApiResponse<*>?) {
        if (mLMHandler != null)
                mLMHandler!!.bindFooter(null, false)
        mRecyclerView?.setLoadMoreEnabled(false)

    }

    /**
     * Clearing the flag lets the next scroll or footer tap start another request.
     */
    override fun onLoadMoreFinish(apiResponse: ApiResponse<*>) {
        mMoreLoading = false
    }

    /**
     * An exception thrown by doLoadMoreRequest becomes an error response, so onPostExecute routes
     * it to handleLoadMoreFail.
     */
    inner class LoadMoreTask (fragment: LoadMoreCallback) : CustomAsyncTask<Void?, Void?, ApiResponse<*>?>() {
        private val fragmentRef: WeakReference<LoadMoreCallback> = WeakReference(fragment)

        protected override fun doInBackground(vararg p0: Void?): ApiResponse<*>? {
            val callback = fragmentRef.get()
            if (callback != null) {
                try {
                    return callback.doLoadMoreRequest()
                } catch (e: Exception) {
                    e.printStackTrace()
                    val apiResponse = ApiResponse<Any?>()
                    apiResponse.setError(true)
                    return apiResponse
                }
            }
            return null
        }

        protected override fun onPostExecute(response: ApiResponse<*>?) {
            val callback = fragmentRef.get()
            callback?.let {
                val fragment = callback as Fragment
                if (fragment.isDetached || fragment.context == null) return
                // Emptiness is checked before the error flag. A null response calls neither a
                // handler nor onLoadMoreFinish.
                if (response == null || response.isEmpty) {
                    response?.let {
                        callback.handleLoadMoreEmpty(response)
                    }
                } else if (response.isError) {
                    callback.handleLoadMoreFail(response)
                } else {
                    callback.handleLoadMoreResponse(response)
                }
                response?.let {
                    callback.onLoadMoreFinish(it)
                }

            }
        }
    }
    //endregion

    fun findViewHolderByPosition(itemPos: Int): ViewBinder<*>? {
        // Unwraps the binder held by AbstractAdapter.RWrapViewHolder; null when the position has
        // no holder or a holder of another type.
        val vh: RecyclerView.ViewHolder? = mRecyclerView?.findViewHolderForAdapterPosition(itemPos)
        return if (vh is AbstractAdapter.RWrapViewHolder<*>) vh.viewHolder else null
    }

    /**
     * Null is ignored. Without an adapter, the item starts a fresh list and FragmentAdapter is
     * attached; otherwise it is appended, so with 5 items position 5 is notified.
     */
    fun addToList(`object`: M) {
        if (`object` == null) {
            return
        }

        if (mAdapter == null) {
            //直接填充
            mListData = ArrayList()
            mListData.add(0, `object`)
            mAdapter = FragmentAdapter(mActivity, mListData)
            mRecyclerView?.setAdapter(mAdapter)
            showMainView()

        } else {
            //数据有更新则刷新
            mListData?.let{
                mListData.add(`object`)
            }
            mAdapter?.notifyItemInserted(mListData.size - 1)
            showMainView()
        }
        showMainView()
    }

    /**
     * Like addToList, but an existing list gets the item at position 0.
     */
    protected fun addToListFirst(`object`: M) {
        if (`object` == null) {
            return
        }

        if (mAdapter == null) {
            //直接填充
            mListData = ArrayList()
            mListData.add(0, `object`)
            mAdapter = FragmentAdapter(mActivity, mListData)
            mRecyclerView?.setAdapter(mAdapter)
            showMainView()

        } else {
            //数据有更新则刷新
            mListData?.add(0, `object`);
            mAdapter?.notifyItemInserted(0)
            showMainView()
        }
    }

    /**
     * index may range from 0 to size inclusive, where size appends; other values are ignored, and
     * the adapter is notified only if it exists.
     */
    fun insertToList(`object`: M, index: Int) {
        if (`object` == null) {
            return
        }

        if (mListData != null && index <= mListData.size) {
            mListData.add(index, `object`)
            if (mAdapter != null) {
                mAdapter?.notifyItemInserted(index)
            }
            showMainView()
        }
    }

    /**
     * Passes view-type and binder creation on to the fragment's overridable methods.
     */
    private inner class FragmentAdapter internal constructor(context: Context, list: MutableList<M>) : AbstractAdapter<M>(context, list) {

        protected override fun createViewHolder(i: Int): ItemViewBinder<M> {
            val vh = this@RecycleViewFragment.createViewHolder(i)
            return vh as ItemViewBinder<M>
        }

        protected override fun getItemViewType(position: Int, item: M): Int {
            return this@RecycleViewFragment.getItemViewType(position, item)
        }

    }

    /**
     * The default is a single view type 0, which is passed to createViewHolder as i.
     */
    protected open fun getItemViewType(position: Int, item: M): Int {
        return 0
    }

    /**
     * Cancels any list or load-more task still running when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mLoadMoreTask != null) {
            mLoadMoreTask!!.cancel(true)
        }
        if (mListLoadingTask != null) {
            mListLoadingTask!!.cancel(true)
        }
    }

    companion object {

        /**
         * Boolean argument key: false disables load-more; a missing key counts as true.
         */
        const val ARG_NEED_LOAD_MORE = "NEED_LOAD_MORE"
    }
}
