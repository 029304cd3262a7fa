/*
 * Draws one subscription row in a RecyclerView list through a multitype ItemViewBinder. It fills
 * reward, discount, duration and price text from the SkuDisplay, asks the shared VipSubViewModel
 * whether a free trial applies, styles the row by its flagged state and passes taps to the given
 * listener. Because holders are recycled, most views get their visibility and color set on every
 * bind, in both branches.
 */
package com.selnevex.pro.module.billing.vip.view

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnevex.pro.R
import com.selnevex.pro.callback.OnItemClickListener
import com.selnevex.pro.databinding.VipSubItemLayoutBinding
import com.selnevex.pro.module.billing.vip.VipSubViewModel
import com.selnevex.pro.module.billing.vip.item.SkuDisplay
import com.selnevex.pro.util.ResourceUtils
import me.drakeet.multitype.ItemViewBinder

class VipSubViewBinder(private val clickItem: OnItemClickListener<SkuDisplay>, private val vipSubViewModel: VipSubViewModel) : ItemViewBinder<SkuDisplay, VipSubViewBinder.VipSubViewHolder>() {
	override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VipSubViewHolder {
		val itemView = inflater.inflate(R.layout.vip_sub_item_layout, parent, false)
		return VipSubViewHolder(itemView)
	}

	override fun onBindViewHolder(holder: VipSubViewHolder, item: SkuDisplay) {
		// A row with no sku returns early, so its views keep whatever the recycled holder last
		// showed.
		val skuItem = item.sku ?: return
		val itemParent = holder.viewbinding.parent
		val resources = itemParent.resources
		// A count of 5 shows "+5"; INVISIBLE rather than GONE keeps the badge's space in the
		// layout.
		if (skuItem.rewardCounts > 0) {
			holder.viewbinding.tvAddCoin.text = "+" + skuItem.rewardCounts
			holder.viewbinding.tvAddCoin.visibility = View.VISIBLE
		} else {
			holder.viewbinding.tvAddCoin.visibility = View.INVISIBLE
		}
		if (!TextUtils.isEmpty(item.discountText)) {
			holder.viewbinding.nDiscount.text = item.discountText
			holder.viewbinding.nDiscount.visibility = View.VISIBLE
		} else {
			holder.viewbinding.nDiscount.visibility = View.GONE
		}
		if (!TextUtils.isEmpty(item.durationText)) {
			holder.viewbinding.nMonths.text = item.durationText
		}

		if (!TextUtils.isEmpty(item.monthlyPriceText)) {
			holder.viewbinding.newPrice.text = item.monthlyPriceText
			holder.viewbinding.totalPrice.text = item.priceDetail
		}

		// Vip free phase
		if (item.enabled && vipSubViewModel.isFreeTrialItem(skuItem)) {
			// Trial rows show the probation days through the vip_trial_times format string and
			// hide the months and discount views set above.
			holder.viewbinding.vipTrialDays.text = resources.getString(R.string.vip_trial_times, skuItem.probationDays)
			holder.viewbinding.vipTrialLl.visibility = View.VISIBLE
			holder.viewbinding.nMonths.visibility = View.GONE
			holder.viewbinding.nDiscount.visibility = View.GONE
		} else {
			// Disabled or non-trial rows show months and discount again, which an earlier trial
			// bind on this holder may have hidden.
			holder.viewbinding.vipTrialLl.visibility = View.INVISIBLE
			holder.viewbinding.nMonths.visibility = View.VISIBLE
			holder.viewbinding.nDiscount.visibility = View.VISIBLE
		}
		// Flagged and normal rows differ only in the background drawable and the discount color;
		// every other text is white in both.
		if (item.flagged) {
			holder.viewbinding.parent.setBackgroundResource(R.drawable.vip_sub_item_select)
			holder.viewbinding.nMonths.setTextColor(ResourceUtils.getColor(R.color.white))
			holder.viewbinding.totalPrice.setTextColor(ResourceUtils.getColor(R.color.white))
			holder.viewbinding.nDiscount.setTextColor(ResourceUtils.getColor(R.color.white))
			holder.viewbinding.newPrice.setTextColor(ResourceUtils.getColor(R.color.white))
			holder.viewbinding.tvFree.setTextColor(ResourceUtils.getColor(R.color.white))
			holder.viewbinding.vipTrialDays.setTextColor(ResourceUtils.getColor(R.color.white))
		} else {
			holder.viewbinding.parent.setBackgroundResource(R.drawable.vip_sub_item_normal)
			holder.viewbinding.nMonths.setTextColor(ResourceUtils.getColor(R.color.white))
			holder.viewbinding.totalPrice.setTextColor(ResourceUtils.getColor(R.color.white))
			holder.viewbinding.nDiscount.setTextColor(ResourceUtils.getColor(R.color.save_money_text))
			holder.viewbinding.newPrice.setTextColor(ResourceUtils.getColor(R.color.white))
			holder.viewbinding.tvFree.setTextColor(ResourceUtils.getColor(R.color.white))
			holder.viewbinding.vipTrialDays.setTextColor(ResourceUtils.getColor(R.color.white))
		}
		// Set on each bind, so a recycled holder reports the item it now shows.
		holder.viewbinding.parent.setOnClickListener { view: View -> handleItemClick(item, view) }
	}

	/**
	 * The view is not used; only the item reaches the listener.
	 */
	private fun handleItemClick(item: SkuDisplay, view: View) {
		clickItem.onItemClick(item)
	}

	/**
	 * Binds the item layout once per holder, and onBindViewHolder reuses that binding.
	 */
	class VipSubViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

		var viewbinding: VipSubItemLayoutBinding

		init {
			viewbinding = VipSubItemLayoutBinding.bind(itemView)
		}
	}
}
