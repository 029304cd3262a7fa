/*
 * Displays chat messages from an append-only list in a RecyclerView. Each row shows the message
 * text in a gray color resource when the message is from the sender, and in white otherwise.
 */
package com.selnevex.pro.module.live.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnevex.pro.R
import com.selnevex.pro.data.model.chat.ChatMsg
import com.selnevex.pro.databinding.ItemChatMsgBinding
import com.selnevex.pro.util.ResourceUtils

class VideoChatMessageAdapter : RecyclerView.Adapter<VideoChatMessageAdapter.VideoChatViewHolder>() {

    private val mutableList = mutableListOf<ChatMsg>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoChatViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_msg, parent, false)
        return VideoChatViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mutableList.size
    }

    override fun onBindViewHolder(holder: VideoChatViewHolder, position: Int) {
        holder.bindViewData(position, mutableList[position])
    }

    fun addData(msg: ChatMsg) {
        mutableList.add(msg)
        // After the add, itemCount - 1 is the new message's index; with three messages already
        // shown, this notifies an insertion at 3.
        notifyItemInserted(itemCount - 1)
    }

    inner class VideoChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val itemChatMsgBinding = ItemChatMsgBinding.bind(itemView)

        /**
         * The position argument is not used in binding.
         */
        fun bindViewData(position: Int, model: ChatMsg) {
            itemChatMsgBinding.tvMsgContent.text = model.content
            itemChatMsgBinding.tvMsgContent.setTextColor(if (model.isSender) ResourceUtils.getColor(R.color.color_979797) else Color.WHITE)
        }
    }
}
