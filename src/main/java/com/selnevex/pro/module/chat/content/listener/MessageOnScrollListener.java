/*
 * Fires a one-time "reached the top" callback for a RecyclerView. onScrolled records the first
 * visible adapter position. onScrollStateChanged runs the callback when that position is 0, the
 * callback is set, opend is true and changed is false. It then sets changed to true, so the
 * callback stays silent until changed is reset.
 */
package com.selnevex.pro.module.chat.content.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class MessageOnScrollListener extends RecyclerView.OnScrollListener{

    public boolean changed = false;
    public boolean opend = true;
    /**
     * Starts at 0, so a scroll-state change before any onScrolled is treated as being at the top.
     */
    private int fistVisibleItemPosition;

    public ScrollCallback callback;

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (fistVisibleItemPosition == 0 && !changed && callback != null && opend) {
            changed = true;
            callback.onScrolledToTop();
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast requires the RecyclerView's layout manager to be a LinearLayoutManager or a
        // subclass of it.
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        fistVisibleItemPosition = lm.findFirstVisibleItemPosition();
    }

    public interface ScrollCallback {
        void onScrolledToTop();
    }
}
