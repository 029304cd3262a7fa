package com.selnevex.pro.widget.animtebtn

import android.view.animation.Interpolator

/**
 * Quadratic ease-out: fast at the start, slowing to the end.
 */
class EaseOutInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float = 1f - (1f - input) * (1f - input)
}
