/*
 * Declares the Retrofit payment endpoints: pay channels for a currency, web order preparation,
 * in-app receipt verification, order status lookup by trade number, and paged recharge orders and
 * coin records. Observable methods start on subscription; Call methods run when executed or
 * enqueued.
 */
package com.selnevex.pro.data.api;

import com.selnevex.pro.data.ApiResponse;
import com.selnevex.pro.data.model.ListItemData;
import com.selnevex.pro.data.model.billing.CoinsOutItem;
import com.selnevex.pro.data.model.billing.QueryOrderStatus;
import com.selnevex.pro.data.model.billing.RechargeItem;
import com.selnevex.pro.data.model.billing.WebPayCreateOrderResponse;
import com.selnevex.pro.data.model.billing.pre.PayChannelsResponse;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 支付相关接口
 */
public interface PayApi {

    /**
     * Sends currency and debug as query parameters. A null argument drops that parameter from the
     * URL.
     */
    @GET("/pay/channel")
    Observable<ApiResponse<PayChannelsResponse>> getPayChannels(@Query(value = "currency") String currency, @Query(value = "debug") String debug);

    /**
     * 查询交易单号交易状态
     */
    @GET("/pay/queryorder")
    Observable<ApiResponse<ArrayList<QueryOrderStatus>>> queryOrderStatus(@Query(value = "trade_sn") String trade_sn);

    /**
     * Sends the purchase details as form fields, and the reply body is only a String.
     */
    @POST("/pay/iap/receipt/verify/googleplay")
    @FormUrlEncoded
    Observable<ApiResponse<String>> verifyGooglePlayReceipt(@Field(value = "type") String type,
                                                      @Field(value = "sku") String sku,
                                                      @Field(value = "purchaseToken") String purchaseToken,
                                                      @Field(value = "originalJson") String originalJson);

    /**
     * Each map entry becomes a query parameter, with its value converted by toString. Retrofit
     * rejects a null key or value in the map.
     */
    @GET("/pay/prepare")
    Observable<ApiResponse<WebPayCreateOrderResponse>> prepareWebPay(@QueryMap Map<String, Object> params);

    @GET("/pay/orders")
    Call<ApiResponse<ListItemData<RechargeItem>>> getRechargeOrders(@Query("p") int page, @Query("pagesize") int pageSize);

    /**
     * Pages coin records, sending type as the t parameter beside p and pagesize.
     */
    @GET("/my/records")
    Call<ApiResponse<ListItemData<CoinsOutItem>>> getCoinRecords(@Query("p") int page, @Query("pagesize") int pageSize, @Query("t") int type);
}
