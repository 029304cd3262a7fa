/*
 * Shows a non-cancelable dialog with two actions: the recharge view runs the caller's block and
 * then dismisses, and the close view only dismisses.
 */
package com.selnevex.pro.module.faceu

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnevex.pro.R
import com.selnevex.pro.databinding.DialogFaceVipBinding
import com.selnevex.pro.module.ui.dialog.BaseAlertDialog

class FaceVipDialog(context: Context, val block: () -> Unit) : BaseAlertDialog(context) {

    private lateinit var dialogFaceVipBinding: DialogFaceVipBinding

    init {
        // Consumes the first back key event (repeatCount 0). Repeated events from a held key
        // return false and fall through to default handling.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.repeatCount == 0) {
                    true
                } else false
            } else false
        }
        binding.container.setBackgroundResource(R.drawable.bg_vip_dialog)
    }

    override fun isCancelable(): Boolean {
        return false
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View {
        // The lateinit binding is assigned only here, so reading it before this method runs would
        // throw.
        dialogFaceVipBinding = DialogFaceVipBinding.inflate(inflater, container, false)
        dialogFaceVipBinding.viewRecharge.setOnClickListener {
            // block runs before dismiss, so the caller's action starts while the dialog is still
            // showing.
            block()
            dismiss()
        }
        dialogFaceVipBinding.tvClose.setOnClickListener{
            dismiss()
        }
        return dialogFaceVipBinding.root
    }
}
