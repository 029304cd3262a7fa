/*
 * Shows a dialog with a three-column grid of coin packages, where a first-recharge offer fills a
 * whole row and counts down. newInstance puts the optional product id in the arguments, and
 * onViewCreated reads it back, shows the gem balance, wires the view model's item and result
 * LiveData, then asks for the items. Each item list goes through setAdapter: the first list builds
 * the grid, and later lists replace the adapter's data and may start buying the requested product.
 * RewardCountDownHelper ticks reach onTime and onStopTime, which find the first-recharge row in
 * the adapter's list. The registrations made in onAttach and show are undone in onDestroy.
 */
package com.selnevex.pro.module.billing.coin

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.selnevex.pro.R
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.event.UserAccountEvent
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.databinding.CoinStoreFirstRechargeLayoutBinding
import com.selnevex.pro.databinding.CoinStoreItemLayoutBinding
import com.selnevex.pro.databinding.CoinStoreLayoutBinding
import com.selnevex.pro.module.base.AbstractAdapter
import com.selnevex.pro.module.base.BaseDialogFragment
import com.selnevex.pro.module.base.ItemViewBinder
import com.selnevex.pro.module.billing.PurchaseViewModel
import com.selnevex.pro.module.billing.bi.SkuItem
import com.selnevex.pro.module.billing.bi.SkuPlacement
import com.selnevex.pro.module.helper.BitFlags
import com.selnevex.pro.module.helper.OverlayManager
import com.selnevex.pro.module.helper.RewardCountDownHelper
import com.selnevex.pro.module.helper.toggle.Toggler
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.LocaleManager
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements CountDownListener so the shared countdown helper can drive the first-recharge row.
 * The inner binders use coinStoreViewModel and requireActivity directly.
 */
class CoinStoreFragment : BaseDialogFragment(), RewardCountDownHelper.CountDownListener {
    /**
     * Assigned in onCreateView, so anything that touches views must run after that point.
     */
    private lateinit var binding: CoinStoreLayoutBinding
    private var coinStoreViewModel: CoinStoreViewModel? = null
    private var coinStoreAdapter: CoinStoreAdapter? = null
    /**
     * Product to buy automatically. It is cleared after the first attempt made while billing is
     * connected, so the purchase is tried at most once.
     */
    private var mProductId: String? = null
    /**
     * Owned by the caller. It is reset when the dialog is closed, set from purchase results, and
     * released in onDestroy.
     */
    @JvmField
    var iBillingDialogListener: Toggler? = null

