/*
 * Text editor screen that takes a title, a character limit, the original text and a hint from its
 * arguments, and hands the trimmed text back to the host activity as a RESULT_OK result. A
 * TextWatcher on the field strips a typed trailing newline, truncates to the limit and updates the
 * counter. It enables confirm only when the text is non-blank and differs from the original. Every
 * programmatic change goes through setText, and each call re-enters onTextChanged.
 */
package com.selnevex.pro.module.user.info.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.selnevex.pro.databinding.FragmentTextEditBinding
import com.selnevex.pro.module.base.BaseFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtils

class TextEditFragment : BaseFragment<WebContract>(), TextWatcher {

    private var fragmentTextEditBinding: FragmentTextEditBinding? = null
    /**
     * Text the field starts with, cut to mLimit; confirm stays disabled while the field equals it.
     */
    private lateinit var mOriginText: String
    private var mLimit: Int = 0 //文本输入最多使用具体多少字符

    override fun afterTextChanged(s: Editable) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        //对输入中的回车进行过滤
        if (s.isNotEmpty() && s[s.length - 1] == '\n') {
            // setText re-enters onTextChanged with the shortened text, which then runs the limit
            // and confirm checks; only a newline at the very end is removed.
            val newS = s.toString().substring(0, s.length - 1)
            setText(newS)
        } else {
            //根据限制输入字符数进行截取，超出部分过滤掉
            val currentTextLength = s.toString().length
            // With mLimit 10 and 11 characters, the text is cut to 10 and the nested onTextChanged
            // call updates the counter to 10/10.
            if (currentTextLength > mLimit) {
                val newS = s.toString().substring(0, mLimit)
                setText(newS)
                return
            } else {
                fragmentTextEditBinding!!.tvLimit.text = "$currentTextLength/$mLimit"
            }

            //没输入或者和原有字符一样的话，确定不可用
            if (TextUtils.isEmpty(s) || s.toString() == mOriginText) {
                fragmentTextEditBinding!!.toolBar.setTextConfirmEnabled(false)
            } else {
                // Whitespace-only text counts as empty, matching the trim applied to the text sent
                // back.
                val trimContent = s.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(trimContent)) {
                    fragmentTextEditBinding!!.toolBar.setTextConfirmEnabled(true)
                } else {
                    fragmentTextEditBinding!!.toolBar.setTextConfirmEnabled(false)
                }
            }
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentTextEditBinding = FragmentTextEditBinding.inflate(inflater, container, false)
        return fragmentTextEditBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //获取传入的参数
        val titleRes = arguments!!.getInt(ARG_TITLE_RES, -1)
        // A missing limit reads as 0, which would cut any input to nothing.
        mLimit = arguments!!.getInt(ARG_LIMIT)
        mOriginText = arguments!!.getString(ARG_ORIGIN_TEXT, "")
        val hint = arguments!!.getString(ARG_HINT)

        fragmentTextEditBinding!!.toolBar.setTbTitle(titleRes)
        fragmentTextEditBinding!!.toolBar.blinkConfirm()

        if (mLimit > 22) {
            //如果显示的字数比较多，那么EditView最小高度100dip
            fragmentTextEditBinding!!.etText.minHeight = ResourceUtils.dipToPx(100f)
        }

        // The watcher is attached before the initial setText, so the counter and confirm state are
        // set for the original text, which leaves confirm disabled.
        fragmentTextEditBinding!!.etText.addTextChangedListener(this)
        fragmentTextEditBinding!!.etText.hint = hint
        // The original text is cut here too, so it matches what the watcher would leave and the
        // equality check still holds.
        if (mOriginText.length > mLimit) {
            mOriginText = mOriginText.substring(0, mLimit)
        }
        setText(mOriginText)

        //监听确定被点击的事件
        fragmentTextEditBinding!!.toolBar.setOnConfirmClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val data = Intent()
                data.putExtra(EXTRA_TEXT, fragmentTextEditBinding!!.etText.text.toString().trim { it <= ' ' })
                mActivity!!.setResult(Activity.RESULT_OK, data)
                mActivity!!.finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        ScreenUtils.clearInputMethodLeak(context)
    }

    /**
     * The cursor is moved to the end after the text is replaced.
     */
    fun setText(text: String?) {
        fragmentTextEditBinding!!.etText.setText(text)
        fragmentTextEditBinding!!.etText.setSelection(fragmentTextEditBinding!!.etText.length())
    }

    companion object {
        const val EXTRA_TEXT = "text"

        private const val ARG_TITLE_RES = "titleRes"
        private const val ARG_LIMIT = "limit"
        private const val ARG_ORIGIN_TEXT = "originText"
        private const val ARG_HINT = "hint"

        fun createFragment(arguments: Bundle?): TextEditFragment {
            val textEditFragment = TextEditFragment()
            textEditFragment.arguments = arguments
            return textEditFragment
        }

        /**
         * Builds the arguments read in onViewCreated; pass the result to createFragment.
         */
        @JvmStatic
        fun createBundle(@StringRes titleRes: Int, limit: Int, originText: String?, hint: String?): Bundle {
            val bundle = Bundle()
            bundle.putInt(ARG_TITLE_RES, titleRes)
            bundle.putInt(ARG_LIMIT, limit)
            bundle.putString(ARG_ORIGIN_TEXT, originText)
            bundle.putString(ARG_HINT, hint)
            return bundle
        }
    }
}
