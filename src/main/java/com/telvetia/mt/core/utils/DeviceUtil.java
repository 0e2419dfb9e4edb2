/*
 * Static helpers that read device and telephony identity: settings id, SIM operator, phone number,
 * subscriber id, Wi-Fi MAC, and call, airplane and roaming state. Most wrap platform calls in
 * try/catch and turn failures into an empty string, false or a fixed fallback. getWifiMac may
 * switch Wi-Fi on to read the address and caches the result in SharedPreferences. The last three
 * methods map protocol field names onto the earlier helpers.
 */
package com.telvetia.mt.core.utils;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceUtil {
    private DeviceUtil() {}

    /**
     * Per-device identifier from secure settings. getImei reports this value.
     */
    public static String getAndroidId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBlankId(Context context) {
        return "";
    }

    /**
     * Any failure, such as a missing telephony service, yields an empty string.
     */
    public static String getSimOperatorName(Context context) {
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telManager.getSimOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getAccountCount(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        return accountManager.getAccounts().length;
    }

    // +82를 0으로 바꾼 전화번호, 번호가 없거나 0000으로 시작하면 빈 문자열
    public static String getPhoneNumber(Context context) {
        // getLine1Number may return null, which is mapped to an empty string here.
        String phone = getLine1Number(context);
        if(phone == null) { return ""; }

        if(TextUtils.isEmpty(phone) == false && phone.length() >= 4) {
            // Replaces every occurrence of +82, not only a leading one. For example, +82101234
            // becomes 0101234, while 00001234 or a three-character value becomes empty.
            if( "0000".equals(phone.substring(0, 4)) == false ) {
                phone = phone.replace("+82", "0");
            } else {
                phone = "";
            }
        } else {
            phone = "";
        }
        return phone;
    }

    public static String getLine1Number(Context context) {
        try {
            // Without READ_PHONE_STATE the method returns empty instead of calling into
            // TelephonyManager.
            int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                return "";
            }

            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String userPhoneNumber = telManager.getLine1Number();
            return userPhoneNumber;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimOperatorNameOrDefault(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            TelephonyManager telephonyManager2 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // An empty operator name and any exception both produce the fixed fallback. Callers
            // therefore receive either the operator name or that fallback.
            if (StringUtils3.isEmpty(telephonyManager2.getSimOperatorName())) {
                return "abcdefg";
            } else {
                return telephonyManager2.getSimOperatorName();
            }
        } catch (Exception e) {
            return "abcdefg";
        }
    }

    public static String getSubscriberId(Context context) {
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the telephony value unchanged, possibly null. Only exceptions are mapped to
            // an empty string.
            return telephonyManager.getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiMacAddress() {
        try {
            // Reads the hardware address of the interface named wlan0 directly, not through
            // WifiManager. If there is no such interface or enumeration throws, the result is
            // empty.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder hex = new StringBuilder();
                // Writes two uppercase hex digits per byte with no separators. For example, bytes
                // 0x0A and 0xFF give 0AFF; %02X applied to a Byte ignores its sign.
                for (byte b : macBytes) {
                    hex.append(String.format("%02X", b));}


                return hex.toString();
            }
        } catch (Exception ex) {
        }
        return "";
    }

    public static String getMacAddress(Context context) {
        String macAddress = getWifiMacAddress();
        return macAddress;
    }

    /**
     * Cached lookup. A MAC already stored in the wifimac preferences is returned without touching
     * Wi-Fi. Otherwise the value is read from WifiManager, normalised and stored.
     */
    public static String getWifiMac(Context context, boolean autoOnOff) {
        SharedPreferences prefs = context.getSharedPreferences("wifimac", 0);
        String macFromPref_ = prefs.getString("mac", "");

        // wifi mac을 preference에서 찾을 수 없으면
        String result = "";
        if(macFromPref_ == null || macFromPref_ == "") {
            boolean turnoffarf = false;
            String m = null;

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            m = wifiInfo.getMacAddress();
            if(m == null || m.equals("")) {
                // Makes up to 10 attempts 200 ms apart, so the call can block about two seconds,
                // and switches Wi-Fi on if it is off. With autoOnOff false the loop stops after
                // one attempt, and Wi-Fi that was switched on stays on.
                for(int i=0; i<10; i++) {
                    if(!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                        if(autoOnOff) turnoffarf = true;
                    }
                    try { Thread.sleep(200); } catch( Exception e ) {}

                    wifiInfo = wifiManager.getConnectionInfo();
                    m = wifiInfo.getMacAddress();
                    if(m != null && m.length() > 0) break;
                    if(autoOnOff == false) break;
                }
            }
            // Restores the off state only when autoOnOff asked for it and this method was the one
            // that turned Wi-Fi on.
            if(turnoffarf) { wifiManager.setWifiEnabled(false); }

            // An empty result is not cached, so the next call retries the hardware lookup.
            macFromPref_ = m;
            if(macFromPref_ != null && macFromPref_.length() > 0) {
                // Normalised to the same form as getWifiMacAddress: aa:bb:cc:00:11:22 becomes
                // AABBCC001122. apply persists the value asynchronously.
                macFromPref_ = macFromPref_.replaceAll(":", "").toUpperCase();

                SharedPreferences _prefs = context.getSharedPreferences("wifimac", 0);
                SharedPreferences.Editor editor = _prefs.edit();
                editor.putString("mac", macFromPref_);
                editor.apply();

                result = macFromPref_;
            } else return "";
        } else result = macFromPref_;

        return result;
    }

    public static boolean isInCall(Context context) {
        boolean offHook = false;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Ringing also counts, because any state other than idle returns true.
            if (manager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                offHook = true;
            }
        } catch (Exception e) {
            offHook = false;
        }
        return offHook;
    }

    public static boolean isAirplaneModeOn(Context context) {
        boolean isOn = false;
        try {
            // A missing setting is treated as off. Other exceptions are not caught.
            int airplaneMode = Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON);
            if (airplaneMode != 0) {
                isOn = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            isOn = false;
        }
        return isOn;
    }

    /**
     * The boxed result is never null, because failures map to false.
     */
    public static Boolean isRoaming(Context context) {
        boolean isRoam = false;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            isRoam = manager.isNetworkRoaming();
        } catch (Exception e) {
            isRoam = false;
        }

        return isRoam;
    }

    // The names the push client's protocol header uses.

    /** The device identifier sent as the IMEI field; apps cannot read the IMEI itself. */
    public static String getImei(Context context) {
        return getAndroidId(context);
    }

    /**
     * Empty when the number is unavailable, when permission is missing, or when it starts with
     * 0000.
     */
    public static String getMsisdn(Context context) {
        return getPhoneNumber(context);
    }

    public static String getIspName(Context context) {
        return getSimOperatorNameOrDefault(context);
    }
}