    companion object {
        const val TAG = "CoinStore"
        @JvmStatic
        fun newInstance(source: String? = null, productId: String? = null): CoinStoreFragment {
            val fragment = CoinStoreFragment()
            val bundle = Bundle()
            bundle.putString("source", source)
            bundle.putString("product_id", productId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Called in onAttach so the style is already set when the dialog is created.
        setStyle(STYLE_NORMAL, R.style.nabu_pro_BillingDialog)
        // Both registrations are matched by unregistrations in onDestroy.
        EventBusHelper.register(this)
        RewardCountDownHelper.getInstance().addListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        // Stays null when no arguments were set, and then no automatic purchase happens.
        mProductId = args?.getString("product_id")
        // Initial balance. onChange refreshes it when account events arrive.
        binding.coinsNum.text = AccountManager.getInstance().getGemsBalance().toString()
        binding.ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
            // The listener is reset before dismissing. The state-loss variant lets the close
            // button work even after the host has saved its state.
            iBillingDialogListener?.reset()
            dismissAllowingStateLoss()
            }
        })
        // Setup ViewModel
        val viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get<CoinStoreViewModel>(
            CoinStoreViewModel::class.java)
        // Passes the child fragment manager and TAG so the view model can work within this dialog.
        viewModel.setUp(requireActivity(), childFragmentManager, TAG)
        // Setup observers
        viewModel.itemsLiveData.observe(viewLifecycleOwner, object: Observer<List<SkuItem>> {
            override fun onChanged(skuItems: List<SkuItem>) {
                setAdapter(skuItems)
            }
        })
        viewModel.resultLiveData.observe(viewLifecycleOwner, object : Observer<PurchaseViewModel.PurchaseResult> {
            override fun onChanged(purchaseResult: PurchaseViewModel.PurchaseResult) {
                handlePurchaseVerifyResult(purchaseResult)
            }
        })
        // Fetch sku item list
        viewModel.fetchSkuItem(false)
        // LiveData delivers only once the view lifecycle is started. Values therefore arrive after
        // this assignment, and setAdapter can read coinStoreViewModel.
        coinStoreViewModel = viewModel
    }

    /**
     * On success it shows a toast, redraws the list, marks the listener active, sets overlay state
     * 257 and closes the dialog. On failure it shows a toast and marks the listener inactive, and
     * the dialog stays open so the user can try again.
     */
    private fun handlePurchaseVerifyResult(result: PurchaseViewModel.PurchaseResult) {
        if (result.success) {
            ToastUtils.showShort(activity, R.string.rc_verify_success)
            coinStoreAdapter?.notifyDataSetChanged()
            iBillingDialogListener?.setActive(true)
            OverlayManager.getSharedInstance().setState(257)
            dismissAllowingStateLoss()
        } else {
            ToastUtils.showShort(activity, R.string.rc_verify_failed)
            iBillingDialogListener?.setActive(false)
        }
    }

    /**
     * Only later emissions, which take the else branch, can start the automatic purchase. The
     * first list only builds the grid.
     */
    private fun setAdapter(itemList: List<SkuItem>) {
        if (coinStoreAdapter == null) {
            coinStoreAdapter = CoinStoreAdapter(context, itemList)
            val gridLayoutManager = GridLayoutManager(context, 3)
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // A first-recharge item takes all 3 spans and every other item takes 1. For
                // example, the list [first-recharge, a, b, c, d] is laid out as a full-width row,
                // then a b c, then d.
                override fun getSpanSize(position: Int): Int {
                    val items: MutableList<SkuItem>? = coinStoreAdapter?.listData as MutableList<SkuItem>?
                    if (items != null) {
                        val item: SkuItem? = items[position]
                        if (item != null && item.skuPlacement == SkuPlacement.FIRST_RECHARGE.value) {
                            return 3
                        }
                    }

                    return 1
                }

            }
            binding.recycleView.layoutManager = gridLayoutManager
            // The decoration receives the same span count of 3 as the grid.
            binding.recycleView.addItemDecoration(CoinStoreItemDecoration(
                3, ResourceUtils.dipToPx(6f), ResourceUtils.dipToPx(4f)))
            binding.recycleView.adapter = coinStoreAdapter
        } else {
            // The list is updated in place, so the existing adapter, layout manager and decoration
            // are kept.
            val cacheList: MutableList<SkuItem>? = coinStoreAdapter?.listData as MutableList<SkuItem>?
            cacheList?.clear()
            cacheList?.addAll(itemList)
            coinStoreAdapter?.notifyDataSetChanged()
            // Once billing is connected, start the purchase of the product passed in the arguments
            if (coinStoreViewModel?.billingPresent?.helper?.isConnected == true) {
                if (mProductId != null && ScreenUtils.isActivityAlive(activity)) {
                    // When no item has the requested id, firstOrNull passes null to the view
                    // model.
                    coinStoreViewModel?.onSkuItemClick(
                        requireActivity(),
                        coinStoreAdapter?.listData?.firstOrNull { skuItem: SkuItem -> skuItem.productId == mProductId }
                    )
                }
                // Cleared even when the activity is gone or no item matched, so the purchase is
                // not retried.
                mProductId = null
            }
        }
    }

    /**
     * Runs on the main thread because it writes to a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChange(event: UserAccountEvent?) {
        binding.coinsNum.text = AccountManager.getInstance().getGemsBalance().toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setStyle()
        isCancelable = false // 阻止点击其他区域关闭窗口
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        binding = CoinStoreLayoutBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    /**
     * The dialog window exists only after super.onStart, which is why sizing happens here and not
     * in onCreateView.
     */
    override fun onStart() {
        super.onStart()
        val dlg = dialog
        dlg?.window?.apply {
            // 设置窗口大小
            val width =
                ScreenUtils.getScreenWidthFromContext(AppGlobals.getContext()) - ResourceUtils.dipToPx(
                    32f)
            setGravity(Gravity.CENTER)
            setWindowAnimations(R.style.nabu_pro_PopupLtoR)
            setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Undoes the event-bus and countdown registrations from onAttach and the flag set in show. It
     * also drops the listener and notifies OverlayManager with TAG.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
        iBillingDialogListener = null
        BitFlags.clearFlags(1)
        OverlayManager.getSharedInstance().notifyShow(TAG)
        RewardCountDownHelper.getInstance().removeListener(this)
    }

    /**
     * Removes the first-recharge offer whatever the value of isTimeZero. The span lookup reads the
     * same list, so the grid returns to three items per row.
     */
    override fun onStopTime(isTimeZero: Boolean) {
        val adapterCurrent = coinStoreAdapter
        if (adapterCurrent != null) {
            val listCurrent: MutableList<SkuItem>? = adapterCurrent.listData as MutableList<SkuItem>?
            if (listCurrent != null) {
                val item: SkuItem? = listCurrent.firstOrNull { skuItem: SkuItem -> skuItem.skuPlacement == SkuPlacement.FIRST_RECHARGE.value }
                if (item != null) {
                    val index = listCurrent.indexOf(item)
                    listCurrent.remove(item)
                    // notifyItemRemoved uses the index found before removal, so the other rows
                    // animate into place instead of the whole list being rebound.
                    coinStoreAdapter?.notifyItemRemoved(index)
                }
            }
        }

    }

    /**
     * Updates only a row that is currently laid out. When the offer is scrolled off screen the
     * holder is null and the tick is skipped, and bindViewData does not set the time.
     */
    override fun onTime(time: Int) {
        val adapterCurrent = coinStoreAdapter
        if (adapterCurrent != null) {
            val listCurrent: MutableList<SkuItem>? = adapterCurrent.listData as MutableList<SkuItem>?
            if (listCurrent != null) {
                val item: SkuItem? = listCurrent.firstOrNull { skuItem: SkuItem -> skuItem.skuPlacement == SkuPlacement.FIRST_RECHARGE.value }
                if (item != null) {
                    val index = listCurrent.indexOf(item)
                    val holder = binding.recycleView.findViewHolderForAdapterPosition(index) as AbstractAdapter.RWrapViewHolder<*>?
                    if (holder != null) {
                        // The cast holds because view type 0, used only for first-recharge items,
                        // always creates a FirstRechargeView.
                        val itemView: FirstRechargeView = holder.viewHolder as FirstRechargeView
                        itemView.updateCountdown(time)
                    }
                }
            }
        }

    }

    /**
     * Uses two view types: 0 for the first-recharge offer and 1 for every other package.
     */
    inner class CoinStoreAdapter(context: Context?, listData: List<SkuItem>) :
        AbstractAdapter<SkuItem>(context, listData) {
        override fun createViewHolder(viewType: Int): ItemViewBinder<SkuItem> {
            when (viewType) {
                0 -> {
                    return FirstRechargeView()
                }

                else -> return ItemView()
            }
        }

        override fun getItemViewType(position: Int, model: SkuItem): Int {
            return if (model.skuPlacement == SkuPlacement.FIRST_RECHARGE.value) {
                0
            } else {
                1
            }
        }
    }

    inner class FirstRechargeView : ItemViewBinder<SkuItem> {

        /**
         * Set in findViews, which must run before bindViewData or updateCountdown touches the
         * views.
         */
        private lateinit var layoutBinding: CoinStoreFirstRechargeLayoutBinding

        override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
            return inflater.inflate(R.layout.coin_store_first_recharge_layout, parent, false)
        }

        override fun findViews(viewContainer: View?, position: Int) {
            layoutBinding = CoinStoreFirstRechargeLayoutBinding.bind(viewContainer!!)
        }

        override fun bindViewData(adapterPosition: Int, model: SkuItem, position: Int) {
            layoutBinding.tvCoins.text = model.counts.toString()
            layoutBinding.tvPrice.text = model.price
            // A positive discount shows the savings label and a struck-through original price.
            // Otherwise both views are GONE.
            if (model.discount > 0) {
                layoutBinding.tvSave.visibility = View.VISIBLE
                layoutBinding.tvSave.setText(
                    AppUtils.formatDiscountLabel(model.discount))
                layoutBinding.tvOriginalPrice.apply {
                    visibility = View.VISIBLE
                    text = AppUtils.formatDiscountedPrice(model)
                    paint.isAntiAlias = true
                    // Assigning flags replaces all of the paint's flags with anti-alias plus
                    // strike-through.
                    paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
                }
            } else {
                layoutBinding.tvOriginalPrice.visibility = View.GONE
                layoutBinding.tvSave.visibility = View.GONE
            }
            layoutBinding.root.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    coinStoreViewModel?.onSkuItemClick(requireActivity(), model)
                }
            })
        }

        /**
         * time is in seconds. For 3725 this gives 01:02:05 with the time_left format. For 125 the
         * hours are 0, so only 02 and 05 are passed to time_left_simple. Hours are not wrapped at
         * 24, so 90000 gives 25.
         */
        fun updateCountdown(time: Int) {
            val hours = time / 3600
            val hoursString =
                String.format(LocaleManager.getInstance().configLocale, "%02d", hours)
            val minutes = time / 60 % 60
            val minutesString =
                String.format(LocaleManager.getInstance().configLocale, "%02d", minutes)
            val seconds = time % 60
            val secondsString =
                String.format(LocaleManager.getInstance().configLocale, "%02d", seconds)
            val text: String = if (hours <= 0) {
                ResourceUtils.getString(R.string.time_left_simple,
                    minutesString,
                    secondsString)
            } else {
                ResourceUtils.getString(
                    R.string.time_left,
                    hoursString,
                    minutesString,
                    secondsString)
            }
            layoutBinding.tvTime.text = text
        }
    }

    /**
     * Binds a regular package cell: coin count, price, icon chosen by product id, and optional
     * discount, bonus and VIP-reward labels.
     */
    inner class ItemView : ItemViewBinder<SkuItem> {

        private lateinit var coinStoreItemLayoutBinding: CoinStoreItemLayoutBinding

        override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
            return inflater.inflate(R.layout.coin_store_item_layout, parent, false)
        }

        override fun findViews(viewContainer: View?, position: Int) {
            coinStoreItemLayoutBinding = CoinStoreItemLayoutBinding.bind(viewContainer!!)
        }

        override fun bindViewData(adapterPosition: Int, model: SkuItem, position: Int) {
            val discountLabel = AppUtils.formatDiscountLabel(model.discount)
            if (TextUtils.isEmpty(discountLabel)) {
                // INVISIBLE keeps the label's space, so cells with and without a discount line up.
                coinStoreItemLayoutBinding.itemDiscount.visibility = View.INVISIBLE
            } else {
                coinStoreItemLayoutBinding.itemDiscount.visibility = View.VISIBLE
                coinStoreItemLayoutBinding.itemDiscount.text = discountLabel
            }
            coinStoreItemLayoutBinding.coinsNum.text = model.counts.toString()
            if (model.rewardCounts > 0) {
                coinStoreItemLayoutBinding.coinReward.visibility = View.VISIBLE
                // For example, a rewardCounts of 50 shows as "+50".
                coinStoreItemLayoutBinding.coinReward.text = String.format("+%s", model.rewardCounts)
            } else {
                coinStoreItemLayoutBinding.coinReward.visibility = View.GONE
            }
            coinStoreItemLayoutBinding.coinPrice.text = model.price
            coinStoreItemLayoutBinding.itemCoin.setImageResource(AppUtils.getCoinIconRes(model.productId))

            if (model.rewardDays > 0) {
                coinStoreItemLayoutBinding.vipReward.visibility = View.VISIBLE
                coinStoreItemLayoutBinding.vipReward.text = AppUtils.getVipTitle(model)
            } else {
                // INVISIBLE, unlike the GONE used for the bonus, keeps the cell height the same
                // when there is no VIP reward.
                coinStoreItemLayoutBinding.vipReward.visibility = View.INVISIBLE
            }

            coinStoreItemLayoutBinding.root.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View) {
                    coinStoreViewModel?.onSkuItemClick(requireActivity(), model)
                }
            })
        }
    }

    /**
     * Shows the dialog, then sets overlay state 258 and flag 1. onDestroy clears flag 1 and
     * notifies OverlayManager with TAG.
     */
    fun show(fragmentManager: FragmentManager) {
        super.show(fragmentManager, tag)
        OverlayManager.getSharedInstance().setState(258)
        BitFlags.setFlags(1)
    }
}
