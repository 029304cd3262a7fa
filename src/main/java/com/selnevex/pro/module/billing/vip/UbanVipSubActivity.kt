/*
 * Shows the VIP subscription screen: a privilege banner with dot indicators on top and a
 * three-column grid of subscription options below, fed by VipSubViewModel. onCreate binds the
 * layout, sets the shared overlay state and flag bit, then wires views. SKU lists from the view
 * model's LiveData flow through updateSkuList into the adapter, while the grid's clicks come back
 * through onItemClick to move the single flagged selection held in mSelectedSkuItem. The subscribe
 * button passes that selection to the view model, whose result LiveData drives
 * handlePurchaseResult; onDestroy clears the flag bit again.
 */
package com.selnevex.pro.module.billing.vip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanBaseActivity
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.callback.OnItemClickListener
import com.selnevex.pro.databinding.ActivityNewVipSubBinding
import com.selnevex.pro.module.billing.PurchaseViewModel
import com.selnevex.pro.module.billing.vip.item.SkuDisplay
import com.selnevex.pro.module.billing.vip.view.VipSubViewBinder
import com.selnevex.pro.module.billing.vip.view.VipTopBannerAdapter
import com.selnevex.pro.module.helper.BitFlags
import com.selnevex.pro.module.helper.OverlayManager
import com.selnevex.pro.module.ui.dialog.ResubReminderDialog
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.ToastUtils
import com.selnevex.pro.util.AppUtils.formatCurrencyValue
import com.selnevex.pro.util.AppUtils.microsToAmount
import me.drakeet.multitype.MultiTypeAdapter

