/*
 * Singleton RxJava error consumer that drops the throwable, for requests whose failure needs no
 * feedback.
 */
package com.selnevex.pro.module.faceu.view

import io.reactivex.rxjava3.functions.Consumer

/**
 * 忽略错误
 */
internal object NoOpErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
