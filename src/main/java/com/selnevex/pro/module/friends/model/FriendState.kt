/*
 * Defines the states of the friend relationship between the current user and another user.
 */
package com.selnevex.pro.module.friends.model

enum class FriendState {
    /**
     * 好友关系
     */
    FRIEND,

    /**
     * 已请求，待对方处理
     */
    REQUEST_FRIEND,

    /**
     * 不是好友，也没有发出请求
     */
    NO_FRIEND,

    /**
     * 未知状态
     */
    UNDEFINED,
}
