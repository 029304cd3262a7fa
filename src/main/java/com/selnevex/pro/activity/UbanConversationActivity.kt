package com.selnevex.pro.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.selnevex.pro.R
import com.selnevex.pro.databinding.ActivityMessageChatBinding
import com.selnevex.pro.module.chat.ConversationFragment
import com.selnevex.pro.module.user.avatar.AvatarPicker
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.DebugLog
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil
import pub.devrel.easypermissions.EasyPermissions

class UbanConversationActivity : UbanBaseActivity(), EasyPermissions.PermissionCallbacks {
    private var activityMessageChatBinding: ActivityMessageChatBinding? = null
    /**
     * Set in onCreate before any result can arrive; onActivityResult dereferences it with !!, so
     * it must never be null there.
     */
    var selectPicHandler: AvatarPicker? = null
        private set

    companion object {
        private const val TAG = "MessageChatActivity"

        @JvmStatic
        fun launch(context: Context, uri: Uri?) {
            val intent = Intent(context, UbanConversationActivity::class.java)
            intent.data = uri
            context.startActivity(intent)
        }

        @JvmStatic
        fun launchForResult(fragment: Fragment, requestCode: Int, uri: Uri?) {
            val intent = Intent(fragment.context, UbanConversationActivity::class.java)
            intent.data = uri
            fragment.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun buildUri(targetId: String?, title: String?, greet: String? = null): Uri {
            val uriBuilder =
                Uri.parse("nabu://conversation").buildUpon()
            if (targetId != null) {
                uriBuilder.appendQueryParameter("targetId", targetId)
            }
            if (title != null) {
                uriBuilder.appendQueryParameter("title", title)
            }
            if (greet != null) {
                uriBuilder.appendQueryParameter("greet", greet)
            }
            return uriBuilder.build()
        }
    }

    private fun initData() {
        // A recreated activity keeps its restored chat fragment, so a second one is not added.
        if (supportFragmentManager.findFragmentById(R.id.fragment_host) == null) {
            val fragment: Fragment = ConversationFragment.newInstance()
            val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.fragment_host, fragment)
            fragmentTransaction.commitAllowingStateLoss()
        }
        // Unlike the fragment add, the status bar tint runs on every creation, including after
        // recreation.
        setStatusBarColor()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every request code is handed on unfiltered, so the picker sees results from any activity
        // started here.
        selectPicHandler!!.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * When the Activity exits, return the result code to the upper Activity
     */
    override fun onBackPressed() {
        // The result is set before super finishes the activity, so the caller of launchForResult
        // receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This layout must contain R.id.fragment_host, because initData adds the chat fragment
        // there.
        activityMessageChatBinding = ActivityMessageChatBinding.inflate(LayoutInflater.from(this))
        setContentView(activityMessageChatBinding!!.root)
        // Created before initData so that the picker exists before the fragment is attached.
        selectPicHandler = AvatarPicker(this, false)
        initData()
        ScreenUtil.init(applicationContext)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        DebugLog.Logger.log(TAG, "onPermissionsDenied:$perms")
        // A settings dialog appears only if at least one permission was permanently denied;
        // otherwise the denial is only logged.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppUtils.showPermissionSettingsDialog(this, perms, "")
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        DebugLog.Logger.log(TAG, "onPermissionsGranted:$perms")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // With this activity as receiver, EasyPermissions calls onPermissionsGranted or
        // onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        TUIKit.getInstance().markCurrentChatRead()
    }
}
