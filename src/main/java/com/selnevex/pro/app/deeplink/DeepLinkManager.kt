package com.selnevex.pro.app.deeplink

import android.content.Context
import android.content.Intent

import com.airbnb.deeplinkdispatch.DeepLink
import com.selnevex.pro.module.home.UbanHomeActivity

object DeepLinkManager {
    /**
     * Exposed to Java as a plain static field. The URI constants below spell the scheme out as
     * literals, so changing this value alone moves no route, and the two must be kept equal by
     * hand.
     */
    @JvmField
    val SCHEME: String = "nabu"
    //==========================登录事件=========================
    const val ACTION_LOGIN = "nabu.deep_link.action.login"
    /**
     * The router handles this by launching the login screen with its source argument; logout below
     * does the same after clearing the session.
     */
    const val URI_LOGIN: String = "nabu://login"

    @JvmStatic
    @DeepLink(URI_LOGIN)
    fun login(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_LOGIN)
    }

    //==========================登出事件=========================
    const val ACTION_LOGOUT = "nabu.deep_link.action.logout"
    const val URI_LOGOUT: String = "nabu://logout"

    @JvmStatic
    @DeepLink(URI_LOGOUT)
    fun logout(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_LOGOUT)
    }

    //=========================订阅事件=======================
    const val ACTION_SUBSCRIPTION = "nabu.deep_link.action.subscription"
    const val URI_SUBSCRIPTION: String = "nabu://subscription"

    @JvmStatic
    @DeepLink(URI_SUBSCRIPTION)
    fun openSubscription(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_SUBSCRIPTION)
    }

    //========================接听电话事件=======================
    const val ACTION_RECEIVE_CALL = "nabu.deep_link.action.receive_call"
    /**
     * For this link, and for auto_call and make_call below, the router reads the callerId query
     * parameter; if it is absent, null is passed on.
     */
    const val URI_RECEIVE_CALL: String = "nabu://receive_call"

    @JvmStatic
    @DeepLink(URI_RECEIVE_CALL)
    fun receiveCall(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_RECEIVE_CALL)
    }

    //========================接听虚拟通话事件=======================
    const val ACTION_RECEIVE_MOCK = "nabu.deep_link.action.receive_mock"
    /**
     * Besides callerId, the router reads the url and mute query parameters for this link.
     */
    const val URI_RECEIVE_MOCK: String = "nabu://receive_mock"

    @JvmStatic
    @DeepLink(URI_RECEIVE_MOCK)
    fun receiveMock(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_RECEIVE_MOCK)
    }

    //========================自动拨打事件=======================
    const val ACTION_AUTO_CALL = "nabu.deep_link.action.auto_call"
    const val URI_AUTO_CALL: String = "nabu://auto_call"

    @JvmStatic
    @DeepLink(URI_AUTO_CALL)
    fun autoCall(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_AUTO_CALL)
    }

    //========================发起通话事件 = 视频通话=======================
    const val ACTION_MAKE_CALL = "nabu.deep_link.action.make_call"
    const val URI_MAKE_CALL: String = "nabu://make_call"

    @JvmStatic
    @DeepLink(URI_MAKE_CALL)
    fun makeCall(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_MAKE_CALL)
    }

    //======================查看消息事件=========================
    const val ACTION_VIEW_MESSAGES = "nabu.deep_link.action.view_messages"
    /**
     * The authority is conversationlist, which differs from conversation in URI_MESSAGE_CHAT; the
     * router compares the whole authority, so this link never reaches the chat branch.
     */
    const val URI_VIEW_MESSAGES: String = "nabu://conversationlist"

    /**
     * DeepLinkRouter calls this method and viewDiscover directly to build its intents, so these
     * two actions also reach UbanHomeActivity when a link passes through the router.
     */
    @JvmStatic
    @DeepLink(URI_VIEW_MESSAGES)
    fun viewMessages(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_VIEW_MESSAGES)
    }

    //=======================查看发现事件========================
    const val ACTION_VIEW_DISCOVER = "nabu.deep_link.action.view_discover"
    const val URI_VIEW_DISCOVER: String = "nabu://view_discover"

    @JvmStatic
    @DeepLink(URI_VIEW_DISCOVER)
    fun viewDiscover(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_VIEW_DISCOVER)
    }

    //=======================查看主播详情事件========================
    const val ACTION_VIEW_ANCHOR_DETAIL = "nabu.deep_link.action.view_anchor_detail"
    const val URI_VIEW_ANCHOR_DETAIL: String = "nabu://view_anchor_detail"

    @JvmStatic
    @DeepLink(URI_VIEW_ANCHOR_DETAIL)
    fun viewAnchorInfo(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_VIEW_ANCHOR_DETAIL)
    }

    //==========================聊天事件=========================
    const val ACTION_MESSAGE_CHAT = "nabu.deep_link.action.message_chat"
    /**
     * Carries targetId, title and greet as query parameters, which the router passes to
     * UbanConversationActivity.buildUri.
     */
    const val URI_MESSAGE_CHAT: String = "nabu://conversation"

    @JvmStatic
    @DeepLink(URI_MESSAGE_CHAT)
    fun messageChat(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_MESSAGE_CHAT)
    }

    //=========================购买事件=======================
    const val ACTION_RECHARGE = "nabu.deep_link.action.recharge"
    /**
     * The router reads an optional productId and hands it to the coin store; direct_recharge below
     * buys that product without showing the store.
     */
    const val URI_RECHARGE: String = "nabu://recharge"

    @JvmStatic
    @DeepLink(URI_RECHARGE)
    fun openRecharge(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_RECHARGE)
    }

    //=========================直接购买事件=======================
    const val ACTION_DIRECT_RECHARGE = "nabu.deep_link.action.direct_recharge"
    const val URI_DIRECT_RECHARGE: String = "nabu://direct_recharge"

    @JvmStatic
    @DeepLink(URI_DIRECT_RECHARGE)
    fun directRecharge(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_DIRECT_RECHARGE)
    }

    //=========================分享事件==================
    const val ACTION_SHARE = "nabu.deep_link.action.share"
    const val URI_SHARE: String = "nabu://share"

    @JvmStatic
    @DeepLink(URI_SHARE)
    fun share(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_SHARE)
    }


    //===================浏览事件===================
    const val ACTION_BROWSER = "nabu.deep_link.action.browser"
    const val URI_BROWSER: String = "nabu://browser"

    /**
     * 打开浏览界面事件，链接带两个参数：
     * url 为真实请求的URL，title 为显示到标题栏上的标题
     */
    @JvmStatic
    @DeepLink(URI_BROWSER)
    fun openBrowser(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_BROWSER)
    }

    //===================退出事件===================
    const val ACTION_CLOSE_APP = "nabu.deep_link.action.close_app"
    const val URI_CLOSE_APP: String = "nabu://exit"

    @JvmStatic
    @DeepLink(URI_CLOSE_APP)
    fun closeApp(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_CLOSE_APP)
    }

    //=====================搜索事件=================
    const val ACTION_SEARCH = "nabu.deep_link.action.search"
    const val URI_SEARCH: String = "nabu://search"

    @JvmStatic
    @DeepLink(URI_SEARCH)
    fun search(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_SEARCH)
    }

    //=================首次付费事件================
    const val ACTION_FIRST_RECHARGE = "nabu.deep_link.action.first_recharge"
    /**
     * The router picks between the reward countdown helper's offer and the coin store, depending
     * on whether a countdown is running.
     */
    const val URI_FIRST_RECHARGE: String = "nabu://first_recharge"

    @JvmStatic
    @DeepLink(URI_FIRST_RECHARGE)
    fun openFirstRecharge(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_FIRST_RECHARGE)
    }

    //=================第三方应用事件================
    const val ACTION_OPEN_THIRD_PART = "nabu.deep_link.action.open_third_part"
    /**
     * The router reads the target from the uri query parameter, so a target that holds its own &
     * or ? must be URL-encoded to stay one parameter value.
     */
    const val URI_OPEN_THIRD_PART: String = "nabu://open_third_part"

    @JvmStatic
    @DeepLink(URI_OPEN_THIRD_PART)
    fun openThirdPart(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_OPEN_THIRD_PART)
    }

    //===============奖励事件===========
    const val ACTION_REWARD = "nabu.deep_link.action.reward"
    /**
     * The router reads a count query parameter and passes it, as a Long, to the new-user reward
     * dialog.
     */
    const val URI_REWARD: String = "nabu://reward"

    @JvmStatic
    @DeepLink(URI_REWARD)
    fun openReward(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_REWARD)
    }

    //===============启动应用事件=============
    const val ACTION_OPEN_APP = "nabu.deep_link.action.open_app"
    /**
     * The authority is open; the router reports this link as handled without doing anything.
     */
    const val URI_OPEN_APP: String = "nabu://open"

    @JvmStatic
    @DeepLink(URI_OPEN_APP)
    fun openApp(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_OPEN_APP)
    }

    //===============在线客服事件=============
    const val ACTION_CUSTOMER_SERVICE = "nabu.deep_link.action.customer_service"
    /**
     * The router acts on this link only when a user is logged in, and then starts a chat-bot SDK
     * session for that user.
     */
    const val URI_CUSTOMER_SERVICE: String = "nabu://customer_service"

    @JvmStatic
    @DeepLink(URI_CUSTOMER_SERVICE)
    fun openCustomerService(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_CUSTOMER_SERVICE)
    }

    //===============自检更新=============
    const val URI_CHECK_FOR_UPDATE: String = "nabu://check_update"
    const val ACTION_CHECK_UPDATE = "nabu.deep_link.action.check_update"

    @JvmStatic
    @DeepLink(URI_CHECK_FOR_UPDATE)
    fun checkUpdate(context: Context): Intent {
        return Intent(context, UbanHomeActivity::class.java).setAction(ACTION_CHECK_UPDATE)
    }

    // 只定义了地址，没有注册对应的处理方法
    const val URI_TRANSFER: String = "nabu://transfer"
}
