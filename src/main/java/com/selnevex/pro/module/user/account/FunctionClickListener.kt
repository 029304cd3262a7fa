/*
 * Wraps a function as a View.OnClickListener and passes each clicked view to it.
 */
package com.selnevex.pro.module.user.account

import android.view.View

internal class FunctionClickListener(private val function: (View?) -> Unit) :
    View.OnClickListener {
    override fun onClick(v: View) {
        function(v)
    }
}
