package com.quavidex.cshine;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavidex.cshine";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "international";
  public static final int VERSION_CODE = 42;
  public static final String VERSION_NAME = "1.4.2";
  // Fields from the variant
  public static final boolean UMENG = false;
}
