/*
 * Shows one tab of anchors as a two-column staggered grid that loads pages of 20 from the anchor
 * API. The tab's type comes from the arguments built by newInstance and is sent with every
 * request. requestListData reorders each page by state and removes anyone in the local block list
 * before returning it. A successful response is reported to a parent DiscoveryFragment, and any
 * UserIdEvent on the event bus forces a refresh. AnchorViewHolder binds each AnchorInfo to a card,
 * and the first card is shorter than the rest.
 */
package com.selnevex.pro.module.discover

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.selnevex.pro.R
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.event.UserIdEvent
import com.selnevex.pro.data.api.AnchorApi
import com.selnevex.pro.data.local.db.UserDatabase
import com.selnevex.pro.data.model.anchor.AnchorInfo
import com.selnevex.pro.databinding.ItemUserInfoBinding
import com.selnevex.pro.module.base.ItemViewBinder
import com.selnevex.pro.module.base.RecycleViewFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.module.base.loading.FailureView
import com.selnevex.pro.module.helper.UnitPriceManager
import com.selnevex.pro.module.live.UbanLiveActivity
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.DateUtil
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.network.RetrofitFactory

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DiscoverListFragment : RecycleViewFragment<AnchorInfo, WebContract>() {
    /**
     * Tab type passed to getAnchors. It is set in onAttach.
     */
    private var mType: String? = null

    override fun setupRecyclerview(rv: RecyclerView?) {
        // Two vertical columns. GAP_HANDLING_NONE stops the manager from moving items to close
        // gaps, so GridScrollListener resets span assignments near the top instead.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        manager.requestLayout()
        rv!!.addOnScrollListener(GridScrollListener(manager))
        rv.layoutManager = manager
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // getString returns "recommend" when the key is absent or holds null, which covers
        // newInstance(null).
        mType = arguments?.getString("type", "recommend")
        // Registered here and unregistered in onDetach, so events arrive only while the fragment
        // is attached.
        EventBusHelper.register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBusHelper.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedReportEvent(reportEvent: UserIdEvent) {
        refreshData()
    }

    override fun createViewHolder(viewType: Int): ItemViewBinder<*> {
        return AnchorViewHolder()
    }

    override fun handleRefreshFailResponse(resp: com.selnevex.pro.data.ApiResponse<*>?): Boolean {
        return true
    }

    override fun handleFailResponse(resp: com.selnevex.pro.data.ApiResponse<*>?, failure: FailureView?): Boolean {
        // Sets the empty-state image on the failure view. failure must be non-null here.
        failure!!.setFailedImage(R.drawable.ic_not_online_empty)
        return true
    }

    override fun preHandleSuccessResponse(resp: com.selnevex.pro.data.ApiResponse<*>) {
        super.preHandleSuccessResponse(resp)
        val parent = parentFragment
        // Only a DiscoveryFragment parent is notified, and it receives this tab's type.
        if (parent is DiscoveryFragment) {
            parent.onRefreshSuccess(mType)
        }
    }

    override fun requestListData(showFailure: Boolean, start: Int, page: Int): com.selnevex.pro.data.ApiResponse<*> {
        val result = try {
            // execute runs the call synchronously, so this must run off the main thread. Any
            // exception, including network errors, yields null.
            val api = RetrofitFactory.retrofit.create(AnchorApi::class.java);
            api.getAnchors(mType, page, 20).execute().body();
        }catch(e : Exception){
            e.printStackTrace();
            null
        }

        // Online anchors first, the rest sorted by state; blocked users are dropped
        result?.data?.items?.let {

            var finalAnchor = ArrayList<AnchorInfo>();

            // filter keeps the source order and sortedWith is stable. For example, states [3, 1,
            // 2, 1] become [1, 1, 2, 3], with the two online anchors in their original order.
            finalAnchor.addAll(it.filter {
                it.state == 1
            }.toList())

            finalAnchor.addAll(it.filter {
                it.state != 1
            }.sortedWith(AnchorStateComparator))

            // The block list is read from the local database on every page request.
            var dao = UserDatabase.getInstance().createBlockUserDao();
            var blockUser = dao.getAllBlockUsers();
            var iter = finalAnchor.iterator();

            while(iter.hasNext()){
                var anchor = iter.next();
                // Each anchor triggers a linear scan of the block list. Removing through the
                // iterator avoids a concurrent-modification error during the loop.
                if(blockUser.any { it.userId == anchor.userId }){
                    iter.remove();
                }
            }
            // Writes the filtered list back into the same response object, replacing the items the
            // API returned.
            result?.data?.items = finalAnchor

        }
        // A null body or a caught exception becomes an error response with a fixed message, so the
        // caller never receives null.
        return result ?: com.selnevex.pro.data.ApiResponse<Any>("Occur error");
    }

    override fun getItemViewType(position: Int, model: AnchorInfo): Int {
        // Only the first item gets type 1, which findViews uses to pick the shorter card height.
        return if(position == 0) 1 else 0;
    }

    companion object {
        @JvmStatic
        fun newInstance(type: String?): DiscoverListFragment {
            val f = DiscoverListFragment()
            val b = Bundle()
            b.putBoolean("arg_load_on_start", true)
            b.putBoolean("arg_need_refresh", true)
            b.putBoolean("NEED_LOAD_MORE", true)
            // Stored under the key that onAttach reads. A null type is kept here and later read as
            // "recommend".
            b.putString("type", type)
            f.arguments = b
            return f
        }
    }

     /**
      * Holds one card's binding. findViews must run before bindViewData, because that is where the
      * lateinit binding is set.
      */
     inner class AnchorViewHolder : ItemViewBinder<AnchorInfo> {

        private lateinit var itemUserInfoBinding: ItemUserInfoBinding;

        override fun findViews(viewContainer: View?, viewType: Int) {
            itemUserInfoBinding = ItemUserInfoBinding.bind(viewContainer!!);
            // Column width is half the screen after 24dp of spacing. For example, 1080px at
            // density 3 gives (1080 − 72) / 2 = 504. With integer division, the first card is then
            // 509px tall and the others 690px.
            val w = ( ResourceUtils.getScreenWidth() - ResourceUtils.dipToPx(24f)) / 2
            val lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                if (viewType == 1) w * 101 / 100 else w * 137 / 100)
            val margin = ResourceUtils.dipToPx(4f)
            // 4dp of margin on every side of each card.
            lp.setMargins(margin, margin, margin, margin)
            itemUserInfoBinding.root.layoutParams = lp
        }


        override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
            return inflater.inflate( R.layout.item_user_info,parent,false);
        }

        override fun bindViewData(viewType: Int, model: AnchorInfo, position: Int) {


            // Listeners are set again on each bind, so a recycled card acts on its current model.
            itemUserInfoBinding.root.setOnClickListener(AnchorClickListener(model))
            when (model.state) {
                1 -> {
                    itemUserInfoBinding.anchorStatusFlag.setBackgroundResource(R.drawable.ic_online)
                    itemUserInfoBinding.anchorStatusDes.setText(R.string.online)
                    itemUserInfoBinding.anchorStatusDes.setTextColor(ResourceUtils.getColor(R.color.online))
                }
                2 -> {
                    itemUserInfoBinding.anchorStatusFlag.setBackgroundResource(R.drawable.ic_busy)
                    itemUserInfoBinding.anchorStatusDes.setText(R.string.busy)
                    itemUserInfoBinding.anchorStatusDes.setTextColor(ResourceUtils.getColor(R.color.busy))
                }
                else -> {
                    itemUserInfoBinding.anchorStatusFlag.setBackgroundResource(R.drawable.ic_offline)
                    itemUserInfoBinding.anchorStatusDes.setText(R.string.offline)
                    itemUserInfoBinding.anchorStatusDes.setTextColor(ResourceUtils.getColor(R.color.offline))
                }
            }

            // Gender 2 gets the female icon and background. Every other value falls back to male.
            if (model.gender == 2) {
                ScreenUtils.setLeftDrawable(itemUserInfoBinding.anchorAge, R.drawable.ic_female)
            } else {
                ScreenUtils.setLeftDrawable(itemUserInfoBinding.anchorAge, R.drawable.ic_male)
            }
            itemUserInfoBinding.anchorAge.setBackgroundResource(if (model.gender == 2) R.drawable.bg_female else R.drawable.bg_male)
            val age = DateUtil.getAge(model.birthday)
            // Ages of zero or below leave the label blank instead of showing a number.
            if (age > 0) {
                itemUserInfoBinding.anchorAge.text = age.toString()
            } else {
                itemUserInfoBinding.anchorAge.text = ""
            }

            if (TextUtils.isEmpty(model.country)) {
                itemUserInfoBinding.anchorCountry.visibility = View.GONE
            } else {
                itemUserInfoBinding.anchorCountry.visibility = View.VISIBLE
                itemUserInfoBinding.anchorCountry.text = model.country
            }

            // The flag icon is hidden when no drawable exists for the country code.
            val icon = AppUtils.getCountryFlag(model.countryCode)
            if (icon != null) {
                itemUserInfoBinding.ivCountryIcon.setImageDrawable(icon)
                itemUserInfoBinding.ivCountryIcon.visibility = View.VISIBLE
            } else {
                itemUserInfoBinding.ivCountryIcon.visibility = View.GONE
            }

            // The price is looked up by userId from UnitPriceManager, not taken from the model.
            itemUserInfoBinding.anchorPrice.text = ResourceUtils.getStringFormatted(R.string.text_price_per_minute, UnitPriceManager.getInstance().getPrice(model.userId).videoChatPrice )

            itemUserInfoBinding.anchorName.text = model.userName
            var cover = model.cover
            // Cover falls back to avatar. If both are empty, the image is set to an empty URI so a
            // recycled card drops its old picture.
            if (TextUtils.isEmpty(cover)) {
                cover = model.avatar
            }
            if (!TextUtils.isEmpty(cover)) {
                itemUserInfoBinding.anchorImg.setImageURI(cover)
            } else {
                itemUserInfoBinding.anchorImg.setImageURI("")
            }

            itemUserInfoBinding.btnCallAnchor.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Starts a video chat with the bound model. requireContext throws if the
                    // fragment is no longer attached when the button is tapped.
                    UbanLiveActivity.startVideoChat(requireContext(), model)
                }
            })
        }

    }
}
