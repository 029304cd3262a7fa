package com.selnevex.pro.module.faceu.view

import u43d.u2e2.u2e2.u3d2.u3de_2

/**
 * 忽略错误
 */
internal object NoOpErrorConsumer : u3de_2<Throwable> {
    /**
     * Errors are swallowed so the subscription has an error consumer.
     */
    override fun accept(throwable: Throwable) {}
}
