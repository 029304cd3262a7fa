/*
 * Holds the signed-in user's session as a process-wide singleton: login user, account, main info
 * and chat config. Login user, main info and chat config are mirrored to LocalStorage and read
 * back at construction, and the account is rebuilt from the cached main info. refreshMainInfo
 * fetches main info, stores it and then sets the account, and setting an account in turn requests
 * a new chat config. Most setters post an EventBus event after updating state, and logout clears
 * the user, account and main info together with their caches.
 */
package com.selnevex.pro.app.user

import android.text.TextUtils
import com.selnevex.pro.app.event.LoginUserEvent
import com.selnevex.pro.app.event.MainInfoEvent
import com.selnevex.pro.app.event.SimpleEvent
import com.selnevex.pro.app.event.UnreadCounter
import com.selnevex.pro.app.event.UserAccountEvent
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.event.UserLoginEvent
import com.selnevex.pro.app.sdks.ChatBotSdk
import com.selnevex.pro.app.sdks.LiveManager
import com.selnevex.pro.app.sdks.TimManager
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.api.RemoteApiRepository
import com.selnevex.pro.data.model.ListItemData
import com.selnevex.pro.data.model.account.UserAccount
import com.selnevex.pro.data.model.chat.ChatConfig
import com.selnevex.pro.data.model.chat.UnitPrice
import com.selnevex.pro.data.model.user.LoginUser
import com.selnevex.pro.data.model.user.MainInfoResponse
import com.selnevex.pro.module.discover.tab.DiscoverTabManager
import com.selnevex.pro.module.helper.AIAHelper
import com.selnevex.pro.module.helper.HeartBeatHelper
import com.selnevex.pro.module.helper.UnitPriceManager
import com.selnevex.pro.util.LocalStorage

class UserCenter private constructor() {
    companion object {
        @JvmField
        val instance = UserCenter()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun isLoggedIn(): Boolean {
            // Logged in means the cached login user has a non-empty token; this class's own token
            // field is not consulted.
            return !instance.loginUser?.token.isNullOrEmpty()
        }

        @JvmStatic
        val userId: String
            get() {
                // Empty string, not null, when no user is held.
                return instance.loginUser?.userId.orEmpty()
            }

        @JvmStatic
        val currentLoginUser: LoginUser?
            get() = instance.loginUser

        fun setDisturbed(disturbed: Boolean) {
            instance.getAccount().isDisturbed = disturbed
        }
    }

    var token: String? = null
    var chatConfig: ChatConfig? = null
    private var account: UserAccount? = null //账户信息（余额、会员）
    /**
     * Read from the cache at construction, so main info, and through it the account, survive a
     * restart until a refresh replaces them.
     */
    private var heldMainInfo: MainInfoResponse? =
        LocalStorage.get("main_info_cache", MainInfoResponse::class.java)
    /**
     * The setter is private, so outside code changes the user only through the methods below,
     * which also keep the cache in step.
     */
    var loginUser: LoginUser? = LocalStorage.get("user_info_cache", LoginUser::class.java)
        private set

    init {
        chatConfig = LocalStorage.get("chat_config_cache", ChatConfig::class.java)
        // The cached main info carries the account it was stored with (see refreshMainInfo).
        account = heldMainInfo?.userAccount
    }

    fun clearLoginUser() {
        this.loginUser = null
        LocalStorage.remove("user_info_cache")
    }

    /**
     * Does nothing without a user; otherwise the whole user, with the new signature, is written
     * back to the cache.
     */
    fun updateTimSig(timSig: String?) {
        if (loginUser != null) {
            this.loginUser?.timSig = timSig
            LocalStorage.put("user_info_cache", loginUser)
        }
    }

    fun updateLoginUser(loginUser: LoginUser?) {
        setLoginUserFrom(null, loginUser)
    }

    fun setRtmToken(rtmToken: String?) {
        if (loginUser != null) {
            this.loginUser?.rtmToken = rtmToken
            LocalStorage.put("user_info_cache", loginUser)
        }
    }

    /**
     * Never null: with nothing held, a new MainInfoResponse(0) is returned and not stored.
     */
    val mainInfo: MainInfoResponse
        get() = heldMainInfo ?: MainInfoResponse(0)

    /**
     * Null clears memory and cache and posts nothing. A value is cached first, its languageInfo is
     * saved as tab config, and MainInfoEvent is posted last, so listeners see the stored state.
     */
    fun setMainInfo(mainInfo: MainInfoResponse?) {
        if (mainInfo == null) {
            this.heldMainInfo = null
            LocalStorage.remove("main_info_cache")
            return
        }
        this.heldMainInfo = mainInfo
        LocalStorage.put("main_info_cache", mainInfo)
        DiscoverTabManager.saveTabConfig(mainInfo.languageInfo)
        EventBusHelper.postEvent(MainInfoEvent(mainInfo))
    }

