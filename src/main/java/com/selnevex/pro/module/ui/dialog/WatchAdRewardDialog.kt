/*
 * Shows a notice that cannot be cancelled, telling the user that watching a rewarded ad earned
 * coins, built from an AdConfig passed through createWithConfig. The config is stored serialized
 * in the arguments and read back in onViewCreated, which runs after onCreateView has inflated the
 * binding. It fills the title with rewardPerAd and the content with chances, and only tvConfirm
 * closes the dialog.
 */
package com.selnevex.pro.module.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.selnevex.pro.R
import com.selnevex.pro.data.model.other.AdConfig
import com.selnevex.pro.databinding.DialogWatchAdRewardBinding
import com.selnevex.pro.module.base.BaseDialogFragment
import com.selnevex.pro.util.ResourceUtils

class WatchAdRewardDialog : BaseDialogFragment() {
    private lateinit var dialogWatchAdRewardBinding: DialogWatchAdRewardBinding

    companion object {
        fun createWithConfig(adConfig: AdConfig): WatchAdRewardDialog {
            val dialog = WatchAdRewardDialog()
            val args = Bundle().apply {
                // The "adConfig" key must match the one read in onViewCreated; a dialog created
                // without this method has no config, and the cast there throws.
                putSerializable("adConfig", adConfig)
            }
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setStyle()
        // With cancelable set to false, back presses and outside touches do not dismiss the
        // dialog.
        setCancelable(false)
        dialogWatchAdRewardBinding = DataBindingUtil.inflate<DialogWatchAdRewardBinding>(
            layoutInflater,
            R.layout.dialog_watch_ad_reward,
            container,
            false
        )
        return dialogWatchAdRewardBinding.root
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val attributes = window!!.attributes
        attributes.gravity = 17
        // The window is stretched to full width each time the dialog starts; the height is not
        // changed here.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = attributes
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val config = arguments?.getSerializable("adConfig") as AdConfig
        dialogWatchAdRewardBinding.tvTitle.text = ResourceUtils.getStringFormatted(
            R.string.congrats_earned_coins,
            config.rewardPerAd
        )
        dialogWatchAdRewardBinding.tvContent.text = ResourceUtils.getStringFormatted(
            R.string.watched_no_of_today,
            config.chances
        )
        dialogWatchAdRewardBinding.tvConfirm.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
