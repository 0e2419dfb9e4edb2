package net.quavidex.mqttservice;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "net.quavidex.mqttservice";
  public static final String BUILD_TYPE = "release";
}