    fun refreshMainInfo(cb: ValueCallback<MainInfoResponse>? = null) {
        RemoteApiRepository.getMainInfo(object : ValueCallback<MainInfoResponse?> {
            override fun accept(response: MainInfoResponse?) {
                // A null response falls back to the current mainInfo, so cb always receives a
                // value. If held info has status 1, a failed request stores that same info and
                // account again.
                val data = response ?: mainInfo
                // Only status 1 is stored; any other status leaves held info and account unchanged
                // but is still passed to cb.
                if (data.status == 1) {
                    setMainInfo(data)
                    // Setting the account also calls refreshChatConfig, so each stored refresh
                    // reloads chat config too.
                    setUserAccount(data.userAccount)
                }
                cb?.accept(data)
            }
        })
    }

    fun refreshChatConfig() {
        RemoteApiRepository.getChatConfig(object : ValueCallback<ChatConfig?> {
            override fun accept(cfg: ChatConfig?) {
                // A null config keeps the previous one, both in memory and in the cache.
                if (cfg != null) {
                    this@UserCenter.chatConfig = cfg
                    LocalStorage.put("chat_config_cache", cfg)

                    // 获取fake视频
                    AIAHelper.getInstance().fetchFakeVideoCalls()
                }
            }
        })
    }

    /**
     * Held main info is returned without a request, so after a restart cb receives the cached
     * copy. Only when nothing is held does this fetch from the server.
     */
    fun fetchMainInfo(cb: ValueCallback<MainInfoResponse>) {
        heldMainInfo?.let {
            cb.accept(it)
        } ?: run {
            refreshMainInfo(cb)
        }
    }

    fun getAccount(): UserAccount {
        // Never null; when no account is held, each call builds a new default UserAccount that is
        // not kept.
        return account ?: UserAccount()
    }

    fun setUserAccount(account: UserAccount?) {
        setUserAccountFrom(null, account)
    }

    fun setUserAccountFrom(source: String?, account: UserAccount?) {
        // Null clears the account without an event and without a chat config request.
        if (account == null) {
            this.account = null
            return
        }
        this.account = account
        // Each non-null account starts a chat config request before listeners receive
        // UserAccountEvent with the source tag.
        refreshChatConfig()
        EventBusHelper.postEvent(UserAccountEvent(source, account))
    }


    fun setLoginUser(loginUser: LoginUser?) {
        this.loginUser = loginUser
        LocalStorage.put("user_info_cache", loginUser)
        TimManager.instance.updateSelfInfo(TimManager.instance.loginListener)
        // The caller must pass a non-null user: the !! throws after the cache and TimManager have
        // already been updated.
        EventBusHelper.postEvent(LoginUserEvent(loginUser!!))
    }

    fun setLoginUserFrom(source: String?, loginUser: LoginUser?) {
        if (loginUser == null) {
            // Null is ignored here and does not clear the current user.
            return
        }
        // Signature, RTM token and login channel always come from the current user and overwrite
        // the incoming values. The incoming token is kept unless it is empty.
        loginUser.timSig = this.loginUser?.timSig
        loginUser.rtmToken = this.loginUser?.rtmToken
        if (TextUtils.isEmpty(loginUser.token)) {
            loginUser.token = this.loginUser?.token
        }
        loginUser.loginChanel = this.loginUser?.loginChanel
        LocalStorage.put("user_info_cache", loginUser)
        this.loginUser = loginUser
        EventBusHelper.postEvent(UserLoginEvent(source, loginUser))
    }

    /**
     * Clears user, token, account and main info with their caches. The chatConfig field stays.
     */
    fun logout() {
        // The order is ChatBot logout first, then local state and caches, then the TIM listener,
        // live manager and heartbeat, and finally the event and the unread reset.
        ChatBotSdk.getInstance().logoutUser()
        token = null
        clearLoginUser()
        // Neither this call nor setMainInfo(null) posts an event, so SimpleEvent below is the only
        // event this method posts.
        setUserAccount(null)
        setMainInfo(null)
        TimManager.instance.resetListener()
        LiveManager.instance.release()
        HeartBeatHelper.stopHeartBeat()
        EventBusHelper.postEvent(SimpleEvent())
        UnreadCounter.shared.reset()
    }

    fun loadUnitPrices() {
        val mgr = UnitPriceManager.getInstance()
        // The flag is set before the request, so repeated calls skip. A null response clears it
        // again, so a later call retries.
        if (mgr.loaded.getAndSet(true)) {
            return
        }

        RemoteApiRepository.getUnitPrices(object : ValueCallback<ListItemData<UnitPrice>?> {
            override fun accept(response: ListItemData<UnitPrice>?) {
                // A non-null response leaves the loaded flag set, so later calls keep skipping the
                // request.
                if (response != null) {
                    val mgr = UnitPriceManager.getInstance()
                    mgr.updatePrices(response.items)
                } else {
                    UnitPriceManager.getInstance().loaded.set(false)
                }
            }
        })
    }
}
