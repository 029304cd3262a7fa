/*
 * Declares Retrofit endpoints for follow lists, message replies, gift spending and update checks.
 * Both gift methods post to /my/gift/consume. The channel variant adds a channel field to the same
 * giftid and to_uid fields.
 */
package com.selnevex.pro.data.api;

import com.selnevex.pro.data.ApiResponse;
import com.selnevex.pro.data.model.ListItemData;
import com.selnevex.pro.data.model.anchor.AnchorInfo;
import com.selnevex.pro.data.model.other.UpdateInfo;
import com.selnevex.pro.data.model.user.User;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserMiscApi {
    /**
     * Uses the same /my/follows path as getFollowedAnchors. It sends pagesize and state with no
     * page number and decodes User items rather than AnchorInfo.
     */
    @GET("/my/follows")
    Call<ApiResponse<ListItemData<User>>> getFollowList(@Query(value = "pagesize") int pagesize, @Query(value = "state") int state);

    /**
     * 返回值：ApiResponse
     */
    @POST("/my/msgs")
    @FormUrlEncoded
    Observable<ApiResponse<String>> replyMessage(@Field(value = "replyid") String replyid);

    /**
     * 返回值：ApiResponse
     */
    @POST("/my/gift/consume")
    @FormUrlEncoded
    Observable<ApiResponse<String>> consumeGift(@Field(value = "giftid") String giftid, @Field(value = "to_uid") String toUid);

    /**
     * 返回值：ApiResponse
     */
    @POST("/my/gift/consume")
    @FormUrlEncoded
    Observable<ApiResponse<String>> consumeGiftInChannel(@Field(value = "channel") String channel, @Field(value = "giftid") String giftid, @Field(value = "to_uid") String toUid);

    /**
     * 获取升级信息
     */
    @GET("/latest")
    Observable<ApiResponse<UpdateInfo>> checkLatestVersion(@Query("package") String packageName, @Query("debug") int debug);

    /**
     * Pages /my/follows by p and pagesize and decodes each item as AnchorInfo.
     */
    @GET("/my/follows")
    Call<ApiResponse<ListItemData<AnchorInfo>>> getFollowedAnchors(@Query("p") int page, @Query("pagesize") int pageSize);
}
