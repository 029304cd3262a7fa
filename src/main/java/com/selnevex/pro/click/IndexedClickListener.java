/*
 * Turns a view click into a callback call that also carries a fixed index, so one callback can
 * serve many views and tell them apart by the number given at construction.
 */
package com.selnevex.pro.click;

import android.view.View;

/**
 * 将点击事件连同其序号转发给回调
 */
public final class IndexedClickListener implements View.OnClickListener {
    final IndexedClickCallback callback;
    final int index;

    public IndexedClickListener(IndexedClickCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        callback._internalCallbackOnClick(index, v);
    }

    public interface IndexedClickCallback {
        void _internalCallbackOnClick(int index, View v);
    }
}
