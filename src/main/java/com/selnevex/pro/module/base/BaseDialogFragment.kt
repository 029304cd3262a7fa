/*
 * Base dialog fragment that sends progress display to the hosting activity when that activity is a
 * UbanBaseActivity. It styles its window as a transparent dialog with no title and ignores
 * exceptions from show. A CompositeDisposable is held for the fragment's lifetime and disposed in
 * onDestroy.
 */
package com.selnevex.pro.module.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.selnevex.pro.activity.UbanBaseActivity

open class BaseDialogFragment : DialogFragment() {
    private val compositeDisposable = io.reactivex.rxjava3.disposables.CompositeDisposable()
    open fun showProgress() {
        val activity = activity
        // Nothing happens when the host is another activity type or the fragment is not attached.
        if (activity is UbanBaseActivity) {
            val progressDialog = activity
            progressDialog.showProgress(true)
        }
    }

    open fun hideProgress() {
        val activity = activity
        if (activity is UbanBaseActivity) {
            val progressDialog = activity
            progressDialog.hideProgress()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    open fun setStyle() {
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // requestFeature throws once the window content has been set, so setStyle must run
                // before the dialog's content view is added.
                window.requestFeature(Window.FEATURE_NO_TITLE)
                window.setWindowAnimations(2131886331)
                // API 28 is the first level with layoutInDisplayCutoutMode, so older devices keep
                // the default layout.
                if (Build.VERSION.SDK_INT >= 28) {
                    // Extend the dialog into the display cutout area.
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                    val attributes = window.attributes
                    attributes.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    window.attributes = attributes
                }
            }
        }
    }

    override fun show(fragmentManager: FragmentManager, s: String?) {
        try {
            // show can throw, for example after the FragmentManager has saved its state. In that
            // case the dialog simply stays hidden and the caller is not told.
            super.show(fragmentManager, s)
        } catch (e: Exception) {
            // Failures while showing the dialog are ignored.
        }
    }

}
