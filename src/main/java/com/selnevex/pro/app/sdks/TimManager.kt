package com.selnevex.pro.app.sdks

import android.app.Application
import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.app.event.UnreadCounter
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.data.api.ApiResponseHandler
import com.selnevex.pro.data.api.AppApi
import com.selnevex.pro.util.DebugLog
import com.selnevex.pro.util.network.RetrofitFactory
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMFriendAddApplication
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Tencent IM session of the login user. The SDK gets the app id of main info (sdkconfig "TX");
 * the login uses the user's timSig, fetched from /tencent/tlssig when there is none or the server
 * refused it. The unread count of all conversations goes to UnreadCounter.
 */
class TimManager private constructor() {
    private var inited = false
    private var fetchingSig = false
    private var retried = false
    private val unread = HashMap<String, Int>()

    val loginListener: V2TIMCallback = object : V2TIMCallback {
        override fun onSuccess() {
            retried = false
            loadUnread()
        }

        override fun onError(code: Int, desc: String?) {
            DebugLog.Logger.log(TAG, "login failed: $code $desc")
            // A sig the server refuses is fetched anew, once per successful login.
            if (code == ERR_USER_SIG && !retried) {
                retried = true
                UserCenter.instance.updateTimSig(null)
                login(this)
            }
        }
    }

    private val sdkListener = object : V2TIMSDKListener() {
        override fun onUserSigExpired() {
            UserCenter.instance.updateTimSig(null)
            login(loginListener)
        }
    }

    private val conversationListener = object : V2TIMConversationListener() {
        override fun onConversationChanged(conversationList: List<V2TIMConversation>) {
            for (c in conversationList) {
                unread[c.conversationID] = c.unreadCount
            }
            UnreadCounter.shared.setMessageCount(unread.values.sum())
        }
    }

    private fun initSdk(context: Context): Boolean {
        if (!inited) {
            val appId = UserCenter.instance.mainInfo.sdkConfig?.timConfig?.timSdkAppId ?: 0
            inited = V2TIMManager.getInstance().initSDK(context, appId, V2TIMSDKConfig(), sdkListener)
            if (inited) {
                V2TIMManager.getConversationManager().addConversationListener(conversationListener)
            }
        }
        return inited
    }

    /** Sets the IM nickname and face to the login user's; logs in first when needed. */
    fun updateSelfInfo(callback: V2TIMCallback?) {
        val user = UserCenter.currentLoginUser ?: return
        if (!isLoggedIn() || V2TIMManager.getInstance().loginUser != user.userId) {
            login(callback)
            return
        }
        val info = V2TIMUserFullInfo()
        info.setNickname(user.userName)
        info.faceUrl = user.avatar
        V2TIMManager.getInstance().setSelfInfo(info, callback)
    }

    /** Logs out of IM and forgets the unread counts; the next login starts afresh. */
    fun resetListener() {
        retried = false
        unread.clear()
        UnreadCounter.shared.setMessageCount(0)
        V2TIMManager.getInstance().logout(null)
    }

    private fun loadUnread() {
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult) {
                unread.clear()
                conversationListener.onConversationChanged(result.conversationList)
            }

            override fun onError(code: Int, desc: String?) {
                DebugLog.Logger.log(TAG, "conversations: $code $desc")
            }
        })
    }

    private fun fetchSig(listener: V2TIMCallback?) {
        if (fetchingSig) {
            return
        }
        fetchingSig = true
        RetrofitFactory.retrofit.create(AppApi::class.java).tlsSig
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                fetchingSig = false
                val sig = if (ApiResponseHandler.handleResponse(it)) null else it.data?.timSig
                if (sig.isNullOrEmpty()) {
                    listener?.onError(ERR_USER_SIG, "no user sig")
                } else {
                    UserCenter.instance.updateTimSig(sig)
                    login(listener)
                }
            }, {
                fetchingSig = false
                listener?.onError(6010, it.message)
            })
    }

    private fun doLogin(listener: V2TIMCallback?) {
        val user = UserCenter.currentLoginUser ?: return
        val userId = user.userId ?: return
        val im = V2TIMManager.getInstance()
        if (im.loginStatus == V2TIMManager.V2TIM_STATUS_LOGINING || fetchingSig) {
            return
        }
        if (im.loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED) {
            if (im.loginUser == userId) {
                return
            }
            resetListener()
        }
        if (!initSdk(AppGlobals.getContext())) {
            listener?.onError(6013, "no IM app id")
            return
        }
        val sig = user.timSig
        if (sig.isNullOrEmpty()) {
            fetchSig(listener)
            return
        }
        im.login(userId, sig, object : V2TIMCallback {
            override fun onSuccess() {
                updateSelfInfo(null)
                // the FCM token may have come before this login, when IM refused the push config
                FirebaseMessaging.getInstance().token.addOnSuccessListener(FirebaseSdk::setupOfflinePush)
                listener?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                listener?.onError(code, desc)
            }
        })
    }

    private fun doAddFriend(targetId: String?) {
        if (targetId.isNullOrEmpty() || !isLoggedIn()) {
            return
        }
        V2TIMManager.getFriendshipManager().addFriend(V2TIMFriendAddApplication(targetId),
            object : V2TIMValueCallback<V2TIMFriendOperationResult> {
                override fun onSuccess(result: V2TIMFriendOperationResult) {
                    DebugLog.Logger.log(TAG, "friend ${result.userID}: ${result.resultCode}")
                }

                override fun onError(code: Int, desc: String?) {
                    DebugLog.Logger.log(TAG, "add friend failed: $code $desc")
                }
            })
    }

    companion object {
        private const val TAG = "TimManager"
        private const val ERR_USER_SIG = 70001

        @JvmStatic
        val instance = TimManager()

        @JvmStatic
        fun init(application: Application) {
            instance.initSdk(application)
        }

        /** Logs the login user in, unless IM already has that user or a login is under way. */
        @JvmStatic
        fun login(listener: V2TIMCallback?) {
            instance.doLogin(listener)
        }

        fun getLoginListener(): V2TIMCallback = instance.loginListener

        @JvmStatic
        fun isLoggedIn(): Boolean = V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED

        @JvmStatic
        fun addFriend(targetId: String?) {
            instance.doAddFriend(targetId)
        }
    }
}
