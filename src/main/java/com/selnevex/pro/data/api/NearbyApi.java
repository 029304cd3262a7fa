package com.selnevex.pro.data.api;

import com.selnevex.pro.data.ApiResponse;
import com.selnevex.pro.data.model.nearby.NearbyResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;

/**
 * 附近主播相关 API 接口定义
 */
public interface NearbyApi {
    /**
     * 获取附近主播列表
     */
    @GET("/anchors/nearby")
    Observable<ApiResponse<NearbyResponse>> getNearbyAnchors();
}
