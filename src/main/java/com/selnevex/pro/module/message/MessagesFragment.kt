/*
 * Hosts the messages screen: it inflates its layout through view binding, pads the header for the
 * status bar, fills the message pager with its pages and links the header to that pager. The
 * binding is only assigned in createContentView, so onViewCreated and selectTab rely on that
 * having run first.
 */
package com.selnevex.pro.module.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.selnevex.pro.databinding.FragmentMessagesBinding
import com.selnevex.pro.module.base.BaseFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.util.ScreenUtils

/**
 * 消息模块的主界面Fragment
 */

class MessagesFragment : BaseFragment<WebContract?>() {

    companion object {
        fun create(): MessagesFragment {
            return MessagesFragment()
        }
    }

    private lateinit var fragmentMessagesBinding: FragmentMessagesBinding
    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching it to container, and the returned root becomes
        // the fragment's view.
        fragmentMessagesBinding = FragmentMessagesBinding.inflate(inflater, container, false)
        return fragmentMessagesBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenUtils.addStatusBarPadding(fragmentMessagesBinding.headview)
        // init takes this fragment so the pages are held by its child fragment manager; the header
        // is linked below, after the adapter exists.
        fragmentMessagesBinding.messageVp.init(this)
        fragmentMessagesBinding.messageVp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
        })
        fragmentMessagesBinding.headview.setViewPager(fragmentMessagesBinding.messageVp)
    }

    /**
     * 选择指定的Tab
     */
    fun selectTab(index: Int) {
        // An index of 2 or above is ignored, so only the first two pages can be chosen here; a
        // smaller index scrolls there with animation.
        if (index >= 2) {
            return
        }
        fragmentMessagesBinding.messageVp.setCurrentItem(index, true)
    }
}
