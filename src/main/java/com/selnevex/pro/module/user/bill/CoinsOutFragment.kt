/*
 * Pages through coin transfer records and shows each record as a date header followed by one row
 * per transfer. requestListData fetches a page for the list base class. ViewHolder turns each
 * CoinsOutItem into views: findViews binds the item layout once, then bindViewData refills its row
 * container on every bind. newInstance puts three boolean flags into the arguments.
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
import com.selnevex.pro.data.model.billing.CoinsOutItem
import com.selnevex.pro.databinding.ItemCoinsOutBinding
import com.selnevex.pro.databinding.LayoutBillingDetailViewBinding
import com.selnevex.pro.module.base.ItemViewBinder
import com.selnevex.pro.module.base.RecycleViewFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.util.DateUtil
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.network.RetrofitFactory
import java.util.Date

class CoinsOutFragment : RecycleViewFragment<CoinsOutItem, WebContract>() {
    override fun createViewHolder(viewType: Int): ItemViewBinder<*> {
        return ViewHolder()
    }

    /**
     * Fetches a page of 20 records with a blocking execute(), so callers must run it off the main
     * thread; the page number is passed through unchanged.
     */
    override fun requestListData(isRefresh: Boolean, offset: Int, page: Int): ApiResponse<*>? {
        var response: ApiResponse<ListItemData<CoinsOutItem>>? = null
        try {
            val retrofit = RetrofitFactory.retrofit
            val api = retrofit.create(PayApi::class.java)
            response = api.getCoinRecords(page, 20, 0).execute().body()
            // Whether or not the handler accepts the response, a non-null body is returned as is;
            // the handler's result only decides whether that return happens inside the try.
            if (!ApiResponseHandler.handleResponse(response)) {
                return response
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A null body or a thrown exception never yields null. It yields a fresh ApiResponse with
        // setError(true).
        return if (response != null) {
            response
        } else ApiResponse<Any>().apply {
            setError(true)
        }
    }

    inner class ViewHolder : ItemViewBinder<CoinsOutItem> {
        private var binding: ItemCoinsOutBinding? = null
        /**
         * Built from mActivity when the holder is created and used for every detail row, so rows
         * do not depend on the inflater handed to createView.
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

        override fun bindViewData(position: Int, model: CoinsOutItem, total: Int) {
            binding!!.tvTitle.text = model.date
            // Removing old rows first matters because item views are reused; without it, rows from
            // a previous item would stay above the new ones.
            binding!!.llContainer.removeAllViews()
            for (bean in model.items) {
                binding!!.llContainer.addView(createDetailView(bean, binding!!.llContainer))
            }
        }

        private fun createDetailView(bean: CoinsOutItem.ItemsBean, parent: ViewGroup): View {
            // Inflated with no parent, so the row's root layout attributes from XML are dropped
            // and addView gives it the container's default parameters.
            val binding = LayoutBillingDetailViewBinding.inflate(inflater)
            // Type 2 picks the ic_sent icon and the format_get_from_user text; any other type gets
            // ic_get and format_sent_to_user.
            val isTypeTwo = bean.type == 2
            binding.ivIcon.setImageResource(if (isTypeTwo) R.mipmap.ic_sent else R.mipmap.ic_get)
            try {
                // time is read as seconds and scaled to milliseconds, so 90 becomes 90000. If
                // building or formatting the date throws, tvTime keeps its inflated text.
                val date = Date(bean.time * 1000)
                binding.tvTime.text = DateUtil.formatDate(date, "HH:mm")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            binding.tvName.text = ResourceUtils.getStringFormatted(
                if (isTypeTwo) R.string.format_get_from_user else R.string.format_sent_to_user,
                bean.toUid
            )
            // The minus sign is fixed for every type, so 50 coins always reads as "- 50".
            binding.tvCount.text = String.format(
                "- %d",
                bean.coins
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
        fun newInstance(): CoinsOutFragment {
            val fragment = CoinsOutFragment()
            val bundle = Bundle()
            bundle.putBoolean("arg_load_on_start", true)
            bundle.putBoolean("arg_need_refresh", true)
            bundle.putBoolean("NEED_LOAD_MORE", true)
            fragment.arguments = bundle
            return fragment
        }
    }
}
