/*
 * Supplies one page per Privilege to a ViewPager, showing its image, title and description.
 * instantiateItem builds each page's view once and keeps it in mViews by position, so scrolling
 * back reattaches the same view, and destroyItem only detaches it. Because pages are cached,
 * changing vipBeanList later does not rebuild pages already created.
 */
package com.selnevex.pro.module.billing.vip.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.selnevex.pro.databinding.VipTopPagerBinding
import com.selnevex.pro.module.billing.vip.item.Privilege
import java.util.HashMap

class VipTopBannerAdapter(var mContext: Context, var vipBeanList: List<Privilege>?) : PagerAdapter() {

    private val mViews = HashMap<Int, View>()
    private lateinit var vipTopPagerBinding: VipTopPagerBinding

    /**
     * instantiateItem returns the page view itself, so an identity check is the match.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun getCount(): Int {
        return vipBeanList?.size ?: 0
    }

    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        var view: View? = mViews[position]
        if (view == null) {
            view = createViewByPosition(position)
            mViews[position] = view
        }
        viewGroup.addView(view)
        return view
    }

    override fun destroyItem(viewGroup: ViewGroup, position: Int, obj: Any) {
        viewGroup.removeView(obj as View)
    }

    /**
     * Only reached for positions below getCount, which is 0 for a null list, so the !! holds; the
     * binding field is overwritten on each call and refers only to the newest page.
     */
    private fun createViewByPosition(position: Int): View {
        vipTopPagerBinding = VipTopPagerBinding.inflate(LayoutInflater.from(mContext), null, false)

        vipBeanList!![position].let {
            vipTopPagerBinding.ivImage.setImageURI("res://com.selnevex.pro/" + it.imageRes)
            vipTopPagerBinding.ivTitle.setText(it.titleRes)
            vipTopPagerBinding.ivContent.setText(it.descRes)
        }

        return vipTopPagerBinding.root
    }
}
