/*
 * Shows a grid of tab entries that switches between a folded view, which holds the first rows plus
 * a "more" entry when the tabs overflow, and an open view that lists every entry. initData or
 * updateData fills two lists: languages holds every tab plus an optional search entry, and
 * dataFold holds the part that fits in defaultLine × spanSize slots. setData gives the adapter one
 * of these lists based on headerOpen, fades a shadow in or out, and animates the grid height.
 * Clicks from the registered item binders come back through onItemClick, which updates the
 * selection, folds the view and reports to HomeTabListener. initData must run before updateData,
 * because it sets config, which updateData reads with !!, and it installs the grid layout manager.
 */
package com.selnevex.pro.module.discover.tab

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.selnevex.pro.callback.OnItemClickListener
import com.selnevex.pro.data.config.AppPreferences
import com.selnevex.pro.data.model.discover.TabInfo
import com.selnevex.pro.data.model.discover.TabTextStyle
import com.selnevex.pro.databinding.LayoutHomeTabBinding
import com.selnevex.pro.module.discover.tab.holder.LanguageHeaderItem
import com.selnevex.pro.module.discover.tab.holder.MoreHeaderItem
import com.selnevex.pro.module.discover.tab.holder.SearchHeaderItem
import com.selnevex.pro.module.discover.tab.style.TabItem
import com.selnevex.pro.module.discover.tab.style.TabStyle
import com.selnevex.pro.module.discover.tab.style.TabUtils
import com.selnevex.pro.util.ResourceUtils
import me.drakeet.multitype.MultiTypeAdapter
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements OnItemClickListener and passes itself to each item binder, so every click on an entry
 * ends up in onItemClick.
 */
class HomeTabLayout : ConstraintLayout, OnItemClickListener<Any> {
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var binding: LayoutHomeTabBinding
    var config: TabTextStyle? = null

    //口袋内原有数据
    var dataFold: MutableList<Any> = mutableListOf()

    //口袋外原有数据
    var languages: MutableList<Any> = mutableListOf()

    //默认显示几行
    var defaultLine = 2

    //是否需要显示搜索
    var enableSearch = true

    //header当前的状态，open:true
    var headerOpen = AtomicBoolean(false)

    //最小高度
    var mMinHeight = ResourceUtils.dipToPx(88f)

    //每行显示几个
    var spanSize = 4

    //动画执行对象
    var valueAnimator: ValueAnimator? = null
    /**
     * Kept so that opening the view can cancel a hide that an earlier fold posted and that has not
     * yet run.
     */
    private var hideShadowRunnable: Runnable? = null
    var moreItem: TabStyle? = null
    /**
     * The selection is matched by key when the lists are rebuilt, so it carries over to the new
     * TabItem objects.
     */
    var selectedLanguageItem: TabItem? = null
    var mHomeTabInterface: HomeTabListener? = null

    /**
     * 执行高度变化动画
     */
    private fun animateLayout() {
        //先回收原有对象
        resetAnimator()
        //开始和结束的过渡状态
        var targetH = 0
        var h = 0
        // Counts full rows and leftover cells of the list about to be shown. For example, 10
        // entries with spanSize 4 give targetH 2 and h 2, which makes 3 rows.
        if (headerOpen.get()) {
            targetH += languages.size / spanSize
            h += languages.size % spanSize
        } else {
            targetH += dataFold.size / spanSize
            h += dataFold.size % spanSize
        }
        // Height is rows × 44dp, but never less than mMinHeight. The 3 rows above give 132dp.
        val v = Math.max(
            mMinHeight, ResourceUtils.dipToPx(
                1 * (targetH + if (h > 0) 1 else 0)
                    .toFloat() * 44
            )
        )
        // Animates from the current measured height. In the open state the target gets an extra
        // 8dp.
        valueAnimator = ValueAnimator.ofInt(
            binding.recycleView.measuredHeight,
            v + if (headerOpen.get()) ResourceUtils.dipToPx(8f) else 0
        )
        // On each frame the animated value is written into the layout params as the RecyclerView's
        // height.
        valueAnimator?.setDuration(200L)?.addUpdateListener { animation ->
            val params = binding.recycleView.layoutParams as LayoutParams
            params.height = animation.getAnimatedValue() as Int
            binding.recycleView.layoutParams = params
        }
        valueAnimator?.start()
    }

