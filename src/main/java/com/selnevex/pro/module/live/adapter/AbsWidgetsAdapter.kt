/*
 * Shows lists of props as pages of a pager, each page a four-column RecyclerView grid whose own
 * adapter binds the items of one inner list. Each page adapter registers a download listener with
 * the download manager and, when the context is a LifecycleOwner, a lifecycle observer. Download
 * callbacks for URLs the page has bound are handed to the main looper and turned into cell
 * refreshes. A page's registrations are dropped when the pager destroys that page or when the
 * lifecycle reaches ON_DESTROY. Cell binders record each bound prop's source path against its
 * position, which is how a download callback finds the cell to refresh.
 */
package com.selnevex.pro.module.live.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.liulishuo.filedownloader.BaseDownloadTask
import com.selnevex.pro.R
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.event.VpbPropEvent
import com.selnevex.pro.callback.OnItemClickListener
import com.selnevex.pro.data.model.chat.VPBProp
import com.selnevex.pro.databinding.VideoPropItemBinding
import com.selnevex.pro.module.base.AbstractAdapter
import com.selnevex.pro.module.base.DividerGridItemDecoration
import com.selnevex.pro.module.base.ItemViewBinder
import com.selnevex.pro.module.chat.helper.DownloadListenerAdapter
import com.selnevex.pro.module.chat.helper.DownloadManager
import com.selnevex.pro.module.chat.helper.GiftResourceCache
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ToastUtils

abstract class AbsWidgetsAdapter<D : Any> constructor(var context: Context) : PagerAdapter() {

