/*
 * Builds a paged grid of props for a live screen. The arguments bundle supplies the pages and a
 * language flag, and the flag picks the drawables handed to a PropsAdapter. The adapter drives a
 * ViewPager, and a circle indicator follows that pager. The click listener must be set before the
 * view is created, because it is read only then.
 */
package com.selnevex.pro.module.live.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.selnevex.pro.R
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.callback.OnItemClickListener
import com.selnevex.pro.data.model.chat.VPBProp
import com.selnevex.pro.databinding.VideoWidgetsFragmentBinding
import com.selnevex.pro.module.live.adapter.PropsAdapter
import com.selnevex.pro.util.DensityUtils

class WidgetFragment : Fragment() {
    var propsAdapter: PropsAdapter? = null
    var onItemClickListener: OnItemClickListener<VPBProp>? = null

    private lateinit var videoWidgetsFragmentBinding: VideoWidgetsFragmentBinding
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        videoWidgetsFragmentBinding =
            VideoWidgetsFragmentBinding.inflate(LayoutInflater.from(context), null, false)
        // Copies the listener at creation time, so assigning onItemClickListener later does not
        // reach the adapter.
        val onItemClickListener = onItemClickListener
        // The default selector stays when "source" is absent or true, and only an explicit false
        // switches to the _eng variant.
        var source = R.drawable.selector_video_store_location
        if (arguments != null) {
            if (arguments!!.containsKey("source")) {
                if (!arguments!!.getBoolean("source", false)) {
                    source = R.drawable.selector_video_store_location_eng
                }
            }
        }
        // The indicator choice runs the other way round: the _eng drawable is the default, and an
        // explicit false "source" selects circle_indicator.
        var indiSource = R.drawable.circle_indicator_eng
        if (arguments != null) {
            if (arguments!!.containsKey("source")) {
                if (!arguments!!.getBoolean("source", false)) {
                    indiSource = R.drawable.circle_indicator
                }
            }
        }
        propsAdapter = PropsAdapter(requireContext(), onItemClickListener, source, indiSource)
        // "extra_data" is cast to pages of props without a check. If the key is absent, the
        // adapter receives null.
        propsAdapter?.setData(arguments?.getSerializable("extra_data") as List<List<VPBProp>>?)
        // Fixes the pager to full width and 212 dp, converted to pixels with the app-wide context.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.dpToPx(AppGlobals.getContext(), 212)
        )
        videoWidgetsFragmentBinding.viewPager.layoutParams = params
        videoWidgetsFragmentBinding.viewPager.adapter = propsAdapter
        // The indicator is bound only after the pager has its adapter, then its data set observer
        // is notified so it picks up the loaded pages.
        videoWidgetsFragmentBinding.ciIndicator.setViewPager(videoWidgetsFragmentBinding.viewPager)
        videoWidgetsFragmentBinding.viewPager.currentItem = 0
        videoWidgetsFragmentBinding.ciIndicator.dataSetObserver.onChanged()
        return videoWidgetsFragmentBinding.root
    }
}
