/*
 * Receives a touch event that a view reports instead of handling it itself.
 */
package com.selnevex.pro.module.chat.content.listener;

import android.view.MotionEvent;

public interface OutsideTouchListener {
    void onOutsideTouch(MotionEvent ev);
}
