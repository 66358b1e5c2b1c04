package com.peltetra.framework;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.peltetra.framework";
  public static final String BUILD_TYPE = "debug";
  // Fields from build type: debug
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.0";
}
