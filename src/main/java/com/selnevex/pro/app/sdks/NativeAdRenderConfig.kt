package com.selnevex.pro.app.sdks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.anythink.nativead.api.ATNativeAdRenderer
import com.anythink.nativead.unitgroup.api.CustomNativeAd
import com.selnevex.pro.R

/**
 * Renders a native ad into [layoutId]: its title, description and call to action. The views filled
 * are the ad's click views ([renderInfo]).
 */
class NativeAdRenderConfig(private val layoutId: Int) : ATNativeAdRenderer<CustomNativeAd> {
    val renderInfo: MutableList<View> = ArrayList()

    override fun createView(context: Context, networkFirmId: Int): View {
        // Inflated against a parent so the layout's own size is kept.
        return LayoutInflater.from(context).inflate(layoutId, FrameLayout(context), false)
    }

    override fun renderAdView(view: View, ad: CustomNativeAd) {
        renderInfo.clear()
        setText(view, R.id.ad_title, ad.title)
        setText(view, R.id.ad_desc, ad.descriptionText)
        setText(view, R.id.ad_cta, ad.callToActionText)
    }

    private fun setText(view: View, id: Int, text: String?) {
        val textView = view.findViewById<TextView>(id) ?: return
        textView.text = text
        renderInfo.add(textView)
    }
}
