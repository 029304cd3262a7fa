/*
 * Binds banner entries to pages that show either an SVGA animation or a Fresco-loaded image.
 * onCreateHolder inflates the item layout and ties SVGA playback to window attachment. onBindView
 * then shows one of the two views for each entry, chosen by whether its svga field is non-empty,
 * hides the other and starts the matching loader.
 */
package com.selnevex.pro.module.discover.view

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.selnevex.pro.R
import com.selnevex.pro.data.model.other.BannerEntity
import com.selnevex.pro.databinding.ItemDiscoverBannerBinding
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.youth.banner.adapter.BannerAdapter
import java.net.URL

class ImageAdapter(list: List<BannerEntity>?) : BannerAdapter<BannerEntity, ImageAdapter.BannerViewHolder>(list) {

    /**
     * The url stored in the view's tag marks the latest request. The asynchronous completion
     * checks it, so a recycled view does not show an animation decoded for an earlier entry. A
     * null url does nothing, and parse errors are ignored.
     */
    private fun loadSVGAImage(view: SVGAImageView, imageUrl: String?) {
        if (imageUrl != null) {
            view.tag = imageUrl
            val parser = SVGAParser(view.context)
            parser.decodeFromURL(URL(imageUrl), object : SVGAParser.ParseCompletion {
                override fun onError() {}
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    if (view.tag != imageUrl) return
                    val drawable = SVGADrawable(videoItem)
                    view.setImageDrawable(drawable)
                    view.startAnimation()
                }

            })
        }
    }

    private fun loadWebpImage(view: SimpleDraweeView, url: String?) {
        // Passing the old controller lets Fresco reuse it for the new uri, and animated images
        // start playing on their own.
        val controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true)
                .setOldController(view.controller)
                .build()
        view.controller = controller
    }

    override fun onBindView(holder: BannerViewHolder, data: BannerEntity, position: Int, size: Int) {
        if (!TextUtils.isEmpty(data.svga)) {
            //这边SVGA和普通webp、gif等是分开显示的
            holder.binding.iv.visibility = View.GONE
            holder.binding.svgaAnimView.visibility = View.VISIBLE
            loadSVGAImage(holder.binding.svgaAnimView, data.svga)
        } else {
            holder.binding.iv.visibility = View.VISIBLE
            holder.binding.svgaAnimView.visibility = View.GONE
            // Non-SVGA entries load their thumbnail, and hiding the svga view keeps an earlier
            // animation from staying visible.
            loadWebpImage(holder.binding.iv, data.thumbnail)
        }

    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val binding: ItemDiscoverBannerBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_discover_banner, parent, false)
        // Playback starts when the view attaches and stops when it detaches, so offscreen pages do
        // not keep animating.
        binding.svgaAnimView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                binding.svgaAnimView.startAnimation()
            }

            override fun onViewDetachedFromWindow(v: View) {
                binding.svgaAnimView.stopAnimation()
            }
        })
        return BannerViewHolder(binding)
    }

    inner class BannerViewHolder(val binding: ItemDiscoverBannerBinding) : RecyclerView.ViewHolder(binding.root)
}
