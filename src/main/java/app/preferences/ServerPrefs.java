/*
 * Stores the address and port of six server endpoints (talk, push, file, MQTT, TDS and VC) in a
 * private SharedPreferences file, each value encrypted as a string through CryptoUtils. init must
 * run before any getter or setter, since all of them use the static prefs field it assigns.
 * Setters go through putEncrypted or putInt → encrypt → apply. Getters go through getString or
 * getInt → decrypt, with IP getters returning "" and port getters returning a fixed default when
 * nothing usable is stored.
 */
package app.preferences;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.telvetia.mt.core.utils.AppLogger;
import app.telemetry.CryptoUtils;
import com.telvetia.mt.core.utils.StringUtils3;

// Server Info.
public class ServerPrefs {
    /**
     * Tag for every AppLogger call in this class.
     */
    private final static String logTag = "c";

    /**
     * Key names pair up per endpoint, one IP key and one port key each; renaming one makes
     * previously stored values unreachable.
     */
    private static final String talkServerIpKey = "KEY_TALK_SERVER_IP";
    private static final String talkServerPortKey = "KEY_TALK_SERVER_PORT";

    private static final String pushServerIpKey = "KEY_PUSH_SERVER_IP";
    private static final String pushServerPortKey = "KEY_PUSH_SERVER_PORT";

    private static final String fileServerIpKey = "KEY_FILE_SERVER_IP";
    private static final String fileServerPortKey = "KEY_FILE_SERVER_PORT";

    private static final String mqttServerIpKey = "KEY_MQTT_SERVER_IP";
    private static final String mqttServerPortKey = "KEY_MQTT_SERVER_PORT";

    private static final String tdsServerIpKey = "KEY_TDS_SERVER_IP";
    private static final String tdsServerPortKey = "KEY_TDS_SERVER_PORT";

    private static final String vcIpKey = "KEY_VC_IP";
    private static final String vcPortKey = "KEY_VC_PORT";

    /**
     * Assigned by init; null before that.
     */
    private static SharedPreferences prefs;

    // ///////////////////////////////////////////////////////////////////////////////////////
    /// encode / decode
    ///////////////////////////////////////////////////////////////////////////////////////
    private static String decrypt(String data) {
        // Empty input skips decryption, so an unset IP key read with default "" comes back as ""
        // without calling CryptoUtils.
        String result = StringUtils3.nullToEmpty(data);

        try {
            if (!StringUtils3.isEmpty(result)) {
                result = CryptoUtils.decryptString(result, "SECRET_KEY_PLACEHOLDER");
            }
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(logTag, e.getMessage());
            }
            // A failed decryption yields "", which IP getters return as is and port getters fail
            // to parse, falling back to their defaults.
            result = "";
        }

        AppLogger.debug(logTag, "(Decode) ==> " + result);

