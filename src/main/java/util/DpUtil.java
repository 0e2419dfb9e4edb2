package util;

import android.content.Context;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/**
 * Conversions between dp, sp and pixels for the current display, and key event checks.
 */
public final class DpUtil {

    private DpUtil() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int toPx(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /** The pixel size of dp, unrounded. */
    public static float toDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int pxToDp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static boolean isBackKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }

    /** True for keys from a physical keyboard rather than the on-screen one. */
    public static boolean isHardwareKeyEvent(KeyEvent event) {
        return event.getDeviceId() != KeyCharacterMap.VIRTUAL_KEYBOARD;
    }
}
