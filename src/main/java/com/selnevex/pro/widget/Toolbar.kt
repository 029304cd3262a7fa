/*
 * A custom toolbar view that inflates its binding layout into itself and reads styled attributes
 * for confirm-icon visibility, title, background color and title color. It also wires a default
 * back action. Callers can then change the listeners, the title and the confirm state through the
 * public setters. The icon and text confirm controls share one click listener, but each has its
 * own enabled styling.
 */
package com.selnevex.pro.widget

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.selnevex.pro.R
import com.selnevex.pro.databinding.ToolbarBinding
import com.selnevex.pro.util.ResourceUtils

class Toolbar @JvmOverloads constructor(
    context:Context, attrs:AttributeSet? = null, defStyle:Int =0
): FrameLayout(context, attrs, defStyle){
    private val binding: ToolbarBinding

    init {
        // Inflated with attachToParent false and then added explicitly with addView, so the root
        // is attached exactly once.
        binding = ToolbarBinding.inflate(LayoutInflater.from(context), this, false
        )
        addView(binding.root)
        val ta = context.obtainStyledAttributes(
            attrs, R.styleable.Toolbar
        )
        val hasConfirm = ta.getBoolean(R.styleable.Toolbar_hasConfirm, true)
        // -1 means no title attribute was given; setTbTitle(Int) skips it, leaving the layout's
        // own text.
        val tbTitle = ta.getResourceId(R.styleable.Toolbar_tbTitle, -1)
        val tbColor = ta.getColor(
            R.styleable.Toolbar_tbColor,
            ResourceUtils.getColor(R.color.colorBlack222)
        )
        val tbTitleColor = ta.getColor(
            R.styleable.Toolbar_tbTitleColor,
            ResourceUtils.getColor(R.color.white)
        )

        with(binding) {
            ivConfirm.visibility = if (hasConfirm) {
                VISIBLE
            } else {
                // INVISIBLE keeps the icon's layout space, unlike GONE.
                INVISIBLE
            }
        }
        setBackgroundColor(tbColor)
        setTbTitle(tbTitle)
        setTbTitleColor(tbTitleColor)
        // Default back action: cancel and close the hosting activity
        binding.ivBack.setOnClickListener(object:OnClickListener{
            override fun onClick(p0: View?) {
                if(context is Activity){
                    (context as Activity).apply {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                }
            }
        })
        ta.let {
            it.recycle()
        }
    }

    fun setTbTitle(titleRes: Int) {
        if(titleRes != -1){
            binding.tvTitle.setText(titleRes)
        }
    }


    fun setTbTitle(title: String?){
        // A null or empty title is ignored, so this cannot clear an existing title.
        if(!TextUtils.isEmpty(title)){
            binding.tvTitle.text = title
        }
    }
    /**
     * The same listener goes to both confirm views; passing null clears both.
     */
    fun setOnConfirmClickListener(listener: OnClickListener?) {
        binding.ivConfirm.setOnClickListener(listener)
        binding.tvConfirm.setOnClickListener(listener)
    }

    private fun setTbTitleColor(color:Int){
        binding.tvTitle.setTextColor(color)
    }
    fun setOnBackClickListener(listener: OnClickListener?) {
        binding.ivBack.setOnClickListener(listener)
    }

    fun setConfirmEnabled(enabled: Boolean) {
        with(binding.ivConfirm){
            isEnabled = enabled
            // The icon is chosen from isEnabled after assignment, so it always matches the new
            // state.
            setImageResource(if(isEnabled) R.drawable.btn_confirm_active else R.drawable.btn_confirm_disabled)
        }
    }



    fun setTextConfirmEnabled(enabled: Boolean) {
        with(binding.tvConfirm){
            isEnabled = enabled
            setTextColor(ResourceUtils.getColor(if(isEnabled) R.color.color1AC9D8 else R.color.colorA9AFBC))
        }

    }

    fun blinkConfirm() {
        // Ends with the text confirm visible, whatever its previous visibility was.
        binding.tvConfirm.visibility = GONE
        binding.tvConfirm.visibility = VISIBLE
    }

    fun setConfirmIconRes(iconRes: Int) {
        binding.ivConfirm.setImageResource(iconRes)
    }
}
