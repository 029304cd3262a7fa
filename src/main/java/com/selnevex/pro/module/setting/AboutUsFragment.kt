/*
 * Shows an about page as a list: a header row with a fixed version label, then three link rows for
 * privacy policy, terms of service and contact us. These overrides feed the base list fragment:
 * requestHeaderData and requestListData supply the content, and createHeaderViewHolder and
 * createViewHolder supply the binders that inflate each row, bind its views in findViews, then
 * fill them in bindViewData. Both data methods build their results locally and always report
 * success, so no network request is made.
 */
package com.selnevex.pro.module.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanHostActivity
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.databinding.ItemAboutUsHeaderBinding
import com.selnevex.pro.databinding.ItemAboutUsViewBinding
import com.selnevex.pro.module.base.ItemViewBinder
import com.selnevex.pro.module.base.RecycleViewFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtils

class AboutUsFragment : RecycleViewFragment<String, WebContract>() {
    companion object {
        fun newInstance(bundle: Bundle?): AboutUsFragment{
            return AboutUsFragment().apply {
                arguments = bundle
            }
        }

        /**
         * Loading on start is switched on and refresh is off, since the content never changes.
         */
        @JvmStatic
        fun createBundle() = Bundle().apply {
            putBoolean("arg_load_on_start", true)
            putBoolean("arg_need_refresh", false)
        }
    }

    /**
     * Nested rather than inner because it needs nothing from the fragment; findViews must run
     * before bindViewData, or the binding is still null.
     */
    class AboutUsHeaderViewHolder: ItemViewBinder<Any> {
        private var itemAboutUsHeaderBinding: ItemAboutUsHeaderBinding? = null
        override fun findViews(view: View?, viewType: Int) {
            itemAboutUsHeaderBinding = ItemAboutUsHeaderBinding.bind(view!!)
        }

        override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
            return inflater.inflate(R.layout.item_about_us_header, parent, false)
        }

        override fun bindViewData(position: Int, model: Any, viewType: Int) {
            // The label is a fixed string and is not read from the package info.
            itemAboutUsHeaderBinding!!.appVersion.text = "1.0.220825_1549_nabu_pro"
        }
    }

    /**
     * Inner so that its click handler can reach the fragment's mActivity and context.
     */
    inner class AboutUsLinkViewHolder: ItemViewBinder<String> {
        private var itemAboutUsViewBinding: ItemAboutUsViewBinding? = null
        override fun findViews(view: View?, viewType: Int) {
            itemAboutUsViewBinding = ItemAboutUsViewBinding.bind(view!!)
        }

        override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
            return inflater.inflate(R.layout.item_about_us_view, parent, false)
        }

        override fun bindViewData(position: Int, model: String, viewType: Int) {
            itemAboutUsViewBinding!!.title.text = model
            // Positions follow the order of the list built in requestListData
            itemAboutUsViewBinding!!.root.setOnClickListener {
                when(position) {
                    0 -> ScreenUtils.openUrl(mActivity, "https://app.example/privacy")
                    1 -> ScreenUtils.openUrl(mActivity, "https://app.example/terms")
                    // Contact us opens in the host activity with a slide-in from the right,
                    // instead of opening a browser.
                    2 -> {
                        UbanHostActivity.launch(context!!, UbanHostActivity.CONTACT_US_TYPE, ContactUsFragment.createBundle())
                        mActivity!!.overridePendingTransition(R.anim.slide_in_right, R.anim.normal)
                    }
                }
            }
        }
    }

    override fun createHeaderViewHolder(): ItemViewBinder<Any>  = AboutUsHeaderViewHolder()

    override fun createTitleView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.item_title_, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mToolbar!!.setTbTitle(R.string.helpsupport_abtus)
    }

    override fun createViewHolder(viewType: Int): ItemViewBinder<*>  = AboutUsLinkViewHolder()

    override fun requestHeaderData(refresh: Boolean): ApiResponse<*> {
        return ApiResponse<Any>().apply {
            error = false
            // An error-free response with a placeholder object is enough for the header row to
            // bind, since its binder ignores the model.
            data = Any()
        }
    }

    override fun requestListData(
        refresh: Boolean,
        offset: Int,
        limit: Int
    ): ApiResponse<*> {
        // Refresh, offset and limit are ignored, and each call returns the same three localized
        // titles, whose order fixes the click targets.
        val data = ArrayList<String>()
        data.add(ResourceUtils.getString(R.string.privacy_policy))
        data.add(ResourceUtils.getString(R.string.terms_of_service))
        data.add(ResourceUtils.getString(R.string.contact_us))
        return ApiResponse<ArrayList<String>>().apply {
            this.data = data
            error = false
        }
    }

}
