/*
 * Lets a view set the drawable shown for the failure state.
 */
package com.selnevex.pro.module.base.loading

import androidx.annotation.DrawableRes

interface FailureView {
    fun setFailedImage(@DrawableRes id: Int)
}