class UbanVipSubActivity : UbanBaseActivity(), OnItemClickListener<SkuDisplay> {
    companion object {
        const val TAG = "NewVipSubActivity"

        @JvmStatic
        fun start(context: Context, source: String? = null) {
            val intent = Intent(context, UbanVipSubActivity::class.java)
            intent.putExtra("source", source)
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(
                    com.selnevex.pro.R.anim.slide_in_bottom,
                    com.selnevex.pro.R.anim.slide_out_bottom
                )
            }
        }
    }

    private lateinit var activityNewVipSubBinding: ActivityNewVipSubBinding
    /**
     * The single selected option; it is the only row flagged, and it is re-pointed to the matching
     * new object whenever the list is refreshed.
     */
    private var mSelectedSkuItem: SkuDisplay? = null
    private lateinit var multiTypeAdapter: MultiTypeAdapter
    private var newVipTopBannerAdapter: VipTopBannerAdapter? = null
    private lateinit var vipSubViewModel: VipSubViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityNewVipSubBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_new_vip_sub)
        ScreenUtils.addStatusBarPadding(activityNewVipSubBinding.space)

        // Set on entry; onDestroy reverses flag bit 4 but leaves the overlay state to the dismiss
        // path of handlePurchaseResult and to notifyShow.
        OverlayManager.getSharedInstance().setState(258)
        BitFlags.setFlags(4)
        setUpViews()
    }

    public override fun onDestroy() {
        ScreenUtils.releaseInputMethodLeak(this)
        OverlayManager.getSharedInstance().notifyShow(TAG)
        BitFlags.clearFlags(4)
        super.onDestroy()
    }

    override fun onItemClick(item: SkuDisplay) {
        // Clearing every flag and then setting one keeps exactly one row highlighted; previous
        // defaults to 0 when nothing was flagged. Example: rows A, B, C with B flagged, clicking C
        // gives previous 1 and current 2, so only those two rows are redrawn.
        if (mSelectedSkuItem != item) {
            val items = multiTypeAdapter.items as List<SkuDisplay>
            val current = items.indexOf(item)
            var previous = 0
            for ((index, display) in items.withIndex()) {
                if (display.flagged) {
                    previous = index
                }
                display.flagged = false
            }
            item.flagged = true
            mSelectedSkuItem = item
            checkFreeTrial()
            multiTypeAdapter.notifyItemChanged(current)
            multiTypeAdapter.notifyItemChanged(previous)
        }
    }

    private fun checkFreeTrial() {
        // For a free-trial SKU the notice is shown after a 200 ms delay and its text is a per-week
        // price; any other selection hides it at once.
        if (mSelectedSkuItem?.sku != null && vipSubViewModel.isFreeTrialItem(mSelectedSkuItem!!.sku!!)) {
            activityNewVipSubBinding.parent.postDelayed({
                activityNewVipSubBinding.ivNotify.visibility = View.VISIBLE
            }, 200)
            mSelectedSkuItem?.sku?.run {
                // The divisor converts the period into weeks: days / 7 when the SKU is day-based,
                // otherwise months * 4. Example: 14 days divides the amount by 2, and 3 months
                // divides it by 12.
                val price =
                    microsToAmount(priceMicros) / if (days > 0) days / 7 else months * 4
                activityNewVipSubBinding.ivNotify.text = ResourceUtils.getStringFormatted(
                    R.string.free_trial_notification,
                    formatCurrencyValue(currency, price)
                )
            }
        } else {
            activityNewVipSubBinding.ivNotify.visibility = View.GONE
        }
    }

    private fun handlePurchaseResult(result: PurchaseViewModel.PurchaseResult) {
        // On success the screen stays open until the confirmation dialog is dismissed; only then
        // is the overlay state changed and the activity closed with the zoom-out animation.
        if (result.success) {
            val dialog = VipSubscribedDialog()
            dialog.setOnDismissListener {
                OverlayManager.getSharedInstance().setState(257)
                finish()
                overridePendingTransition(
                    R.anim.zoom_out,
                    R.anim.slide_out_bottom2
                )
            }
            dialog.show(supportFragmentManager, "VipSubscribedDialog")
        } else {
            ToastUtils.showShort(this, R.string.a_LittleBitBusy)
        }
    }

    private fun onClickedClose() {
        finish()
        overridePendingTransition(
            R.anim.zoom_out,
            R.anim.slide_out_bottom2
        )
    }

    private fun onClickedSub() {
        // Nothing happens until an option is selected; existing VIP users must confirm the
        // reminder dialog before the same purchase call is made.
        if (mSelectedSkuItem == null) {
            return
        }
        if (AccountManager.instance.isVip()) {
            showUnbindDialog()
        } else {
            vipSubViewModel.onSkuItemClick(this, mSelectedSkuItem?.sku)
        }
    }

    private fun setUpBannerView() {
        // pageTitles is filled by buildPrivilegeDesList, so building the list first makes the
        // lookup of the source below meaningful.
        if (vipSubViewModel.pageTitles.isEmpty()) {
            vipSubViewModel.buildPrivilegeDesList()
        }
        var currentItem = 0
        val source = intent.extras?.getString("source")
        // The index of source is kept only when it is positive and inside pageTitles; a missing
        // source gives -1 and falls back to page 0. Example: a source at index 2 opens on page 2.
        currentItem = if (vipSubViewModel.pageTitles.indexOf(source).apply { currentItem = this } < vipSubViewModel.pageTitles.size
            && currentItem > 0
        ) {
            currentItem
        } else {
            0
        }

        val textViews = mutableListOf<TextView>()
        // 设置指示器
        activityNewVipSubBinding.ciIndicator.removeAllViews()
        // One 6 dp dot with 3 dp side margins is created per privilege entry, and the first dot
        // starts selected.
        for (i in 0 until vipSubViewModel.privilegeDesList.size) {
            val tabView = TextView(this)
            if (i == 0) {
                tabView.setBackgroundResource(R.drawable.privilege_hin_selected)
            } else {
                tabView.setBackgroundResource(R.drawable.privilege_hin_normal)
            }
            // 设置指示器位置
            val w = ResourceUtils.dipToPx(6f)
            val h = ResourceUtils.dipToPx(6f)
            val layoutParams = LinearLayout.LayoutParams(w, h)
            layoutParams.setMargins(
                ResourceUtils.dipToPx(3f),
                0,
                ResourceUtils.dipToPx(3f),
                0
            )
            tabView.layoutParams = layoutParams
            activityNewVipSubBinding.ciIndicator.addView(tabView)
            textViews.add(tabView)
        }
        // 设置banner数据
        newVipTopBannerAdapter =
            VipTopBannerAdapter(this, vipSubViewModel.privilegeDesList)
        activityNewVipSubBinding.viewPager.adapter = newVipTopBannerAdapter
        activityNewVipSubBinding.viewPager.addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The position is reduced modulo the dot count before matching, so the highlighted
                // dot stays within the indicator even for positions past the last dot.
                for (i in 0 until textViews.size) {
                    if (position % textViews.size == i) {
                        textViews[i].setBackgroundResource(R.drawable.privilege_hin_selected)
                    } else {
                        textViews[i].setBackgroundResource(R.drawable.privilege_hin_normal)
                    }
                }
            }
        })
        // The listener is registered before the page is set, so opening on a page other than 0
        // also moves the highlighted dot; the index is clamped again against privilegeDesList,
        // which may differ in size from pageTitles.
        activityNewVipSubBinding.viewPager.currentItem =
            if (currentItem < 0 || currentItem >= vipSubViewModel.privilegeDesList.size) 0 else currentItem
    }

    private fun setUpViews() {
        val viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[VipSubViewModel::class.java]
        viewModel.setUp(this, supportFragmentManager, TAG)
        // LiveData delivers to these observers only once the activity is started, which is after
        // multiTypeAdapter below has been created, so updateSkuList can use it.
        viewModel.resultLiveData.observe(this) {
            handlePurchaseResult(it)
        }
        viewModel.skuData.observe(this) {
            updateSkuList(it)
        }
        viewModel.fetchSkuItem(false)
        // Assigned before the view binder is built, because VipSubViewBinder receives this view
        // model.
        vipSubViewModel = viewModel

        activityNewVipSubBinding.ivClose.setOnClickListener {
            onClickedClose()
        }
        activityNewVipSubBinding.realSub.setOnClickListener {
            onClickedSub()
        }

        multiTypeAdapter = MultiTypeAdapter()
        multiTypeAdapter.register(
            SkuDisplay::class.java,
            VipSubViewBinder(this, vipSubViewModel)
        )
        activityNewVipSubBinding.subItem.layoutManager = GridLayoutManager(this, 3)
        activityNewVipSubBinding.subItem.adapter = multiTypeAdapter
        // The spinner stays visible until updateSkuList receives a non-empty list.
        activityNewVipSubBinding.progressBar.changeVisibility(View.VISIBLE)
        setUpBannerView()
    }

    private fun showUnbindDialog() {
        val dialog = ResubReminderDialog(this)
        dialog.setListener(object : ResubReminderDialog.ResubReminderListener {
            override fun onNoClick(view: View) {
                dialog.dismiss()
            }

            override fun onYesClick(view: View) {
                // Confirming repeats the same purchase call that onClickedSub makes for non-VIP
                // users, using the selection current at the moment of the click.
                dialog.dismiss()
                vipSubViewModel.onSkuItemClick(
                    this@UbanVipSubActivity, mSelectedSkuItem?.sku
                )
            }
        })
        dialog.showDialog()
    }

    private fun updateSkuList(list: List<SkuDisplay>?) {
        // A null or empty list is ignored, leaving the previous items and the spinner as they
        // were.
        if (list.isNullOrEmpty()) {
            return
        }
        for (display in list) {
            // Refreshed lists contain new objects, so the old selection is matched by productId
            // and swapped for the new object; its flag is copied from enabled, which leaves it
            // unflagged when that option is disabled.
            if (mSelectedSkuItem != null) {
                val currentID = mSelectedSkuItem?.sku?.productId
                val otherID = display.sku.productId
                if (TextUtils.equals(currentID, otherID)) {
                    mSelectedSkuItem = display
                    mSelectedSkuItem?.run {
                        flagged = enabled
                    }
                }
            }
        }
        // With no earlier selection, the last flagged entry in the list becomes selected.
        if (mSelectedSkuItem == null) {
            for (display in list) {
                if (display.flagged) {
                    mSelectedSkuItem = display
                }
            }
        }

        // Runs after the selection is resolved so the free-trial notice matches the option that
        // will be shown as flagged.
        checkFreeTrial()
        multiTypeAdapter.setItems(list)
        multiTypeAdapter.notifyDataSetChanged()
        activityNewVipSubBinding.progressBar.changeVisibility(View.GONE)
    }
}
