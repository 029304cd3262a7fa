/*
 * Holds the pending notices and, on each message, passes the head of the queue to the view without
 * removing it, because the view polls the item only after it has finished or failed.
 */
package com.selnevex.pro.widget.notify

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Queue

class TrumpetQueueHandler(trumpetQueueView: TrumpetQueueView) : Handler() {

    /**
     * Held weakly, so a message that arrives after the view has been collected does nothing.
     */
    private var viewRef: WeakReference<TrumpetQueueView> = WeakReference(trumpetQueueView)
    val queue: Queue<TrumpetInfo> = LinkedList()

    override fun handleMessage(msg: Message) {
        val view = viewRef.get()
        view?.apply {
            // An empty queue yields null here, which ends the chain until a new item is enqueued.
            val trumpetInfo = queue.peek()
            trumpetInfo?.apply {
                setGift(trumpetInfo)
            }
        }
    }
}
