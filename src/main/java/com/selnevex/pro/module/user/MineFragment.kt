/*
 * Shows the signed-in user's profile screen: avatar, name, country, gender and age badge, coin
 * balance, and either a VIP expiry panel or an auto-scrolling pager of VIP privileges. doRequest
 * makes blocking calls for the profile and the balance, stores each successful result in
 * UserCenter under the tag "mine", and returns the profile. handleSuccessResponse then passes that
 * profile to refreshView. While the fragment is attached, EventBus login, user and account events
 * reload the data without the loading view, except events whose tag contains "mine". The privilege
 * pager advances every 5000 ms through MSG_SCROLL_PAGE messages on the UI handler.
 */
package com.selnevex.pro.module.user

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanHostActivity
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.event.LoginUserEvent
import com.selnevex.pro.app.event.UserAccountEvent
import com.selnevex.pro.app.event.UserLoginEvent
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.api.ApiResponseHandler
import com.selnevex.pro.data.api.AppApi
import com.selnevex.pro.data.model.account.UserAccount
import com.selnevex.pro.data.model.user.LoginUser
import com.selnevex.pro.databinding.FragmentMineBinding
import com.selnevex.pro.module.base.BaseDialogFragment
import com.selnevex.pro.module.base.LoadingFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.module.billing.coin.CoinStoreFragment
import com.selnevex.pro.module.billing.vip.UbanVipSubActivity
import com.selnevex.pro.module.billing.vip.item.Privilege
import com.selnevex.pro.module.setting.SettingFragment
import com.selnevex.pro.module.user.account.AccountInfoFragment
import com.selnevex.pro.module.user.bill.BillingDetailFragment
import com.selnevex.pro.module.user.info.UserInfoEditFragment
import com.selnevex.pro.util.DateUtil
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.network.RetrofitFactory
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

class MineFragment : LoadingFragment<WebContract>() {
    /**
     * Assigned in createLoadedView, so any method that touches it before then throws, because it
     * is lateinit.
     */
    private lateinit var fragmentMineBinding: FragmentMineBinding

