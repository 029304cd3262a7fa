/*
 * Turns a deep-link intent delivered to the home screen into an in-app action, chosen by the
 * intent's action string and fed by that action's string extras. handleIntent returns true for the
 * actions it lists, including open_app and view_discover, which do nothing here. It returns false
 * for a null intent, a missing action or an unknown action, so the caller can tell whether the
 * link was consumed. Many actions open a screen or dialog on mHomeActivity at once. Opening a chat
 * waits on a main-thread Handler for IM login, and direct recharge waits on the purchase view
 * model's LiveData until billing is connected.
 */
package com.selnevex.pro.app.deeplink

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.selnevex.pro.activity.UbanConversationActivity
import com.selnevex.pro.activity.UbanHostActivity
import com.selnevex.pro.activity.UbanLoginActivity
import com.selnevex.pro.app.sdks.ChatBotSdk
import com.selnevex.pro.app.sdks.TimManager
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.module.billing.PurchaseViewModel
import com.selnevex.pro.module.billing.coin.CoinStoreFragment
import com.selnevex.pro.module.billing.vip.UbanVipSubActivity
import com.selnevex.pro.module.detail.DetailFragment
import com.selnevex.pro.module.helper.RewardCountDownHelper
import com.selnevex.pro.module.helper.UpgradeChecker
import com.selnevex.pro.module.home.BrowseFragment
import com.selnevex.pro.module.home.UbanHomeActivity
import com.selnevex.pro.module.live.UbanLiveActivity
import com.selnevex.pro.module.search.SearchFragment
import com.selnevex.pro.module.ui.dialog.RewardNewUserDialog
import com.selnevex.pro.module.user.account.LoginFragment
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.ScreenUtils
import kotlin.system.exitProcess

/**
 * purchaseModel is optional; only the direct recharge action reads it.
 */
