/*
 * Holds the wrapped content view and an optional reload listener, while subclasses switch the
 * states and route taps here.
 */
package com.selnevex.pro.module.base.loading

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * 此类功能：
 * 1、加载视图的呈现
 * 2、加载视图的交互
 * 3、在加载视图中提供一个内容视图
 */
abstract class LoadingView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null)
    : FrameLayout(context!!, attrs), LoadingStateView, LoadingContract, FailureView {

    private var reloadClickListener: ReloadClickListener? = null
    var mainView: View? = null

    fun setReloadClickListener(listener: ReloadClickListener?) {
        reloadClickListener = listener
    }

    /**
     * Switches to loading before notifying the listener, so the spinner shows even when no
     * listener is set.
     */
    open fun onReloadClick(view: View?) {
        showLoading()
        reloadClickListener?.onReloadClick(view)
    }
}