    private fun initRecycleView() {
        // 创建MultiTypeAdapter
        adapter = MultiTypeAdapter(ArrayList<Any>())
        // 注册不同类型的Header
        adapter.register(
            TabItem::class.java,
            LanguageHeaderItem(this@HomeTabLayout)
        )
        adapter.register(TabStyle::class.java,
            MoreHeaderItem(this@HomeTabLayout)
        )
        adapter.register(TabUtils::class.java,
            SearchHeaderItem(this@HomeTabLayout)
        )
        // Turns off item animations, so notifyDataSetChanged swaps the contents without per-item
        // transitions.
        binding.recycleView.setItemAnimator(null)
        binding.recycleView.setAdapter(adapter)
        // A tap on the header area folds the view. fold does nothing if the view is already
        // folded.
        binding.header.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                fold()
            }
        })
    }

    private fun initView(mContext: Context) {
        // 使用ViewBinding初始化
         binding = LayoutHomeTabBinding.inflate(
            LayoutInflater.from(
                mContext
            ), this, true
        )
        // 初始化RecycleView
        initRecycleView()
    }

    /**
     * Removes the listeners before cancel, so a cancelled animator can no longer write a height.
     */
    private fun resetAnimator() {
        valueAnimator?.let {
            it.removeAllListeners()
            valueAnimator?.removeAllUpdateListeners()
            valueAnimator?.cancel()
        }
    }

    /**
     * 设置数据
     */
    private fun setData() {
        // The adapter uses the same list objects that hold the layout's state.
        adapter.setItems(if (headerOpen.get()) languages else dataFold)
        adapter.notifyDataSetChanged()

        //阴影动画
        if (headerOpen.get()) {
            binding.shadow.clearAnimation()
            // Cancels a pending hide from a recent fold; otherwise the shadow would go GONE while
            // it fades in.
            binding.shadow.removeCallbacks(hideShadowRunnable)
            binding.shadow.setVisibility(VISIBLE)
            binding.shadow.setAlpha(0f)
            binding.shadow.animate().alpha(1f).setDuration(200L).start()

        } else {
            binding.shadow.clearAnimation()
            binding.shadow.setAlpha(1f)
            binding.shadow.animate().alpha(0f).setDuration(200L).start()
            // Sets the shadow to GONE once the 200ms fade-out has finished.
            binding.shadow.postDelayed(object : Runnable {
                override fun run() {
                    binding.shadow.setVisibility(GONE)
                }
            }.also { hideShadowRunnable = it }, 200)
        }
        animateLayout()
    }

    /**
     * Rebuilds both lists from DiscoverTabManager.tabs with the current config and keeps the
     * selected key.
     */
    private fun updateData() {
        //默认字体
        val typeface = config!!.blackTypeface
        //被选字体
        val mediumTypeface = config!!.mediumTypeface

        //获取口袋数量
        val size = DiscoverTabManager.tabs!!.size + if (enableSearch) 1 else 0
        //获取原有口袋的容量
        val max = defaultLine * spanSize
        //最终口袋内显示的数据数量
        val finalDisplaySize = if (size > max) max - 1 else size
        //特殊数组
        val list1: MutableList<Any> = ArrayList()
        Collections.addAll(
            list1,
            *DiscoverTabManager.tabs!!.toTypedArray()
        )
        //搜索特殊视图
        if (enableSearch) {
            list1.add(TabUtils())
        }

        languages.clear()
        dataFold.clear()
        for (o in list1.indices) {
            val item = list1.get(o)
            if (item is TabInfo) {
                val tabItem = TabItem(
                    item.title, item.key, item.privilege,
                    mediumTypeface, typeface
                )
                languages.add(tabItem)

                //被选发生变化
                if (this.selectedLanguageItem != null) {
                    // When no tab has the old key, selectedLanguageItem keeps pointing at the
                    // previous object.
                    if (TextUtils.equals(this.selectedLanguageItem!!.key, tabItem.key)) {
                        this.selectedLanguageItem = tabItem
                        this.selectedLanguageItem!!.isSelected = true
                    }
                }

                // Entries at indices 0 to finalDisplaySize-1 go into the folded list, in the order
                // of the source list.
                if (o <= finalDisplaySize - 1) {
                    dataFold.add(tabItem)
                }
            } else if (item is TabUtils) {
                languages.add(item)
                if (o <= finalDisplaySize - 1) {
                    dataFold.add(item)
                }
            }
        }
        //添加更多按钮
        if (languages.size > max) {
            moreItem = TabStyle(mediumTypeface, typeface)
            dataFold.add(moreItem!!)
        }
        updateLayoutParams()
        //刷新数据
        setData()
    }

    /**
     * Row count is the ceiling of languages.size / spanSize. For example, 3 entries with spanSize
     * 4 give 1 row, and mMinHeight becomes 44dp. This method only ever lowers mMinHeight; initData
     * sets it again from minLines.
     */
    private fun updateLayoutParams() {
        //根据数据刷新,按行算
        val v = languages.size / spanSize + if (languages.size % spanSize != 0) 1 else 0
        if (v < defaultLine) {
            mMinHeight = ResourceUtils.dipToPx(44f) * v
        }
        mHomeTabInterface?.let {
            it.updateLayoutParams(mMinHeight)
        }
    }

    /**
     * Each constructor inflates the binding and sets up the adapter. Data arrives later through
     * initData.
     */
    constructor(mContext: Context) : super(mContext) {
        initView(mContext)
    }

    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
        initView(mContext)
    }

    constructor(mContext: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        mContext,
        attrs,
        defStyleAttr
    ) {
        initView(mContext)
    }

    /**
     * 收起
     */
    fun fold() {
        if (headerOpen.get()) {
            switchHeader()
        }
    }

    /**
     * 初始化
     */
    fun initData(tabInfos: List<TabInfo>, homeTabConfig: TabTextStyle) {
        // Appends to languages and dataFold without clearing them first, so it expects both lists
        // to be empty.
        this.config = homeTabConfig
        //每行显示默认的容量
        mMinHeight = ResourceUtils.dipToPx(44f) * homeTabConfig.minLines
        //每行容量最大可变数量
        spanSize = homeTabConfig.maxLines
        //口袋容量
        defaultLine = homeTabConfig.minLines
        //设置默认的列表大小
        binding.recycleView.setLayoutManager(
            GridLayoutManager(
                getContext(),
                spanSize
            )
        )

        //默认字体
        val typeface = homeTabConfig.blackTypeface
        //被选字体
        val mediumTypeface = homeTabConfig.mediumTypeface

        //口袋数量+搜索数量
        val size = tabInfos.size + if (enableSearch) 1 else 0
        //口袋容量
        val max = defaultLine * spanSize
        //最终口袋内数量
        val finalDisplaySize = if (size > max) max - 1 else size
        //输入数据的副本
        val list1: MutableList<Any> = ArrayList()
        // Copies the input into a list of Any, so the search marker can be added after the tabs.
        Collections.addAll(list1, *tabInfos.toTypedArray())
        //添加表示搜索的view
        if (enableSearch) {
            list1.add(TabUtils())
        }

        for (o in list1.indices) {
            val item = list1.get(o)
            if (item is TabInfo) {
                val tabItem = TabItem(
                    item.title, item.key, item.privilege,
                    mediumTypeface, typeface
                )
                this@HomeTabLayout.languages.add(tabItem)
                // The first tab becomes the initial selection. If tabInfos is empty, index 0 is
                // the search entry and the selection stays null.
                if (o == 0) {
                    this@HomeTabLayout.selectedLanguageItem = tabItem
                    tabItem.isSelected = true
                }
                //口袋中有限数量
                if (o <= finalDisplaySize - 1) {
                    this@HomeTabLayout.dataFold.add(tabItem)
                }
            } else if (item is TabUtils) {
                this@HomeTabLayout.languages.add(item)

                //口袋中有限数量
                if (o <= finalDisplaySize - 1) {
                    this@HomeTabLayout.dataFold.add(item)
                }
            }
        }
        // The condition is the same as size > max, so the more entry takes the slot that
        // finalDisplaySize left free.
        if (this@HomeTabLayout.languages.size > this@HomeTabLayout.defaultLine * spanSize) {
            this@HomeTabLayout.moreItem = TabStyle(mediumTypeface, typeface)
            this@HomeTabLayout.dataFold.add(this@HomeTabLayout.moreItem!!)
            // The first time the tabs overflow, the view starts open, and the preference flag is
            // stored so this happens only once.
            if (!AppPreferences.getInstance().getBoolean("has_show_language_tab")) {
                this@HomeTabLayout.headerOpen.set(true)
                AppPreferences.getInstance().putBoolean("has_show_language_tab", true)
            }
        }
        updateLayoutParams()
        //刷新数据
        setData()
        // Reports the initial selection to the listener; the value may be null.
        this@HomeTabLayout.mHomeTabInterface?.let { it.onClickLanguageItem(this@HomeTabLayout.selectedLanguageItem) }
    }

    /**
     * Stops a running height animation once the view is detached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        resetAnimator()
    }

    /**
     * item切换
     *
     * @param obj
     */
    override fun onItemClick(obj: Any) {
        // Tab tap: marks the tab with the same key as selected and clears all the others.
        if (obj is TabItem) {
            this.selectedLanguageItem = obj
            for (`object` in this.languages) {
                if (`object` is TabItem) {
                    val item = `object`
                    item.isSelected = TextUtils.equals(
                        this.selectedLanguageItem!!.key,
                        item.key
                    )
                }
            }
            if (moreItem != null) {
                // The more entry is highlighted when the selected tab is not visible in the folded
                // list.
                this.moreItem!!.isSelected = !this.dataFold.contains(this.selectedLanguageItem!!)
            }
            this.adapter.notifyDataSetChanged()
            // Picking a tab while the view is open also folds it.
            if (this.headerOpen.get()) {
                this.switchHeader()
            }
            if (this.mHomeTabInterface != null) {
                this.mHomeTabInterface!!.onClickLanguageItem(this.selectedLanguageItem)
            }
        } else if (obj is TabStyle) {
            // The more entry switches between the open and folded states.
            this.switchHeader()
        } else if (obj is TabUtils) {
            // The search entry only notifies the listener, if one is set.
            if (this.mHomeTabInterface != null && this.mHomeTabInterface != null) {
                mHomeTabInterface?.let { it.onClickSearch() }
            }
        }
    }

    fun setHomeTabInterface(mHomeTabInterface: HomeTabListener?) {
        this.mHomeTabInterface = mHomeTabInterface
    }

    /**
     * 切换
     */
    fun switchHeader() {
        // 切换头部状态并刷新数据
        headerOpen.set(!headerOpen.get())
        // Reloads the adapter with the list for the new state and starts the shadow and height
        // animations.
        this.setData()
    }

    /**
     * 展开
     */
    fun unfold() {
        // Opens the view only if it is currently folded.
        if (!headerOpen.get()) {
            switchHeader()
        }
    }

    /**
     * 相关接口
     *
     */
    interface HomeTabListener {
        /**
         * Receives mMinHeight in pixels after each data rebuild.
         */
        fun updateLayoutParams(height: Int)

        /**
         * Called on a tab tap and once after initData; the item may be null.
         */
        fun onClickLanguageItem(item: TabItem?)

        fun onClickSearch()
    }
}
