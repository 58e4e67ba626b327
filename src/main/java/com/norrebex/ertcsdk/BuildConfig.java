package com.norrebex.ertcsdk;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.norrebex.ertcsdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "common";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final boolean DEBUG = false;
    public static final int CAMERA_ID = 1;
    public static final String SVN_VERSION = "1891";
    public static final String BUILD_TIME = "2021-03-23 15:55";
}
