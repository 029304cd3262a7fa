/*
 * Shows one user's profile page, identified by the "uid" argument that onAttach copies into mUid.
 * doRequest makes blocking calls for the user detail and up to ten photo URLs.
 * handleSuccessResponse casts the returned data to AnchorDetail, stores it in mAnchorInfo, fills
 * the header, banner, price, language and status views, and then starts the asynchronous video
 * query and an ad load. Most click handlers and setStatus read mAnchorInfo with !!, so they depend
 * on handleSuccessResponse having run first. EventBus registration lasts from onAttach to
 * onDestroy, and any UserIdEvent received in that span finishes the host activity.
 */
package com.selnevex.pro.module.detail

import android.animation.AnimatorInflater
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanConversationActivity
import com.selnevex.pro.activity.UbanVideoPhotoActivity
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.event.UserIdEvent
import com.selnevex.pro.app.sdks.TopOnSdk
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.api.AnchorApi
import com.selnevex.pro.data.api.ApiResponseHandler
import com.selnevex.pro.data.model.ListItemData
import com.selnevex.pro.data.model.anchor.AnchorDetail
import com.selnevex.pro.data.model.anchor.AnchorVideoInfo
import com.selnevex.pro.databinding.FragmentDetailBinding
import com.selnevex.pro.databinding.ItemDetailVideoBinding
import com.selnevex.pro.databinding.ItemUserBannerBinding
import com.selnevex.pro.module.base.AbstractAdapter
import com.selnevex.pro.module.base.ItemViewBinder
import com.selnevex.pro.module.base.LoadingFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.module.detail.view.CollapsingToolbarLayoutEx
import com.selnevex.pro.module.live.UbanLiveActivity
import com.selnevex.pro.module.ui.dialog.BlockConfirmDialog
import com.selnevex.pro.module.ui.dialog.BottomSelectDialog
import com.selnevex.pro.module.ui.dialog.ReportDialog
import com.selnevex.pro.util.AnimationUtil
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.DateUtil
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.network.RetrofitFactory
import com.selnevex.pro.widget.BannerLayout

import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主播详情
 */
class DetailFragment : LoadingFragment<WebContract>() {

    /**
     * Read from the "uid" argument in onAttach and passed unchanged to every AnchorApi call; it
     * stays null when the fragment has no arguments.
     */
    private var mUid: String? = null
    /**
     * Null until handleSuccessResponse assigns it; banner, message, block and video-item clicks
     * and setStatus dereference it with !!, while the video chat and report actions check for null
     * first.
     */
    private var mAnchorInfo: AnchorDetail? = null
    /**
     * Assigned in createLoadedView; touching it before that throws
     * UninitializedPropertyAccessException, which is why view setup sits in onViewCreated and
     * handleSuccessResponse.
     */
    private lateinit var fragmentDetailBinding: FragmentDetailBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val arguments = arguments
        mUid = arguments?.getString("uid")
        // Paired with the unregister in onDestroy, so the subscription spans the whole
        // attach-to-destroy lifetime.
        EventBusHelper.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    /**
     * MAIN delivery lets the handler touch the activity directly; the event's contents are never
     * read, so any UserIdEvent closes the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedReportEvent(reportEvent: UserIdEvent) {
        if (ScreenUtils.isActivityAlive(activity)) {
            if (activity != null) {
                activity!!.finish()
            }
        }
    }

    override fun createLoadedView(inflater: LayoutInflater, container: ViewGroup?): View {
        fragmentDetailBinding = FragmentDetailBinding.inflate(inflater, container, false)
        return fragmentDetailBinding.root
    }

    /**
     * The detail call decides success, and the album call only adds to it: an exception from the
     * first call yields a fresh ApiResponse with isError set, and a null or error detail is
     * returned as is.
     */
    override fun doRequest(): ApiResponse<*>? {
        val api: AnchorApi
        val response: ApiResponse<AnchorDetail>?
        try {
            // Creating the API sits inside the try, so a setup failure and a network failure
            // produce the same error response.
            api = RetrofitFactory.retrofit.create(AnchorApi::class.java)
            response = api.getUserDetail(mUid).execute().body()
        } catch (e: Exception) {
            e.printStackTrace()
            val errorResponse = ApiResponse<Any>()
            errorResponse.isError = true
            return errorResponse
        }
        if (response == null || response.isError) {
            return response
        }
        try {
            // Fetches only page 1 with 10 entries of type "photo", so the banner shows at most ten
            // album pictures.
            val videoResponse = api.getUserAlbums(mUid, "photo", 1, 10).execute().body()
            // The empty catch below absorbs any exception in this block, including those from the
            // !! assertions. The detail response is then returned without albums rather than as an
            // error.
            if (!videoResponse!!.isError) {
                val albumItemData = videoResponse.data
                val list = albumItemData!!.items
                if (list != null) {
                    val pictures: MutableList<String> = ArrayList()
                    for (anchorAlbum in list) {
                        pictures.add(anchorAlbum.url!!)
                    }
                    // Overwrites albums with the plain URL strings; an empty items list gives an
                    // empty list, which the banner treats the same as no albums.
                    response.data.albums = pictures
                }
            }
        } catch (e: Exception) {
        }
        return response
    }

