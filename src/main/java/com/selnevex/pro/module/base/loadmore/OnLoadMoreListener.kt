/*
 * Declares one no-argument callback, onLoadMore, for listeners to implement.
 */
package com.selnevex.pro.module.base.loadmore

interface OnLoadMoreListener {
    fun onLoadMore()
}
