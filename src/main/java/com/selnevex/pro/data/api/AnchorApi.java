package com.selnevex.pro.data.api;

import com.selnevex.pro.data.ApiResponse;
import com.selnevex.pro.data.model.ListItemData;
import com.selnevex.pro.data.model.anchor.AnchorAlbum;
import com.selnevex.pro.data.model.anchor.AnchorDetail;
import com.selnevex.pro.data.model.anchor.AnchorInfo;
import com.selnevex.pro.data.model.anchor.AnchorVideoInfo;
import com.selnevex.pro.data.model.chat.UnitPrice;
import com.selnevex.pro.data.model.faceu.MatchAnchorItem;
import com.selnevex.pro.data.model.faceu.UserClickLikeResponse;
import com.selnevex.pro.data.model.user.User;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 主播、用户相关 API
 *
 * 功能：
 *   1. 主播列表获取
 *   2. 用户搜索
 *   3. 用户详情查询
 *   4. 关注/屏蔽操作
 */
public interface AnchorApi {

    // ==================== 主播列表 ====================

    /**
     * 获取主播列表
     *
     * @param language 语言
     * @param page 页码
     * @param pageSize 每页数量
     * @return 分页主播信息
     */
    @GET("/anchors")
    Call<ApiResponse<ListItemData<AnchorInfo>>> getAnchors(
            @Query("l") String language,
            @Query("p") int page,
            @Query("pagesize") int pageSize
    );

    // ==================== 搜索 ====================

    /**
     * 搜索用户
     *
     * @param keyword 搜索关键词
     * @param page 页码
     * @param pageSize 每页数量
     * @return 分页搜索结果
     */
    @GET("/search")
    Call<ApiResponse<ListItemData<AnchorInfo>>> searchUsers(
            @Query("q") String keyword,
            @Query("p") int page,
            @Query("pagesize") int pageSize
    );

    // ==================== 用户信息 (RxJava + Callback) ====================

    /**
     * 获取用户信息 (RxJava)
     *
     * @param userId 用户ID
     * @return 用户信息
     */
    @GET("/users/{uid}")
    Observable<ApiResponse<AnchorInfo>> getUserInfo(
            @Path("uid") String userId
    );

    /**
     * 获取用户详情 (Retrofit Callback)
     *
     * @param userId 用户ID
     * @return 用户详细信息
     */
    @GET("/users/{uid}")
    Call<ApiResponse<AnchorDetail>> getUserDetail(
            @Path("uid") String userId
    );

    /**
     * 批量获取用户信息
     *
     * @param userIds 用户ID列表
     * @return 用户信息列表
     */
    @GET("/users/multiple")
    Call<ApiResponse<ArrayList<User>>> getUsersByIds(
            @Query("uids") String userIds
    );

    // ==================== 关注/屏蔽 ====================

    /**
     * 关注用户
     *
     * @param userId 用户ID
     * @return 操作结果
     */
    @POST("/user/{uid}/follow")
    Observable<ApiResponse<String>> followUser(
            @Path("uid") String userId
    );

    /**
     * 屏蔽用户
     *
     * @param userId 用户ID
     * @return 操作结果
     */
    @POST("/user/{uid}/blacklist")
    Observable<ApiResponse<String>> blacklistUser(
            @Path("uid") String userId
    );

    /**
     * 取消屏蔽用户
     *
     * @param userId 用户ID
     * @return 操作结果
     */
    @POST("/user/{uid}/unblacklist")
    Observable<ApiResponse<String>> unblacklistUser(
            @Path("uid") String userId
    );

    /**
     * 举报用户
     *
     * @param userId 用户ID
     * @param reportId 举报原因ID
     * @param remark 举报备注
     * @return 操作结果
     */
    @FormUrlEncoded
    @POST("/user/{uid}/report")
    Observable<ApiResponse<String>> reportUser(
            @Path("uid") String userId,
            @Field("reasonid") int reportId,
            @Field("reason") String remark
    );

    /**
     * 给用户点赞
     *
     * @param userId 用户ID
     * @return 点赞结果
     */
    @POST("/user/{uid}/like")
    Observable<ApiResponse<UserClickLikeResponse>> likeUser(
            @Path("uid") String userId
    );

    // ==================== 用户相册 ====================

    /**
     * 获取用户相册
     *
     * @param userId 用户ID
     * @param type 相册类型
     * @param page 页码
     * @param pageSize 每页数量
     * @return 相册列表
     */
    @GET("/user/{uid}/albums")
    Call<ApiResponse<ListItemData<AnchorAlbum>>> getUserAlbums(
            @Path("uid") String userId,
            @Query("type") String type,
            @Query("p") int page,
            @Query("pagesize") int pageSize
    );

    /**
     * 获取用户视频相册 (RxJava)
     *
     * @param userId 用户ID
     * @param type 相册类型
     * @param page 页码
     * @param pageSize 每页数量
     * @return 视频相册列表
     */
    @GET("/user/{uid}/albums")
    Observable<ApiResponse<ListItemData<AnchorVideoInfo>>> getUserVideoAlbums(
            @Path("uid") String userId,
            @Query("type") String type,
            @Query("p") int page,
            @Query("pagesize") int pageSize
    );

    // ==================== 黑名单 ====================

    /**
     * 获取黑名单列表
     *
     * @return 黑名单用户列表
     */
    @GET("/my/blacklists")
    Call<ApiResponse<ListItemData<User>>> getBlacklist();

    // ==================== 视频相关 ====================

    /**
     * 购买主播视频
     *
     * @param userId 用户ID
     * @param videoId 视频ID
     * @return 操作结果
     */
    @FormUrlEncoded
    @POST("/anchor/purchase")
    Observable<ApiResponse<String>> purchaseAnchorVideo(
            @Field("userId") String userId,
            @Field("videoId") String videoId
    );

    // ==================== 其他 ====================

    /**
     * 获取自动呼叫主播
     *
     * @return 主播信息
     */
    @GET("/chat/video/autocall")
    Observable<ApiResponse<AnchorInfo>> getAutoCallAnchor();

    /**
     * 获取主播价格列表
     *
     * @return 价格列表
     */
    @GET("/anchors/price")
    Observable<ApiResponse<ListItemData<UnitPrice>>> getAnchorPrices();

    /**
     * 获取在镜头前的主播
     *
     * @param page 页码
     * @param pageSize 每页数量
     * @return 主播列表
     */
    @GET("/anchors/oncam")
    Observable<ApiResponse<ListItemData<MatchAnchorItem>>> getOnCamAnchors(
            @Query("p") int page,
            @Query("pagesize") int pageSize
    );
}