    override fun handleSuccessResponse(response: ApiResponse<*>) {
        // An unchecked cast that relies on doRequest having put an AnchorDetail in data.
        mAnchorInfo = response.data as AnchorDetail
        fragmentDetailBinding.ivHeadAvatar.setImageURI(mAnchorInfo!!.avatar)
        fragmentDetailBinding.header.ivAvatar.setImageURI(mAnchorInfo!!.avatar)
        fragmentDetailBinding.tvNameTop.text = mAnchorInfo!!.userName
        fragmentDetailBinding.header.tvName.text = mAnchorInfo!!.userName
        if (TextUtils.isEmpty(mAnchorInfo!!.about)) {
            fragmentDetailBinding.header.tvAbout.visibility = View.GONE
        } else {
            fragmentDetailBinding.header.tvAbout.text = mAnchorInfo!!.about
            fragmentDetailBinding.header.tvAbout.visibility = View.VISIBLE
        }
        fragmentDetailBinding.header.tvId.text = ResourceUtils.getStringFormatted(R.string.user_title_id, mAnchorInfo!!.userId)
        // Gender 2 gets the female icon with white text, and 1 the male icon and colour. Any other
        // value, for example 0, gets no icon or colour change, but the background line below still
        // gives it the male background.
        if (mAnchorInfo!!.gender == 2) {
            ScreenUtils.setLeftDrawable(fragmentDetailBinding.header.tvAge, R.drawable.gender_female)
            fragmentDetailBinding.header.tvAge.setTextColor(ResourceUtils.getColor(R.color.white))
        } else {
            if (mAnchorInfo!!.gender == 1) {
                ScreenUtils.setLeftDrawable(fragmentDetailBinding.header.tvAge, R.drawable.gender_male)
                fragmentDetailBinding.header.tvAge.setTextColor(ResourceUtils.getColor(R.color.gender_male_text))
            }
        }
        fragmentDetailBinding.header.tvAge.setBackgroundResource(
            if (mAnchorInfo!!.gender == 2) R.drawable.ic_gender_female_bg else R.drawable.ic_gender_male_bg
        )
        // The age text is set only for a positive age; otherwise tvAge keeps whatever text the
        // layout gives it.
        val age = DateUtil.getAge(mAnchorInfo!!.birthday)
        if (age > 0) {
            fragmentDetailBinding.header.tvAge.text = age.toString()
        }


        // 私信
        fragmentDetailBinding.viewMessage.setOnClickListener {
            // Opens a conversation built from the user's id and name, with an empty string as the
            // third URI argument.
            UbanConversationActivity.launch(requireContext(),
                UbanConversationActivity.buildUri(
                    mAnchorInfo!!.userId, mAnchorInfo!!.userName, ""
                )
            )
        }

        fragmentDetailBinding.viewVideoChat.setOnClickListener {
            if (mAnchorInfo != null) {
                UbanLiveActivity.startVideoChat(requireContext(), mAnchorInfo!!)
            }
        }

        val videoChatPrice = mAnchorInfo!!.videoChatPrice
        // A price of 60, for example, is formatted into the coins-per-minute string in both the
        // header and the price label. At zero or below, neither label's text is set and the header
        // price views keep their layout visibility.
        if (videoChatPrice > 0) {
            fragmentDetailBinding.header.ivPrice.visibility = View.VISIBLE
            fragmentDetailBinding.header.tvPrice.visibility = View.VISIBLE
            fragmentDetailBinding.header.tvPrice.text =
                ResourceUtils.getStringFormatted(R.string.user_title_coins_per_min, videoChatPrice)
            fragmentDetailBinding.tvAnchorPrice.text =
                ResourceUtils.getStringFormatted(R.string.user_title_coins_per_min, videoChatPrice)
        }

        // 国家
        val country = mAnchorInfo!!.country
        if (!TextUtils.isEmpty(country)) {
            fragmentDetailBinding.header.tvCountry.text = country
            fragmentDetailBinding.header.tvCountry.visibility = View.VISIBLE
        } else {
            fragmentDetailBinding.header.tvCountry.visibility = View.GONE
        }
        // 语言
        val languages = mAnchorInfo!!.languages
        // Adds one label per readable language code; an empty string adds nothing.
        addLanguageLabels(languages)

        // banner 详情
        fragmentDetailBinding.header.banner.visibility = View.VISIBLE
        val viewList: MutableList<View> = ArrayList()
        // With no albums, the banner gets a single page showing the avatar; otherwise it gets one
        // page per album URL, in list order.
        if (mAnchorInfo!!.albums == null || mAnchorInfo!!.albums.isEmpty()) {
            val binding = ItemUserBannerBinding.inflate(layoutInflater, null, false)
            binding.ivPhoto.setImageURI(mAnchorInfo!!.avatar)
            viewList.add(binding.root)
        } else {
            for (avatar in mAnchorInfo!!.albums) {
                val binding = ItemUserBannerBinding.inflate(layoutInflater, null, false)
                binding.ivPhoto.setImageURI(avatar)
                viewList.add(binding.root)
            }
        }
        fragmentDetailBinding.header.banner.setViews(viewList)




        fragmentDetailBinding.header.banner.setOnBannerItemClickListener(object : BannerLayout.OnBannerItemClickListener {
            override fun onBannerItemClick(index: Int) {
                // Rebuilds the same list used for the banner pages, so the clicked index points at
                // the same picture in the viewer.
                val avatarList = ArrayList<String>()
                if (mAnchorInfo!!.albums == null || mAnchorInfo!!.albums.isEmpty()) {
                    avatarList.add(mAnchorInfo!!.avatar)
                } else {
                    avatarList.addAll(mAnchorInfo!!.albums)
                }
                if (avatarList.isEmpty()) {
                    return
                }
                UbanVideoPhotoActivity.launchAlbum(context!!, index, avatarList, mAnchorInfo!!)
            }
        })

        // 在线状态
        setStatus(
            fragmentDetailBinding.llAnchorOnline,
            fragmentDetailBinding.ivAnchorOnline,
            fragmentDetailBinding.tvAnchorOnline
        )

        // 头部在线状态
        setStatus(
            fragmentDetailBinding.header.llAnchorOnline,
            fragmentDetailBinding.header.ivAnchorOnline,
            fragmentDetailBinding.header.tvAnchorOnline
        )

        // 标题栏名称
        fragmentDetailBinding.tvNameTop.text = mAnchorInfo!!.userName


        // 对折叠布局
        fragmentDetailBinding.ctl.setOnScrimsShownListener(object : CollapsingToolbarLayoutEx.ScrimsShownListener {
            // When show is true, the header info fades in, the back and more icons switch to
            // white, and the expanded app-bar animator is applied; false reverses all three.
            override fun onScrimsShown(show: Boolean) {
                if (show) {
                    AnimationUtil.setVisibilityAnimated(fragmentDetailBinding.headerInfo, View.VISIBLE)
                    fragmentDetailBinding.viewBack.setImageResource(R.drawable.ic_back_white)
                    fragmentDetailBinding.viewMore.setImageResource(R.drawable.ic_more_dots_white)
                    fragmentDetailBinding.abl.stateListAnimator =
                        AnimatorInflater.loadStateListAnimator(activity, R.drawable.anim_appbar_layout_expanded)
                } else {
                    AnimationUtil.fadeOutHide(fragmentDetailBinding.headerInfo)
                    fragmentDetailBinding.viewBack.setImageResource(R.drawable.ic_back)
                    fragmentDetailBinding.viewMore.setImageResource(R.drawable.ic_more_dots)
                    fragmentDetailBinding.abl.stateListAnimator =
                        AnimatorInflater.loadStateListAnimator(activity, R.drawable.anim_appbar_layout_collapsed)
                }
            }

        })
        // 查询视频
        queryVideo()
        // 广告
        TopOnSdk.loadSplashNativeAd(requireActivity(), lifecycle) { adView ->
            fragmentDetailBinding.frAdContainer.addView(adView)
        }
    }


