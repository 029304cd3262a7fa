/*
 * Extends view binding with creating the item view from an inflater.
 */
package com.selnevex.pro.module.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface ItemViewBinder<in M> : ViewBinder<M> {
    fun createView(inflater: LayoutInflater, parent: ViewGroup?): View
}
