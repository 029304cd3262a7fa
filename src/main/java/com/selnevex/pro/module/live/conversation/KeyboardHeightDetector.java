/*
 * Watches layout passes of a view and reports the soft keyboard height as the view's height minus
 * the bottom of its visible window frame. The listener is notified only when that value changes.
 * The detector registers itself in the constructor, and the listener is assigned afterwards
 * through the public field.
 */
package com.selnevex.pro.module.live.conversation;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightDetector implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardHeightListener {
        void onKeyboardHeightChanged(boolean visible, int heightDp);
    }

    public View rootView;
    public int keyboardHeight;
    public OnKeyboardHeightListener listener;

    public KeyboardHeightDetector(View view) {
        if (null != view) {
            rootView = view;
            if (null != rootView) {
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        if (null == rootView) {
            return;
        }

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getHeight();
        // Example: view height 2000 and visible frame bottom 1400 give 600; once the keyboard
        // closes the bottom returns to 2000 and 0 is reported as not visible.
        int keypadHeight = screenHeight - r.bottom;

        // keyboardHeight starts at 0, so a first layout with no keyboard sends no callback.
        if (keypadHeight != keyboardHeight) {
            keyboardHeight = keypadHeight;
            if (listener != null) {
                listener.onKeyboardHeightChanged(keyboardHeight > 0, keyboardHeight);
            }
        }
    }
}
