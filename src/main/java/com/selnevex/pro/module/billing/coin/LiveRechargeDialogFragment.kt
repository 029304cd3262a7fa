/*
 * Shows coin packs in a bottom sheet and buys them through a LiveRechargeViewModel. onViewCreated
 * creates that view model, calls setUp, observes its item and result streams, and then starts the
 * SKU fetch. Each item emission rebuilds the rows through setItems, and a row tap goes back into
 * the view model. Each purchase result shows a toast and is passed to the Toggler listener. The
 * listener is cleared in onDestroy.
 */
package com.selnevex.pro.module.billing.coin

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.selnevex.pro.R
import com.selnevex.pro.databinding.DialogLiveRechargeBinding
import com.selnevex.pro.databinding.ViewItemLiveDialogRechargeBinding
import com.selnevex.pro.databinding.ViewItemLiveFirstRechargeBinding
import com.selnevex.pro.module.base.BaseDialogFragment
import com.selnevex.pro.module.billing.bi.SkuItem
import com.selnevex.pro.module.billing.bi.SkuPlacement
import com.selnevex.pro.module.helper.toggle.Toggler
import com.selnevex.pro.util.ToastUtils

/**
 * In-call recharge sheet: the first-recharge pack while its countdown runs, then three coin packs.
 * Closing calls reset(); a purchase result calls setActive(success), and success closes the sheet.
 */
class LiveRechargeDialogFragment : BaseDialogFragment() {
    /**
     * Assigned in onCreateView, so onViewCreated and setItems can rely on it being initialised.
     */
    private lateinit var binding: DialogLiveRechargeBinding
    /**
     * Stays null until onViewCreated finishes. Row taps go through it with ?., so a tap while it
     * is null does nothing.
     */
    private var viewModel: LiveRechargeViewModel? = null
    /**
     * Gets reset() when the sheet is closed by hand and setActive(success) on every purchase
     * result. It is nulled in onDestroy so the host is no longer called afterwards.
     */
    private var iBillingDialogListener: Toggler? = null

    fun setIBillingDialogListener(listener: Toggler?) {
        iBillingDialogListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setStyle()
        // Back presses and outside touches do not dismiss the sheet. Only the close button or a
        // successful purchase do.
        isCancelable = false
        binding = DialogLiveRechargeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivClose.setOnClickListener {
            // reset() runs before dismissal, so the listener is notified even though the fragment
            // is leaving.
            iBillingDialogListener?.reset()
            dismissAllowingStateLoss()
        }
        // Owned by this fragment, so the model lives and dies with this sheet rather than the
        // activity.
        val model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(LiveRechargeViewModel::class.java)
        // Must run before fetchSkuItem and before any row tap, because those calls use what setUp
        // was given.
        model.setUp(requireActivity(), childFragmentManager, TAG)
        model.itemsLiveData.observe(viewLifecycleOwner) { setItems(it) }
        // A failed purchase keeps the sheet open so the user can pick again. Only success closes
        // it.
        model.resultLiveData.observe(viewLifecycleOwner) { result ->
            ToastUtils.showShort(activity, if (result.success) R.string.rc_verify_success else R.string.rc_verify_failed)
            iBillingDialogListener?.setActive(result.success)
            if (result.success) dismissAllowingStateLoss()
        }
        // The fetched list reaches setItems through itemsLiveData, not through a return value.
        model.fetchSkuItem(false)
        viewModel = model
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Every emission clears the container first, so a repeated list replaces the rows instead of
     * adding to them.
     */
    private fun setItems(items: List<SkuItem>) {
        val container = binding.llContainer
        container.removeAllViews()
        for (item in items) {
            // First-recharge items get their own row layout. Every other placement uses the
            // standard row, and both show coin count and price.
            val row = if (item.skuPlacement == SkuPlacement.FIRST_RECHARGE.value) {
                ViewItemLiveFirstRechargeBinding.inflate(layoutInflater, container, false).apply {
                    tvCoins.text = item.counts.toString()
                    tvPrice.text = item.price
                }.root
            } else {
                ViewItemLiveDialogRechargeBinding.inflate(layoutInflater, container, false).apply {
                    tvCoins.text = item.counts.toString()
                    tvPrice.text = item.price
                }.root
            }
            // Each listener captures its own item, so a tap buys exactly the SKU that row shows.
            row.setOnClickListener { viewModel?.onSkuItemClick(requireActivity(), item) }
            container.addView(row)
        }
    }

    fun show(fragmentManager: FragmentManager) {
        // Shows the dialog under TAG, the same tag that setUp receives.
        show(fragmentManager, TAG)
    }

    override fun onDestroy() {
        super.onDestroy()
        iBillingDialogListener = null
    }

    companion object {
        const val TAG = "LiveRechargeDialogFragment"

        @JvmStatic
        fun newInstance(userId: String?, source: String? = null): LiveRechargeDialogFragment {
            val fragment = LiveRechargeDialogFragment()
            val bundle = Bundle()
            bundle.putString("user_id", userId)
            bundle.putString("source", source)
            fragment.arguments = bundle
            return fragment
        }
    }
}
