/*
 * Builds a settings-style row from XML attributes: an optional icon, a left label, a right text, a
 * trailing image, and top and bottom dividers. The constructor inflates the row into itself, reads
 * the styled attributes and passes them through the public setters. Those setters treat -1 or a
 * non-positive size as unset and leave the layout's own values in place. The same setters can be
 * called later to change the row.
 */
package com.selnevex.pro.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.selnevex.pro.R
import com.selnevex.pro.databinding.ViewUserItemBinding

class UserItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var viewUserItemBinding: ViewUserItemBinding

    init {
        viewUserItemBinding = ViewUserItemBinding.inflate(LayoutInflater.from(getContext()), this, true)
        // The defaults hide the top divider and show the bottom divider and right image. -1 is the
        // "not set" value for resource ids.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserItemView)
        val topDividerVisible = typedArray.getBoolean(R.styleable.UserItemView_is_top_divider_visible, false)
        val bottomDividerVisible = typedArray.getBoolean(R.styleable.UserItemView_is_bottom_divider_visible, true)
        val rightVisible = typedArray.getBoolean(R.styleable.UserItemView_is_right_visible, true)
        val iconId = typedArray.getResourceId(R.styleable.UserItemView_user_item_icon_id, -1)
        val leftId = typedArray.getResourceId(R.styleable.UserItemView_user_item_left_id, -1)
        val leftTextColor = typedArray.getResourceId(R.styleable.UserItemView_user_item_left_text_color, -1)
        // The pixel offset is truncated to an int, and 0 means the layout's text size is kept.
        val leftTextSize = typedArray.getDimensionPixelOffset(R.styleable.UserItemView_user_item_left_text_size, 0).toFloat()
        val rightColor = typedArray.getResourceId(R.styleable.UserItemView_user_item_right_text_color, -1)
        val rightText = typedArray.getString(R.styleable.UserItemView_user_item_right_text)
        val backgroundId = typedArray.getResourceId(R.styleable.UserItemView_user_item_background_id, R.drawable.android_bg_white_selector)
        viewUserItemBinding.topDivider.visibility = if (topDividerVisible) View.VISIBLE else View.GONE
        viewUserItemBinding.bottomDivider.visibility = if (bottomDividerVisible) View.VISIBLE else View.GONE
        viewUserItemBinding.ivRight.visibility = if (rightVisible) View.VISIBLE else View.GONE
        if (iconId == -1) {
            viewUserItemBinding.ivIcon.visibility = View.GONE
        } else {
            viewUserItemBinding.ivIcon.setImageResource(iconId)
        }
        setLeftText(leftId)
        setLeftTextColor(leftTextColor)
        setLeftTextSize(leftTextSize)
        setRightTextColor(rightColor)
        setRightText(rightText)
        // The array is recycled only after every attribute, including the right text string, has
        // been read.
        typedArray.recycle()
        setBackgroundResource(backgroundId)
    }

    fun setLeftText(leftId: Int) {
        if (leftId != -1) {
            viewUserItemBinding.tvLeft.setText(leftId)
        }
    }

    fun setLeftTextColor(leftTextColorId: Int) {
        if (leftTextColorId != -1) {
            viewUserItemBinding.tvLeft.setTextColor(resources.getColor(leftTextColorId))
        }
    }

    fun setLeftTextSize(leftTextSize: Float) {
        if (leftTextSize > 0) {
            // The size is already in pixels, so it is applied as px rather than sp.
            viewUserItemBinding.tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize)
        }
    }

    fun setRightInvisible() {
        // INVISIBLE keeps the image's space, unlike the GONE used by the constructor.
        viewUserItemBinding.ivRight.visibility = View.INVISIBLE
    }

    fun setRightText(rightText: String?) {
        // Null or empty text hides the right text entirely.
        if (TextUtils.isEmpty(rightText)) {
            viewUserItemBinding.tvRight.visibility = View.GONE
        } else {
            viewUserItemBinding.tvRight.visibility = View.VISIBLE
            viewUserItemBinding.tvRight.text = rightText
        }
    }

    fun setRightTextColor(rightTextColorId: Int) {
        if (rightTextColorId != -1) {
            viewUserItemBinding.tvRight.setTextColor(resources.getColor(rightTextColorId))
        }
    }

    val rightTextView: TextView
        get() {
            // Reading this property makes the right text visible as a side effect, even if
            // setRightText hid it.
            viewUserItemBinding.tvRight.visibility = View.VISIBLE
            return viewUserItemBinding.tvRight
        }
}
