/*
 * Holds a stack of child views in which the last child is the visible top and new children go in
 * underneath. Removing the top child plays a disappearing transition that slides it left by the
 * layout's width while lowering its alpha. The transition can only be built once the layout has a
 * measured width, so it is set up from a one-shot global layout callback.
 */
package com.selnevex.pro.widget

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

open class AutoSwipeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewTreeObserver.OnGlobalLayoutListener {

    private var mChildLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

    init {
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * Width is 0 before the first measured layout, which would give a 0-pixel slide, so the
     * listener stays registered until a layout pass reports a real width.
     */
    override fun onGlobalLayout() {
        if (width != 0) {
            setupLayoutTransition(this)
            viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    private fun setupLayoutTransition(container: ViewGroup) {
        val transition = LayoutTransition()
        // Example: with a width of 1080 the removed child slides from translationX 0 to -1080.
        val translationX = PropertyValuesHolder.ofFloat("translationX", 0f, -width.toFloat())
        val alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0.9f)
        transition.setAnimator(LayoutTransition.DISAPPEARING, ObjectAnimator.ofPropertyValuesHolder(this, translationX, alpha))
        transition.setDuration(300)
        container.layoutTransition = transition
    }

    fun setParams(params: LayoutParams) { this.mChildLayoutParams = params }
    fun getParams(): LayoutParams { return this.mChildLayoutParams }

    /**
     * The child at the highest index is drawn last, so it is the one shown on top.
     */
    fun getTopView(): View? {
        return if (childCount > 0) getChildAt(childCount - 1) else null
    }

    open fun removeTopView() {
        getTopView()?.let { removeView(it) }
    }

    /**
     * Inserting at index 0 puts the new child beneath every existing one; it becomes the top only
     * after all views above it are removed.
     */
    open fun addTopView(child: View) {
        addView(child, 0, mChildLayoutParams)
    }
}
