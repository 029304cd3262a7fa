/*
 * Hosts a full-screen live or call screen and provides the static launchers that start it. Each
 * launcher puts a live_type code in the intent, and most also add the other user's AnchorInfo,
 * some after fetching it remotely by user id. onCreate shows a FaceLiveFragment built from the
 * extras when from_faceu is set. Otherwise it asks FragmentFactory to build a fragment from the
 * whole intent and finishes if none comes back. The window is kept secure, awake and shown over
 * the lock screen, back presses are swallowed, and permission results go through EasyPermissions.
 */
package com.selnevex.pro.module.live

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanBaseActivity
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.app.sdks.LiveManager
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.data.local.db.UserDatabase
import com.selnevex.pro.data.model.anchor.AnchorInfo
import com.selnevex.pro.module.helper.AIAHelper
import com.selnevex.pro.module.helper.BitFlags
import com.selnevex.pro.module.helper.UnitPriceManager
import com.selnevex.pro.module.live.factory.FragmentFactory
import com.selnevex.pro.module.live.ui.EndCallFragment
import com.selnevex.pro.module.live.ui.FaceLiveFragment
import com.selnevex.pro.module.permission.PermissionSettingsDialogFragment
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.LocaleManager
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.ToastUtils
import pub.devrel.easypermissions.EasyPermissions
import java.util.ArrayList

class UbanLiveActivity : UbanBaseActivity(), EasyPermissions.PermissionCallbacks {

    private var currentFragment: Fragment? = null
    private var livePresent: com.selnevex.pro.module.live.factory.FragmentFactory? = null
    private var faceConnectFragment: Fragment? = null

