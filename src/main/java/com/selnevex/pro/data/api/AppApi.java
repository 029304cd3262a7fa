/*
 * Declares the Retrofit endpoints for app-wide features: login and account authentication, profile
 * and balance reads, ad rewards, call history, chat configuration, SDK tokens, device token
 * upload, banners, heartbeat and attribution reports. Each method only describes a request, and
 * every reply is wrapped in ApiResponse, whose code ApiResponseHandler can interpret. Methods that
 * return Call run when the caller executes or enqueues them. Observable methods run on
 * subscription. Form-encoded POSTs send each @Field as a body parameter, and GETs put @Query
 * values in the URL. /my/balance and /my/profile are declared more than once, with different
 * result types or return styles.
 */
package com.selnevex.pro.data.api;

import com.selnevex.pro.data.ApiResponse;
import com.selnevex.pro.data.model.ListItemData;
import com.selnevex.pro.data.model.account.UserAccount;
import com.selnevex.pro.data.model.billing.RewardResponse;
import com.selnevex.pro.data.model.call.CallTokenBean;
import com.selnevex.pro.data.model.call.VideoHistoryInfo;
import com.selnevex.pro.data.model.chat.ChatConfig;
import com.selnevex.pro.data.model.faceu.Balance;
import com.selnevex.pro.data.model.other.AdConfig;
import com.selnevex.pro.data.model.other.AliyunSTSResponse;
import com.selnevex.pro.data.model.other.BannerEntity;
import com.selnevex.pro.data.model.other.FakeVideoCall;
import com.selnevex.pro.data.model.other.SdkResult;
import com.selnevex.pro.data.model.user.LoginUser;
import com.selnevex.pro.data.model.user.MainInfoResponse;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Most paths start with a slash and resolve against the host root. 'aliyun/sts' and 'reward' have
 * none, so Retrofit resolves them relative to the base URL's path.
 */
public interface AppApi {

    /**
     * 设置请勿打扰
     */
    @POST("/donotdisturb")
    @FormUrlEncoded
    Observable<ApiResponse<String>> setDoNotDisturb(@Field(value = "switch") String _switch);

    /**
     * 举报不当内容
     */
    @POST("/flag-as-inappropriate")
    @FormUrlEncoded
    Observable<ApiResponse<String>> flagInappropriate(@Field(value = "index") int index, @Field(value = "description") String description);

    /**
     * Shares its path with claimAdReward. GET reads the ad task configuration and POST claims the
     * reward, and both decode an AdConfig.
     */
    @GET("/task/watchad")
    Observable<ApiResponse<AdConfig>> getAdConfig();

    /**
     * 领取看广告奖励
     */
    @POST("/task/watchad")
    Observable<ApiResponse<AdConfig>> claimAdReward();


    /**
     * 返回值：ApiResponse
     */
    @POST("/account/authenticate")
    @FormUrlEncoded
    Observable<ApiResponse<LoginUser>> authenticate(@Field(value = "uid") String uid,
                                              @Field(value = "access_token") String accessToken,
                                              @Field(value = "diplayname") String displayname,
                                              @Field(value = "phonenumber") String phonenumber,
                                              @Field(value = "photourl") String photourl,
                                              @Field(value = "email") String email,
                                              @Field(value = "udid") String udid,
                                              @Field(value = "password") String password,
                                              @Field(value = "platform") String platform);

    /**
     * 用户登录
     */
    @POST("/account/login")
    @FormUrlEncoded
    Observable<ApiResponse<LoginUser>> login(@Field(value = "account") String phone,
                                       @Field(value = "password") String password,
                                       @Field(value = "appId") String appId);

    /**
     * 获取阿里云 STS 凭证
     */
    @GET("aliyun/sts")
    Call<ApiResponse<AliyunSTSResponse>> getAliyunSts();

    /**
     * 获取用户余额
     */
    @GET("/my/balance")
    Call<ApiResponse<UserAccount>> getBalance();

    /**
     * 获取用户余额
     */
    @GET("/my/balance")
    Observable<ApiResponse<UserAccount>> getBalanceObservable();

    /**
     * 获取视频通话历史列表
     */
    @GET("/my/calls")
    Call<ApiResponse<ListItemData<VideoHistoryInfo>>> getCallHistory(@Query("p") int page, @Query("pagesize") int pageSize);

    /**
     * 获取聊天配置
     */
    @GET("/chat/config")
    Observable<ApiResponse<ChatConfig>> getChatConfig();

    /**
     * 获取金币余额
     */
    @GET("/my/balance")
    Observable<ApiResponse<Balance>> getCoinBalance();

    /**
     * The reply is a plain ArrayList of FakeVideoCall, not a paged ListItemData, so there are no
     * page parameters.
     */
    @GET("/robot/medias")
    Observable<ApiResponse<ArrayList<FakeVideoCall>>> getFakeVideoCalls();

    /**
     * 获取用户资料
     */
    @GET("/my/profile")
    Call<ApiResponse<LoginUser>> getProfile(@Query("uid") String uid);

    /**
     * 获取用户资料
     */
    @GET("/my/profile")
    Observable<ApiResponse<LoginUser>> getProfileObservable(@Query("uid") String uid);

    /**
     * 返回值：ApiResponse
     */
    @GET("reward")
    Observable<ApiResponse<RewardResponse>> getReward(@Query(value = "rewardType") int rewardType);

    /**
     * 获取rtm登录用的token
     */
    @GET("/agora/rtm/token")
    Call<ApiResponse<CallTokenBean>> getRtmToken();

    /**
     * Decodes an SdkResult. Unlike getRtmToken this returns an Observable, so the request starts
     * only on subscription.
     */
    @GET("/tencent/tlssig")
    Observable<ApiResponse<SdkResult>> getTlsSig();

    /**
     * 上传设备token
     */
    @POST("/device/token")
    @FormUrlEncoded
    Observable<ApiResponse<String>> uploadDeviceToken(@Field(value = "token") String token);

    /**
     * 上报在播用户
     */
    @POST("/my/oncams")
    @FormUrlEncoded
    Observable<ApiResponse<Balance>> updateOnCam(@Field(value = "uid") String uid);

    /**
     * 账号更新资料
     */
    @POST("/my/profile")
    @FormUrlEncoded
    Observable<ApiResponse<String>> updateProfile(@FieldMap Map<String, String> params);

    @GET("/advertising")
    Observable<ApiResponse<ListItemData<BannerEntity>>> getBanners(@Query(value = "ks") String ks);

    /**
     * 账号心跳
     */
    @POST("/account/heartbeat")
    Observable<ApiResponse<String>> sendHeartbeat();

    /**
     * 获取首页数据接口
     */
    @GET("/my/maininfo")
    Observable<ApiResponse<MainInfoResponse>> getMainInfo();

    /**
     * adjust上报接口
     */
    @POST("/adjust")
    @FormUrlEncoded
    Observable<ApiResponse<String>> reportAdjust(@Field(value = "data") String data);

    /**
     * 上报推荐奖励的接口
     */
    @POST("/firebase/rewarded-referral")
    @FormUrlEncoded
    Observable<ApiResponse<String>> reportReferralReward(@Field(value = "params") String params);


}
