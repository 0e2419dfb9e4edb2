package com.telvetia.pc.core;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.telvetia.pc.core";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
