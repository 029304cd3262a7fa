/*
 * Two-step binding: locate child views once, then fill them per item.
 */
package com.selnevex.pro.module.base

import android.view.View

interface ViewBinder<in M> {
    fun findViews(itemView: View?, viewType: Int)

    fun bindViewData(viewType: Int, itemData: M, position: Int)
}
