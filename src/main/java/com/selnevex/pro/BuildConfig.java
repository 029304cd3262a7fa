package com.selnevex.pro;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.selnevex.pro";
  /** Default address of the backend stand-in on this machine; RetrofitFactory reads it. */
  public static final String API_BASE_URL = "http://127.0.0.1:18080/";
}
