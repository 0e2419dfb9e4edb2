/*
 * Forwards every call unchanged to a StringUtils3 helper, so each method here and its StringUtils3
 * counterpart always return the same result. The class holds no state, and its private constructor
 * keeps it from being instantiated.
 */
package com.telvetia.mt.core.utils;

/**
 * The string helpers of StringUtils3 under the names some callers use.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence value) {
        return StringUtils3.isEmpty(value);
    }

    public static int toInt(String value) {
        return StringUtils3.toIntOrZero(value);
    }

    public static long toLong(String value) {
        return StringUtils3.toLongOrZero(value);
    }

    public static long toMillis(String value) {
        return StringUtils3.toMillis(value);
    }

    /**
     * Several targets have different names from these wrappers, such as nullToEmpty and
     * trimNullSafe.
     */
    public static String toSafeString(String value) {
        return StringUtils3.nullToEmpty(value);
    }

    public static String normalizeId(String value) {
        return StringUtils3.trimNullSafe(value);
    }
}