    override fun attachBaseContext(context: Context) {
        // On API 24 and later the base context is rebuilt with the locale configured in
        // LocaleManager, falling back to the system locale when none is set. Older versions keep
        // the incoming context unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            var locale = LocaleManager.getInstance().configLocale
            if (locale == null) {
                locale = LocaleManager.getInstance().systemLocale
            }
            val localeContext = LocaleManager.createLocaleContext(context, locale)
            super.attachBaseContext(localeContext)
        } else {
            super.attachBaseContext(context)
        }
    }

    override fun finish() {
        super.finish()
        // Pairs with the slide_in_bottom animation set in onCreate, so the screen leaves the way
        // it came in.
        overridePendingTransition(R.anim.normal, R.anim.slide_out_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.normal)

        // ORs the lock-screen, keep-screen-on and turn-screen-on flags into the existing ones
        // rather than replacing them.
        window.attributes.also {
            it.flags = it.flags or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            window.setAttributes(it)
        }
        setContentView(2131492896)
        livePresent = FragmentFactory(supportFragmentManager)
        val intent = intent
        // startFaceLive sets from_faceu. This path places its fragment in content_frame and does
        // not add it to the back stack.
        if (intent != null && intent.getBooleanExtra("from_faceu", false)) {
            val extras = intent.extras
            if (extras != null) {
                faceConnectFragment = FaceLiveFragment.newFragment(extras)
                if (null != faceConnectFragment) {
                    val fragmentManager: FragmentManager = supportFragmentManager
                    val ft: FragmentTransaction = fragmentManager.beginTransaction()
                    ft.add(R.id.content_frame, faceConnectFragment!!, null)
                    ft.setCustomAnimations(R.anim.normal, R.anim.normal)
                    ft.commit()
                }
            }
        } else {
            // The factory receives the whole intent. A null result leaves nothing to show, so the
            // activity closes at once.
            currentFragment = livePresent?.createFragment(intent)
            if (currentFragment == null) {
                finish()
            } else {
                val fragmentManager: FragmentManager = supportFragmentManager
                val ft: FragmentTransaction = fragmentManager.beginTransaction()
                ft.add(R.id.frame_layout, currentFragment!!, null)
                // Animation logic:
                if (currentFragment is EndCallFragment) {
                    ft.setCustomAnimations(
                        R.anim.tran_bottom_in,
                        R.anim.tran_bottom_out
                    )
                } else {
                    ft.setCustomAnimations(
                        R.anim.normal,
                        R.anim.normal
                    )
                }
                // check throws IllegalStateException with this message when the transaction does
                // not allow back-stack use.
                check(ft.isAddToBackStackAllowed) { "This FragmentTransaction is not allowed to be added to the back stack." }
                // The fragment goes on the back stack, but onBackPressed does nothing, so a back
                // press never pops it.
                ft.addToBackStack(null)
                ft.commit()
            }
        }

        if (ScreenUtils.isActivityAlive(this) && window != null) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy each time this activity is destroyed and asks AIAHelper to
        // schedule its next call.
        AIAHelper.getInstance().scheduleNextCall()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // The settings dialog appears only when at least one denied permission was permanently
        // denied; ordinary denials do nothing here. Any exception from building or showing the
        // dialog is swallowed, leaving the screen up without it.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            try {
                PermissionSettingsDialogFragment.newInstance("live", ArrayList(perms))
                    .show(supportFragmentManager, "PermissionSettingsDialogFragment")
            } catch (e: Exception) {
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onBackPressed() {
        // Back presses are ignored on this screen.
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the raw result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    companion object {
        /**
         * Static alias for startVideoChat, so Java callers get the same login check and price
         * fill.
         */
        @JvmStatic
        fun makeCall(context: Context, anchorInfo: AnchorInfo) {
            startVideoChat(context, anchorInfo)
        }

        /**
         * Started for result from the fragment with request code 372, so the result returns to
         * that fragment. It is the only launcher here that sets from_faceu, which sends onCreate
         * down the FaceLiveFragment path.
         */
        fun startFaceLive(fragment: Fragment, anchorInfo: AnchorInfo, anchorOnline: Boolean) {
            val activity = fragment.context
            val intent = Intent(activity, UbanLiveActivity::class.java)
            intent.putExtra("from_faceu", true)
            intent.putExtra("anchor_online", anchorOnline)
            intent.putExtra("match_user_info", anchorInfo)
            intent.putExtra("live_type", 3)
            fragment.startActivityForResult(intent, 372)
        }

        /**
         * Fetches AnchorInfo for the id, then goes through startVideoChat, including its login
         * check. A null result ends silently.
         */
        fun startVideoChatById(context: Context, userId: String?) {
            com.selnevex.pro.data.api.RemoteApiRepository.getAnchorInfo(
                userId,
                object : com.selnevex.pro.callback.ValueCallback<AnchorInfo?> {
                    override fun accept(anchorInfo: AnchorInfo?) {
                        if (anchorInfo != null) {
                            startVideoChat(context, anchorInfo)
                        }
                    }
                }
            )
        }

        /**
         * Like startVideoChatById, but it launches directly with live_type 11 and skips the login
         * check. FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an
         * Activity.
         */
        fun startLiveById(context: Context, userId: String?) {
            com.selnevex.pro.data.api.RemoteApiRepository.getAnchorInfo(
                userId,
                object : com.selnevex.pro.callback.ValueCallback<AnchorInfo?> {
                    override fun accept(anchorInfo: AnchorInfo?) {
                        if (anchorInfo != null) {
                            val intent = Intent(context, UbanLiveActivity::class.java)
                            intent.putExtra("other_user_info", anchorInfo)
                            intent.putExtra("live_type", 11)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                        }
                    }
                }
            )
        }

        /**
         * Same remote lookup, then passes mockUrl and muteKey through the intent with live_type 4.
         * A null AnchorInfo means nothing starts.
         */
        fun startMockLive(
            context: Context,
            userId: String?,
            mockUrl: String?,
            muteKey: Boolean
        ) {
            com.selnevex.pro.data.api.RemoteApiRepository.getAnchorInfo(
                userId,
                object : com.selnevex.pro.callback.ValueCallback<AnchorInfo?> {
                    override fun accept(anchorInfo: AnchorInfo?) {
                        if (anchorInfo != null) {
                            val intent = Intent(context, UbanLiveActivity::class.java)
                            intent.putExtra("mock_url", mockUrl)
                            intent.putExtra("other_user_info", anchorInfo)
                            intent.putExtra("mute_key", muteKey)
                            intent.putExtra("live_type", 4)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                        }
                    }
                }
            )
        }

        /**
         * Returns true only when every check passes, in this order: the user is not in the local
         * block list, this activity is not already on top, LiveManager's call state is exactly 0,
         * BitFlags is empty, and the account is not marked disturbed. A null call state or a state
         * of 1 returns false before BitFlags is read.
         */
        suspend fun shouldRing(userId: String?): Boolean {
            val blockUserDao = UserDatabase.getInstance().createBlockUserDao()
            if (blockUserDao.findByUserId(userId.orEmpty()).isNotEmpty()) {
                return false
            }
            if (AppUtils.isTopActivity(
                    UbanLiveActivity::class.java.name,
                    AppGlobals.getContext()
                )
            ) {
                return false
            }
            val callState = LiveManager.getInstance().callState.value
            if (callState == null || callState != 0) {
                return false
            }
            if (!BitFlags.isEmpty) {
                return false
            }
            return !AccountManager.getInstance().userAccount.isDisturbed
        }

        fun startVideoChat(context: Context, anchorInfo: AnchorInfo) {
            // When no user is logged in, a toast from a string resource is shown and nothing
            // starts.
            if (!UserCenter.isLoggedIn()) {
                ToastUtils.showShort(context, context.resources.getString(2131820672))
                return
            }
            // A price of 0 is filled from UnitPriceManager before launch. This writes into the
            // passed AnchorInfo, so the caller's object changes too.
            if (anchorInfo.videoChatPrice == 0) {
                anchorInfo.videoChatPrice =
                    UnitPriceManager.getInstance().getPrice(anchorInfo.userId).videoChatPrice
            }
            val intent = Intent(context, UbanLiveActivity::class.java)
            intent.putExtra("other_user_info", anchorInfo)
            intent.putExtra("live_type", 0)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        /**
         * Resolves AnchorInfo remotely, then applies startCall's login check. A null result starts
         * nothing.
         */
        fun startCallById(context: Context, userId: String?) {
            com.selnevex.pro.data.api.RemoteApiRepository.getAnchorInfo(
                userId,
                object : com.selnevex.pro.callback.ValueCallback<AnchorInfo?> {
                    override fun accept(anchorInfo: AnchorInfo?) {
                        if (anchorInfo != null) {
                            startCall(context, anchorInfo)
                        }
                    }
                }
            )
        }

        /**
         * Same login gate as startVideoChat, but the price is left as given and live_type is 2.
         */
        fun startCall(context: Context, anchorInfo: AnchorInfo) {
            if (!UserCenter.isLoggedIn()) {
                ToastUtils.showShort(context, context.resources.getString(2131820672))
                return
            }
            val intent = Intent(context, UbanLiveActivity::class.java)
            intent.putExtra("other_user_info", anchorInfo)
            intent.putExtra("live_type", 2)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        /**
         * Starts the screen with only live_type 99: no AnchorInfo and no login check.
         */
        fun startLive(context: Context) {
            val intent = Intent(context, UbanLiveActivity::class.java)
            intent.putExtra("live_type", 99)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
