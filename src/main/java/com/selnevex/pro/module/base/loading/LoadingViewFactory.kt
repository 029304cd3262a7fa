/*
 * Builds DefaultLoadingView instances, optionally with full-width layout params of a fixed height.
 */
package com.selnevex.pro.module.base.loading

import android.content.Context
import android.widget.FrameLayout

object LoadingViewFactory {
    @JvmStatic
    fun createLoadingView(context: Context?): LoadingView {
        return DefaultLoadingView(context)
    }

    @JvmStatic
    fun createSizedLoadingView(context: Context?, height: Int): LoadingView {
        val view = DefaultLoadingView(context)
        // The height is in pixels, as LayoutParams takes it, and the width always matches the
        // parent.
        view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height)
        return view
    }
}
