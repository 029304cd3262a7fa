/*
 * Data-binding property ids; _all (0) stands for every property.
 */
package com.selnevex.pro;

public class BR {
  public static final int _all = 0;

  public static final int click = 1;
}
