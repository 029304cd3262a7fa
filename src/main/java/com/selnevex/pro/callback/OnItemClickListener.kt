/*
 * Callback that receives the clicked item of type D from a list or view.
 */
package com.selnevex.pro.callback

interface OnItemClickListener<D> {
    fun onItemClick(item: D)
}