    override fun createLoadedView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflated without attaching to container; the returned root becomes this fragment's
        // loaded content.
        fragmentMineBinding = FragmentMineBinding.inflate(inflater, container, false)
        return fragmentMineBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both the VIP card and the expired panel open the same subscription screen, so it stays
        // reachable whether or not the user is VIP.
        fragmentMineBinding.clVip.setOnClickListener(this::onClickVip)
        fragmentMineBinding.clCoinStore.setOnClickListener(this::onClickCoinStore)
        fragmentMineBinding.clAccount.setOnClickListener(this::onClickUserAccount)
        fragmentMineBinding.clSetting.setOnClickListener(this::onClickSetting)
        fragmentMineBinding.clPaymentHistory.setOnClickListener(this::onClickPaymentHistory)
        fragmentMineBinding.clVipExpired.setOnClickListener(this::onClickVip)
        // The pager is built once for each created view, whatever the outcome of the later
        // request.
        showVipPrivilege()
        ScreenUtils.setStatusBarHeight(fragmentMineBinding.headSpace)
    }

    /**
     * result is filled with the cached user and isError false up front, so a thrown exception or a
     * rejected profile response still shows the cached user instead of an error.
     */
    override fun doRequest(): ApiResponse<LoginUser> {
        val result = ApiResponse<LoginUser>()
        result.data = UserCenter.currentLoginUser
        result.isError = false
        try {
            val apiService = RetrofitFactory.retrofit.create(AppApi::class.java)
            var response: ApiResponse<LoginUser>? = apiService.getProfile(UserCenter.userId)
                .execute().body() as ApiResponse<LoginUser>?
            if (!ApiResponseHandler.handleResponse(response)) {
                UserCenter.instance.setLoginUserFrom("mine", response?.data)
                result.data = response?.data
            }
            // The balance is requested even when the profile response was rejected. It is only
            // stored, never returned; refreshView reads coins and VIP state from AccountManager.
            var balanceResp: ApiResponse<UserAccount>? =
                RetrofitFactory.retrofit.create(AppApi::class.java)
                    .balance.execute().body() as ApiResponse<UserAccount>?
            if (!ApiResponseHandler.handleResponse(balanceResp)) {
                UserCenter.instance.setUserAccountFrom("mine", balanceResp?.data)
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
        return result
    }

    /**
     * Renders one LoginUser, plus the balance and VIP state held by AccountManager.
     */
    private fun refreshView(loginUser: LoginUser) {
        fragmentMineBinding.tvCoins.text =
            resources.getString(R.string.coins, AccountManager.instance.getGemsBalance())
        val withoutNpe: Boolean = AccountManager.instance.isVip()
        // VIP users get the expiry panel, a gold avatar border and the top icon animating. The
        // card, pager and indicator become INVISIBLE, so they keep their layout space.
        if (withoutNpe) {
            fragmentMineBinding.clVipExpired.visibility = View.VISIBLE
            fragmentMineBinding.vipDesPager.visibility = View.INVISIBLE
            fragmentMineBinding.clVip.visibility = View.INVISIBLE
            fragmentMineBinding.vipIndicator.visibility = View.INVISIBLE
            val roundingParams = RoundingParams.asCircle()
            roundingParams.borderWidth = ResourceUtils.dipToPx(1.0f).toFloat()
            roundingParams.borderColor = Color.parseColor("#FFBE29")
            (fragmentMineBinding.userHead.hierarchy as GenericDraweeHierarchy)
                .roundingParams = roundingParams
            // vipExpired is treated as seconds and scaled to milliseconds, e.g. 86400 becomes
            // 86400000 before formatting.
            val expired: Long = AccountManager.instance.userAccount.vipExpired
            fragmentMineBinding.tvVipExpired.text =
                String.format(getString(R.string.vip_expire_on), DateUtil.formatTimestamp(expired * 1000, null))
            fragmentMineBinding.vipTopIcon.playAnimation()
            fragmentMineBinding.vipIcon.pauseAnimation()
        } else {
            // Non-VIP users get the card, pager and indicator, with the expiry panel GONE, a white
            // avatar border, and only the lower icon animating.
            fragmentMineBinding.clVipExpired.visibility = View.GONE
            fragmentMineBinding.vipDesPager.visibility = View.VISIBLE
            fragmentMineBinding.clVip.visibility = View.VISIBLE
            fragmentMineBinding.vipIndicator.visibility = View.VISIBLE
            val roundingParams = RoundingParams.asCircle()
            roundingParams.borderWidth = ResourceUtils.dipToPx(1.0f).toFloat()
            roundingParams.borderColor = Color.parseColor("#FFFFFF")
            (fragmentMineBinding.userHead.hierarchy as GenericDraweeHierarchy)
                .roundingParams = roundingParams
            fragmentMineBinding.vipTopIcon.pauseAnimation()
            fragmentMineBinding.vipIcon.playAnimation()
        }

        fragmentMineBinding.ivVip.visibility = if (AccountManager.instance.isVip()) View.VISIBLE else View.GONE
        fragmentMineBinding.userHead.setOnClickListener {
            UbanHostActivity.launch(
                this.requireContext(),
                UbanHostActivity.EDIT_TYPE,
                UserInfoEditFragment.createArguments()
            )
        }
        fragmentMineBinding.userHead.setOnClickListener {
            UbanHostActivity.launch(
                this.requireContext(),
                UbanHostActivity.EDIT_TYPE,
                UserInfoEditFragment.createArguments()
            )
        }
        // The edit icon opens the same profile editor as tapping the avatar.
        fragmentMineBinding.ivEdit.setOnClickListener {
            UbanHostActivity.launch(
                this.requireContext(),
                UbanHostActivity.EDIT_TYPE,
                UserInfoEditFragment.createArguments()
            )
        }
        // An empty or null avatar leaves whatever image the view already holds.
        if (!TextUtils.isEmpty(loginUser.avatar)) {
            fragmentMineBinding.userHead.setImageURI(loginUser.avatar)
        }
        fragmentMineBinding.userName.text = loginUser.userName
        // The country label is hidden when the country is null or empty, so no blank row is shown.
        if (loginUser.country.isNullOrEmpty()) {
            fragmentMineBinding.userCountry.visibility = View.GONE
        } else {
            fragmentMineBinding.userCountry.visibility = View.VISIBLE
            fragmentMineBinding.userCountry.text = loginUser.country
        }
        // Gender 1 uses the male drawables and 2 the femme ones, as on the edit screen. Any other
        // value leaves the previous drawable and background in place.
        if (loginUser.gender == 1) {
            ScreenUtils.setLeftDrawable(fragmentMineBinding.userAge, R.drawable.ic_edit_male)
            fragmentMineBinding.userAge.setBackgroundResource(R.drawable.bg_edit_male)
        } else if (loginUser.gender == 2) {
            ScreenUtils.setLeftDrawable(fragmentMineBinding.userAge, R.drawable.ic_edit_femme)
            fragmentMineBinding.userAge.setBackgroundResource(R.drawable.bg_edit_femme)
        }

        // Without a birthday the age text is not touched, so a value from an earlier render stays
        // visible.
        if (loginUser.birthday != null) {
            fragmentMineBinding.userAge.text = DateUtil.getAge(loginUser.birthday).toString()
        }
    }

    override fun handleSuccessResponse(response: ApiResponse<*>) {
        // Relies on doRequest having put a LoginUser into data.
        refreshView(response.data as LoginUser)
    }

    private fun onClickVip(v: View?) {
        UbanVipSubActivity.start(requireContext(), "unique_logo")
    }

    private fun onClickCoinStore(v: View?) {
        // Shown through childFragmentManager, so the store dialog belongs to this fragment.
        CoinStoreFragment.newInstance("mine_fragment").show(childFragmentManager)
    }

    private fun onClickUserAccount(v: View?) {
        val dialog: BaseDialogFragment = AccountInfoFragment()
        dialog.show(childFragmentManager, "AccountInfoDialog")
    }

    private fun onClickSetting(v: View?) {
        UbanHostActivity.launch(this.requireContext(), UbanHostActivity.SETTING_TYPE, SettingFragment.createBundle())
    }

    private fun onClickPaymentHistory(v: View?) {
        UbanHostActivity.launch(this.requireContext(), UbanHostActivity.BILLING_HISTORY_TYPE, BillingDetailFragment.createBundle())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Subscriptions are live from attach to detach, which lasts longer than the view does.
        EventBusHelper.register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBusHelper.unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginUserEvent) {
        // Every login event reloads, whatever its tag.
        refreshDataWithoutLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserInfo(event: UserLoginEvent) {
        // A null token counts as not containing "mine" and reloads. A token such as "mine" is
        // skipped, while "settings" reloads.
        if (event.token?.contains("mine") != true) {
            refreshDataWithoutLoading()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserAccountChanged(event: UserAccountEvent) {
        // Same rule as onUpdateUserInfo, applied to the event's name.
        if (event.name?.contains("mine") != true) {
            refreshDataWithoutLoading()
        }
    }

    /**
     * Five privileges are built in the order 4, 1, 2, 3, 5, so page 0 shows entry 4.
     */
    private fun showVipPrivilege() {
        val privileges = ArrayList<Privilege>()
        privileges.add(
            Privilege(
                R.string.uban_super_privilege_title_4,
                R.string.uban_super_privilege_desc_4,
                R.drawable.cricle_vip_logo_4,
                R.color.color_privilege_vip_4
            )
        )
        privileges.add(
            Privilege(
                R.string.uban_super_privilege_title_1,
                R.string.uban_super_privilege_desc_1,
                R.drawable.circle_vip_logo_1,
                R.color.color_privilege_vip_1
            )
        )
        privileges.add(
            Privilege(
                R.string.uban_super_privilege_title_2,
                R.string.uban_super_privilege_desc_2,
                R.drawable.circle_vip_logo_2,
                R.color.color_privilege_vip_2
            )
        )
        privileges.add(
            Privilege(
                R.string.uban_super_privilege_title_3,
                R.string.uban_super_privilege_desc_3,
                R.drawable.circle_vip_logo_3,
                R.color.color_privilege_vip_3
            )
        )
        privileges.add(
            Privilege(
                R.string.uban_super_privilege_title_5,
                R.string.uban_super_privilege_desc_5,
                R.drawable.circle_vip_logo_5,
                R.color.color_privilege_vip_5
            )
        )
        fragmentMineBinding.vipDesPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Without a UI handler there is no auto-scroll to pause or resume.
                if (mUiHandler == null) {
                    return
                }
                // Dragging cancels the pending step so the pager does not jump under the finger.
                // Settling restarts the full 5000 ms countdown.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    removeUiMessage(MSG_SCROLL_PAGE)
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    sendScrollMessage()
                }
            }

            override fun onPageSelected(i: Int) {
                // Keeps the selection inside the list size, e.g. 7 % 5 gives 2.
                fragmentMineBinding.vipDesPager.currentItem = i % privileges.size
            }

            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
        })
        // The adapter must be set before the indicator is bound, so the indicator can read the
        // page count; onChanged then refreshes its dots.
        fragmentMineBinding.vipDesPager.adapter = PrivilegeAdapter(privileges)
        fragmentMineBinding.vipIndicator.setViewPager(fragmentMineBinding.vipDesPager)
        fragmentMineBinding.vipDesPager.currentItem = 0
        fragmentMineBinding.vipIndicator.dataSetObserver.onChanged()
        // Schedules the first automatic step.
        sendScrollMessage()
    }

    override fun handleUiMessage(msg: Message) {
        super.handleUiMessage(msg)
        // Auto-advance the privilege pager, wrapping back to the first page after the last
        if (msg.what == MSG_SCROLL_PAGE) {
            // Wraps around. With 5 pages, current 4 gives 5, which is at least 5, so it becomes 0.
            // A missing adapter counts as 0 pages, so the result is also 0.
            var cur: Int = fragmentMineBinding.vipDesPager.currentItem + 1
            if (cur >= (fragmentMineBinding.vipDesPager.adapter?.count ?: 0)) {
                cur = 0
            }
            fragmentMineBinding.vipDesPager.currentItem = cur
        }
    }

    /**
     * Does nothing without a handler or once detached. Removing before sending leaves at most one
     * pending step, so each call resets the 5000 ms timer.
     */
    fun sendScrollMessage() {
        if (mUiHandler == null || this.isDetached) {
            return
        }
        removeUiMessage(MSG_SCROLL_PAGE)
        sendEmptyUiMessageDelayed(MSG_SCROLL_PAGE, 5000)
    }

    /**
     * An inner class, so it can use the fragment's context to inflate a fresh page for each
     * position.
     */
    inner class PrivilegeAdapter(private val items: List<Privilege?>?) : PagerAdapter() {

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page's key is the view returned by instantiateItem.
            return view === `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            return items?.size ?: 0
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A null list or a null entry throws here. For a null list getCount returns 0, so
            // pages are only requested from a non-null list.
            val item = items!![position]
            val view = LayoutInflater.from(context).inflate(R.layout.item_vip_privilege, container, false)
            val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
            val tvName = view.findViewById<TextView>(R.id.tv_name)
            val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
            tvName.setTextColor(ResourceUtils.getColor(item!!.colorRes))
            tvName.text = ResourceUtils.getStringRes(item.titleRes)
            tvDesc.text = ResourceUtils.getStringRes(item.descRes)
            ivIcon.setImageResource(item.imageRes)
            // The page must be added to the container before it is returned, because ViewPager
            // only shows views added this way.
            container.addView(view)
            return view
        }
    }

    companion object {
        /**
         * Distinguishes the scroll step from other messages reaching handleUiMessage.
         */
        private const val MSG_SCROLL_PAGE = 1001
        /**
         * Returns a bundle with three boolean flags, all set to true, for use with newInstance.
         */
        fun createArguments(): Bundle {
            var bundle = Bundle()
            bundle.putBoolean("arg_load_on_start", true);
            bundle.putBoolean("arg_need_refresh", true);
            bundle.putBoolean("transparent", true)
            return bundle
        }

        /**
         * A null bundle leaves the fragment with no arguments.
         */
        fun newInstance(bundle: Bundle?): MineFragment {
            val fragment = MineFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
