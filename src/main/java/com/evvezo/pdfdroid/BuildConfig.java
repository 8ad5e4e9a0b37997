package com.evvezo.pdfdroid;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.evvezo.sfboard";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sfboard";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.3";
}
