package com.soldevo.virtual;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.soldevo.virtual";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.4";
  public static final String API_PATH_COPY = "/zfsserver/v1.0/";
  public static final String BASE_URL = "https://service.example";
  public static final boolean IS_LOGGING_ENABLED = false;
  public static final String LOG_TAG_PREFIX = "_SOLDEVO_";
  public static final String API_PATH = "/zfsserver/v1.0/";
  public static final String PRIVACY_PACKAGE = "com.soldevo.soldevo_privace_z_space";
  public static final String CHANNEL = "yingyongbao";


  public static final boolean IS_TEST_BUILD = false;
  public static final boolean IS_DEBUG_BUILD = false;
  public static final String FLAVOR_SUFFIX = "";
  public static final String FLAVOR_NAME = "";
  public static final String EXTRA_NAME = "";
}
