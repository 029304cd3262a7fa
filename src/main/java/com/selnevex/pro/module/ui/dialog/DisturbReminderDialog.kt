/*
 * A yes/no dialog built on BaseAlertDialog. Tapping no only closes it. Tapping yes closes it and
 * then passes the tapped view to the listener given through setListener, if one was set.
 */
package com.selnevex.pro.module.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnevex.pro.databinding.DialogDisturbReminderBinding

class DisturbReminderDialog(context: Context) : BaseAlertDialog(context) {
    private var listener: ClickListener? = null

    override fun createContentView(layoutInflater: LayoutInflater, viewGroup: ViewGroup): View {
        val binding = DialogDisturbReminderBinding.inflate(layoutInflater, viewGroup, false)

        binding.no.setOnClickListener { dismiss() }

        binding.yes.setOnClickListener { view ->
            dismissAndNotify(view)
        }

        return binding.root
    }

    fun setListener(listener: ClickListener?) {
        this.listener = listener
    }

    /**
     * The dialog is dismissed before the listener is called, so the listener always runs after the
     * dialog has closed. With no listener set, yes behaves like no.
     */
    private fun dismissAndNotify(view: View) {
        dismiss()
        listener?.onChoice(view)
    }

    interface ClickListener {
        fun onChoice(view: View)
    }
}
