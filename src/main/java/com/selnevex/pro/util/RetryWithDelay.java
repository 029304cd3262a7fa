/*
 * Supplies a retry policy in the shape RxJava's retryWhen takes. Each error from the source either
 * becomes a timer that fires after retryDelay milliseconds, which under retryWhen resubscribes the
 * source, or is passed on once the count reaches maxRetries. retryCount lives on the instance and
 * is never reset, so one instance keeps counting across every stream it is used with.
 */
package com.selnevex.pro.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {
    private final int maxRetries;
    private final long retryDelay;
    private int retryCount;

    public RetryWithDelay(int maxRetries, long retryDelay) {
        this.maxRetries = maxRetries;
        this.retryDelay = retryDelay;
        this.retryCount = 0;
    }

    public Observable<?> apply(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(new Function<Throwable, Observable<?>>() {
            public Observable<?> apply(Throwable throwable) {
                RetryWithDelay retryWithDelay = RetryWithDelay.this;
                // Counts this error first, so with maxRetries 3 the first two errors are retried
                // and the third ends the stream; with maxRetries 1, nothing is retried.
                int i = retryWithDelay.retryCount + 1;
                retryWithDelay.retryCount = i;
                if (i < RetryWithDelay.this.maxRetries) {
                    return Observable.timer(RetryWithDelay.this.retryDelay, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
