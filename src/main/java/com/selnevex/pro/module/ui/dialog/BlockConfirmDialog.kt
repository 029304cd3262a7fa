/*
 * Shows a confirmation card with a user's avatar and formatted id and, when the block button is
 * tapped, asks RemoteApiRepository to remove that user. Callers build it through newInstance,
 * which stores the id and avatar in the arguments bundle, and onCreateView reads them back before
 * binding the views. A successful callback shows a toast, posts a UserIdEvent with the id and
 * stores a BlockUser with false as its second value; a failure shows only a retry toast.
 */
package com.selnevex.pro.module.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.selnevex.pro.R
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.event.UserIdEvent
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.api.RemoteApiRepository
import com.selnevex.pro.data.local.db.BlockUser
import com.selnevex.pro.data.local.db.OrderRepository
import com.selnevex.pro.databinding.DialogBlockUserBinding
import com.selnevex.pro.module.base.BaseDialogFragment
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.ToastUtils

/**
 * Asks for confirmation before blocking a user.
 */
class BlockConfirmDialog : BaseDialogFragment() {
    private var mUid: String? = null
    private var avatar: String? = null

    companion object {
        @JvmStatic
        fun newInstance(uid: String?, avatar: String?): BlockConfirmDialog {
            return BlockConfirmDialog().apply {
                arguments = Bundle().apply {
                    // The keys "userId" and "avatar" must match the ones read in onCreateView; a
                    // null or empty value leaves the matching view as the layout defines it.
                    putString("userId", uid)
                    putString("avatar", avatar)
                }
            }
        }
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, "BlockConfirmDialog")
    }

    override fun onStart() {
        super.onStart()
        // Sizes the window to the screen width minus twice dipToPx(36f) (a 1080-pixel screen with
        // 108 returned gives 864) and turns off background dimming; the attributes are assigned
        // back so the window applies the new dim value.
        dialog?.window?.let { window ->
            window.setLayout(
                ScreenUtils.getScreenWidthFromContext(AppGlobals.getContext()) - ResourceUtils.dipToPx(36f) * 2,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window.attributes = window.attributes.also { it.dimAmount = 0f }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setStyle()
        arguments?.run {
            mUid = getString("userId")
            avatar = getString("avatar")
        }

        val binding = DialogBlockUserBinding.inflate(inflater, container, false).apply {
            close.setOnClickListener { dismissAllowingStateLoss() }
            
            tvBlock.setOnClickListener {
                // With no uid the tap does nothing and the dialog stays open.
                mUid?.let { uid ->
                    RemoteApiRepository.removeUser(uid, object : ValueCallback<Boolean> {
                        override fun accept(success: Boolean) {
                            if (success) {
                                ToastUtils.showShort(AppGlobals.getContext(), R.string.blocked)
                                EventBusHelper.postEvent(UserIdEvent(uid))
                                OrderRepository.getInstance().insertBlockUser(BlockUser(uid, false))
                            } else {
                                ToastUtils.showShort(AppGlobals.getContext(), R.string.failed_try_again)
                            }
                        }
                    })
                    // Dismisses right after sending the request, so the callback runs after the
                    // dialog is gone and uses only AppGlobals context, the event bus and the
                    // repository, never this fragment's views.
                    dismissAllowingStateLoss()
                }
            }

            if (!avatar.isNullOrEmpty()) {
                ivAvatar.visibility = View.VISIBLE
                ivAvatar.setImageURI(avatar)
            }

            if (!mUid.isNullOrEmpty()) {
                tvId.text = ResourceUtils.getStringFormatted(R.string.user_id, mUid)
            }
        }

        return binding.root
    }
}
