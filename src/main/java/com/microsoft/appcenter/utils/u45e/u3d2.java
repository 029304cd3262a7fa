/*
 * Declares a one-method supplier that hands back a value of type T.
 */
package com.microsoft.appcenter.utils.u45e;

public interface u3d2<T> {

  T get();
}
