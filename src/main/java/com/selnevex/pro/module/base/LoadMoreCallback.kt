/*
 * Declares a load-more request that may throw or return null, plus handlers for success, empty,
 * failure and finish.
 */
package com.selnevex.pro.module.base

import com.selnevex.pro.data.ApiResponse

interface LoadMoreCallback {
    @Throws(Exception::class)
    fun doLoadMoreRequest(): ApiResponse<*>?
    fun handleLoadMoreResponse(response: ApiResponse<*>)
    fun handleLoadMoreEmpty(response: ApiResponse<*>?)
    fun handleLoadMoreFail(response: ApiResponse<*>)
    fun onLoadMoreFinish(response: ApiResponse<*>)
}
