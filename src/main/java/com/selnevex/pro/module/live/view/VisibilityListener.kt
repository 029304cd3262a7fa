package com.selnevex.pro.module.live.view

/**
 * Told when a slide-in widget starts to show or hide; position is its final translationY.
 */
interface VisibilityListener {
    fun onVisibilityChanged(isVisible: Boolean, isAnimation: Boolean, position: Int)
}
