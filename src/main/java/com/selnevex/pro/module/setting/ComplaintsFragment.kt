/*
 * Lets the user pick a complaint category and type a comment, then sends both and closes the
 * screen. onClickSubmit maps the checked radio button to a numeric type and passes it, with the
 * trimmed text, to RemoteApiRepository.fetchByType. It then finishes the activity straight away
 * without waiting for the callback. The back and cancel buttons simply press back.
 */
package com.selnevex.pro.module.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnevex.pro.R
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.api.RemoteApiRepository
import com.selnevex.pro.databinding.FragmentComplaintsBinding
import com.selnevex.pro.module.base.BaseFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.util.ToastUtils

class ComplaintsFragment : BaseFragment<WebContract>() {
    companion object {
        fun newInstance(bundle: Bundle?): ComplaintsFragment {
            return ComplaintsFragment().apply {
                arguments = bundle
            }
        }
    }

    private var mFragmentComplaintsBinding: FragmentComplaintsBinding? = null

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        mFragmentComplaintsBinding = FragmentComplaintsBinding.inflate(inflater, parent, false)
        return mFragmentComplaintsBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Checking the first option up front means that a submit without a choice still sends type
        // 0.
        mFragmentComplaintsBinding!!.rbOption1.isChecked = true
        mFragmentComplaintsBinding!!.tvSubmit.setOnClickListener { view -> onClickSubmit(view) }
        mFragmentComplaintsBinding!!.ivBack.setOnClickListener { view -> onClickCancel(view) }
        mFragmentComplaintsBinding!!.tvCancel.setOnClickListener { view -> onClickCancel(view) }
    }

    fun onClickCancel(view: View?) {
        mActivity!!.onBackPressed()
    }

    private fun onClickSubmit(view: View?) {
        // The first option (and no selection) maps to type 0
        val type: Int = when (mFragmentComplaintsBinding!!.rgOptions.checkedRadioButtonId) {
            // Each type is the button number minus one, so rbOption5 sends 4.
            R.id.rbOption2 -> 1
            R.id.rbOption3 -> 2
            R.id.rbOption4 -> 3
            R.id.rbOption5 -> 4
            R.id.rbOption6 -> 5
            R.id.rbOption7 -> 6
            R.id.rbOption8 -> 7
            else -> 0
        }
        val editable = mFragmentComplaintsBinding!!.etInput.text
        // Trims spaces and control characters from both ends; empty text is still sent.
        val complaints = editable.toString().trim { it <= ' ' }
        RemoteApiRepository.fetchByType(type, complaints, object : ValueCallback<String?> {
            override fun accept(data: String?) {
                if (data != null) {
                    // Uses the application context because finish() below may end the activity
                    // before this callback runs; a null result shows nothing.
                    ToastUtils.showShort(AppGlobals.getContext(), R.string.complaints_complaint_success)
                }
            }
        })
        mActivity!!.finish()
    }
}
