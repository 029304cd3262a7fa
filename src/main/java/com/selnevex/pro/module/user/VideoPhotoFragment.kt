/*
 * Shows a swipeable pager whose pages come from the fragment arguments: an optional video page
 * first, then one image page per album entry. newInstance stores the bundle as arguments,
 * onViewCreated rebuilds mFragments from it, and the inner PhotoPagerAdapter serves pages straight
 * from that shared list. The close button and any UserIdEvent posted while the fragment is
 * attached finish the host activity. The report button opens a ReportDialog for the anchor stored
 * in the arguments.
 */
package com.selnevex.pro.module.user

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.event.UserIdEvent
import com.selnevex.pro.data.model.anchor.AnchorInfo
import com.selnevex.pro.data.model.anchor.AnchorVideoInfo
import com.selnevex.pro.databinding.FragmentVideoPhotoBinding
import com.selnevex.pro.module.base.BaseFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.module.ui.dialog.ReportDialog
import com.selnevex.pro.util.ScreenUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoPhotoFragment : BaseFragment<WebContract?>() {

    private lateinit var fragmentVideoPhotoBinding: FragmentVideoPhotoBinding

    /**
     * Owned by this fragment and read by PhotoPagerAdapter; the adapter keeps no copy, so this
     * list must be filled before the adapter is set.
     */
    private val mFragments: MutableList<Fragment> = arrayListOf()

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        fragmentVideoPhotoBinding = FragmentVideoPhotoBinding.inflate(inflater, container, false)
        return fragmentVideoPhotoBinding.root
    }

    /**
     * Registration runs from attach to detach, so the subscriber below only receives events while
     * the fragment is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBusHelper.register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBusHelper.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedReportEvent(reportEvent: UserIdEvent) {
        if (ScreenUtils.isActivityAlive(getActivity())) {
            getActivity()?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val anchorVideoInfo = arguments?.getSerializable("anchorVideoInfo") as AnchorVideoInfo?
        mFragments.clear()
        if (anchorVideoInfo != null) {
            mFragments.add(VideoFragment.newInstance(anchorVideoInfo))
        }
        // Album pages follow the video page, so when a video is present album item i is at pager
        // position i + 1.
        arguments?.getStringArrayList("album")?.forEach {
            mFragments.add(ImageFragment.newInstance(it))
        }
        fragmentVideoPhotoBinding.vp.adapter = PhotoPagerAdapter(childFragmentManager)
        arguments?.let {
            // getInt gives 0 when the key is missing, and page 0 is already shown, so only a
            // positive index moves the pager, without animation.
            val index = it.getInt("index")
            if (index > 0)
                fragmentVideoPhotoBinding.vp.setCurrentItem(index, false)
        }
        fragmentVideoPhotoBinding.ivClose.setOnClickListener {
            getActivity()?.finish()
        }
        fragmentVideoPhotoBinding.ivReport.setOnClickListener {
            // Read at click time; if there is no "anchorInfo" entry the click does nothing.
            val info = arguments?.getSerializable("anchorInfo") as AnchorInfo?
            info?.let { i ->
                val reportDialog = ReportDialog.newInstance(i.userId, i.avatar)
                reportDialog.show(childFragmentManager)
            }
        }
    }

    companion object {
        /**
         * The bundle becomes the arguments read in onViewCreated under the keys "anchorVideoInfo",
         * "album", "index" and "anchorInfo"; a null bundle gives an empty pager.
         */
        fun newInstance(bundle: Bundle?): VideoPhotoFragment {
            val video = VideoPhotoFragment()
            video.arguments = bundle
            return video
        }
    }

    inner class PhotoPagerAdapter(manager: FragmentManager?) :
        FragmentPagerAdapter(manager!!) {

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }
}
