package com.microsoft.appcenter.utils.u45e;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class u4b0<T> implements u3d2<T> {
  //region fields

  /**
   * The result value.
   */
  private T ϒ;

  /**
   * Listeners waiting for value to be ready.
   */
  private Collection<u2e2<T>> Ұ;

  /**
   * The latch to be on ready state.
   */
  private final CountDownLatch ˢ;
  //endregion

  //region ctors

  /**
   * Creates the ready latch.
   */
  public u4b0() {
    this.ˢ = new CountDownLatch(1);
  }
  //endregion

  //region get

  /**
   * Waits until the value is ready and returns it.
   */
  @Override
  public T get() {
    while (true) {
      try {
        ˢ.await();
        return ϒ;
      } catch (InterruptedException ignored) {
      }
    }
  }
  //endregion

  //region ready state

  /**
   * Checks if value is ready.
   *
   * @return the ready state, true if value is ready.
   */
  public boolean ˢ() {
    while (true) {
      //noinspection EmptyCatchBlock
      try {
        return ˢ.await(0, TimeUnit.MILLISECONDS);
      } catch (InterruptedException ignored) {
      }
    }
  }
  //endregion

  //region complete

  /**
   * Completes Blocking value.
   *
   * @param value the actual Blocking value.
   */
  public synchronized void ˢ(final T value) {
    if (ˢ()) {
      return;
    }
    this.ϒ = value;
    ˢ.countDown();

    if (Ұ != null) {
      com.microsoft.appcenter.utils.HandlerUtils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          for (u2e2<T> consumer : Ұ) {
            consumer.accept(value);
          }
          Ұ = null;
        }
      });
    }
  }
  //endregion
}
