/*
 * Hosts the home screen and its five tab fragments. Each tab is tagged "home_tab_<index>", added
 * on first selection and afterwards only shown or hidden, so it keeps its state. onCreate sets up
 * the purchase model, deep-link router, global helpers and startup dialogs. Deep links are handled
 * in onCreate for a fresh start and in onNewIntent for a reused instance. ChangedEvent posts
 * refresh the messages badge while the activity is registered.
 */
package com.selnevex.pro.module.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanBaseActivity
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.app.deeplink.HomeDeepLinkRouter
import com.selnevex.pro.app.event.ChangedEvent
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.event.UnreadCounter
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.data.config.AppPreferences
import com.selnevex.pro.databinding.ActivityHomeBinding
import com.selnevex.pro.module.billing.DirectPurchaseViewModel
import com.selnevex.pro.module.billing.bi.SkuPlacement
import com.selnevex.pro.module.discover.DiscoveryFragment
import com.selnevex.pro.module.faceu.FaceFragment
import com.selnevex.pro.module.helper.AIAHelper
import com.selnevex.pro.module.helper.AIBHelper
import com.selnevex.pro.module.helper.HeartBeatHelper
import com.selnevex.pro.module.helper.RewardCountDownHelper
import com.selnevex.pro.module.home.view.BottomBar
import com.selnevex.pro.module.live.UbanLiveActivity
import com.selnevex.pro.module.message.MessagesFragment
import com.selnevex.pro.module.nearby.NearByFragment
import com.selnevex.pro.module.permission.PermissionDialogFragment
import com.selnevex.pro.module.ui.dialog.NotifySettingDialog
import com.selnevex.pro.module.ui.dialog.PromptDialog
import com.selnevex.pro.module.ui.dialog.RewardNewUserDialog
import com.selnevex.pro.module.ui.dialog.TermofServiceDialogFragment
import com.selnevex.pro.module.user.MineFragment
import com.selnevex.pro.util.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Main screen: five tabs switched by the BottomBar, and the deep-link actions DeepLinkManager sends here.
 */
class UbanHomeActivity : UbanBaseActivity() {

    private lateinit var binding: ActivityHomeBinding
    private lateinit var deepLinkRouter: HomeDeepLinkRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Scoped to the activity and handed to the deep-link router, so purchases started from
        // links show the same result toast.
        val purchaseModel = ViewModelProvider(this).get(DirectPurchaseViewModel::class.java)
        purchaseModel.setUp(this, supportFragmentManager, TAG)
        purchaseModel.resultLiveData.observe(this) { result ->
            ToastUtils.showShort(this, if (result.success) R.string.toast_purchase_success else R.string.toast_purchase_fail)
        }
        deepLinkRouter = HomeDeepLinkRouter(this, purchaseModel)

        binding.bottomBar.addItems(object : BottomBar.OnCheckedListener {
            override fun onChecked(i: Int) {
                showTab(i)
            }
        })
        binding.bottomBar.selectItem(TAB_DISCOVER)
        // Registered before the direct call below, so later unread changes also update the badge.
        EventBusHelper.register(this)
        // Paints the badge from the current total right away instead of waiting for the first
        // event. The null argument is never read.
        onUnreadChanged(null)

