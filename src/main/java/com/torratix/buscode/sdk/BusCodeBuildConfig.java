/*
 * Holds fixed build constants for this package: a release, non-debug build with version code 2,
 * version name 1.0.1 and no flavor.
 */
package com.torratix.buscode.sdk;

public final class BusCodeBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torratix.buscode.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.1";
}
