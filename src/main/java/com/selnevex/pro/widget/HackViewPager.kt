/*
 * A ViewPager whose touch interception reports false instead of propagating
 * IllegalArgumentException from the superclass.
 */
package com.selnevex.pro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class HackViewPager : ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var intercepted = false
        // the pager may throw IllegalArgumentException here; treat it as not intercepted
        try {
            intercepted = super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
        }
        // After an exception this stays false, so the event continues down to the pages.
        return intercepted
    }
}
