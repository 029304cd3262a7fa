/*
 * Shows a full-screen progress dialog that is built once from an inflated layout. The init block
 * inflates the view and creates the AlertDialog. show sets cancelability, displays the dialog and
 * stretches its window to fill the parent, with no padding and a transparent background. hide
 * dismisses it and sets the loading text GONE. release also drops the dialog, so later show calls
 * do nothing.
 */
package com.selnevex.pro.widget.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selnevex.pro.R

class LoadingDialog(private val mContext: Context) {
    private val progressView: View
    private var dialog: AlertDialog?
    /**
     * param cancelable
     */
    fun show(cancelable: Boolean) {
        try {
            // Acts only on a dialog that exists and is not already showing, so calling show again
            // while it is up leaves cancelability unchanged.
            if (dialog != null && !dialog!!.isShowing) {
                val window: Window = if (dialog!!.window != null) {
                    dialog!!.window!!
                } else {
                    return
                }
                dialog!!.setCancelable(cancelable)
                dialog!!.show()

                // Make the size of the dialog equal to the full screen
                val layoutParams: WindowManager.LayoutParams =
                    WindowManager.LayoutParams()
                // Copying the current attributes first keeps the window's other settings; only
                // width and height are replaced.
                layoutParams.copyFrom(window.attributes)
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
                window.attributes = layoutParams
                window.decorView.setPadding(0, 0, 0, 0)
                // A ColorDrawable with no color set is transparent, so only the inflated layout is
                // visible.
                window.setBackgroundDrawable(ColorDrawable())
            }
        } catch (exception: Exception) {

        }
    }

    fun hide() {
        try {
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            val textView: TextView? = progressView.findViewById(R.id.id_loading_text)
            if (textView != null) {
                textView.visibility = View.GONE
            }
        } catch (exception: Exception) {
        }
    }

    fun release() {
        hide()
        dialog = null
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    init {
        val builder = AlertDialog.Builder(
            mContext
        )
        progressView = LayoutInflater.from(mContext).inflate(R.layout.dialog_progress, null, false)
        // Setting any listener makes this layout clickable, so it receives taps itself; the
        // listener ignores them.
        progressView.findViewById<View>(R.id.layout_loading_dialog)
            .setOnClickListener(NoOpClickListener)
        builder.setView(progressView)
        dialog = builder.create()
    }
}
