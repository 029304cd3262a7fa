/*
 * Shows a list of payment channels taken from a PaymentFlow, lets the user pick one and starts
 * payment through the chosen channel. The PaymentFlow must be passed in through newInstance.
 * isValid falls back to the flow's selected SKU. setupViews gets the view model and observes its
 * progress LiveData, inflates the list into the invoke container and wires the pay button. Item
 * clicks move the selection flags and the view model's current item. Pay now hands the current
 * item's channel type to the flow, with a ProgressCallback that writes to that same LiveData.
 */
package com.selnevex.pro.module.billing.channel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selnevex.pro.R
import com.selnevex.pro.callback.OnItemClickListener
import com.selnevex.pro.databinding.FragmentPayChannelsBinding
import com.selnevex.pro.module.base.AbstractAdapter
import com.selnevex.pro.module.base.ItemViewBinder
import com.selnevex.pro.module.billing.channel.pre.PayChannelItem
import com.selnevex.pro.module.billing.channel.pre.PaymentFlow
import com.selnevex.pro.module.billing.channel.pre.ProgressCallback
import com.selnevex.pro.module.billing.invoke.BaseInvokeFragment
import com.selnevex.pro.module.billing.invoke.InvokeItemView

/**
 * 付款列表
 */
class PayChannelsFragment : BaseInvokeFragment() {

    /**
     * This is set only by newInstance and cleared in onDestroy. While it is null, setupViews
     * builds no list and isValid returns false.
     */
    private var prePaymentManager: PaymentFlow? = null

    // 该类绑定的ViewDataBinding
    private lateinit var binding: FragmentPayChannelsBinding

    private var viewModel: PayChannelsViewModel? = null

    /**
     * This does nothing until some item is current. For "googleplay" the dialog closes right after
     * payment starts, while other channels keep it open so progress can show.
     */
    private fun onClickPayNow(view: View) {
        viewModel?.mCurrentPrePaymentItem?.let {
            prePaymentManager?.payWithChannel(it.channelType, object : ProgressCallback {
                override fun show() {
                    // Progress goes through the LiveData, so the observer registered in setupViews
                    // shows or hides the spinner on the view lifecycle.
                    viewModel?.progressEvent?.value = true
                }

                override fun dismiss() {
                    viewModel?.progressEvent?.value = false
                }
            })

            if (it.channelType == "googleplay") {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun setupViews() {
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            PayChannelsViewModel::class.java
        )
        viewModel?.progressEvent?.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(isLoading: Boolean?) {
                // The LiveData starts at false, so the first delivery hides progress. A null value
                // would throw here.
                if (isLoading!!) {
                    showProgress()
                } else {
                    hideProgress()
                }
            }
        })
        // Passing true attaches the inflated layout straight into the invoke container.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.fragment_pay_channels,
            invokeLayoutBinding.container, true
        )
        prePaymentManager?.let {
            // The adapter holds the flow's own channelItems list, which onItemClick later mutates
            // in place.
            val prePaymentItems = viewModel?.buildPrePaymentItems(it)
            binding.recycleView.adapter =
                SelectPAdapter(it.context, prePaymentItems)
            // With no item flagged selected, the reward view starts from sort order 0 and a null
            // name.
            setupRewardView(
                viewModel?.mCurrentPrePaymentItem?.sortOrder ?: 0,
                null
            )
        }
        binding.payNow.setOnClickListener {
            onClickPayNow(it)
        }
    }

    fun show(manager: FragmentManager) {
        try {
            super.show(manager, "PayChannelsFragment")
        } catch (e: Exception) {
            // ignored
        }
    }

    /**
     * checking params
     */
    override fun isValid(): Boolean {
        // skuItem is filled from the flow only when it was not already set.
        if (prePaymentManager != null && skuItem == null) {
            skuItem = prePaymentManager?.selectedSku
        }
        return prePaymentManager != null && skuItem != null
    }

    inner class SelectPAdapter(context: Context?, list: List<PayChannelItem>?) :
        AbstractAdapter<PayChannelItem>(
            context, list
        ) {

        override fun createViewHolder(i: Int): ItemViewBinder<PayChannelItem> {
            return ItemHolder()
        }

        override fun getItemViewType(i: Int, model: PayChannelItem): Int {
            return 0
        }
    }

    inner class ItemHolder : ItemViewBinder<PayChannelItem>, OnItemClickListener<PayChannelItem> {

        private var invokeItemView: InvokeItemView? = null

        override fun findViews(viewRoot: View?, position: Int) {
            invokeItemView = viewRoot as InvokeItemView?
        }

        override fun createView(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return InvokeItemView(context, this)
        }

        override fun bindViewData(
            position: Int,
            data: PayChannelItem,
            dataIndex: Int
        ) {
            invokeItemView?.bind(data)
            invokeItemView?.setItemClickListener(this)
        }

        /**
         * For example, if A is selected and B is tapped, buildPrePaymentItems first sets current
         * to A. The loop then clears A and flags B, and the next assignment makes B current.
         */
        override fun onItemClick(prePaymentItem: PayChannelItem) {
            setupRewardView(prePaymentItem.sortOrder, prePaymentItem.name)
            prePaymentManager?.let {
                viewModel?.buildPrePaymentItems(it)?.forEach { item: PayChannelItem ->
                    item.selected =
                        item.channelType == prePaymentItem.channelType
                }
            }
            viewModel?.mCurrentPrePaymentItem = prePaymentItem
            // A full refresh redraws every row with its updated selected flag.
            binding.recycleView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        prePaymentManager = null
    }

    companion object {

        /** 定义静态函数用来创建Framgent
         */
        fun newInstance(prePaymentManager: PaymentFlow): PayChannelsFragment {
            // The flow is handed over as a field rather than through arguments, so it is not kept
            // in saved state.
            val frag = PayChannelsFragment()
            frag.prePaymentManager = prePaymentManager
            return frag
        }
    }
}
