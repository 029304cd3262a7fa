/*
 * Shows a subscribed notice whose whole root view is a close button. Dismissal then triggers the
 * optional callback stored by setOnDismissListener.
 */
package com.selnevex.pro.module.billing.vip

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnevex.pro.databinding.VipSubscribeLayoutBinding
import com.selnevex.pro.module.base.BaseDialogFragment

/**
 * "Subscribed" notice after a VIP purchase; a tap closes it and the dismiss listener runs.
 */
class VipSubscribedDialog : BaseDialogFragment() {
    /**
     * Kept only in memory, so a dialog recreated by the system has no callback.
     */
    private var onDismissListener: (() -> Unit)? = null

    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setStyle()
        val binding = VipSubscribeLayoutBinding.inflate(inflater, container, false)
        binding.root.setOnClickListener { dismissAllowingStateLoss() }
        return binding.root
    }

    /**
     * Runs for every dismissal path, not only the tap on the root.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }
}
