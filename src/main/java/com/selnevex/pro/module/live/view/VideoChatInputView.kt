/*
 * Binds the video_message_input layout through AbsWidgetView. initView routes Send taps to this
 * view's onClick, which takes and clears the text before passing it on. Clicks on other ids fall
 * through to the base class.
 */
package com.selnevex.pro.module.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.selnevex.pro.R
import com.selnevex.pro.databinding.VideoMessageInputBinding

/**
 * Slide-in text input of the call screen; Send hands the typed text to the listener.
 */
class VideoChatInputView : AbsWidgetView<String, VideoMessageInputBinding> {
    interface InputTextListener {
        fun onTextSend(msg: String)
    }

    private var inputTextListener: InputTextListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getLayoutId(): Int {
        return R.layout.video_message_input
    }

    override fun initView() {
        // Registers this view as the click handler, so the tap reaches the onClick override below.
        mBinding.tvSend.setOnClickListener(this)
    }

    fun setInputTextEventsListener(listener: InputTextListener?) {
        inputTextListener = listener
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tvSend) {
            // Read before the field is cleared. Empty text is still passed to the listener
            // unchanged.
            val text = mBinding.etMessage.text.toString()
            mBinding.etMessage.setText("")
            inputTextListener?.onTextSend(text)
        } else {
            // Other ids keep the base class's click handling.
            super.onClick(v)
        }
    }
}
