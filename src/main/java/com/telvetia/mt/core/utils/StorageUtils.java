package com.telvetia.mt.core.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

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

    /** The app's own files folder on external storage, or the internal one when there is none. */
    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
