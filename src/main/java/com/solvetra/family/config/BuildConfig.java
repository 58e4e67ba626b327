package com.solvetra.family.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solvetra.family.config";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mix";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "2.6";

  public static final String[][] CAMERA_TYPES = {
          {
                  "CS-CTQ6C-3B1WFR-HN", "CS-C1HC-1D1WFR-HN",
                  "npe",
                  "goke",
          },//NPE&Goke
          {
                  "ap"
          },//AP
          {
                  "ap"
          },
          {
                  "wave"
          },
          {
                  "wave"
          }
  };
}
