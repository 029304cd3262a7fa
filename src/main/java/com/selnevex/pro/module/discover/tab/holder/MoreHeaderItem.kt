/*
 * Binds a TabStyle to the "more" row in a multitype RecyclerView list. The row gets the selected
 * or unselected typeface and background, and every click on its button goes to the listener.
 * Unlike the language row, it sets no text and has no VIP check.
 */
package com.selnevex.pro.module.discover.tab.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selnevex.pro.R
import com.selnevex.pro.callback.OnItemClickListener
import com.selnevex.pro.databinding.ItemLanguageMoreBinding
import com.selnevex.pro.module.discover.tab.style.TabStyle
import com.selnevex.pro.util.ResourceUtils
import me.drakeet.multitype.ItemViewBinder

class MoreHeaderItem(private val itemClickListener: OnItemClickListener<Any>?) :
    ItemViewBinder<TabStyle, MoreHeaderItem.ItemLanguageMoreViewHolder>() {
    /**
     * Looks up the row's views once through view binding.
     */
    class ItemLanguageMoreViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView){
        var mContent: TextView
        var mBtnRequest: ConstraintLayout
        var mView: View
        init {
            val binding: ItemLanguageMoreBinding = ItemLanguageMoreBinding.bind(itemView)
            mContent = binding.content
            mBtnRequest = binding.btnRequest
            mView = binding.view
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemLanguageMoreViewHolder {
        val view = inflater.inflate(R.layout.item_language_more, parent, false)
        return ItemLanguageMoreViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemLanguageMoreViewHolder, item: TabStyle) {

        // Re-registered on each bind so that a reused holder reports the item it currently shows.
        // With a null listener the click does nothing.
        holder.mBtnRequest.setOnClickListener{
            itemClickListener?.onItemClick(item)
        }


        // Only the typeface and background differ between states; the text colour is white either
        // way.
        if (item.isSelected){
            holder.mContent.setTypeface(item.selectedTypeface)
            holder.mContent.setTextColor(ResourceUtils.getColor(R.color.white))
            holder.mContent.setBackgroundResource(R.drawable.bg_dis_tab_r_selected)
        }else{
            holder.mContent.setTypeface(item.unSelectedTypeface)
            holder.mContent.setTextColor(ResourceUtils.getColor(R.color.white))
            holder.mContent.setBackgroundResource(R.drawable.bg_dis_tab_r_unselected)
        }
    }
}
