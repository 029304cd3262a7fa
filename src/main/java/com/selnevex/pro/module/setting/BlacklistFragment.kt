/*
 * Lists the users the current account has blocked and lets the user unblock them. requestListData
 * fetches the whole blacklist in one blocking request. BlockedUserViewHolder draws each user with
 * an unlock button and a tappable row that opens that user's detail page. Unlocking goes through
 * unBlockUser, which calls the server asynchronously. When the response passes the handler check,
 * it removes the local block record and reloads the list via refreshData.
 */
package com.selnevex.pro.module.setting

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanHostActivity
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.api.ApiResponseHandler
import com.selnevex.pro.data.api.AnchorApi
import com.selnevex.pro.data.model.ListItemData
import com.selnevex.pro.data.model.user.User
import com.selnevex.pro.data.local.db.BlockUser
import com.selnevex.pro.data.local.db.UserDatabase
import com.selnevex.pro.databinding.ItemBlockedUserBinding
import com.selnevex.pro.module.base.ItemViewBinder
import com.selnevex.pro.module.base.RecycleViewFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.module.detail.DetailFragment
import com.selnevex.pro.util.network.RetrofitFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

class BlacklistFragment : RecycleViewFragment<User, WebContract>() {
    companion object {
        fun newInstance(bundle: Bundle?): BlacklistFragment{
            return BlacklistFragment().apply {
                arguments = bundle
            }
        }

        /**
         * Refresh stays on so that unblocking can reload the list, and load-more is off because
         * the blacklist request takes no offset or limit.
         */
        @JvmStatic
        fun createBundle() = Bundle().apply {
            putBoolean("arg_load_on_start", true)
            putBoolean("arg_need_refresh", true)
            putBoolean("NEED_LOAD_MORE", false)
        }
    }
    inner class BlockedUserViewHolder: ItemViewBinder<User> {
        private var mItemBlockedUserBinding: ItemBlockedUserBinding? = null
        override fun findViews(view: View?, viewType: Int) {
            mItemBlockedUserBinding = ItemBlockedUserBinding.bind(view!!)
        }

        override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
            return inflater.inflate(R.layout.item_blocked_user, parent, false)
        }

        /**
         * A null or empty avatar falls back to the default user drawable; otherwise the avatar
         * string is set as the image URI.
         */
        override fun bindViewData(position: Int, model: User, viewType: Int) {
            if(!TextUtils.isEmpty(model.avatar)) {
                mItemBlockedUserBinding!!.icon.setImageURI(model.avatar)
            }
            else {
                mItemBlockedUserBinding!!.icon.setImageResource(R.drawable.user)
            }
            mItemBlockedUserBinding!!.tvName.text = model.userName
            mItemBlockedUserBinding!!.tvUnlock.setOnClickListener {
                unBlockUser(model.userId)
            }
            mItemBlockedUserBinding!!.container.setOnClickListener {
                UbanHostActivity.launch(mActivity!!, UbanHostActivity.ANCHOR_DETAIL_TYPE, DetailFragment.createBundle(model.userId))
            }
        }
    }

    /**
     * The request runs on the io scheduler, its result is handled on the main thread, and the
     * subscription is passed through bindAutoDispose. A failed request reaches the empty error
     * consumer, and the list stays as it was.
     */
    private fun unBlockUser(userId: String) {
        val apiSender = RetrofitFactory.retrofit.create(AnchorApi::class.java)

        apiSender.unblacklistUser(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(bindAutoDispose())
            .subscribe(Consumer<ApiResponse<String>> { response ->
                if (!ApiResponseHandler.handleResponse(response)) {
                    // Lists and calls hide users by the local block_user row, so it goes too.
                    UserDatabase.getInstance().createBlockUserDao().delete(BlockUser(userId, false))
                        .subscribeOn(Schedulers.io()).subscribe({}, {})
                    // Reloads from the server so that the unblocked user drops out of the list.
                    refreshData()
                }
            }, Consumer<Throwable> { })
    }

    override fun createTitleView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.item_title_, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mToolbar!!.setTbTitle(R.string.blacklistTitle)
    }

    override fun createViewHolder(viewType: Int): ItemViewBinder<*>  = BlockedUserViewHolder()

    /**
     * There is no header content, so an error-free empty response is returned.
     */
    override fun requestHeaderData(refresh: Boolean): ApiResponse<*> {
        return ApiResponse<Any>().apply {
            error = false
        }
    }

    override fun requestListData(
        refresh: Boolean,
        offset: Int,
        limit: Int
    ): ApiResponse<*> {
        // Uses a synchronous execute, so it blocks the calling thread and must not run on the main
        // thread.
        var response: ApiResponse<ListItemData<User>>? = null
        try {
            val apiSender = RetrofitFactory.retrofit.create(AnchorApi::class.java)
            val call = apiSender.getBlacklist()
            response = call.execute().body()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any exception or a missing body becomes a response with error set, so callers get an
        // error result rather than null.
        if (response == null) {
            response = ApiResponse()
            response.error = true
        }
        return response
    }

}
