/*
 * Prints the stack trace of any error it receives and does nothing else.
 */
package com.selnevex.pro.module.helper

import io.reactivex.rxjava3.functions.Consumer

internal object ThrowableLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
