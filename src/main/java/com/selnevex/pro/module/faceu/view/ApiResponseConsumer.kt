/*
 * Singleton RxJava success consumer that passes each string-typed API response to
 * ApiResponseHandler.handleResponse and ignores the value that call returns.
 */
package com.selnevex.pro.module.faceu.view

import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.api.ApiResponseHandler

import io.reactivex.rxjava3.functions.Consumer

/**
 * 将响应交给 ApiResponseHandler 处理
 */
internal object ApiResponseConsumer : Consumer<ApiResponse<String>> {
    override fun accept(resp: ApiResponse<String>) {
        ApiResponseHandler.handleResponse(resp)
    }
}
