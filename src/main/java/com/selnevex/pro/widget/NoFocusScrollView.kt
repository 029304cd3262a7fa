/*
 * A ScrollView that accepts the usual four constructors but discards all touch input.
 */
package com.selnevex.pro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class NoFocusScrollView : ScrollView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    )

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    // touch events are never dispatched to this view or its children
    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        // Returning false without calling super also reports the event unconsumed, so the parent
        // stops sending the rest of that gesture here.
        return false
    }
}
