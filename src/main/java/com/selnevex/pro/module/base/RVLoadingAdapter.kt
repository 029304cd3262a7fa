/*
 * Shows a single loading row in a RecyclerView. The constructor builds one sized loading view,
 * every holder wraps that same view, and every bind switches it back to its loading state.
 */
package com.selnevex.pro.module.base

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnevex.pro.module.base.loading.LoadingView
import com.selnevex.pro.module.base.loading.LoadingViewFactory.createSizedLoadingView

/**
 * 只包含一个加载视图的列表适配器
 *
 */
class RVLoadingAdapter(context: Context?, size: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val loadingView: LoadingView
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LoadingViewHolder()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each rebind resets the view to loading, overriding any state set through getLoadingView.
        loadingView.showLoading()
    }

    override fun getItemCount(): Int {
        return 1
    }

    fun getLoadingView(): LoadingView {
        return loadingView
    }

    /**
     * Inner, so it can read the adapter's loadingView as its item view.
     */
    private inner class LoadingViewHolder :
        RecyclerView.ViewHolder(loadingView)

    init {
        loadingView = createSizedLoadingView(context, size)
    }
}