    /**
     * One entry per page; each inner list becomes the item list of one page adapter.
     */
    var items: MutableList<List<D>> = mutableListOf()
    /**
     * Placeholder image resource set on every prop thumbnail.
     */
    var icon: Int = 0
    /**
     * Passed to the DividerGridItemDecoration of each page grid.
     */
    var mDividerResId: Int = 0
    /**
     * Read only when a page is created, so a later change reaches only pages created afterwards.
     */
    var onItemClickListener: OnItemClickListener<VPBProp>? = null

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            // Besides removing the view, this unregisters the page adapter's download listener and
            // lifecycle observer, so a page dropped by the pager stops reacting to downloads.
            container.removeView(obj)
            ((obj as? RecyclerView)?.adapter as? AbsWidgetsAdapter<*>.VideoGiftItemAdapter)?.let { pageAdapter ->
                pageAdapter.onDestory()
                (context as? LifecycleOwner)?.lifecycle?.removeObserver(pageAdapter)
            }
        }
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        val recyclerView = RecyclerView(viewGroup.context)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView.layoutParams = params
        // Four columns; with the binder's cell height of half the parent height, two rows fill a
        // page.
        val layoutManager = GridLayoutManager(context, 4)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(DividerGridItemDecoration(context, mDividerResId))
        recyclerView.adapter = VideoGiftItemAdapter(context, items[position], onItemClickListener)
        viewGroup.addView(recyclerView)
        return recyclerView
    }

    /**
     * A null list is ignored and the current pages stay; otherwise the pages are replaced.
     */
    fun setData(list: List<List<D>>?) {
        list?.let {
            this.items.clear()
            this.items.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * Marks every page as changed, so notifyDataSetChanged recreates all grids instead of reusing
     * ones built from old lists.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * The page object returned by instantiateItem is the RecyclerView itself.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    inner class VideoGiftItemAdapter(context: Context, list: List<D>, private val onItemClickListener: OnItemClickListener<VPBProp>?) : AbstractAdapter<D>(context, list), Handler.Callback, LifecycleObserver {
        /**
         * Maps the source path of each bound prop to its adapter position; it is filled by the
         * binder, and only URLs present here produce messages.
         */
        var urlWithPosition: MutableMap<String, Int> = mutableMapOf()
        /**
         * Download callbacks post here so that adapter notifications run on the main looper.
         */
        val mainHandler = Handler(Looper.getMainLooper(), this)
        private val fileDownloadListener = object : DownloadListenerAdapter() {

            override fun error(task: BaseDownloadTask, e: Throwable) {
                if (urlWithPosition.containsKey(task.url)) {
                    mainHandler.sendMessage(mainHandler.obtainMessage(1051, task.url))
                }
            }

            override fun completed(task: BaseDownloadTask) {
                if (urlWithPosition.containsKey(task.url)) {
                    mainHandler.sendMessage(mainHandler.obtainMessage(1050, task.url))
                }
            }

            override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                if (urlWithPosition.containsKey(task.url)) {
                    mainHandler.sendMessage(mainHandler.obtainMessage(1049, task.url))
                }
            }
        }
        private val mLastPostion = -2

        override fun createViewHolder(viewType: Int): ItemViewBinder<D> {
            return VideoPropViewBinder(this, onItemClickListener)
        }

        override fun getItemViewType(position: Int, item: D): Int {
            return 0
        }

        init {
            if (context is LifecycleOwner) {
                context.lifecycle.addObserver(this)
            }
            // Undone in onDestory; the lifecycle registration above happens only when the context
            // is a LifecycleOwner.
            DownloadManager.getInstance().addListener(fileDownloadListener)
        }

        // 1049: download progress, 1050: download completed, 1051: download failed
        override fun handleMessage(msg: Message): Boolean {
            return when (msg.what) {
                1050 -> {
                    // Inside apply, this is the bound position; the event is posted only when that
                    // position is still below itemCount and the item is a VPBProp.
                    urlWithPosition[msg.obj]?.apply {
                        if (itemCount > this) {
                            val item = getItem(this)
                            if (item is VPBProp) {
                                EventBusHelper.postEvent(VpbPropEvent(item))
                            }
                        }
                    }

                    notifyMessage(msg)
                    return true
                }

                1051 -> {
                    notifyMessage(msg)
                    // The cell is refreshed first, then the failure toast is shown with the
                    // application context.
                    ToastUtils.showShort(AppGlobals.getContext(), R.string.video_resource_download_failed)
                    return true
                }

                1049 -> {
                    val position = urlWithPosition[msg.obj] ?: 0

                    if (mLastPostion != position) {
                        notifyMessage(msg)
                    }

                    return true
                }

                else -> false
            }
        }

        fun notifyMessage(message: Message) {
            // A URL missing from the map falls back to position 0; the range check skips positions
            // at or beyond the current itemCount.
            val position = urlWithPosition[message.obj] ?: 0
            if (position >= 0 && itemCount > position) {
                notifyItemChanged(position)
            }
        }

        /**
         * Runs at the lifecycle's ON_DESTROY and also from destroyItem; removing pending messages
         * keeps queued callbacks from touching the adapter after it is released.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestory() {
            DownloadManager.getInstance().removeListener(fileDownloadListener)
            mainHandler.removeMessages(1049)
            mainHandler.removeMessages(1050)
            mainHandler.removeMessages(1051)
            urlWithPosition.clear()
        }
    }

    /**
     * createViewHolder returns a new binder per call, so each binder and its binding field belong
     * to a single item view.
     */
    inner class VideoPropViewBinder(private val adapter: VideoGiftItemAdapter, private val listener: OnItemClickListener<VPBProp>?) : ItemViewBinder<Any> {

        private lateinit var videoPropItemBinding: VideoPropItemBinding
        private var parent: ViewGroup? = null

        /**
         * Items that are not VPBProp are left unbound.
         */
        override fun bindViewData(position: Int, model: Any, index: Int) {
            if (model is VPBProp) {

                videoPropItemBinding.ivSpecial.visibility = View.GONE
                videoPropItemBinding.ivVip.visibility = if (model.obtainMethod == 1) View.VISIBLE else View.GONE
                videoPropItemBinding.tvCoins.text = model.gemsPrice.toString()
                // 如果对应的资源已经下载了，就显示不需要下载状态
                val cached: Boolean = GiftResourceCache.isRegistered(model)
                // A registered resource shows at full alpha without progress. Otherwise a prop
                // with an empty id gets no cache manager, so needDownload is null == false, which
                // is false, and it also shows as ready. Only a non-empty id whose resource
                // isCached reports false shows the progress bar at alpha 128.
                if (cached) {
                    videoPropItemBinding.ivThumb.imageAlpha = 255
                    videoPropItemBinding.pbProgress.visibility = View.GONE
                } else {
                    var cacheManager = if (TextUtils.isEmpty(model.id)) {
                        null
                    } else {
                        GiftResourceCache.getManager()
                    }

                    val needDownload = cacheManager?.isCached(model) == false

                    videoPropItemBinding.pbProgress.visibility = if (needDownload) View.VISIBLE else View.GONE
                    videoPropItemBinding.ivThumb.imageAlpha = if (needDownload) 128 else 255
                }

                videoPropItemBinding.ivThumb.hierarchy.setPlaceholderImage(icon)
                // props 图标
                val iconPath = GiftResourceCache.getIconPath(model)
                if (!TextUtils.isEmpty(iconPath)) {
                    videoPropItemBinding.ivThumb.setImageURI(iconPath)
                }

                videoPropItemBinding.root.setOnClickListener { listener?.onItemClick(model) }

                val url = GiftResourceCache.getSourcePath(model)
                // Registers this cell's position for its source path so later download callbacks
                // for that path refresh it; a later bind with the same path overwrites the
                // position.
                adapter.urlWithPosition[url] = position

            }
        }

        override fun findViews(view: View?, position: Int) {
            // Cell height is half of the parent height minus 1dp; e.g. a 403px parent where 1dp is
            // 3px gives (403 - 3) / 2 = 200px.
            val itemHeight = ((parent?.height ?: 0) - ResourceUtils.dipToPx(1f)) / 2
            val layoutParams = videoPropItemBinding.root.layoutParams
            // Layout params are reassigned only when the height differs, which avoids an extra
            // layout request.
            if (layoutParams.height != itemHeight) {
                layoutParams.height = itemHeight
                videoPropItemBinding.root.layoutParams = layoutParams
            }
        }

        override fun createView(inflater: LayoutInflater, parentView: ViewGroup?): View {
            // Keeps the parent so findViews can size the cell from its height; the view is
            // inflated unattached and the RecyclerView adds it.
            this.parent = parentView
            videoPropItemBinding = VideoPropItemBinding.inflate(inflater, parentView, false)
            return videoPropItemBinding.root

        }
    }
}
