/*
 * Reads device and SIM identifiers from Android system services and from the network interface
 * list, returning them as strings. Most telephony reads sit in try/catch and turn any exception
 * into an empty string or a fixed fallback, though isInCall has no such guard.
 * getPhoneNumberNormalized builds on getLine1Number3, and getSimOperatorName relies on
 * StringUtil.isBlank to decide when to fall back.
 */
package app.telemetry;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceInfo {

    private static final String TAG = "e";


    private DeviceInfo() {
        super();
    }

    /**
     * @return android id
     */
    public static String getAndroidId(Context ctx) {
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        Logger.debug(TAG, androidId);
        return androidId;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getEmptyDeviceId(Context ctx) {
        return "";
    }

    public static String getSubscriberId3(Context ctx) {
        try{
            TelephonyManager t = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // No permission check precedes this read; any exception it throws becomes an empty
            // string, while a null result is returned as is.
            String subscriberId3 = tm.getSubscriberId();
            return subscriberId3;
        }catch (Exception e){
            return "";
        }
    }

    public static String getPhoneNumberNormalized(Context ctx) {
        String localNumber = DeviceInfo.getLine1Number3(ctx);
        if(localNumber == null) return "";
        // Numbers under four characters or starting with "0000" are treated as unusable and give
        // an empty string.
        if(localNumber.isEmpty() || localNumber.length() < 4 || "0000".equals(localNumber.substring(0, 4))) return "";
        // Every "+82" occurrence, not just a leading one, becomes "0"; for example "+821012345678"
        // becomes "01012345678".
        return localNumber.replace("+82", "0");
    }

    public static String getLine1Number3(Context ctx) {
        try{
            // Without READ_PHONE_STATE granted, the lookup is skipped and an empty string is
            // returned instead of asking the platform.
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager t = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String number3 = tm.getLine1Number();
            return number3;
        }catch (Exception e){
            return "";
        }
    }

    public static String getSimOperatorName(Context ctx) {
        try{
            TelephonyManager t = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // StringUtil.isBlank treats null, the text "null" and whitespace as blank, so all of
            // these fall back to the fixed string.
            if(StringUtil.isBlank(tm.getSimOperatorName())) {
                return "abcdefg";
            }
            return tm.getSimOperatorName();
        }catch (Exception e){
            return "abcdefg";
        }
    }


    /*
    MAC address of the wlan0 interface as upper-case hex digits without separators
     */
    public static String getWifiMacAddress(Context context, boolean noColon) {
        String msg = "";

        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            // Every interface is scanned; if several match "wlan0" ignoring case, the last one
            // with a hardware address wins, and no match gives an empty string.
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes != null) {
                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte becomes two upper-case hex digits, so bytes 0x0A, 0x1B,
                            // 0xFF give "0A1BFF".
                            res1.append(String.format("%02X", b));
                        }

                        msg = res1.toString();
                    }
                }
            }

        } catch (Exception e) {
            // A failure while listing interfaces is logged with its stack trace, and the value
            // built so far, empty if none, is still returned.
            Logger.errorWithThrowable(TAG, e.getMessage(), e);
        }

        return msg;
    }

    public static boolean isInCall(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = telephonyManager.getCallState();
        // Ringing and off-hook both count as in a call; only the idle state returns false, and
        // exceptions from the lookup are not caught here.
        return state != TelephonyManager.CALL_STATE_IDLE;
    }

    public static Boolean isRoaming(Context context) {
        try{
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            boolean isRoaming = telephonyManager.isNetworkRoaming();
            return isRoaming;
        }catch (Exception e){
            // Any exception reading the roaming flag is reported as not roaming.
            return false;
        }
    }
}
