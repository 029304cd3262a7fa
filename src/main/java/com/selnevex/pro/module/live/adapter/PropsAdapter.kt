/*
 * Configures the pager of prop pages with a click listener, a thumbnail placeholder and a grid
 * divider resource given at construction.
 */
package com.selnevex.pro.module.live.adapter

import android.content.Context
import com.selnevex.pro.callback.OnItemClickListener
import com.selnevex.pro.data.model.chat.VPBProp

class PropsAdapter(context: Context, listener: OnItemClickListener<VPBProp>?, icon: Int, dividerResId: Int) : AbsWidgetsAdapter<VPBProp>(context) {
    init {
        this.icon = icon
        mDividerResId = dividerResId
        onItemClickListener = listener
    }
}
