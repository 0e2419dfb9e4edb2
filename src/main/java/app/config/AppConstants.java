/*
 * Holds fixed build settings: package name, debug flag and build type.
 */
package app.config;

public final class AppConstants {

    public final static String PACKAGE_NAME = "com.example.app.core";
    public final static boolean DEBUG = false;
    public final static String BUILD_TYPE = "release";
}
