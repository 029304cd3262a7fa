/*
 * Builds a MaterialDialog from a PromptConfig with up to three optional buttons. Each button's
 * text, color and URL come from the config. The dialog is built once during construction. init
 * then fills the custom layout's title, message and image, hiding each view whose config value is
 * empty. show() displays the dialog only when the config version is newer than the last stored
 * one, or when the prompt is a blocker, and then stores that version. A blocker cannot be
 * cancelled with back, and none of its buttons close it.
 */
package com.selnevex.pro.module.ui.dialog

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.facebook.drawee.view.SimpleDraweeView
import com.selnevex.pro.R
import com.selnevex.pro.data.config.AppPreferences
import com.selnevex.pro.data.model.other.PromptConfig
import com.selnevex.pro.util.AppUtils

class PromptDialog(val context: Context, val promptConfig: PromptConfig) {
    /**
     * This property initializer runs before the init block below, so the custom view already
     * exists when init looks up its children.
     */
    private val dialog: MaterialDialog = MaterialDialog.Builder(context)
        .customView(R.layout.dialog_prompt, false)
        .backgroundColor(Color.WHITE)
        .cancelable(!promptConfig.isBlocker)
        .canceledOnTouchOutside(false)
        // The buttons dismiss a non-blocker themselves; a blocker stays up.
        .autoDismiss(false)
        .apply {
            if (promptConfig.showPositiveButton) {
                positiveText(promptConfig.positiveText)
                if (!TextUtils.isEmpty(promptConfig.positiveButtonColor)) {
                    // Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse, so a non-empty button color must be in a form it accepts, such as
                    // #RRGGBB.
                    positiveColor(Color.parseColor(promptConfig.positiveButtonColor))
                }
                onPositive { dialog, _ ->
                    if (!promptConfig.isBlocker) {
                        dialog.dismiss()
                    }
                    // The positive button opens its URL and, when copyText is non-empty, also
                    // copies that text to the clipboard under the label invite. The negative and
                    // neutral buttons only open their URLs.
                    AppUtils.openUrl(context, promptConfig.positiveCallToAction)
                    if(!TextUtils.isEmpty(promptConfig.copyText)){
                        AppUtils.copyToClipboardQuietly(context.applicationContext,"invite",promptConfig.copyText);
                    }
                }
            }
            if (promptConfig.showNegativeButton) {
                negativeText(promptConfig.negativeText)
                if (!TextUtils.isEmpty(promptConfig.negativeButtonColor)) {
                    negativeColor(Color.parseColor(promptConfig.negativeButtonColor))
                }
                onNegative { dialog, _ ->
                    if (!promptConfig.isBlocker) {
                        dialog.dismiss()
                    }
                    AppUtils.openUrl(context, promptConfig.negativeCallToAction)
                }
            }
            if (promptConfig.showNeutralButton) {
                neutralText(promptConfig.neutralText)
                if (!TextUtils.isEmpty(promptConfig.neutralButtonColor)) {
                    neutralColor(Color.parseColor(promptConfig.neutralButtonColor))
                }
                onNeutral { dialog, _ ->
                    if (!promptConfig.isBlocker) {
                        dialog.dismiss()
                    }
                    AppUtils.openUrl(context, promptConfig.neutralCallToAction)
                }
            }
        }
        .build()

    /**
     * Each of the three views follows the same rule: an empty config value hides the view,
     * otherwise the value is shown in it.
     */
    init {
        val customView = dialog.customView
        val titleView = customView?.findViewById<TextView>(R.id.title)
        if (TextUtils.isEmpty(promptConfig.title)) {
            titleView?.visibility = View.GONE
        } else {
            titleView?.text = promptConfig.title
        }
        val messageView = customView?.findViewById<TextView>(R.id.content)
        if (TextUtils.isEmpty(promptConfig.subText)) {
            messageView?.visibility = View.GONE
        } else {
            messageView?.text = promptConfig.subText
        }

        val graphicView = customView?.findViewById<SimpleDraweeView>(R.id.graphic)
        if (TextUtils.isEmpty(promptConfig.imageUrl)) {
            graphicView?.visibility = View.GONE
        } else {
            graphicView?.visibility = View.VISIBLE
            graphicView?.setImageURI(promptConfig.imageUrl)
            (graphicView?.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
                promptConfig.imageAspectRatio
        }
    }

    fun show() {
        val lastVersion = AppPreferences.getInstance().getInt("last_prompt_version")
        // For example, a stored 4 and a config version of 5 shows the dialog, while a stored 5 and
        // version 5 shows it only for a blocker. A blocker with a lower version than the one
        // stored overwrites the stored value with that lower number.
        if (lastVersion < promptConfig.version || promptConfig.isBlocker) {
            dialog.show()
            AppPreferences.getInstance().putInt("last_prompt_version", promptConfig.version)
        }
    }
}
