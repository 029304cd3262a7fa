/*
 * Extends the Material collapsing toolbar so that one registered listener hears each scrim change,
 * after the base layout has applied it.
 */
package com.selnevex.pro.module.detail.view

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.appbar.CollapsingToolbarLayout

// Notifies a listener whenever the scrims are shown or hidden
class CollapsingToolbarLayoutEx : CollapsingToolbarLayout {

    interface ScrimsShownListener {
        fun onScrimsShown(shown: Boolean)
    }

    private var scrimsShownListener: ScrimsShownListener? = null

    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?): super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context!!, attrs, defStyleAttr)

    /**
     * Replaces any earlier listener. Passing null stops notifications.
     */
    fun setOnScrimsShownListener(listener: ScrimsShownListener?) {
        scrimsShownListener = listener
    }

    /**
     * The listener is told on every call, even when shown repeats the last value, and only after
     * super has updated the scrim.
     */
    override fun setScrimsShown(shown: Boolean, animate: Boolean) {
        super.setScrimsShown(shown, animate)
        scrimsShownListener?.run { onScrimsShown(shown) }
    }
}
