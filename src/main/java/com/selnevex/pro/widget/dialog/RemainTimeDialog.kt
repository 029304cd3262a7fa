package com.selnevex.pro.widget.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.selnevex.pro.R
import com.selnevex.pro.data.model.anchor.AnchorInfo

/**
 * Warns that the call time left is short. Both buttons (dismiss_button, btn_send) go to the one
 * click listener, which tells them apart by id.
 */
class RemainTimeDialog(activity: Activity, anchor: AnchorInfo) {
    private var listener: View.OnClickListener? = null
    private val dialog: AlertDialog

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.remain_time_layout, null, false)
        for (id in intArrayOf(R.id.dismiss_button, R.id.btn_send)) {
            view.findViewById<View>(id)?.setOnClickListener { listener?.onClick(it) }
        }
        dialog = AlertDialog.Builder(activity).setView(view).create()
    }

    fun setOnButtonClickListener(listener: View.OnClickListener?) {
        this.listener = listener
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