internal class HomeDeepLinkRouter(
    private val mHomeActivity: UbanHomeActivity,
    private val purchaseModel: PurchaseViewModel? = null
) {

    /**
     * Main-looper handler, so the delayed chat launch runs on the UI thread.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    fun handleIntent(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }

        // A missing action ends with false before any branch runs.
        when (intent.action ?: return false) {
            "nabu.deep_link.action.open_app" -> return true
            "nabu.deep_link.action.view_discover" -> {
                return true
            }

            "nabu.deep_link.action.view_messages" -> {
                mHomeActivity.selectMessageTab(false)
                return true
            }
            "nabu.deep_link.action.make_call" -> {
                // callerId is passed on as is, and is null when the extra is absent; the call
                // actions differ only in the UbanLiveActivity entry point they use.
                val callerId = intent.getStringExtra("callerId")
                UbanLiveActivity.startVideoChatById(mHomeActivity, callerId)
                return true
            }
            "nabu.deep_link.action.auto_call" -> {
                val callerId = intent.getStringExtra("callerId")
                UbanLiveActivity.startCallById(mHomeActivity, callerId)
                return true
            }
            "nabu.deep_link.action.message_chat" -> {
                // 登录的时候，有个异步请求。所以这里先延时再执行跳转
                val delay = if (TimManager.isLoggedIn()) 50L else 2000L
                handler.postDelayed({ // 经过延时之后，登录还没有成功，异常情况
                    // Example: if already logged in, the chat opens after 50 ms. If not, it opens
                    // after 2000 ms, and only if login has finished by then. Either way the link
                    // counts as handled.
                    if (TimManager.isLoggedIn()) {
                        val targetId = intent.getStringExtra("targetId")
                        val title = intent.getStringExtra("title")
                        val greet = intent.getStringExtra("greet")
                        // The conversation uri is built from targetId, title and greet, any of
                        // which may be null.
                        val uri = UbanConversationActivity.buildUri(targetId, title, greet)
                        UbanConversationActivity.launch(mHomeActivity, uri)
                    }
                }, delay)
                return true
            }
            "nabu.deep_link.action.share" -> {
                val title = intent.getStringExtra("title")
                val content = intent.getStringExtra("content")
                AppUtils.shareText(mHomeActivity, title, content, null)
                return true
            }
            "nabu.deep_link.action.view_anchor_detail" -> {
                val id = intent.getStringExtra("id")
                UbanHostActivity.launch(mHomeActivity, UbanHostActivity.ANCHOR_DETAIL_TYPE, DetailFragment.createBundle(id))
                return true
            }
            "nabu.deep_link.action.browser" -> {
                val url = intent.getStringExtra("url")
                val title = intent.getStringExtra("title")
                UbanHostActivity.launch(mHomeActivity, UbanHostActivity.BROWSE_TYPE, BrowseFragment.createArguments(url, title))
                return true
            }
            "nabu.deep_link.action.customer_service" -> {
                // Without a logged-in user the link is consumed and nothing opens.
                val loginUser = UserCenter.currentLoginUser ?: return true
                mHomeActivity.showProgress(false)
                //初始化客服SDK
                ChatBotSdk.getInstance().init(
                    mHomeActivity,
                    UserCenter.userId,
                    loginUser.userName,
                    object : ValueCallback<Boolean> {
                        // The progress shown above stays until the SDK's callback, which hides it
                        // and opens the chat whatever Boolean it receives.
                        override fun accept(response: Boolean) {
                            mHomeActivity.hideProgress()
                            ChatBotSdk.getInstance().launchChat()
                        }
                    })
                return true
            }
            "nabu.deep_link.action.login" -> {
                UbanLoginActivity.launch(mHomeActivity, null, LoginFragment.createArgument("AppDeepLinkRouter"))
                return true
            }
            "nabu.deep_link.action.logout" -> {
                // Logs out before the login screen opens, so login starts from a signed-out state.
                UserCenter.instance.logout()
                UbanLoginActivity.launch(mHomeActivity, null, LoginFragment.createArgument("AppDeepLinkRouter"))
                return true
            }
            "nabu.deep_link.action.recharge" -> {
                val productId = intent.getStringExtra("productId")
                // productId may be null when the extra is absent.
                val storeFragment = CoinStoreFragment.newInstance("deep_link", productId)
                storeFragment.show(mHomeActivity.supportFragmentManager)
                return true
            }
            "nabu.deep_link.action.first_recharge" -> {
                val countDownHelper = RewardCountDownHelper.getInstance()
                // While the reward countdown runs, its first-recharge offer shows; otherwise the
                // plain coin store opens.
                if (countDownHelper.isCountingDown) {
                    countDownHelper.showFirstRecharge(mHomeActivity)
                } else {
                    val fragment = CoinStoreFragment.newInstance("deep_link")
                    fragment.show(mHomeActivity.supportFragmentManager)
                }
                return true
            }
            "nabu.deep_link.action.subscription" -> {
                UbanVipSubActivity.start(mHomeActivity)
                return true
            }
            "nabu.deep_link.action.receive_call" -> {
                val callerId = intent.getStringExtra("callerId")
                UbanLiveActivity.startLiveById(mHomeActivity, callerId)
                return true
            }
            "nabu.deep_link.action.open_third_part" -> {
                val uri = intent.getStringExtra("uri")
                ScreenUtils.openUrl(mHomeActivity, uri)
                return true
            }
            "nabu.deep_link.action.reward" -> {
                val count = intent.getStringExtra("count")
                // count becomes a Long, or null when absent or not a number: "12" gives 12, "abc"
                // gives null.
                RewardNewUserDialog.show(count?.toLongOrNull(), mHomeActivity)
                return true
            }
            "nabu.deep_link.action.check_update" -> {
                UpgradeChecker.checkUpdate(mHomeActivity)
                return true
            }
            "nabu.deep_link.action.close_app" -> {
                // Ends the process; this branch never returns.
                exitProcess(0)
            }
            "nabu.deep_link.action.search" -> {
                val key = intent.getStringExtra("key")
                UbanHostActivity.launch(mHomeActivity, UbanHostActivity.SEARCH_TYPE, SearchFragment.createArguments(key))
                return true
            }
            "nabu.deep_link.action.receive_mock" -> {
                val callerId = intent.getStringExtra("callerId")
                val url = intent.getStringExtra("url")
                val mute = intent.getStringExtra("mute")
                // Mute is on only for the exact text "1".
                UbanLiveActivity.startMockLive(mHomeActivity, callerId, url, "1" == mute)
                return true
            }
            "nabu.deep_link.action.direct_recharge" -> {
                mHomeActivity.showProgress(false)
                val productId = intent.getStringExtra("productId")
                // fetchSkuItem starts loading products; the observer below then waits for them.
                purchaseModel?.let {
                    purchaseModel.fetchSkuItem(false)
                    purchaseModel.itemsLiveData
                        .observe(mHomeActivity, Observer { items ->
                            val connected =
                                purchaseModel.billingPresent?.helper?.isConnected ?: return@Observer
                            if (connected) {
                                mHomeActivity.hideProgress()
                                // Removing the observers at the first connected emission keeps a
                                // later item list from starting a second purchase.
                                purchaseModel.itemsLiveData.removeObservers(mHomeActivity)
                                // The first item whose productId matches is bought; no match buys
                                // nothing.
                                val item = items?.firstOrNull { item -> item.productId == productId }
                                if (item != null) {
                                    purchaseModel.onSkuItemClick(mHomeActivity, item)
                                }
                            }
                        })
                }
                return true
            }
        }

        // Unknown actions are left to the caller.
        return false
    }
}
