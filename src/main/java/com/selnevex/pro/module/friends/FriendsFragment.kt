/*
 * Shows a paged list of followed anchors from which the user can call an anchor or open their
 * profile. The base list fragment calls requestListData for each page; it fetches 20 anchors in a
 * blocking Retrofit call, removes users found in the local block list, and returns an error
 * response in place of a missing one. FriendViewHolder binds each AnchorInfo to a row and handles
 * taps. While attached, the fragment listens on the event bus and reloads everything when a
 * UserIdEvent arrives.
 */
package com.selnevex.pro.module.friends

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanHostActivity
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.event.UserIdEvent
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.api.UserMiscApi
import com.selnevex.pro.data.local.db.UserDatabase
import com.selnevex.pro.data.model.ListItemData
import com.selnevex.pro.data.model.anchor.AnchorInfo
import com.selnevex.pro.data.model.user.User
import com.selnevex.pro.databinding.ItemFriendBinding
import com.selnevex.pro.module.base.ItemViewBinder
import com.selnevex.pro.module.base.RecycleViewFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.module.detail.DetailFragment
import com.selnevex.pro.module.live.UbanLiveActivity
import com.selnevex.pro.util.DateUtil
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.network.RetrofitFactory
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FriendsFragment : RecycleViewFragment<User, WebContract>() {
    /**
     * Every view type gets the same row binder.
     */
    override fun createViewHolder(type: Int): ItemViewBinder<*> {
        return FriendViewHolder()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering here and unregistering in onDetach means events arrive only while the
        // fragment is attached.
        EventBusHelper.register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBusHelper.unregister(this)
    }

    /**
     * The event's contents are not read; any UserIdEvent reloads the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedReportEvent(reportEvent: UserIdEvent) {
        refreshData()
    }

    /**
     * execute blocks the calling thread until the response arrives. The cursor is sent as the
     * paging position with a page size of 20. A thrown exception or an empty body leaves the
     * result null.
     */
    override fun requestListData(
        isRefresh: Boolean, anchor: Int, cursor: Int
    ): ApiResponse<*> {
        var anchorApiResponse: ApiResponse<ListItemData<AnchorInfo>?>?
        try {
            val userMiscApi = RetrofitFactory.retrofit.create(
                UserMiscApi::class.java
            )
            val call = userMiscApi.getFollowedAnchors(cursor, 20)
            anchorApiResponse = call.execute().body()
        } catch (e: Exception) {
            e.printStackTrace()
            anchorApiResponse = null
        }

        // 过滤已拉黑的用户
        if (anchorApiResponse != null && anchorApiResponse.data != null && anchorApiResponse.data!!
                .items != null
        ) {
            // Blocked anchors are removed in place through the iterator, with a linear search of
            // the block list for each anchor. For example, items A, B and C with B blocked become
            // A and C. The block list is read from the database on every call.
            val iterator: MutableIterator<AnchorInfo> =
                anchorApiResponse.data!!.items!!.iterator()
            val blockList = UserDatabase.getInstance().createBlockUserDao().getAllBlockUsers()
            while (iterator.hasNext()) {
                val anchor = iterator.next()
                val block =
                    blockList.firstOrNull { it.userId == anchor.userId }
                if (block != null) {
                    iterator.remove()
                }
            }
        }

        // Callers always get a response object: a failed request becomes error set to true with
        // null data.
        if (anchorApiResponse == null) {
            anchorApiResponse = ApiResponse()
            anchorApiResponse.error = true
            anchorApiResponse.data = null
        }
        return anchorApiResponse
    }

    /**
     * Keeps the last bound anchor so that click handling knows which row was tapped.
     */
    inner class FriendViewHolder : ItemViewBinder<AnchorInfo>, View.OnClickListener {
        private lateinit var itemFriendBinding: ItemFriendBinding
        private var anchorInfo: AnchorInfo? = null
        /**
         * The call button and the whole row share one listener, and onClick tells them apart by
         * view id.
         */
        override fun findViews(view: View?, type: Int) {
            itemFriendBinding = ItemFriendBinding.bind(view!!)
            itemFriendBinding.viewCall.setOnClickListener(this)
            view.setOnClickListener(this)
        }

        /**
         * A call starts only once an anchor is bound. A tap on the row opens the detail screen
         * even when userId is null.
         */
        override fun onClick(v: View) {
            if (v.id == R.id.view_call) {
                val info = anchorInfo
                if (info != null) {
                    UbanLiveActivity.startVideoChat(requireContext(), info)
                }
            } else {
                UbanHostActivity.launch(
                    requireContext(),
                    UbanHostActivity.ANCHOR_DETAIL_TYPE,
                    DetailFragment.createArguments(anchorInfo?.userId)
                )
            }
        }

        override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
            return inflater.inflate(R.layout.item_friend, parent, false)
        }

        override fun bindViewData(position: Int, anchor: AnchorInfo, type: Int) {
            anchorInfo = anchor
            itemFriendBinding.ivFriendLogo.setImageURI(anchor.avatar)
            itemFriendBinding.tvNickname.text = anchor.userName
            // Only genders 2 and 1 change the icon and text color, so for any other value a
            // recycled row keeps what it showed for its previous anchor.
            if (anchor.gender == 2) {
                ScreenUtils.setLeftDrawable(itemFriendBinding.tvAge, R.drawable.icon_vip_woman)
                itemFriendBinding.tvAge.setTextColor(ResourceUtils.getColor(2131099769))
            } else if (anchor.gender == 1) {
                ScreenUtils.setLeftDrawable(itemFriendBinding.tvAge, R.drawable.icon_vip_man)
                itemFriendBinding.tvAge.setTextColor(ResourceUtils.getColor(2131099766))
            }
            // Gender 2 gets shape_black2 and every other value gets shape_black1.
            itemFriendBinding.tvAge.setBackgroundResource(if (anchor.gender == 2) R.drawable.shape_black2 else R.drawable.shape_black1)
            val age_i = DateUtil.getAge(anchor.birthday)
            // An age of zero or less leaves the text from the row's previous binding.
            if (age_i > 0) {
                val age = age_i.toString()
                itemFriendBinding.tvAge.setText(age)
            }
            // The country label is hidden when the country is null or empty.
            if (!TextUtils.isEmpty(anchor.country)) {
                itemFriendBinding.tvCountry.setText(anchor.country)
                itemFriendBinding.tvCountry.visibility = View.VISIBLE
            } else {
                itemFriendBinding.tvCountry.visibility = View.GONE
            }
            // States 0, 1 and 2 each get their own status color, and any other state keeps the
            // drawable from the previous binding.
            when (anchor.state) {
                0 -> itemFriendBinding.onlineStatus.setImageDrawable(
                    ColorDrawable(ResourceUtils.getColor(R.color.color_us_green_1db869))
                )

                1 -> itemFriendBinding.onlineStatus.setImageDrawable(
                    ColorDrawable(ResourceUtils.getColor(R.color.online_in_live))
                )

                2 -> itemFriendBinding.onlineStatus.setImageDrawable(
                    ColorDrawable(ResourceUtils.getColor(R.color.online_unknow))
                )

                else -> {}
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): FriendsFragment {
            val fragment = FriendsFragment()
            val argument = Bundle()
            // arg_load_on_start is set to true in the arguments before the fragment is returned.
            argument.putBoolean("arg_load_on_start", true)
            fragment.arguments = argument
            return fragment
        }
    }
}
