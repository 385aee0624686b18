package com.melteno.firstpartydata;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.melteno.firstpartydata";
  public static final String BUILD_TYPE = "release";
  public static final String FIRST_PARTY_DATA_VERSION_NAME = "1.0.3";
}
