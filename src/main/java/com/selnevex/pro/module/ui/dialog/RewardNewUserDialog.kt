package com.selnevex.pro.module.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnevex.pro.R
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.data.config.AppPreferences
import com.selnevex.pro.databinding.DialogRewardNewUserBinding
import com.selnevex.pro.util.ResourceUtils

/**
 * Shown once per install through showIfNeeded, or directly through show(); a zero or null balance
 * never opens it.
 */
class RewardNewUserDialog private constructor(private val gemsBalance: Long, context: Context) : BaseAlertDialog(context) {
    var onClickListener: View.OnClickListener? = null
        private set


    private lateinit var binding: DialogRewardNewUserBinding

    init {
        // Swallow the first back key press so the dialog is not closed by it
        dialog.setOnKeyListener { _: DialogInterface, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
                return@setOnKeyListener true
            }
            false
        }

        (this as BaseAlertDialog).binding.container.setBackgroundResource(R.drawable.ic_dialog_bg_reward)
    }

    override fun createContentView(layoutInflater: LayoutInflater, viewGroup: ViewGroup): View {
        // Marking it shown as soon as the content is built means showIfNeeded offers it at most
        // once, even if it is then closed.
        AppPreferences.getInstance().putBoolean("first_show_reward_dialog", true)
        val binding = DialogRewardNewUserBinding.inflate(layoutInflater, viewGroup, false).also { this.binding = it }

        binding.gotoRandom.setOnClickListener {
            v -> onClickListener?.onClick(v)
            dismiss()
        }
        binding.close.setOnClickListener {
            dismiss()
        }
        return binding.root
    }



    override fun isCancelable(): Boolean {
        return false
    }

    override fun showDialog() {
        super.showDialog()
        // Reads the lateinit binding, so this line has to stay after super.showDialog().
        binding.subDes.text = ResourceUtils.getStringFormatted(R.string.promotion_reward_dialog_sub, gemsBalance)
    }

    companion object {
        fun showIfNeeded(context: Context) {
            val gemsBalance = AccountManager.getInstance().userAccount.getGemsBalance()
            // A zero balance skips the dialog without setting the flag, so it can still appear
            // once the balance becomes nonzero.
            if (gemsBalance != 0L && !AppPreferences.getInstance()
                    .getBoolean("first_show_reward_dialog")
            ) {
                val dialog = RewardNewUserDialog(gemsBalance, context)
                dialog.showDialog()
            }
        }

        fun show(gemsBalance: Long?, context: Context) {
            // Ignores the stored flag, so this can show the dialog again after showIfNeeded
            // already did.
            if (gemsBalance != null && gemsBalance != 0L) {
                val dialog = RewardNewUserDialog(gemsBalance, context)
                dialog.showDialog()
            }
        }
    }
}
