/*
 * Shows the logged-in user's id and password in a dialog pinned to the bottom of the screen, with
 * controls that copy either value to the clipboard. onCreateView inflates the binding, onStart
 * sizes and positions the window, and onViewCreated fills in the text and routes all three
 * clickable views to this class's onClick. onClick tells the copy views apart by view id and
 * dismisses for any other view.
 */
package com.selnevex.pro.module.user.account

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import com.selnevex.pro.R
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.databinding.DialogAccountInfoBinding
import com.selnevex.pro.module.base.BaseDialogFragment
import com.selnevex.pro.util.AppUtils

class AccountInfoFragment: BaseDialogFragment(), View.OnClickListener {

    private lateinit var dialogAccountInfoBinding: DialogAccountInfoBinding

    override fun onClick(v: View) {
        // Each copy action copies the text currently shown rather than re-reading UserCenter,
        // under the clip labels "id" and "pwd"; any other id, which here means ivClose, dismisses
        // without throwing even if state was already saved.
        when (v.id) {
            R.id.view_copy_id -> {
                AppUtils.copyToClipboard(context, "id", dialogAccountInfoBinding.userId.text.toString())
            }
            R.id.view_copy_password -> {
                AppUtils.copyToClipboard(context, "pwd", dialogAccountInfoBinding.userPassword.text.toString())
            }
            else -> dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        setStyle()
        dialogAccountInfoBinding = DialogAccountInfoBinding.inflate(inflater, container, false)
        return dialogAccountInfoBinding.root
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart; setting bottom gravity and MATCH_PARENT width
        // makes the dialog span the full width at the bottom of the screen.
        dialog?.window?.let { window ->
            val attributes = window.attributes
            attributes.gravity = Gravity.BOTTOM
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = attributes
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no logged-in user both fields receive null, which TextView shows as empty, so
        // copying would then put an empty string on the clipboard.
        val loginUser = UserCenter.currentLoginUser
        dialogAccountInfoBinding.userId.text = loginUser?.userId
        dialogAccountInfoBinding.userPassword.text = loginUser?.password
        dialogAccountInfoBinding.viewCopyId.setOnClickListener(this)
        dialogAccountInfoBinding.viewCopyPassword.setOnClickListener(this)
        dialogAccountInfoBinding.ivClose.setOnClickListener(this)
    }
}
