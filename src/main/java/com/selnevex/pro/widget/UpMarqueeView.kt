/*
 * Cycles a ViewFlipper through tip TextViews built from the last three entries of a string array,
 * changing text every flipInterval ms. A Handler on the main looper, with this view as its
 * callback, posts MSG_WHAT_START_FLIP to itself. Each message picks a random tip, fills its
 * placeholders, fades the next child in, calls showNext and schedules the next message.
 * onFinishInflate, attaching and becoming visible start the loop only if no message is pending, so
 * they never queue a second one. Detaching or turning GONE removes the pending message.
 */
package com.selnevex.pro.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.ViewFlipper
import com.selnevex.pro.R
import com.selnevex.pro.util.ResourceUtils

class UpMarqueeView : ViewFlipper, Handler.Callback {
    private lateinit var languages: Array<String>
    private lateinit var mContext: Context
    private var listener: OnItemClickListener? = null
    private var customDuration = false
    private var animationDuration = 500
    private var flipInterval = 4000
    private lateinit var handler: Handler
    private lateinit var mTipsArray: Array<String>

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    /**
     * Custom durations apply only when customDuration is true; otherwise the durations from the
     * animation resources are kept.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        languages = resources.getStringArray(R.array.tab_languages)
        handler = Handler(Looper.getMainLooper(), this)
        flipInterval = 4000
        this.mContext = context
        val animIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_in_bottom_b)
        if (customDuration) {
            animIn.duration = animationDuration.toLong()
        }
        inAnimation = animIn
        val animOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_out_top_t)
        if (customDuration) {
            animOut.duration = animationDuration.toLong()
        }
        outAnimation = animOut
        getTipsRes()
    }

    private fun getTipsRes() {
        mTipsArray = mContext.resources.getStringArray(R.array.qm_match_loading_tips)
        val tipsList: List<String> = mTipsArray.copyOf().toList()
        buildTipViews(
            tipsList,
            14f,
            mContext.resources.getColor(R.color.functionTextColor)
        )
    }

    override fun handleMessage(message: Message): Boolean {
        if (message.what == MSG_WHAT_START_FLIP) {
            val current = indexOfChild(currentView)
            // Wraps around to the first child after the last.
            val nextView = if (current == childCount - 1) 0 else current + 1
            // Random index from 0 to size-2, so the last entry of mTipsArray is never picked here.
            var tipType: Int = (Math.random() * (mTipsArray.size - 1)).toInt()
            val childViewAt = getChildAt(nextView)
            // Under this condition the index is drawn once more from the same range.
            if (tipType == 0 && TextUtils.equals("select_sex", "male") ||
                tipType == 1 && TextUtils.equals("select_sex", "female")) {
                tipType = (Math.random() * (mTipsArray.size - 1)).toInt()
            }
            if (childViewAt is TextView) {
                var text = this.mTipsArray[tipType]
                when (tipType) {
                    0, 1 -> {
                        // Index from 1 to languages.size-2, so the first and last language entries
                        // are never inserted; with 10 languages it is 1..8.
                        text = text.replace("@", languages[(Math.random() * (languages.size - 2) + 1).toInt()])
                    }
                    3 -> {
                        text = text.replace("@", languages[(Math.random() * (languages.size - 2) + 1).toInt()])
                            .replace("#", (19 + Math.random() * 11).toInt().toString())
                    }
                }
                childViewAt.text = text
                // The text starts transparent and fades in over 200ms after a 200ms delay,
                // alongside the flip's own in-animation.
                childViewAt.alpha = 0f
                childViewAt.animate().alpha(1f).setDuration(200).setStartDelay(200).start()
            }
            showNext()
            handler.sendMessageDelayed(handler.obtainMessage(MSG_WHAT_START_FLIP), flipInterval.toLong())
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
        if (!handler.hasMessages(MSG_WHAT_START_FLIP)) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_WHAT_START_FLIP), flipInterval.toLong())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility != GONE && !handler.hasMessages(MSG_WHAT_START_FLIP)) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_WHAT_START_FLIP), flipInterval.toLong())
        }
    }

    override fun onDetachedFromWindow() {
        handler.removeMessages(MSG_WHAT_START_FLIP)
        super.onDetachedFromWindow()
    }

    public override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // GONE stops the loop and VISIBLE restarts it; INVISIBLE leaves any pending flip in place.
        if (visibility == GONE) {
            handler.removeMessages(MSG_WHAT_START_FLIP)
        } else if (visibility == VISIBLE && !handler.hasMessages(MSG_WHAT_START_FLIP)) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_WHAT_START_FLIP), flipInterval.toLong())
        }
    }

    fun setViews(views: List<out View>?) {
        // A null or empty list leaves the current children untouched.
        if (views != null && views.isNotEmpty()) {
            this.removeAllViews()
            var i = 0
            val j = views.size
            while (i < j) {
                val view = views[i]
                // position is a fresh val on each pass, so each click listener reports its own
                // index in the list.
                val position = i++
                view.setOnClickListener(object : OnClickListener {
                    override fun onClick(view: View) {
                        listener?.onItemClick(position, view)
                    }
                })
                (view.parent as? ViewGroup)?.removeAllViews()
                // The old parent is emptied first because a view that already has a parent cannot
                // be added; this also removes that parent's other children.
                this.addView(views[position])
            }
            // Also stores the interval on the ViewFlipper itself; the Handler keeps its own
            // schedule.
            setFlipInterval(flipInterval)
        }
    }

    private fun buildTipViews(tipsTextList: List<String>?, textSize: Float, textColor: Int) {
        if (tipsTextList == null) return
        val views = ArrayList<TextView>()
        // Takes the last three entries in reverse order, so the list needs at least three; empty
        // strings are skipped, leaving fewer children.
        for (i in (tipsTextList.size - 1) downTo (tipsTextList.size - 3)) {
            val text: String = tipsTextList[i]
            if (!TextUtils.isEmpty(text)) {
                val textView = TextView(mContext)
                textView.gravity = Gravity.CENTER
                textView.textSize = textSize
                textView.setTextColor(textColor)
                textView.setPadding(0, ResourceUtils.dipToPx(5f), 0, ResourceUtils.dipToPx(5f))
                textView.text = text
                textView.ellipsize = TextUtils.TruncateAt.END
                views.add(textView)
            }
        }
        setViews(views)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, view: View)
    }

    companion object {
        private const val MSG_WHAT_START_FLIP = 100001
    }
}
