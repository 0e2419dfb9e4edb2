package com.telvetia.meettalk;

/**
 * Build-time feature switches.
 */
public class FeatureFlags {
    /** True turns off the in-app document viewer (TDV) for received files. */
    public static boolean disableInternalTdv = false;
    /** True keeps the third (links) tab of the offline inbox file list. */
    public static boolean enableLetterTab = true;
}
