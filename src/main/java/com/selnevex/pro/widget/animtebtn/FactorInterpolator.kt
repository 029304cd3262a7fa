package com.selnevex.pro.widget.animtebtn

import android.view.animation.Interpolator
import kotlin.math.pow
import kotlin.math.sin

/**
 * Spring curve: overshoots 1 and settles, the smaller the factor the more oscillations.
 */
class FactorInterpolator(private val factor: Float) : Interpolator {
    override fun getInterpolation(input: Float): Float =
        (2.0.pow(-10.0 * input) * sin((input - factor / 4) * (2 * Math.PI) / factor) + 1).toFloat()
}
