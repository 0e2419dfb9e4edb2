package com.telvetia.mt.core.ui.component.imageloader.utils;

import com.telvetia.mt.core.utils.AppLogger;

/**
 * The image loader's log: hands on to the app's log.
 */
public final class ImageLoaderLogger {

    private static final String TAG = "ImageLoader";

    private ImageLoaderLogger() {
    }

    public static void error(Throwable e) {
        AppLogger.error(TAG, String.valueOf(e.getMessage()), e);
    }
}
