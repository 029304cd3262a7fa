/*
 * Binds a TabUtils item to a search-icon row in a multitype RecyclerView list. Binding only wires
 * the button's click to the listener and applies no state-dependent styling.
 */
package com.selnevex.pro.module.discover.tab.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.selnevex.pro.R
import com.selnevex.pro.callback.OnItemClickListener
import com.selnevex.pro.databinding.ItemSearchBinding
import com.selnevex.pro.module.discover.tab.style.TabUtils
import me.drakeet.multitype.ItemViewBinder

class SearchHeaderItem(private val itemClickListener: OnItemClickListener<Any>?) :
    ItemViewBinder<TabUtils, SearchHeaderItem.ItemSearchViewHolder>() {


    /**
     * Looks up the icon and the button once through view binding.
     */
    class ItemSearchViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView){
        var mContent: ImageView
        var mBtnRequest: ConstraintLayout
        init {
            val binding: ItemSearchBinding = ItemSearchBinding.bind(itemView)
            mContent = binding.content
            mBtnRequest = binding.btnRequest
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemSearchViewHolder {
        val view = inflater.inflate(R.layout.item_search, parent, false)
        return ItemSearchViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemSearchViewHolder, item: TabUtils) {

        // Registered on each bind so that a reused holder reports its current item. With a null
        // listener the click has no effect.
        holder.mBtnRequest.setOnClickListener{
            itemClickListener?.onItemClick(item)
        }
    }
}