        return result;
    }

    private static String encrypt(String data) {
        String result = data;

        try {
            // Errors are logged as in decrypt: a stack trace when logcat output is on, otherwise
            // only the message.
            result = CryptoUtils.encryptString(result, "SECRET_KEY_PLACEHOLDER");
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(logTag, e.getMessage());
            }
        }

        AppLogger.debug(logTag, "(Encode) ==> " + result);

        return result;
    }

    // ///////////////////////////////////////////////////////////////////////////////////////
    /// get
    ///////////////////////////////////////////////////////////////////////////////////////
    public static void init(Application context) {
        // The file name differs from the ones PrefsReset clears, so those clear methods do not
        // remove these values.
        prefs = context.getSharedPreferences("SP.dat", Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        // Same pattern as getInt, but Boolean.parseBoolean returns false for any text other than
        // "true" (ignoring case) instead of throwing.
        if (prefs.contains(key)) {
            try {
                return Boolean.parseBoolean(decrypt(prefs.getString(key, defaultValue + "")));
            } catch (Exception e) {
                return defaultValue;
            }
        }

        return defaultValue;
    }

    public static String getFileServerIp() {
        return getString(fileServerIpKey, "");
    }

    public static int getFileServerPort() {
        return getInt(fileServerPortKey, 9092);
    }

    private static int getInt(String key, int defaultValue) {
        // Example: file port never set → contains is false → 9092 without decrypting; a stored
        // value decrypting to "8080" → 8080; decrypting to "abc" → NumberFormatException caught →
        // default. A non-string entry under the key makes getString throw ClassCastException,
        // which is also caught.
        if (prefs.contains(key)) {
            try {
                return Integer.parseInt(decrypt(prefs.getString(key, defaultValue + "")));
            } catch (Exception e) {
                return defaultValue;
            }
        }

        return defaultValue;
    }

    private static long getLong(String key, long defaultValue) {
        // Same contains-then-parse pattern, with Long.parseLong.
        if (prefs.contains(key)) {
            try {
                return Long.parseLong(decrypt(prefs.getString(key, defaultValue + "")));
            } catch (Exception e) {
                return defaultValue;
            }
        }

        return defaultValue;
    }

    public static String getMqttServerIp() {
        return getString(mqttServerIpKey, "");
    }

    public static int getMqttServerPort() {
        // The default 1887 is returned until setMqttServerPort stores a readable value.
        return getInt(mqttServerPortKey, 1887);
    }

    public static String getPushServerIp() {
        return getString(pushServerIpKey, "");
    }

    public static int getPushServerPort() {
        return getInt(pushServerPortKey, 14000);
    }

    private static String getString(String key, String defaultValue) {
        // There is no catch here: decrypt absorbs its own failures, but a ClassCastException from
        // prefs.getString for a non-string entry reaches the caller.
        return decrypt(prefs.getString(key, defaultValue));
    }

    public static String getTalkServerIp() {
        return getString(talkServerIpKey, "");
    }

    public static int getTalkServerPort() {
        return getInt(talkServerPortKey, 15000);
    }

    public static String getTdsServerIp() {
        return getString(tdsServerIpKey, "");
    }

    public static int getTdsServerPort() {
        return getInt(tdsServerPortKey, 25000);
    }

    public static String getVcIp() {
        return getString(vcIpKey, "");
    }

    public static int getVcPort() {
        // The VC port defaults to 0, while the other endpoints have non-zero defaults.
        return getInt(vcPortKey, 0);
    }

    private static void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // apply commits in memory at once and writes to disk asynchronously.
        editor.apply();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////
    /// set
    ///////////////////////////////////////////////////////////////////////////////////////
    private static void putBoolean(final String key, final boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Booleans, like ints and longs, are stored as encrypted text, e.g. true as
        // encrypt("true").
        editor.putString(key, encrypt(value + ""));
        editor.apply();
    }

    public static void setFileServerIp(String serverIp) {
        // IP setters use putEncrypted and port setters use putInt; both store encrypted text under
        // the endpoint's key.
        putEncrypted(fileServerIpKey, serverIp);
    }

    public static void setFileServerPort(int serverPort) {
        putInt(fileServerPortKey, serverPort);
    }

    private static void putInt(final String key, final int value) {
        // The int is converted to decimal text before encryption, matching Integer.parseInt in
        // getInt.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, encrypt(value + ""));
        editor.apply();
    }

    private static void putLong(final String key, final long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, encrypt(value + ""));
        editor.apply();
    }

    public static void setMqttServerIp(String serverIp) {
        putEncrypted(mqttServerIpKey, serverIp);
    }

    public static void setMqttServerPort(int serverPort) {
        putInt(mqttServerPortKey, serverPort);
    }

    public static void setPushServerIp(String serverIp) {
        putEncrypted(pushServerIpKey, serverIp);
    }

    public static void setPushServerPort(int serverPort) {
        putInt(pushServerPortKey, serverPort);
    }

    private static void putEncrypted(final String key, final String value) {
        // Stores the encrypted string; getString reverses this with decrypt.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, encrypt(value));
        editor.apply();
    }

    public static void setTalkServerIp(String serverIp) {
        putEncrypted(talkServerIpKey, serverIp);
    }

    public static void setTalkServerPort(int serverPort) {
        putInt(talkServerPortKey, serverPort);
    }

    public static void setTdsServerIp(String serverIp) {
        putEncrypted(tdsServerIpKey, serverIp);
    }

    public static void setTdsServerPort(int serverPort) {
        putInt(tdsServerPortKey, serverPort);
    }

    public static void setVcIp(String serverIp) {
        putEncrypted(vcIpKey, serverIp);
    }

    public static void setVcPort(int serverPort) {
        // Stored with putInt, so getVcPort reads it back through getInt and returns 0 if it cannot
        // be decoded.
        putInt(vcPortKey, serverPort);
    }
}
