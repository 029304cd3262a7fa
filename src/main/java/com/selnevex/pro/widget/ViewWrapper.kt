/*
 * Exposes a view's layout width and height as a property pair whose setters also request a
 * relayout. @Keep stops a shrinker from removing or renaming these accessors.
 */
package com.selnevex.pro.widget

import android.view.View

import androidx.annotation.Keep

@Keep
class ViewWrapper(var view: View) {

    @get:Keep
    @set:Keep
    var width: Int
        get() = view.layoutParams.width
        set(width) {
            // The view must already have layout params.
            view.layoutParams.width = width
            view.requestLayout()
        }

    @get:Keep
    @set:Keep
    var height: Int
        get() = view.layoutParams.height
        set(height) {
            view.layoutParams.height = height
            view.requestLayout()
        }
}
