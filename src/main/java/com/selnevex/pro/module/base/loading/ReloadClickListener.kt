/*
 * Receives the tapped view when the reload or empty panel is clicked.
 */
package com.selnevex.pro.module.base.loading

import android.view.View

interface ReloadClickListener {
    fun onReloadClick(view: View?)
}
