/*
 * Shows a static contact page: the content is a fixed layout, and the only runtime work is setting
 * the toolbar title after the base fragment has created its views.
 */
package com.selnevex.pro.module.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnevex.pro.R
import com.selnevex.pro.module.base.BaseFragment
import com.selnevex.pro.module.base.WebContract

class ContactUsFragment : BaseFragment<WebContract>() {
    companion object {
        fun newInstance(bundle: Bundle?): ContactUsFragment{
            return ContactUsFragment().apply {
                arguments = bundle
            }
        }

        /**
         * Returns an empty bundle because the page takes no arguments; the about page passes it
         * when launching this screen.
         */
        @JvmStatic
        fun createBundle() = Bundle()
    }

    override fun createContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_contact_us, parent, false)

    override fun createTitleView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.item_title_, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mToolbar!!.setTbTitle(R.string.contact_us)
    }
}