    /**
     * Splits a comma-separated code list, so "en,fr" becomes two labels whose names depend on the
     * device's default locale. A tag that Locale cannot parse gives an empty display language and
     * is skipped, and a tag with spaces after the comma falls into that case.
     */
    private fun addLanguageLabels(languages: String) {
        if (TextUtils.isEmpty(languages)) {
            return
        }
        val languageLabels = languages.split(",".toRegex())
        for (languageLabel in languageLabels) {
            var language: String? = null
            try {
                val locale = Locale.forLanguageTag(languageLabel)
                language = locale.displayLanguage
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!TextUtils.isEmpty(language)) {
                val languageTextView =
                    layoutInflater.inflate(R.layout.item_text_view, fragmentDetailBinding.header.fblLanguage, false) as TextView
                languageTextView.text = language
                fragmentDetailBinding.header.fblLanguage.addView(languageTextView)
            }
        }
    }

    /**
     * 查询用户视频数据
     */
    private fun queryVideo() {
        // Runs asynchronously through AppUtils.subscribeWithDefaultError and asks for page 1 with
        // 20 entries of type "video".
        val api = RetrofitFactory.retrofit.create(AnchorApi::class.java)
        AppUtils.subscribeWithDefaultError(
            api.getUserVideoAlbums(mUid, "video", 1, 20),
            { response: ApiResponse<ListItemData<AnchorVideoInfo>> ->
                if (ApiResponseHandler.handleResponse(response)) {
                    // A true result from ApiResponseHandler.handleResponse ends the callback
                    // before any view is touched.
                    return@subscribeWithDefaultError
                }
                val videoAllList = response.data
                val videoList = ArrayList<AnchorVideoInfo>() // 私密
                val videoPublicList = ArrayList<AnchorVideoInfo>() // 公开
                if (videoAllList == null || videoAllList.items == null) {
                    return@subscribeWithDefaultError
                }
                for (anchorVideoInfo in videoAllList.items!!) {
                    // Only locked == 1 counts as private; every other value, including 0, goes to
                    // the public list.
                    if (anchorVideoInfo.locked == 1) {
                        videoList.add(anchorVideoInfo)
                    } else {
                        videoPublicList.add(anchorVideoInfo)
                    }
                }

                // Each section is made visible and given its own adapter only when it has entries;
                // an empty section keeps its layout visibility.
                if (videoList.size > 0) {
                    fragmentDetailBinding.llPrivate.visibility = View.VISIBLE
                    fragmentDetailBinding.rvPrivateList.adapter = VideoAdapter(context, videoList)
                }
                if (videoPublicList.size > 0) {
                    fragmentDetailBinding.llPublic.visibility = View.VISIBLE
                    fragmentDetailBinding.rvPublicList.adapter = VideoAdapter(context, videoPublicList)
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Padding both the top view and the toolbar keeps their content below the status bar.
        ScreenUtils.addStatusBarPadding(fragmentDetailBinding.viewTop)
        ScreenUtils.addStatusBarPadding(fragmentDetailBinding.toolBar)
        // 更多选择
        fragmentDetailBinding.viewMore.setOnClickListener {
            val dialog = BottomSelectDialog()
            dialog.show(childFragmentManager, "BottomSelectDialog")
            // The processor, set after show, builds three rows: report, block and a cancel row
            // with no action, separated by two divider styles.
            dialog.viewProcessor = BottomSelectDialog.ViewProcessor { dialog ->
                dialog.buildItem(getString(R.string.report), {
                    // Report does nothing until the detail has loaded.
                    if (mAnchorInfo == null) {
                        return@buildItem
                    }
                    val reportDialog = ReportDialog.newInstance(mAnchorInfo!!.userId, mAnchorInfo!!.avatar)
                    reportDialog.show(childFragmentManager)
                }, R.color.color_FF4141, R.drawable.ic_report)
                dialog.build0_5DividerItem()
                dialog.buildItem(getString(R.string.block_send), {
                    val blockConfirmDialog = BlockConfirmDialog.newInstance(mAnchorInfo!!.userId, mAnchorInfo!!.avatar)
                    blockConfirmDialog.show(childFragmentManager)
                }, R.color.color_block, R.drawable.ic_block)
                dialog.build6dpDividerItem()
                dialog.buildCancelItem(getString(R.string.cancel), null)
            }
        }
        // Back is delegated to the host activity, so the fragment has no back handling of its own.
        fragmentDetailBinding.viewBack.setOnClickListener { activity?.onBackPressed() }
    }

    /**
     * Maps mAnchorInfo.state to an icon, text and colour: 1 gives the busy icon with status_free,
     * 2 gives the new icon with status_busy, and any other value gives the online look. Every
     * branch makes the layout visible, and the method must run after mAnchorInfo is set.
     */
    fun setStatus(layout: View, icon: ImageView, text: TextView) {
        val state = mAnchorInfo!!.state
        when (state) {
            1 -> {
                layout.visibility = View.VISIBLE
                icon.setImageResource(R.drawable.ic_user_busy)
                text.setText(R.string.status_free)
                text.setTextColor(ResourceUtils.getColor(R.color.color_FFFFFF))
            }

            2 -> {
                layout.visibility = View.VISIBLE
                icon.setImageResource(R.drawable.ic_user_new)
                text.setText(R.string.status_busy)
                text.setTextColor(ResourceUtils.getColor(R.color.color_BFBFBF))
            }

            else -> {
                layout.visibility = View.VISIBLE
                icon.setImageResource(R.drawable.ic_user_online)
                text.setText(R.string.status_online)
                text.setTextColor(ResourceUtils.getColor(R.color.color_FF5EA0))
            }
        }
    }

    /**
     * An inner class so that its view holders can reach mAnchorInfo; every item reports view type
     * 0.
     */
    private inner class VideoAdapter(context: Context?, list: MutableList<AnchorVideoInfo>) :
        AbstractAdapter<AnchorVideoInfo>(context, list) {
        override fun createViewHolder(viewType: Int): ItemViewBinder<AnchorVideoInfo> {
            return VideoViewHolder()
        }

        override fun getItemViewType(position: Int, model: AnchorVideoInfo): Int {
            return 0
        }
    }

    private inner class VideoViewHolder : ItemViewBinder<AnchorVideoInfo> {

        /**
         * Null until findViews binds it; bindViewData assumes findViews has already run for the
         * item view.
         */
        private var binding: ItemDetailVideoBinding? = null

        override fun findViews(itemView: View?, viewType: Int) {
            binding = ItemDetailVideoBinding.bind(itemView!!)
        }

        override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
            return inflater.inflate(R.layout.item_detail_video, parent, false)
        }

        override fun bindViewData(position: Int, model: AnchorVideoInfo, viewType: Int) {
            // Only locked == 0 shows the plain thumbnail with a play icon; any other value shows
            // the lock and a blurred thumbnail loaded with the arguments 25 and 5.
            if (model.locked == 0) {
                binding!!.ivLock.visibility = View.GONE
                binding!!.ivPlay.visibility = View.VISIBLE
                binding!!.ivBg.setImageURI(model.thumbnail)
            } else {
                // 加锁的视频显示模糊封面
                binding!!.ivLock.visibility = View.VISIBLE
                binding!!.ivPlay.visibility = View.GONE
                AppUtils.loadBlurredImage(binding!!.ivBg, model.thumbnail, 25, 5)
            }
            binding!!.root.setOnClickListener {
                // Passes the adapter position, the clicked video and the current user detail to
                // the video viewer.
                UbanVideoPhotoActivity.launchVideoInfo(context!!, position, model, mAnchorInfo!!)
            }
        }
    }

    companion object {
        /**
         * Attaches the given bundle, which may be null, as the fragment's arguments;
         * createArguments builds the expected form.
         */
        fun newInstance(args: Bundle?): DetailFragment {
            val fragment = DetailFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Stores the uid under "uid", which onAttach reads, together with the "transparent",
         * "arg_load_on_start" and "arg_need_refresh" flags that this class never reads itself.
         */
        fun createArguments(uid: String?): Bundle {
            val args = Bundle()
            args.putString("uid", uid)
            args.putBoolean("transparent", true)
            args.putBoolean("arg_load_on_start", true)
            args.putBoolean("arg_need_refresh", false)
            return args
        }

        @JvmStatic
        fun createBundle(uid: String?): Bundle {
            return createArguments(uid)
        }
    }
}
