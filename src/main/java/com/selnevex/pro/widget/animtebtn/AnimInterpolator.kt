package com.selnevex.pro.widget.animtebtn

import android.view.animation.Interpolator
import kotlin.math.cos

/**
 * Ease-in-out: slow start and end, fastest in the middle.
 */
class AnimInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float = (cos((input + 1) * Math.PI) / 2 + 0.5).toFloat()
}
