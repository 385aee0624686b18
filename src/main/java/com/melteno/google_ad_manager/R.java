package com.melteno.google_ad_manager;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
  private R() {}

  public static final class xml {
    public static int network_security_config = 2132148231;

    private xml() {}
  }
}
