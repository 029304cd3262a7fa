/*
 * Generic host activity that picks one fragment from the integer "host_type" extra. The launch
 * helpers write that type into the caller's bundle, or a new one, so the same extras reach the
 * fragment factory. The base onCreate calls createFragment and then setStatusBarColor, and both
 * read intent extras. Two optional booleans change the window: "fullscreen" sets
 * FLAG_LAYOUT_NO_LIMITS and "transparent" skips the status bar tint.
 */
package com.selnevex.pro.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.selnevex.pro.module.detail.DetailFragment
import com.selnevex.pro.module.home.BrowseFragment
import com.selnevex.pro.module.live.ui.FaceLiveFragment
import com.selnevex.pro.module.message.videohistory.VideoHistoryFragment
import com.selnevex.pro.module.nearby.NearByFragment
import com.selnevex.pro.module.search.SearchFragment
import com.selnevex.pro.module.setting.AboutUsFragment
import com.selnevex.pro.module.setting.BlacklistFragment
import com.selnevex.pro.module.setting.ComplaintsFragment
import com.selnevex.pro.module.setting.ContactUsFragment
import com.selnevex.pro.module.setting.SettingFragment
import com.selnevex.pro.module.user.MineFragment
import com.selnevex.pro.module.user.bill.BillingDetailFragment
import com.selnevex.pro.module.user.info.UserInfoEditFragment
import com.selnevex.pro.module.user.info.edit.TextEditFragment

class UbanHostActivity : UbanBaseActivity() {
    companion object {
        /**
         * These are the host_type values matched in createFragment; each must stay distinct, or a
         * later branch could never be reached.
         */
        const val EDIT_TYPE = 1
        const val TEXT_EDIT_TYPE = 2
        const val NEARBY_TYPE = 3
        const val BILLING_HISTORY_TYPE = 4
        const val BROWSE_TYPE = 5
        const val ANCHOR_DETAIL_TYPE = 6
        const val SETTING_TYPE = 7
        const val BLACKLIST_TYPE = 8
        const val ABOUT_US_TYPE = 9
        const val CONTACT_US_TYPE = 10
        const val VIDEO_HISTORY_TYPE = 11
        const val SEARCH_TYPE = 12
        const val COMPLAINTS_TYPE = 13
        const val MINE_TYPE = 14
        const val FACE_LIVE = 15


        @JvmStatic
        fun launch(context: Context, hostType: Int, bundle: Bundle?) {
            val intent = Intent(context, UbanHostActivity::class.java)
            // putInt writes into the caller's own Bundle and replaces any "host_type" it already
            // held.
            var mBundle = bundle ?: Bundle()
            mBundle.putInt("host_type", hostType)
            intent.putExtras(mBundle)
            context.startActivity(intent)
        }
        @JvmStatic
        fun launchForResult(
            fragment: Fragment,
            requestCode: Int,
            hostType: Int,
            bundle: Bundle?
        ) {
            val intent = Intent(fragment.context, UbanHostActivity::class.java)
            val mBundle = bundle ?: Bundle()
            mBundle.putInt("host_type", hostType)
            intent.putExtras(mBundle)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
    override fun createFragment(): Fragment? {
        // Both helpers always put extras, so this holds for them; an Intent started without extras
        // would throw here.
        val bundle = intent.extras!!
        val hostType = bundle.getInt("host_type")
        val fullscreen = bundle.getBoolean("fullscreen", false)
        // The flag is set here, before the base onCreate calls setContentView.
        if (fullscreen) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }
        // A missing type reads as 0, which like any unknown value falls to super and returns null,
        // so the base sets no content and no tint.
        return when (hostType) {
            EDIT_TYPE -> UserInfoEditFragment.newInstance(bundle)
            TEXT_EDIT_TYPE -> TextEditFragment.createFragment(bundle)
            NEARBY_TYPE -> NearByFragment.newInstance(bundle)
            BILLING_HISTORY_TYPE -> BillingDetailFragment.newInstance(bundle)
            BROWSE_TYPE -> BrowseFragment.newInstance(bundle)
            ANCHOR_DETAIL_TYPE -> DetailFragment.newInstance(bundle)
            SETTING_TYPE -> SettingFragment.newInstance(bundle)
            BLACKLIST_TYPE -> BlacklistFragment.newInstance(bundle)
            ABOUT_US_TYPE -> AboutUsFragment.newInstance(bundle)
            CONTACT_US_TYPE -> ContactUsFragment.newInstance(bundle)
            VIDEO_HISTORY_TYPE -> VideoHistoryFragment.createFragment(bundle)
            SEARCH_TYPE -> SearchFragment.newInstance(bundle)
            COMPLAINTS_TYPE -> ComplaintsFragment.newInstance(bundle)
            MINE_TYPE -> MineFragment.newInstance(bundle)
            FACE_LIVE -> FaceLiveFragment.newFragment(bundle)
            else -> super.createFragment()
        }
    }

    override fun setStatusBarColor() {
        val bundle = intent.extras!!
        // Only reached when createFragment returned a fragment; the default false keeps the base
        // tint, and true leaves the status bar as it is.
        val TRANSPARENT = bundle.getBoolean("transparent", false)
        if (!TRANSPARENT) {
            super.setStatusBarColor()
        }
    }
}
