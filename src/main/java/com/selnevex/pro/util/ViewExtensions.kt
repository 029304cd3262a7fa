/*
 * Detaches a view from its parent and returns that parent, or null.
 */
package com.selnevex.pro.util

import android.view.View
import android.view.ViewGroup

fun View.removeSelf(): ViewGroup? = parent?.let { (it as ViewGroup).apply { removeView(this@removeSelf) } }
