/*
 * A vertical list view (a LinearLayoutManager's default orientation) that can swallow a whole
 * touch gesture. While isAllowDispatcher is false, the next ACTION_DOWN is passed to the
 * OutsideTouchListener and the gesture's events are consumed without reaching RecyclerView
 * scrolling. ACTION_UP or ACTION_CANCEL turns dispatching back on, so a caller must call
 * setAllowDispatcher(false) again before each gesture it wants to intercept.
 */
package com.selnevex.pro.module.chat.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnevex.pro.module.chat.content.listener.OutsideTouchListener;

public class MessageChatRecycleView extends RecyclerView {
    /**
     * Created in init() by every constructor, so it is non-null once the view exists.
     */
    public LinearLayoutManager mLinearLayoutManager;

    /**
     * True lets touches reach RecyclerView's normal handling. False blocks only the current
     * gesture, because the gesture's end resets it.
     */
    public boolean isAllowDispatcher = true;
    public OutsideTouchListener onFooterOutSideTouchListener;

    public MessageChatRecycleView(Context context) {
        super(context);
        init();
    }

    public MessageChatRecycleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public MessageChatRecycleView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    private void init() {
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(mLinearLayoutManager);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Only the down event notifies the listener, so a blocked gesture gives one callback, not
        // one per move event.
        if (action == MotionEvent.ACTION_DOWN) {
            if (!isAllowDispatcher) {
                if (onFooterOutSideTouchListener != null) {
                    onFooterOutSideTouchListener.onOutsideTouch(motionEvent);
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Because the flag is already true when the return line runs, the UP or CANCEL that
            // ends a blocked gesture still reaches super. For example, after
            // setAllowDispatcher(false): DOWN calls the listener and is consumed, MOVE is
            // consumed, and UP resets the flag and goes to super.
            if (!isAllowDispatcher) {
                isAllowDispatcher = true;
            }
        }
        // While dispatching is blocked the event is consumed here
        return !isAllowDispatcher || super.onTouchEvent(motionEvent);
    }

    public void setAllowDispatcher(boolean isAllowDispatcher) {
        this.isAllowDispatcher = isAllowDispatcher;
    }

    public void setTouchEventListener(OutsideTouchListener outsideTouchEventListener) {
        onFooterOutSideTouchListener = outsideTouchEventListener;
    }
}
