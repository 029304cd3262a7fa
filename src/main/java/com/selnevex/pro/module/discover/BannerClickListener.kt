/*
 * Forwards each banner tap to the deep-link router, passing the tapped entity's uri, or null when
 * no entity is given.
 */
package com.selnevex.pro.module.discover

import com.selnevex.pro.app.deeplink.DeepLinkRouter
import com.selnevex.pro.data.model.other.BannerEntity
import com.youth.banner.listener.OnBannerListener

class BannerClickListener(
    private val router: DeepLinkRouter
) : OnBannerListener<BannerEntity> {
    override fun OnBannerClick(banner: BannerEntity?, position: Int) {
        // 处理Banner点击事件
        router.handleUri(banner?.uri)
    }
}
