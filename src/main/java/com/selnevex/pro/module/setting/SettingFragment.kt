/*
 * Builds a settings screen as a list of nine titled rows, where the first row is a do-not-disturb
 * switch and each other row starts an action or opens another screen when tapped. onViewCreated
 * fills titles in a fixed order and hands them to SettingAdapter, which gives position 0 a
 * DoNotDisturbViewHolder and every other position a SettingItemViewHolder. Each holder acts on the
 * position it was last bound to. The log-out button is shown only if UserCenter reports a login
 * when the view is created, and confirming its dialog logs out and opens the login screen.
 */
package com.selnevex.pro.module.setting

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanBaseActivity
import com.selnevex.pro.activity.UbanHostActivity
import com.selnevex.pro.activity.UbanLoginActivity
import com.selnevex.pro.app.sdks.ChatBotSdk
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.api.RemoteApiRepository
import com.selnevex.pro.databinding.FragmentSettingBinding
import com.selnevex.pro.databinding.ItemDoNotDisturbBinding
import com.selnevex.pro.databinding.ItemSettingViewBinding
import com.selnevex.pro.module.base.AbstractAdapter
import com.selnevex.pro.module.base.BaseFragment
import com.selnevex.pro.module.base.ItemViewBinder
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.module.billing.bi.BillingRestore
import com.selnevex.pro.module.ui.dialog.DisturbReminderDialog
import com.selnevex.pro.module.ui.dialog.LogoutReminderDialog
import com.selnevex.pro.module.user.account.LoginFragment
import com.selnevex.pro.util.ScreenUtils

