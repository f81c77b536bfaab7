package com.mivolin.jiantou;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mivolin.jiantou";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "1.0.1";

  public static final int ENV_TYPE = 1;
  public static final int ENABLE_LOG = 0;
  public static final int ENABLE_HTTPS = 0;
  public static final int ENABLE_AES_ENCRYPT = 0;
  public static final int ENABLE_STETHO = 0;
  public static final int ENABLE_WEB_DEBUG = 0;

  public static final String CHANNEL_TEST = "test_internal";
  public static final String FILE_PROVIDER = "com.mivolin.jiantou.provider";
}
