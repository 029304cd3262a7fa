/*
 * Keeps a local list of IM conversations behind a RecyclerView. The list is fully reloaded (first
 * 100) when the view is created and on each ChangedEvent, and patched by the SDK's conversation
 * listener. Both paths re-sort and redraw the whole list. While adRow is true the adapter puts the
 * ad row at position 0 and shifts every conversation index by one. The SDK listener and the
 * EventBus registration last from onViewCreated to onDestroyView.
 */
package com.selnevex.pro.module.message.conversations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnevex.pro.activity.UbanConversationActivity
import com.selnevex.pro.app.event.ChangedEvent
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.sdks.TopOnSdk
import com.selnevex.pro.databinding.ItemAdForChatBinding
import com.selnevex.pro.databinding.ItemConversationBinding
import com.selnevex.pro.module.base.BaseFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.module.ui.dialog.WatchAdRewardDialog
import com.selnevex.pro.util.DateUtil
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The IM conversations, the latest message first, each with the peer's face and name, a summary
 * of its last message and its unread count. A row opens the chat. While a rewarded ad is ready,
 * a first row offers it.
 */
class ConversationListFragment : BaseFragment<WebContract?>() {

    companion object {
        @JvmStatic
        fun create(): ConversationListFragment {
            return ConversationListFragment()
        }
    }

    /**
     * The only data source. Adapter positions map into it after subtracting the ad offset.
     */
    private val conversations = ArrayList<V2TIMConversation>()
    private val adapter = ConversationAdapter()
    /**
     * Changed only through showAdRow, which redraws the list whenever the value flips.
     */
    private var adRow = false

    private val conversationListener = object : V2TIMConversationListener() {
        override fun onConversationChanged(conversationList: List<V2TIMConversation>) {
            for (c in conversationList) {
                // A changed conversation replaces any entry with the same conversationID, so
                // updates never leave duplicates. Order is restored by the sort below.
                conversations.removeAll { it.conversationID == c.conversationID }
                conversations.add(c)
            }
            sortAndShow()
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        recyclerView.adapter = adapter
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        V2TIMManager.getConversationManager().addConversationListener(conversationListener)
        EventBusHelper.register(this)
        // Loads after the listener and subscriber are registered, so changes during the fetch are
        // not lost.
        loadConversations()
    }

    override fun onResume() {
        super.onResume()
        // When an ad is ready the row shows at once. Otherwise loading starts, and the row shows
        // when the callback reports ready. The reward dialog opens only while the fragment is
        // still added.
        if (TopOnSdk.isRewardAdReady) showAdRow(true)
        else TopOnSdk.loadMessageListRewardAd(requireActivity(), lifecycle, { ready, _ -> showAdRow(ready) }) { config ->
            if (isAdded) WatchAdRewardDialog.createWithConfig(config).show(childFragmentManager, "WatchAdRewardDialog")
        }
    }

    private fun showAdRow(show: Boolean) {
        // Redraws only when the value actually changes.
        if (adRow != show) {
            adRow = show
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener)
        EventBusHelper.unregister(this)
    }

    /** Unread counts change on login too, when the list can first be had. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnreadChanged(event: ChangedEvent) {
        loadConversations()
    }

    private fun loadConversations() {
        // Asks for up to 100 conversations from offset 0, and no further pages. On error the
        // current list is left as it is.
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult) {
                // Replaces the whole list. Entries patched in by the listener are replaced by this
                // result.
                conversations.clear()
                conversations.addAll(result.conversationList)
                sortAndShow()
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
    }

    private fun sortAndShow() {
        // Newest first. A conversation with no last message counts as 0 and sorts last.
        conversations.sortByDescending { it.lastMessage?.timestamp ?: 0L }
        adapter.notifyDataSetChanged()
    }

    inner class ConversationHolder(val binding: ItemConversationBinding) : RecyclerView.ViewHolder(binding.root)

    inner class AdHolder(binding: ItemAdForChatBinding) : RecyclerView.ViewHolder(binding.root)

    inner class ConversationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * 1 while the ad row is shown, else 0. Every index conversion goes through it.
         */
        private val offset get() = if (adRow) 1 else 0

        override fun getItemViewType(position: Int): Int = if (position < offset) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 1) {
                val ad = AdHolder(ItemAdForChatBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                // Tapping shows the ad and removes the row straight away.
                ad.itemView.setOnClickListener {
                    TopOnSdk.showRewardAd(requireActivity())
                    showAdRow(false)
                }
                return ad
            }
            val holder = ConversationHolder(ItemConversationBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            holder.binding.root.setOnClickListener {
                // Converts the holder's position back to a list index. A negative result, such as
                // a lost position, is ignored.
                val position = holder.bindingAdapterPosition - offset
                if (position >= 0) {
                    val c = conversations[position]
                    UbanConversationActivity.launch(it.context, UbanConversationActivity.buildUri(c.userID, c.showName))
                }
            }
            return holder
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // The ad row has nothing to bind.
            val holder = viewHolder as? ConversationHolder ?: return
            val c = conversations[position - offset]
            holder.binding.avatar.setImageURI(c.faceUrl)
            holder.binding.userName.text = c.showName
            holder.binding.lastMessage.text = ChatMessageHelper.getMessageSummary(c.lastMessage) ?: ""
            val time = c.lastMessage?.timestamp ?: 0L
            // Timestamps are in seconds, so they are scaled to milliseconds. 0 leaves the time
            // blank.
            holder.binding.messageTime.text = if (time > 0) DateUtil.formatTimestamp(time * 1000, "dd/MM HH:mm") else ""
            holder.binding.unReadCount.visibility = if (c.unreadCount > 0) View.VISIBLE else View.GONE
            // Counts above 99 are capped, so 150 shows "99+".
            holder.binding.unReadCount.text = if (c.unreadCount <= 99) c.unreadCount.toString() else "99+"
        }

        /**
         * One extra row while the ad is shown.
         */
        override fun getItemCount(): Int = conversations.size + offset
    }
}
