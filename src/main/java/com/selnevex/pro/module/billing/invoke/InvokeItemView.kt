/*
 * Renders one PayChannelItem as a full-width list row. bind() stores the item and fills the views.
 * The click listener set in init reads whichever item was bound last, so a recycled row reports
 * its current item.
 */
package com.selnevex.pro.module.billing.invoke

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.selnevex.pro.callback.OnItemClickListener
import com.selnevex.pro.databinding.InvokeItemLayoutBinding
import com.selnevex.pro.module.billing.channel.pre.PayChannelItem

/**
 * One payment channel row: icon, price label, reward coins and the selection mark. A tap reports
 * the bound item.
 */
class InvokeItemView(context: Context?, private var itemClickListener: OnItemClickListener<PayChannelItem>?) :
    FrameLayout(context!!) {
    /**
     * Inflated with attachToRoot set to true, so the layout becomes this FrameLayout's child.
     */
    private val binding = InvokeItemLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private var item: PayChannelItem? = null

    init {
        // These layout params make the row fill the list's width when an adapter returns this view
        // directly.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setOnClickListener { item?.let { itemClickListener?.onItemClick(it) } }
    }

    fun bind(item: PayChannelItem) {
        this.item = item
        binding.imIcon.setImageURI(item.iconUrl)
        binding.tvPrice.text = item.name
        binding.rewardCoin.text = String.format("+%d", item.sortOrder)
        // The reward block shows only for a positive sortOrder: 0 hides it, while 20 shows "+20".
        binding.llContainer.visibility = if (item.sortOrder > 0) View.VISIBLE else View.GONE
        binding.paySelect.isChecked = item.selected
    }

    /**
     * Taps before the first bind report nothing, because item is still null.
     */
    fun setItemClickListener(listener: OnItemClickListener<PayChannelItem>?) {
        itemClickListener = listener
    }
}