        AppGlobals.start(this)
        // The anchors' per-minute prices (cards, detail, calls); asked once per process.
        UserCenter.instance.loadUnitPrices()
        // Auto calls (AIB) and fake calls (AIA) ring from here.
        AIBHelper.get().callback = { UbanLiveActivity.startCall(applicationContext, it) }
        // A null call is ignored. The video source prefers the downloaded file over the remote
        // URL.
        AIAHelper.getInstance().callback = { call ->
            call?.let { UbanLiveActivity.startMockLive(applicationContext, it.userId, it.downloadedPath ?: it.videoUrl, it.mute) }
        }
        HeartBeatHelper.scheduleShortBeat()
        // Starts the countdown for the first-recharge placement, the same placement value the
        // recharge sheet uses to tell its first pack apart.
        RewardCountDownHelper.getInstance().startCountDown(SkuPlacement.FIRST_RECHARGE.value)
        val prefs = AppPreferences.getInstance()
        // Adds one to the stored count of home-screen creations on every onCreate.
        prefs.putInt("home_create_times", prefs.getInt("home_create_times") + 1)
        NotifySettingDialog.showIfNeeded(this)
        RewardNewUserDialog.showIfNeeded(this)
        // The prompt dialog appears only when the main info carries a promptConfig.
        UserCenter.instance.mainInfo.promptConfig?.let { PromptDialog(this, it).show() }
        if (!prefs.getBoolean("agreed_to_terms_of_service")) {
            // The permission prompt follows consent; refusing closes this screen instead.
            TermofServiceDialogFragment().apply { setCustomDismissListener { if (!isFinishing) showPermissionPrompt() } }
                .show(supportFragmentManager)
        } else {
            showPermissionPrompt()
        }
        // A recreated activity keeps its intent; its action has already been handled.
        if (savedInstanceState == null) {
            deepLinkRouter.handleIntent(intent)
        }
    }

    /** Asks for camera, microphone and phone state once per install. */
    private fun showPermissionPrompt() {
        // The flag is written before the dialog shows, so the prompt never returns even if the
        // user leaves it unanswered.
        if (!AppPreferences.getInstance().getBoolean("permission_prompt")) {
            AppPreferences.getInstance().putBoolean("permission_prompt", true)
            PermissionDialogFragment().show(supportFragmentManager)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so a later getIntent() returns this one and not the launch
        // intent.
        setIntent(intent)
        deepLinkRouter.handleIntent(intent)
    }

    override fun onDestroy() {
        // Unregisters before super so no event reaches the activity while it is being torn down.
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    /**
     * Posts from any thread are delivered on the main thread, so the badge can be touched
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnreadChanged(event: ChangedEvent?) {
        binding.bottomBar.setBadgeShow(TAB_MESSAGES, UnreadCounter.shared.total)
    }

    /**
     * Opens the messages tab on its conversation page, or on its friends page.
     */
    fun selectMessageTab(friends: Boolean) {
        binding.bottomBar.selectItem(TAB_MESSAGES)
        // Returns without switching pages if no messages fragment has been added under its tag.
        val fragment = supportFragmentManager.findFragmentByTag(tabTag(TAB_MESSAGES)) as? MessagesFragment ?: return
        // Deferred to the next main-loop pass and skipped when the fragment has no view yet.
        binding.root.post {
            if (fragment.view != null) fragment.selectTab(if (friends) 1 else 0)
        }
    }

    /**
     * Uses one transaction for all tabs. For example, moving from 0 to 3 hides home_tab_0 and adds
     * home_tab_3 on its first visit, or shows it on later visits.
     */
    private fun showTab(index: Int) {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        for (i in 0 until TAB_COUNT) {
            val fragment = fm.findFragmentByTag(tabTag(i))
            if (i == index) {
                if (fragment == null) transaction.add(R.id.frContent, createTab(i), tabTag(i)) else transaction.show(fragment)
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        // Runs synchronously, so findFragmentByTag sees the result at once. It also avoids the
        // exception after state is saved.
        transaction.commitNowAllowingStateLoss()
    }

    /**
     * Anything outside 0–3 falls to the else branch, which creates the Mine tab for index 4.
     */
    private fun createTab(index: Int): Fragment = when (index) {
        TAB_DISCOVER -> DiscoveryFragment.newInstance
        TAB_FACE -> FaceFragment.create()
        TAB_NEARBY -> NearByFragment.newInstance(NearByFragment.createTransparentArguments())
        TAB_MESSAGES -> MessagesFragment.create()
        else -> MineFragment.newInstance(MineFragment.createArguments())
    }

    private fun tabTag(index: Int) = "home_tab_$index"

    companion object {
        private const val TAG = "UbanHomeActivity"
        /**
         * showTab loops over this count, so it must equal the number of tabs createTab can build.
         */
        private const val TAB_COUNT = 5
        private const val TAB_DISCOVER = 0
        private const val TAB_FACE = 1
        private const val TAB_NEARBY = 2
        private const val TAB_MESSAGES = 3

        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, UbanHomeActivity::class.java)
            bundle?.let { intent.putExtras(it) }
            // Starting an activity from a non-Activity context requires a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
