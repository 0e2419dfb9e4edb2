package com.telvetia.mt.core.utils;

import android.os.Environment;

/**
 * External storage state.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    /** True when the shared external storage is mounted read-write. */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
