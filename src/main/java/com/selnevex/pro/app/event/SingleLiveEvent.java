package com.selnevex.pro.app.event;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A lifecycle-aware observable that sends only new updates after subscription, used for events like
 * navigation and Snackbar messages.
 * <p>
 * This avoids a common problem with events: on configuration change (like rotation) an update
 * can be emitted if the observer is active. This LiveData only calls the observable if there's an
 * explicit call to setValue().
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
  private final AtomicBoolean mPending = new AtomicBoolean(false);
  private final LiveData<T> liveDataToObserve;

  public SingleLiveEvent() {
    final MediatorLiveData<T> liveData = new MediatorLiveData<>();
    liveData.addSource(this, t -> {
      liveData.setValue(t);
      mPending.set(false);
    });
    liveDataToObserve = liveData;
  }

  @MainThread
  public void clear() {
    mPending.set(false);
    super.setValue(null);
  }

  @Override
  @MainThread
  public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
    // Observe the internal MediatorLiveData
    liveDataToObserve.observe(owner, t -> {
      if (mPending.get()) {
        observer.onChanged(t);
      }
    });
  }

  @Override
  @MainThread
  public void setValue(T t) {
    mPending.set(true);
    super.setValue(t);
  }
}
