package com.obtato.mjxy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.game.hwyx.mjxy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "1.1.0Obb";
  public static final String FLAVOR_assets = "obb";
  public static final String FLAVOR_version = "1.1.0";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.1.0";
}
