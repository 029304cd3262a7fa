/*
 * Stand-in for androidx.room:room-rxjava3, which no registry serves: the members Room's generated
 * DAO code calls for RxJava 3 return types. A Flowable query runs once and again whenever one of its
 * tables is invalidated.
 */
package androidx.room.rxjava3;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

public final class RxRoom {
    public static final Object NOTHING = new Object();

    private RxRoom() {
    }

    public static <T> Flowable<T> createFlowable(RoomDatabase database, boolean inTransaction,
            String[] tableNames, Callable<T> callable) {
        // inTransaction is ignored and no scheduler is applied, unlike Room, which subscribes and
        // observes on the database's query or transaction executor; here callable runs on the
        // subscribing thread, then on whichever thread reports invalidations.
        return Flowable.<Object>create(emitter -> {
            InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(@NonNull Set<String> tables) {
                    if (!emitter.isCancelled()) {
                        emitter.onNext(NOTHING);
                    }
                }
            };
            database.getInvalidationTracker().addObserver(observer);
            emitter.setCancellable(() -> database.getInvalidationTracker().removeObserver(observer));
            emitter.onNext(NOTHING);
        }, BackpressureStrategy.LATEST).map(ignored -> {
            T value = callable.call();
            if (value == null) {
                // Room's Flowable drops a null result without emitting; here a null result ends
                // the stream with this error.
                throw new EmptyResultSetException("Query returned empty result set");
            }
            return value;
        });
    }

    public static <T> Single<T> createSingle(Callable<? extends T> callable) {
        return Single.fromCallable(callable::call);
    }
}
