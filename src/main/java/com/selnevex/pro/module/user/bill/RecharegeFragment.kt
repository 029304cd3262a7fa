/*
 * Pages through recharge orders and shows each record as a date header followed by one row per
 * payment, reusing the coin transfer item and row layouts. requestListData fetches a page for the
 * list base class. ViewHolder binds the item layout in findViews and rebuilds the row container in
 * bindViewData on every bind. Each row is styled as a subscription or a coin purchase by comparing
 * its type with SkuType.SUBS.key, ignoring case.
 */
package com.selnevex.pro.module.user.bill

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnevex.pro.R
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.api.ApiResponseHandler
import com.selnevex.pro.data.api.PayApi
import com.selnevex.pro.data.model.ListItemData
import com.selnevex.pro.data.model.billing.RechargeItem
import com.selnevex.pro.databinding.ItemCoinsOutBinding
import com.selnevex.pro.databinding.LayoutBillingDetailViewBinding
import com.selnevex.pro.module.base.ItemViewBinder
import com.selnevex.pro.module.base.RecycleViewFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.module.billing.bi.iab.model.SkuType
import com.selnevex.pro.util.DateUtil
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.network.RetrofitFactory
import java.util.Date

class RecharegeFragment : RecycleViewFragment<RechargeItem, WebContract>() {
    override fun createViewHolder(viewType: Int): ItemViewBinder<*> {
        return ViewHolder()
    }

    /**
     * Fetches a page of 20 orders with a blocking execute(), so callers must run it off the main
     * thread; the page number is passed through unchanged.
     */
    override fun requestListData(isRefresh: Boolean, offset: Int, page: Int): ApiResponse<*>? {
        var response: ApiResponse<ListItemData<RechargeItem>>? = null
        try {
            val retrofit = RetrofitFactory.retrofit
            val api = retrofit.create(PayApi::class.java)
            response = api.getRechargeOrders(page, 20).execute().body()
            // Whether or not the handler accepts the response, a non-null body is returned as is;
            // the handler only decides whether that return happens inside the try.
            if (!ApiResponseHandler.handleResponse(response)) {
                return response
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A null body or a thrown exception yields a fresh ApiResponse with setError(true)
        // instead of null.
        return if (response != null) {
            response
        } else ApiResponse<Any>().apply {
            setError(true)
        }
    }

    inner class ViewHolder : ItemViewBinder<RechargeItem> {
        /**
         * Binds the item_coins_out layout, the same item views the coin transfer list uses.
         */
        private var binding: ItemCoinsOutBinding? = null
        /**
         * Built from mActivity when the holder is created and used for every detail row.
         */
        private val inflater: LayoutInflater = LayoutInflater.from(mActivity)
        override fun findViews(view: View?, i: Int) {
            // The item view must be non-null, and bindViewData relies on this call having run
            // first because it dereferences binding with !!.
            binding = ItemCoinsOutBinding.bind(view!!)
        }

        override fun createView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.item_coins_out, viewGroup, false)
        }

        override fun bindViewData(position: Int, model: RechargeItem, total: Int) {
            binding!!.tvTitle.text = model.date
            // Old rows are removed first because item views are reused; otherwise rows from an
            // earlier item would remain.
            binding!!.llContainer.removeAllViews()
            for (bean in model.items) {
                binding!!.llContainer.addView(createDetailView(bean))
            }
        }

        private fun createDetailView(bean: RechargeItem.ItemsBean): View {
            // Inflated with no parent, so the row's root layout attributes from XML are dropped
            // when addView attaches it.
            val binding = LayoutBillingDetailViewBinding.inflate(inflater)
            // Case is ignored, so "SUBS" and "subs" both count as a subscription; any other value
            // is shown as a coin purchase.
            val isSubs = bean.type.equals(SkuType.SUBS.key, ignoreCase = true)
            binding.ivIcon.setImageResource(if (isSubs) R.mipmap.ic_subscription else R.mipmap.ic_coins)
            // The amount uses global_theme for subscriptions and global_txt_hint for coin
            // purchases.
            binding.tvCount.setTextColor(ResourceUtils.getColor(if (isSubs) R.color.global_theme else R.color.global_txt_hint))
            try {
                // payTime is read as seconds and scaled to milliseconds, so 90 becomes 90000. A
                // failure leaves tvTime with its inflated text.
                val date = Date(bean.payTime * 1000)
                binding.tvTime.text = DateUtil.formatDate(date, "HH:mm")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Only the payment method is shown here, with no user id, unlike the coin transfer
            // rows.
            binding.tvName.text = ResourceUtils.getStringRes(
                if (isSubs) R.string.pay_method_subscription else R.string.pay_method_coins
            )
            // The price goes through %s, so a price of 4.99 reads as "- $4.99"; the minus and
            // dollar sign are always added.
            binding.tvCount.text = String.format(
                "- \$%s",
                bean.price
            )
            return binding.root
        }

    }

    companion object {
        /**
         * Sets arg_load_on_start, arg_need_refresh and NEED_LOAD_MORE to true in a fresh arguments
         * bundle.
         */
        @JvmStatic
        fun newInstance(): RecharegeFragment {
            val fragment = RecharegeFragment()
            val bundle = Bundle()
            bundle.putBoolean("arg_load_on_start", true)
            bundle.putBoolean("arg_need_refresh", true)
            bundle.putBoolean("NEED_LOAD_MORE", true)
            fragment.arguments = bundle
            return fragment
        }
    }
}
