/*
 * Ignores any error passed to it; RewardCountDownHelper uses it for ticker errors.
 */
package com.selnevex.pro.module.helper

import io.reactivex.rxjava3.functions.Consumer

internal object SilentThrowableConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
    }
}
