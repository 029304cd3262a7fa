/*
 * Double-buffers batches of items for a consumer that pulls them in chunks. The first offer fills
 * buffer 0. Each later offer replaces the inactive buffer, so a batch that has not been used yet
 * is overwritten by the next one. take drains the active buffer from the front; once that buffer
 * is empty, it swaps buffers and fires the callback. Both methods lock on the pool, so the
 * callback runs while that lock is held.
 */
package com.selnevex.pro.module.nearby.widget

import android.util.SparseArray

// Two buffers: new items fill the inactive one while the active one is drained.
class ItemPool<K>(private val callback: PoolEmptyCallback) {
    private val buffers: SparseArray<MutableList<K>> = SparseArray<MutableList<K>>()
    /**
     * This is -1 until the first offer, then 0 or 1 to select the buffer that take drains.
     */
    private var activeIndex = -1

    init {
        buffers.put(0, ArrayList())
        buffers.put(1, ArrayList())
    }

    fun offer(items: List<K>?) {
        synchronized(this) {
            if (activeIndex == -1) {
                activeIndex = 0
                buffers[0].addAll(items!!)
            } else if (activeIndex == 0) {
                buffers[1].clear()
                buffers[1].addAll(items!!)
            } else {
                buffers[0].clear()
                buffers[0].addAll(items!!)
            }
        }
    }

    fun take(taCount: Int): MutableList<K> {
        var count = taCount
        synchronized(this) {
            // Nothing has been offered yet, so take asks for data and returns an empty list.
            if (activeIndex == -1) {
                callback.onPoolEmpty()
                return ArrayList()
            } else {
                val targetKs: MutableList<K> = ArrayList()
                if (count > buffers[activeIndex].size) {
                    // The count is clamped to what is left: asking for 5 with 3 buffered returns
                    // all 3 and empties the buffer.
                    count = buffers[activeIndex].size
                }
                var i = 0
                while (i < count) {
                    targetKs.add(buffers[activeIndex][i])
                    i++
                }
                i = 0
                while (i < count) {
                    buffers[activeIndex].remove(targetKs[i])
                    i++
                }
                if (buffers[activeIndex].isEmpty()) {
                    activeIndex = if (activeIndex == 0) 1 else 0
                    callback.onPoolEmpty()
                }
                return targetKs
            }
        }
    }

    fun interface PoolEmptyCallback {
        fun onPoolEmpty()
    }
}
