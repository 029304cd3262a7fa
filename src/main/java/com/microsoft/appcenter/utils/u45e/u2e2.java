/*
 * Declares a one-method callback that receives a single value of type T.
 */
package com.microsoft.appcenter.utils.u45e;

public interface u2e2<T> {

  void accept(T t);
}
