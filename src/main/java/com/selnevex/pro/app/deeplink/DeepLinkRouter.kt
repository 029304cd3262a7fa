package com.selnevex.pro.app.deeplink

import android.net.Uri

import com.selnevex.pro.activity.UbanBaseActivity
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
import com.selnevex.pro.module.live.UbanLiveActivity
import com.selnevex.pro.module.search.SearchFragment
import com.selnevex.pro.module.ui.dialog.RewardNewUserDialog
import com.selnevex.pro.module.user.account.LoginFragment
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.ScreenUtils
import kotlin.system.exitProcess

/**
 * 根据 deep link 地址分发到对应的页面或操作
 */
class DeepLinkRouter(internal val activity: UbanBaseActivity, private val source: String, private val viewModel: PurchaseViewModel?) {

    /**
     * The result says whether the link was claimed, not whether its action happened: some branches
     * return true after doing nothing, such as chat while TimManager is logged out, or customer
     * service with no current user.
     */
    fun handleUri(uriString: String?): Boolean {
        if (uriString == null) return false
        // 只按 scheme 和 authority 匹配
        val uri = Uri.parse(uriString)
        val content = uri.scheme + "://" + uri.authority
        when (content) {
            DeepLinkManager.URI_LOGIN -> {
                UbanLoginActivity.launch(
                    activity,
                    null,
                    LoginFragment.createArgument(source)
                )
                return true
            }
            DeepLinkManager.URI_LOGOUT -> {
                // Clears the session first, then opens the same login screen as the login link.
                UserCenter.getInstance().logout()
                UbanLoginActivity.launch(activity, null, LoginFragment.createArgument(source))
                return true
            }
            DeepLinkManager.URI_FIRST_RECHARGE -> {
                if (RewardCountDownHelper.getInstance().isCountingDown) {
                    RewardCountDownHelper.getInstance().showFirstRecharge(activity)
                } else {
                    CoinStoreFragment.newInstance()
                        .show(activity.supportFragmentManager)
                }
                return true
            }
            DeepLinkManager.URI_RECEIVE_CALL -> {
                val callerId = uri.getQueryParameter("callerId")
                UbanLiveActivity.startLiveById(activity, callerId)
                return true
            }
            DeepLinkManager.URI_RECEIVE_MOCK -> {
                val callerId = uri.getQueryParameter("callerId")
                val url = uri.getQueryParameter("url")
                val mute = uri.getQueryParameter("mute")
                // Only the exact value 1 mutes: mute=1 gives true, while mute=true, mute=0 or a
                // missing mute all give false.
                UbanLiveActivity.startMockLive(activity, callerId, url, mute == "1")
                return true
            }
            DeepLinkManager.URI_AUTO_CALL -> {
                val callerId = uri.getQueryParameter("callerId")
                UbanLiveActivity.startCallById(activity, callerId)
                return true
            }
            DeepLinkManager.URI_MAKE_CALL -> {
                val callerId = uri.getQueryParameter("callerId")
                UbanLiveActivity.startVideoChatById(activity, callerId)
                return true
            }
            DeepLinkManager.URI_VIEW_ANCHOR_DETAIL -> {
                val anchorId = uri.getQueryParameter("id")
                UbanHostActivity.launch(activity, UbanHostActivity.ANCHOR_DETAIL_TYPE, DetailFragment.createBundle(anchorId))
                return true
            }
            DeepLinkManager.URI_MESSAGE_CHAT -> {
                // When TimManager is not logged in, nothing opens, yet the branch still returns
                // true, so the caller treats the link as handled.
                if (TimManager.isLoggedIn()) {
                    val targetId = uri.getQueryParameter("targetId")
                    val title = uri.getQueryParameter("title")
                    val greet = uri.getQueryParameter("greet")
                    val chatUri = UbanConversationActivity.buildUri(targetId, title, greet)
                    UbanConversationActivity.launch(activity, chatUri)
                }
                return true
            }
            DeepLinkManager.URI_RECHARGE -> {
                val productId = uri.getQueryParameter("productId")
                CoinStoreFragment.newInstance(null, productId).show(activity.supportFragmentManager)
                return true
            }
            DeepLinkManager.URI_DIRECT_RECHARGE -> {
                // This progress is hidden by SkuItemObserver once it sees a connected billing
                // helper.
                activity.showProgress(false);
                val productId = uri.getQueryParameter("productId")
                if (viewModel != null) {
                    // Fetch first, then observe with the activity as lifecycle owner; the observer
                    // ignores emissions until billing is connected, then detaches and buys the
                    // item whose productId matches.
                    viewModel.fetchSkuItem(false);
                    viewModel.itemsLiveData.observe(activity, SkuItemObserver(viewModel, this, productId));
                }
                return true
            }
            DeepLinkManager.URI_OPEN_APP -> return true
            // The home tabs are Home's: its router takes these.
            DeepLinkManager.URI_VIEW_MESSAGES -> {
                activity.startActivity(DeepLinkManager.viewMessages(activity))
                return true
            }
            DeepLinkManager.URI_VIEW_DISCOVER -> {
                activity.startActivity(DeepLinkManager.viewDiscover(activity))
                return true
            }
            DeepLinkManager.URI_SHARE  -> {
                val title = uri.getQueryParameter("title");
                val shareText = uri.getQueryParameter("content");
                AppUtils.shareText(activity, title, shareText, null)
                return true;
            }
            DeepLinkManager.URI_SUBSCRIPTION -> {
                UbanVipSubActivity.start(activity)
                return true
            }
            DeepLinkManager.URI_BROWSER -> {
                val url = uri.getQueryParameter("url");
                val title = uri.getQueryParameter("title")
                UbanHostActivity.launch(activity, UbanHostActivity.BROWSE_TYPE, BrowseFragment.createArguments(url, title))
                return true;
            }
            DeepLinkManager.URI_REWARD -> {
                val count = uri.getQueryParameter("count")
                // count=50 becomes 50L, while a missing or non-numeric count such as count=abc
                // becomes null.
                RewardNewUserDialog.show(count?.toLongOrNull(), activity)
                return true;
            }
            DeepLinkManager.URI_SEARCH -> {
                val searchKey = uri.getQueryParameter("key");
                UbanHostActivity.launch(activity, UbanHostActivity.SEARCH_TYPE, SearchFragment.createArguments(searchKey));
                return true
            }
            DeepLinkManager.URI_CLOSE_APP -> {
                // exitProcess never returns, so this branch needs no return value.
                exitProcess(0);
            }
            DeepLinkManager.URI_OPEN_THIRD_PART -> {
                val openUri = uri.getQueryParameter("uri")
                ScreenUtils.openUrl(activity, openUri)
                return true;
            }
            DeepLinkManager.URI_CUSTOMER_SERVICE -> {
                // With no logged-in user, the link is claimed and nothing happens; otherwise the
                // progress shown next is hidden only inside the SDK init callback.
                val loginUser = UserCenter.currentLoginUser ?: return true
                activity.showProgress(false)
                ChatBotSdk.getInstance().init(activity, UserCenter.userId, loginUser.userName, object : ValueCallback<Boolean> {
                    // The chat is launched whatever Boolean the init callback reports.
                    override fun accept(response: Boolean) {
                        activity.hideProgress()
                        ChatBotSdk.getInstance().launchChat()
                    }
                })
                return true
            }
            DeepLinkManager.URI_CHECK_FOR_UPDATE -> {
                UpgradeChecker.checkUpdate(activity)
                return true;
            }
            else -> return false
        }
    }
}
