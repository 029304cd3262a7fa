/*
 * Declares the binding hooks for a footer that is told whether more content exists, a header, and
 * string items by position.
 */
package com.selnevex.pro.module.base.loadmore

import android.view.View

interface LoadMoreViewCallback {
    fun bindFooter(view: View?, hasMore: Boolean)
    fun bindHeader(view: View?)
    fun bindItem(view: View?, position: Int, item: String?)
}
