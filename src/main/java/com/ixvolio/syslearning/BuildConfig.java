package com.ixvolio.syslearning;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixvolio.jt.syslearning";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jt";
  public static final int VERSION_CODE = 90;
  public static final String VERSION_NAME = "1.4.0";
  // Fields from build type: release
  public static final String APPID = "YOUR_APP_ID";
  public static final String ActIpAddress = "http://portal.example";
  public static final String ActSysIpAddress = "http://sysportal.example";
  public static final String FilmUrlAddress = "http://video.example";
  public static final String TtlAddress = "http://dubbing.example";
  public static final String fileSercice = "http://storage.example";
  public static final String ipAddress = "http://portal.example";
}
