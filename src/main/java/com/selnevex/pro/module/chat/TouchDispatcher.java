/*
 * Declares a single method that hands an implementer a View.
 */
package com.selnevex.pro.module.chat;

import android.view.View;

public interface TouchDispatcher {
    void setTouchDispatcher(View dispatcher);
}
