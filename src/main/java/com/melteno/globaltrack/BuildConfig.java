package com.melteno.globaltrack;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.melteno.globaltrack";
  public static final String BUILD_TYPE = "release";
  public static final String GLOBAL_VERSION_NAME = "1.0.1";
}
