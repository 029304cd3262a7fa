package com.selnevex.pro.app.event

import org.greenrobot.eventbus.EventBus

object EventBusHelper {

    @JvmStatic
    fun postEvent(event: Any?) {
        if (event == null)
            return
        EventBus.getDefault().post(event)
    }

    @JvmStatic
    fun register(subscriber: Any?) {
        val eventBus = EventBus.getDefault()
        if (!eventBus.isRegistered(subscriber))
            eventBus.register(subscriber)
    }

    @JvmStatic
    fun unregister(subscriber: Any?) {
        EventBus.getDefault().unregister(subscriber)
    }

    @JvmStatic
    fun postSticky(event: Any?) {
        EventBus.getDefault()
                .postSticky(event)
    }
}