class SettingFragment : BaseFragment<WebContract?>() {
    /**
     * Assigned in createContentView; onViewCreated reads it, so createContentView must have run
     * first.
     */
    private lateinit var mFragmentSettingBinding : FragmentSettingBinding
    /**
     * The fragment keeps this list across view recreation, which is why onViewCreated clears it
     * before refilling; without the clear, a second view creation would show 18 rows.
     */
    private val titles: MutableList<String> = ArrayList()
    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mFragmentSettingBinding =  FragmentSettingBinding.inflate(inflater, container,false)
        return mFragmentSettingBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This order fixes the positions used by getItemViewType and
        // SettingItemViewHolder.onClick: index 0 is the do-not-disturb row, then 1 blocked list
        // through 7 about us and 8 complaints. Inserting or reordering a title shifts every branch.
        titles.clear()
        titles.add(getString(R.string.do_not_disturb))
        titles.add(getString(R.string.blocked_list))
        titles.add(getString(R.string.restore_purchases))
        titles.add(getString(R.string.faq))
        titles.add(getString(R.string.feedback))
        titles.add(getString(R.string.privacy_policy))
        titles.add(getString(R.string.rate_us))
        titles.add(getString(R.string.about_us))
        titles.add(getString(R.string.complaints))
        // The adapter gets mActivity as its context, which may be null since the parameter is
        // Context?.
        val adapter = SettingAdapter(mActivity, titles)
        mFragmentSettingBinding.settingRv.layoutManager = LinearLayoutManager(context)
        mFragmentSettingBinding.settingRv.adapter = adapter
        // Login state is read only here, so logging in or out elsewhere does not change the button
        // until the view is created again.
        if (UserCenter.isLoggedIn()) {
            mFragmentSettingBinding.logOut.visibility = View.VISIBLE
            mFragmentSettingBinding.logOut.setOnClickListener { v ->
                val dialog = LogoutReminderDialog(context)
                dialog.setListener(object : LogoutReminderDialog.LogoutReminderListener {
                    override fun onYesClick(v: View) {
                        dialog.dismiss()
                        // The logout runs before the null check on mActivity, so with no activity
                        // the user is logged out but no login screen opens.
                        UserCenter.getInstance().logout()
                        if (mActivity != null) {
                            UbanLoginActivity.launch(mActivity!!, null, LoginFragment.createArgument("SettingFragment"))
                        }
                    }

                    override fun onNoClick(v: View) {
                        dialog.dismiss()
                    }
                })
                dialog.showDialog()
            }
        } else {
            mFragmentSettingBinding.logOut.visibility = View.GONE
        }
    }

    inner class SettingAdapter(context: Context?, list: List<String>) :
        AbstractAdapter<String>(context, list) {
        override fun createViewHolder(viewType: Int): ItemViewBinder<String> {
            // View type 0 must mean the same thing here as in getItemViewType, or the switch row
            // would be bound with the wrong holder.
            return if (viewType == 0) {
                DoNotDisturbViewHolder()
            } else {
                SettingItemViewHolder()
            }
        }

        override fun getItemViewType(position: Int, item: String): Int {
            // Only the first row gets type 0; with nine titles, positions 1 through 8 all get type
            // 1.
            return if (position == 0) {
                0
            } else {
                1
            }
        }
    }

    inner class SettingItemViewHolder : ItemViewBinder<String>, View.OnClickListener {
        /**
         * Set in findViews; bindViewData dereferences it with !!, so findViews must run before any
         * bind.
         */
        private var itemBinding: ItemSettingViewBinding? = null
        /**
         * Holds the row this holder was last bound to; onClick branches on it, so a recycled
         * holder acts for its current row rather than its first one.
         */
        private var position = 0
        override fun findViews(view: View?, viewType: Int) {
            itemBinding = ItemSettingViewBinding.bind(view!!)
        }

        override fun onClick(v: View) {
            // In branches 1, 4, 7 and 8, the screen is launched only when mActivity is non-null,
            // and then the bottom slide transition is applied on this activity.
            val activity: FragmentActivity? = getActivity()
            // positions follow the order of the titles list
            when (position) {
                1 -> {
                    if (mActivity != null) {
                        UbanHostActivity.launch(mActivity!!, UbanHostActivity.BLACKLIST_TYPE, BlacklistFragment.createBundle())
                    }
                    activity!!.overridePendingTransition(R.anim.tran_bottom_in, R.anim.tran_bottom_out)
                }
                2 -> {
                    // The restore flow shows a progress dialog, refreshes the helper, then checks
                    // in-app purchases and then subscriptions.
                    showProgress("Restore Purchases", false)
                    BillingRestore.getInstance().refreshHelper()
                    BillingRestore.getInstance().checkInAppPurchases()
                    BillingRestore.getInstance().checkSubPurchases()
                    // The progress dialog is closed by a fixed 2000 ms timer, not by the purchase
                    // checks completing.
                    sendUiRunnable(Runnable { hideProgress() }, 2000L)
                }
                3 -> {
                    (activity as UbanBaseActivity).showProgress(false)
                    val sdk: ChatBotSdk = ChatBotSdk.getInstance()
                    sdk.init(activity, UserCenter.userId, UserCenter.currentLoginUser?.userName, object : ValueCallback<Boolean> {
                        // The response value is not checked; any callback hides progress and opens
                        // the FAQs.
                        override fun accept(response: Boolean) {
                            (activity as UbanBaseActivity).hideProgress()
                            ChatBotSdk.getInstance().launchFaqs()
                        }
                    })
                }
                4 -> {
                    if (mActivity != null) {
                        UbanHostActivity.launch(mActivity!!, UbanHostActivity.CONTACT_US_TYPE, ContactUsFragment.createBundle())
                    }
                    activity!!.overridePendingTransition(R.anim.tran_bottom_in, R.anim.tran_bottom_out)
                }
                // Opens the privacy policy page at a fixed URL.
                5 -> ScreenUtils.openUrl(mActivity, "https://www.app.example/privacy")
                // Opens this app's store listing through a market URI.
                6 -> ScreenUtils.openInPlayStore(mActivity, Uri.parse("market://details?id=com.selnevex.pro"))
                7 -> {
                    if (mActivity != null) {
                        UbanHostActivity.launch(mActivity!!, UbanHostActivity.ABOUT_US_TYPE, AboutUsFragment.createBundle())
                    }
                    activity!!.overridePendingTransition(R.anim.tran_bottom_in, R.anim.tran_bottom_out)
                }
                8 -> {
                    if (mActivity != null) {
                        UbanHostActivity.launch(mActivity!!, UbanHostActivity.COMPLAINTS_TYPE, null)
                    }
                    activity!!.overridePendingTransition(R.anim.tran_bottom_in, R.anim.tran_bottom_out)
                }
                else -> {}
            }
        }

        override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
            return inflater.inflate(R.layout.item_setting_view, container, false)
        }

        override fun bindViewData(position: Int, item: String, viewType: Int) {
            this.position = position
            itemBinding!!.title.text = item
            // Only the restore purchases row (position 2) shows its divider; all other rows hide
            // it, which matters because holders are reused.
            itemBinding!!.divider.setVisibility(if (position == 2) View.VISIBLE else View.GONE)
            // The holder itself is the listener, so a tap dispatches through onClick using the
            // position stored just above.
            itemBinding!!.getRoot().setOnClickListener(this)
        }

    }

    inner class DoNotDisturbViewHolder() : ItemViewBinder<String>,
        View.OnClickListener {
        /**
         * Set in findViews; onClick and bindViewData both rely on it already being bound.
         */
        private lateinit var itemBinding: ItemDoNotDisturbBinding

        override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
            return inflater.inflate(R.layout.item_do_not_disturb, container, false)
        }

        override fun findViews(view: View?, viewType: Int) {
            itemBinding = ItemDoNotDisturbBinding.bind(view!!)
        }

        override fun onClick(v: View?) {
            // Turning the switch on first needs confirmation in a dialog, while turning it off
            // goes straight to the server. For example, if the switch is off and the user
            // confirms, setOnlineStatus(true) runs; only if its callback gives true does the
            // switch flip on and UserCenter record true.
            if (!itemBinding.btnSwitch.isChecked) {
                val dialog = DisturbReminderDialog(requireContext())
                dialog.setListener(object : DisturbReminderDialog.ClickListener{
                    override fun onChoice(v: View) {
                        showProgress("", false)
                        RemoteApiRepository.setOnlineStatus(true, object : ValueCallback<Boolean>{
                            override fun accept(open: Boolean) {
                                hideProgress()
                                if (open) {
                                    // The switch is toggled here instead of on tap, so it changes
                                    // only after the server call succeeds; a false result leaves
                                    // it as it was.
                                    itemBinding.btnSwitch.toggle()
                                    UserCenter.setDisturbed(true)
                                }
                            }

                        })
                    }

                })
                dialog.showDialog()
            } else {
                showProgress("", false)
                // Turning off needs no dialog; on a true callback the switch flips off and
                // UserCenter records false.
                RemoteApiRepository.setOnlineStatus(false, object : ValueCallback<Boolean>{
                    override fun accept(open: Boolean) {
                        hideProgress()
                        if (open) {
                            itemBinding.btnSwitch.toggle()
                            UserCenter.setDisturbed(false)
                        }
                    }

                })
            }
        }

        override fun bindViewData(position: Int, item: String, viewType: Int) {
            // Taps go to btnClick, not the switch, so the switch's state changes only through the
            // callbacks in onClick.
            itemBinding.btnClick.setOnClickListener(this)
            // Each bind resets the switch from AccountManager's stored account state without
            // firing a change event, so rebinding does not start another server call.
            itemBinding.btnSwitch.setCheckedImmediatelyNoEvent(AccountManager.getInstance().userAccount.isDisturbed())
        }

    }

    companion object {
        /**
         * Gives an empty Bundle, since this screen takes no arguments.
         */
        fun newBundle(): Bundle {
            return Bundle()
        }

        @JvmStatic
        fun createBundle(): Bundle {
            return newBundle()
        }

        fun newInstance(bundle: Bundle?): SettingFragment {
            val fragment = SettingFragment()
            // A null bundle leaves the fragment with no arguments.
            fragment.arguments = bundle
            return fragment
        }
    }
}
