/*
 * Switches a view among loading, content, empty and reload states.
 */
package com.selnevex.pro.module.base.loading

interface LoadingStateView {
    fun showLoading()
    fun showContent()
    fun showEmpty()
    fun showReload()
}
