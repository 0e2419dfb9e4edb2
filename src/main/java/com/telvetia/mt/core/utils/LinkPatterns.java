package com.telvetia.mt.core.utils;

import android.util.Patterns;

/**
 * The web address pattern of the platform, as a regular expression string.
 */
public final class LinkPatterns {

    private LinkPatterns() {
    }

    public static String getWebUrlPattern() {
        return Patterns.WEB_URL.pattern();
    }

    public static String getURLPattern() {
        return getWebUrlPattern();
    }
}
