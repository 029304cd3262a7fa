/*
 * Opens the anchor detail screen in the host activity when a view is clicked, passing a bundle
 * built from the captured anchor's userId.
 */
package com.selnevex.pro.module.discover

import android.content.Context
import android.view.View

import com.selnevex.pro.activity.UbanHostActivity
import com.selnevex.pro.data.model.anchor.AnchorInfo
import com.selnevex.pro.module.detail.DetailFragment

internal class AnchorClickListener(private val info: AnchorInfo) : View.OnClickListener {
    override fun onClick(v: View) {
        val context: Context = v.getContext()
        UbanHostActivity.launch(context, UbanHostActivity.ANCHOR_DETAIL_TYPE, DetailFragment.createBundle(info.userId))
    }

}
