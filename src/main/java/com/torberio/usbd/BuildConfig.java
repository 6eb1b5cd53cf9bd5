package com.torberio.usbd;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.example.usbserialdebugger";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "aliapp";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "1.4.2";
  public static final int schemaVersion = 1;
}
