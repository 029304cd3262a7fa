package com.selnevex.pro.data.api;

import com.selnevex.pro.data.ApiResponse;
import com.selnevex.pro.data.model.call.CallChannelBean;
import com.selnevex.pro.data.model.call.CallDetailBean;
import com.selnevex.pro.data.model.call.CallEndBean;
import com.selnevex.pro.data.model.call.CallTokenBean;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 通话相关 API
 *
 * 功能：
 *   1. 发起/结束通话
 *   2. 机器人通话
 *   3. 通话状态管理
 */
public interface CallApi {

    // ==================== 通话管理 ====================

    /**
     * 发起通话
     *
     * @param userId 被叫用户ID
     * @param videoCall 呼叫类型 (raise_type)
     * @return 通话频道信息
     */
    @FormUrlEncoded
    @POST("/chat/video/call")
    Call<ApiResponse<CallChannelBean>> startCall(
            @Field("uid") int userId,
            @Field("raise_type") int videoCall
    );

    /**
     * 加入通话
     *
     * @param channel 通话频道
     * @return 接入token
     */
    @FormUrlEncoded
    @POST("/chat/video/join")
    Call<ApiResponse<CallTokenBean>> joinCall(
            @Field("channel") String channel
    );

    /**
     * 开始通话
     *
     * @param channel 通话频道
     * @return 通话详情
     */
    @FormUrlEncoded
    @POST("/chat/video/start")
    Call<ApiResponse<CallDetailBean>> startCallSession(
            @Field("channel") String channel
    );

    /**
     * 同步通话状态
     *
     * @param channel 通话频道
     * @return 通话状态
     */
    @FormUrlEncoded
    @POST("/chat/video/sync")
    Call<ApiResponse<CallDetailBean>> syncCallSession(
            @Field("channel") String channel
    );

    /**
     * 取消通话
     *
     * @param channel 通话频道
     * @return 操作结果
     */
    @FormUrlEncoded
    @POST("/chat/video/cancel")
    Call<ApiResponse<String>> cancelCall(
            @Field("channel") String channel
    );

    /**
     * 拒绝通话
     *
     * @param channel 通话频道
     * @return 操作结果
     */
    @FormUrlEncoded
    @POST("/chat/video/refuse")
    Call<ApiResponse<CallTokenBean>> refuseCall(
            @Field("channel") String channel
    );

    /**
     * 离开通话
     *
     * @param channel 通话频道
     * @return 操作结果
     */
    @FormUrlEncoded
    @POST("/chat/video/leave")
    Call<ApiResponse<String>> leaveCall(
            @Field("channel") String channel
    );

    /**
     * 结束通话
     *
     * @param channel 通话频道
     * @param type 结束类型
     * @return 通话结束信息
     */
    @FormUrlEncoded
    @POST("/chat/video/end")
    Call<ApiResponse<CallEndBean>> endCall(
            @Field("channel") String channel,
            @Field("type") int type
    );

    // ==================== 机器人通话 ====================

    /**
     * 挂断机器人通话
     *
     * @param robotId 机器人ID
     * @return 操作结果
     */
    @FormUrlEncoded
    @POST("/robot/vv/hangup")
    Observable<ApiResponse<String>> hangupRobotCall(
            @Field("robotid") String robotId
    );

    /**
     * 接受机器人通话
     *
     * @param robotId 机器人ID
     * @return 操作结果
     */
    @FormUrlEncoded
    @POST("/robot/vv/accept")
    Observable<ApiResponse<String>> acceptRobotCall(
            @Field("robotid") String robotId
    );
}
