package com.selnevex.pro.module.faceu.view

import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.api.ApiResponseHandler

import u43d.u2e2.u2e2.u3d2.u3de_2

/**
 * 将响应交给 ApiResponseHandler 处理
 */
internal object ApiResponseConsumer : u3de_2<ApiResponse<String>> {
    override fun accept(resp: ApiResponse<String>) {
        // The handleResponse result is ignored, and no further work follows.
        ApiResponseHandler.handleResponse(resp)
    }
}
