/*
 * Lets the user report another user by picking one of four reason rows and optionally typing up to
 * 200 characters, then sends them through RemoteApiRepository.submitInput. newInstance packs the
 * id, avatar and an optional source into the arguments. onCreateView fills the header, wires a
 * live character counter and the single-choice rows, and hooks the report button to onClickReport.
 * A successful reply shows a custom success toast, posts a UserIdEvent with the id and source, and
 * stores a BlockUser with true as its second value.
 */
package com.selnevex.pro.module.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import com.google.android.material.internal.TextWatcherAdapter
import com.selnevex.pro.R
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.event.UserIdEvent
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.api.RemoteApiRepository
import com.selnevex.pro.data.local.db.BlockUser
import com.selnevex.pro.data.local.db.OrderRepository
import com.selnevex.pro.databinding.AppToastBinding
import com.selnevex.pro.databinding.DialogReportBinding
import com.selnevex.pro.module.base.BaseDialogFragment
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.ToastUtils

class ReportDialog : BaseDialogFragment() {
    private var mUid: String? = null
    /**
     * Set while a submitInput request is outstanding so a repeated call cannot send a duplicate
     * report; the callback clears it whatever the result.
     */
    private var isReporting = false
    private lateinit var reportBinding: DialogReportBinding

    companion object {
        const val TAG = "ReportDialog"

        @JvmStatic
        fun newInstance(uid: String?, avatar: String?, source: String? = null): ReportDialog {
            return ReportDialog().apply {
                arguments = Bundle().apply {
                    putString("userId", uid)
                    putString("avatar", avatar)
                    putString("source", source)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setStyle()
        reportBinding = DialogReportBinding.inflate(inflater, container, false)
        
        // The id line is filled only when an id was passed; otherwise tvId keeps its layout text.
        val uid = arguments?.getString("userId")?.also {
            reportBinding.tvId.text = ResourceUtils.getStringFormatted(R.string.user_id, it)
        }
        mUid = uid

        val avatar = arguments?.getString("avatar")
        reportBinding.ivAvatar.setImageURI(avatar)

        // LengthFilter caps input at 200 characters, so the counter shows 0 to 200; typing "spam"
        // fills the report_reason_max_count format with 4.
        reportBinding.et.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
        reportBinding.et.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(editable: Editable) {
                reportBinding.textSize.text = String.format(
                    ResourceUtils.getString(R.string.report_reason_max_count), 
                    editable.toString().length
                )
            }
        })

        reportBinding.close.setOnClickListener { dismissAllowingStateLoss() }

        val itemContainers = arrayOf(
            reportBinding.ll1,
            reportBinding.ll2,
            reportBinding.ll3,
            reportBinding.ll4
        )

        // Each click marks only the tapped row as selected and clears the others, and row 0 starts
        // selected, so exactly one reason is selected at any time.
        for (i in itemContainers.indices) {
            itemContainers[i].setOnClickListener { _ ->
                for (j in itemContainers.indices) {
                    itemContainers[j].isSelected = (j == i)
                }
            }
        }
        itemContainers[0].isSelected = true

        reportBinding.viewReport.setOnClickListener {
            // The button is disabled before reporting so repeated taps are ignored; isReporting in
            // onClickReport is a second guard.
            it.isEnabled = false
            onClickReport(itemContainers)
        }

        return reportBinding.root
    }

    private fun onClickReport(views: Array<TextView>) {
        if (isReporting) return
        mUid?.let {
            isReporting = true
            val reason = reportBinding.et.text.toString().trim()
            // reasonIndex is the position of the first selected row, 0 to 3 in itemContainers
            // order; it stays -1 only if no row is selected.
            var reasonIndex = -1
            for (i in views.indices) {
                if (views[i].isSelected) {
                    reasonIndex = i
                    break
                }
            }
            RemoteApiRepository.submitInput(it, reasonIndex, reason, object : ValueCallback<Boolean> {
                override fun accept(success: Boolean) {
                    isReporting = false
                    if (success) {
                        reportSuccess()
                        EventBusHelper.postEvent(UserIdEvent(it, arguments?.getString("source")))
                        OrderRepository.getInstance().insertBlockUser(BlockUser(it, true))
                    } else {
                        ToastUtils.showShort(AppGlobals.getContext(), R.string.failed_try_again)
                    }
                }
            })
            // Dismisses at once; the callback may arrive later and reads the "source" argument and
            // AppGlobals context, not any view.
            dismissAllowingStateLoss()
        }
    }

    /**
     * Shows two messages: a short plain toast with R.string.reported, then a long custom toast at
     * the top of the screen with a success icon and text.
     */
    fun reportSuccess() {
        val context = AppGlobals.getContext()
        ToastUtils.showShort(context, R.string.reported)

        val toastBinding = DataBindingUtil.inflate<AppToastBinding>(
            LayoutInflater.from(context), 
            R.layout.app_toast, 
            null, 
            false
        )
        toastBinding.ivMessage.setImageResource(R.mipmap.img_success)
        toastBinding.tvMessage.setText(R.string.submit_successfully)
        
        val rootLayout = toastBinding.rootLayout
        // rootLayout sits inside a FrameLayout in app_toast, so its params are cast to
        // FrameLayout.LayoutParams and given the screen width minus dipToPx(16f).
        val lp = rootLayout.layoutParams as FrameLayout.LayoutParams
        lp.width = ScreenUtils.getScreenWidthFromContext(context) - ResourceUtils.dipToPx(16f)
        rootLayout.layoutParams = lp

        val toast = Toast(context)
        toast.view = toastBinding.root
        toast.setGravity(Gravity.TOP, 0, 0)
        toast.duration = Toast.LENGTH_LONG
        AppUtils.fixToastLayout(toast)
        toast.show()
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, "ReportDialog")
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setLayout(
                ScreenUtils.getScreenWidthFromContext(AppGlobals.getContext()) - ResourceUtils.dipToPx(36f) * 2,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window.attributes = window.attributes.also { it.dimAmount = 0f }
        }
    }
}
