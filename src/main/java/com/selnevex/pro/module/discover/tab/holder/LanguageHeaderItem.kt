/*
 * Binds a TabItem to a language tab row in a multitype RecyclerView list, showing its title, its
 * selected or unselected style and a VIP badge. Clicks go to the given listener. The exception is
 * an enabled item clicked by a non-VIP user, which opens the subscription screen instead.
 */
package com.selnevex.pro.module.discover.tab.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selnevex.pro.R
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.callback.OnItemClickListener
import com.selnevex.pro.databinding.ItemLanguageHeaderBinding
import com.selnevex.pro.module.billing.vip.UbanVipSubActivity
import com.selnevex.pro.module.discover.tab.style.TabItem
import com.selnevex.pro.util.ResourceUtils
import me.drakeet.multitype.ItemViewBinder

class LanguageHeaderItem(private val itemClickListener: OnItemClickListener<Any>?) :
    ItemViewBinder<TabItem, LanguageHeaderItem.ItemLanguageHeaderViewHolder>() {
    /**
     * Looks up the row's views once through view binding, so each bind only updates them.
     */
    class ItemLanguageHeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView){
        var mContent: TextView
        var mBtnRequest: ConstraintLayout
        var mView: View
        var mIvVip: ImageView
        init {
            val binding: ItemLanguageHeaderBinding = ItemLanguageHeaderBinding.bind(itemView)
            mContent = binding.content
            mBtnRequest = binding.btnRequest
            mView = binding.view
            mIvVip = binding.ivVip
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemLanguageHeaderViewHolder {
        val view = inflater.inflate(R.layout.item_language_header, parent, false)
        return ItemLanguageHeaderViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemLanguageHeaderViewHolder, item: TabItem) {

        // Set again on every bind because holders are reused, so the lambda captures the item
        // bound now rather than an earlier one.
        holder.mBtnRequest.setOnClickListener{
            // For a non-VIP user, clicking an enabled item opens the subscription screen tagged
            // language, and the listener is not called.
            if (item.isEnabled && !AccountManager.instance.isVip()) {
                UbanVipSubActivity.start(holder.mContent.context, "language")
                return@setOnClickListener
            }
            itemClickListener?.onItemClick(item)
        }

        holder.mContent.text = item.title

        // Text colour is white in both states; only the typeface and background change.
        if (item.isSelected) {
            holder.mContent.setTypeface(item.selectedTypeface)
            holder.mContent.setTextColor(ResourceUtils.getColor(R.color.white))
            holder.mContent.setBackgroundResource(R.drawable.bg_dis_tab_r_selected)
        }else{
            holder.mContent.setTypeface(item.unSelectedTypeface)
            holder.mContent.setTextColor(ResourceUtils.getColor(R.color.white))
            holder.mContent.setBackgroundResource(R.drawable.bg_dis_tab_r_unselected)
        }
        // The badge follows the same isEnabled flag that gates the click.
        holder.mIvVip.visibility = if (item.isEnabled) View.VISIBLE else View.GONE

    }
}
