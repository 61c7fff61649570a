package com.bravanor.kaqu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bravanor.kaqu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "android007";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
}
