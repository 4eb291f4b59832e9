package com.vallatec.tiantian;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vallatec.tiantian.baidu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "duoku";
  public static final int VERSION_CODE = 153;
  public static final String VERSION_NAME = "1.9.10";
}
