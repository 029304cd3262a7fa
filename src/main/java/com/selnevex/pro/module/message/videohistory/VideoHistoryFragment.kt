/*
 * Shows the user's call history as a paged list. requestListData fetches each page of 20
 * synchronously and turns any failure into an ApiResponse flagged as an error, so the list base
 * class never receives null. VideoHistoryHolder binds each row and keeps the bound item so its
 * click handler knows which anchor to act on. The companion builds instances and, when no
 * arguments are given, sets ARG_LOAD_ON_START.
 */
package com.selnevex.pro.module.message.videohistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanHostActivity
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.api.AppApi
import com.selnevex.pro.data.model.ListItemData
import com.selnevex.pro.data.model.call.VideoHistoryInfo
import com.selnevex.pro.databinding.ItemVideoHistoryBinding
import com.selnevex.pro.module.base.ItemViewBinder
import com.selnevex.pro.module.base.LoadingFragment
import com.selnevex.pro.module.base.RecycleViewFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.module.detail.DetailFragment
import com.selnevex.pro.module.live.UbanLiveActivity
import com.selnevex.pro.util.DateUtil
import com.selnevex.pro.util.network.RetrofitFactory

/**
 * The user's video calls (/my/calls), the latest first: the anchor, when and how long. A row opens
 * the anchor's detail; its call button calls the anchor again.
 */
class VideoHistoryFragment : RecycleViewFragment<VideoHistoryInfo, WebContract?>() {
    override fun createViewHolder(i: Int): ItemViewBinder<*> {
        return VideoHistoryHolder()
    }

    override fun requestListData(refresh: Boolean, dataCount: Int, next: Int): ApiResponse<*> {
        // The request sends next as the page position and a fixed page size of 20.
        var response: ApiResponse<ListItemData<VideoHistoryInfo>>? = try {
            // Runs on the list's worker thread, so the call is executed in place.
            RetrofitFactory.retrofit.create(AppApi::class.java).getCallHistory(next, 20).execute().body()
        } catch (e: Exception) {
            // Any exception, whether from the network or from parsing, is printed and turned into
            // null, which the check below handles.
            e.printStackTrace()
            null
        }
        // A caught exception and a response with no body both end here and become an empty
        // response with error set, so callers never get null.
        if (response == null) {
            response = ApiResponse()
            response.error = true
        }
        return response
    }

    inner class VideoHistoryHolder : ItemViewBinder<VideoHistoryInfo>, View.OnClickListener {
        private lateinit var binding: ItemVideoHistoryBinding
        /**
         * Set by bindViewData; while it is null, onClick ignores clicks.
         */
        private var info: VideoHistoryInfo? = null

        override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
            return inflater.inflate(R.layout.item_video_history, parent, false)
        }

        override fun findViews(itemView: View?, viewType: Int) {
            // itemView must be non-null, or !! throws. The call button and the whole row share
            // this listener, and onClick tells them apart by view id.
            binding = ItemVideoHistoryBinding.bind(itemView!!)
            binding.viewCall.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Clicks do nothing when no item is bound or the item has no anchor.
            val anchor = info?.anchor ?: return
            // The call button starts a video chat; any other clicked view, which is the row
            // itself, opens the anchor's detail page.
            if (v.id == R.id.view_call) {
                UbanLiveActivity.startVideoChat(requireContext(), anchor)
            } else {
                UbanHostActivity.launch(requireContext(), UbanHostActivity.ANCHOR_DETAIL_TYPE, DetailFragment.createBundle(anchor.userId))
            }
        }

        override fun bindViewData(viewType: Int, itemData: VideoHistoryInfo, position: Int) {
            info = itemData
            binding.avatar.setImageURI(itemData.anchor?.avatar)
            binding.userName.text = itemData.anchor?.userName
            // Multiplying by 1000 treats createTime as seconds and passes milliseconds to the
            // formatter.
            binding.callTime.text = DateUtil.formatTimestamp(itemData.createTime * 1000, "dd/MM/yyyy HH:mm")
            // duration is in seconds and shown as minutes:seconds, so 125 becomes "02:05". Minutes
            // are not folded into hours, so 3725 shows as "62:05".
            binding.callDuration.text = String.format("%02d:%02d", itemData.duration / 60, itemData.duration % 60)
        }
    }

    companion object {
        @JvmStatic
        fun defaultArguments(): Bundle {
            val args = Bundle()
            args.putBoolean(LoadingFragment.ARG_LOAD_ON_START, true)
            return args
        }

        @JvmStatic
        fun create(args: Bundle?): VideoHistoryFragment {
            val fragment = VideoHistoryFragment()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun createFragment(args: Bundle?): VideoHistoryFragment {
            return create(args ?: defaultArguments())
        }
    }
}
