package com.telvetia.mt.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Device helpers for screens: the soft keyboard, dp sizes, screen and status bar heights, the
 * installed version, auto-rotation and free storage.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Hides the soft keyboard of the focused view, when context is an activity. */
    public static void hideKeyboard(Context context) {
        View view = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        hideKeyboard(context, view);
    }

    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hide(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPixel(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int getPixelSize(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The installed version name, or null when the package cannot be read. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersion(Context context) {
        return getAppVersion(context);
    }

    public static boolean isRotationAllowed(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /** Free bytes on the external storage, or -1 when it is not mounted. */
    public static long getAvailableSpace() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1L;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public static long getAvailableSize() {
        return getAvailableSpace();
    }

    public static long availableStorage() {
        return getAvailableSpace();
    }

    public static boolean hasEnoughSpace(long size) {
        return getAvailableSpace() >= size;
    }

    public static boolean canFit(long size) {
        return hasEnoughSpace(size);
    }
}
