/*
 * Keeps the last logged-in user id in a private SharedPreferences file, and stores every value as
 * an encrypted string through CryptoUtils. init assigns the shared prefs field, and every getter
 * and setter uses that field, so calling any of them before init throws NullPointerException.
 * Writes go put* → encrypt → editor.apply. Reads go prefs.getString → decrypt → parse, and the
 * typed getters fall back to their default when the key is absent or the stored text cannot be
 * decrypted and parsed.
 */
package app.preferences;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.telvetia.mt.core.utils.AppLogger;
import app.telemetry.CryptoUtils;
import com.telvetia.mt.core.utils.StringUtils3;

public class LoginPrefs {
    /**
     * Tag passed to every AppLogger call in this class.
     */
    private final static String logTag = "b";
    private static final String lastLoginUserIdKey = "KEY_LAST_LOGIN_USER_ID";
    /**
     * Assigned by init and shared by every read and write below.
     */
    private static SharedPreferences prefs;

    // ///////////////////////////////////////////////////////////////////////////////////////
    /// encode / decode
    ///////////////////////////////////////////////////////////////////////////////////////
    private static String decrypt(String data) {
        // Null input becomes empty text, and empty text skips decryption, so an absent string
        // comes back as "" instead of failing.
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
            result = "";
        }

        AppLogger.debug(logTag, "(Decode) ==> " + result);

        return result;
    }

    private static String encrypt(String data) {
        String result = data;

        try {
            // Exceptions are logged the same way as in decrypt, with a full stack trace only when
            // logcat output is enabled.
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
        prefs = context.getSharedPreferences("LG.dat", Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        // Checking contains first returns the default for a missing key without running
        // decryption.
        if (prefs.contains(key)) {
            try {
                return Boolean.parseBoolean(decrypt(prefs.getString(key, defaultValue + "")));
            } catch (Exception e) {
                return defaultValue;
            }
        }

        return defaultValue;
    }

    private static int getInt(String key, int defaultValue) {
        if (prefs.contains(key)) {
            try {
                // Example: a stored value that decrypts to "42" yields 42; a value whose
                // decryption fails becomes "", parseInt throws NumberFormatException, and the
                // catch returns defaultValue.
                return Integer.parseInt(decrypt(prefs.getString(key, defaultValue + "")));
            } catch (Exception e) {
                return defaultValue;
            }
        }

        return defaultValue;
    }

    public static int getLastLoginUserId() {
        // Returns 0 when no id has been stored or the stored text cannot be read back as an int.
        return getInt(lastLoginUserIdKey, 0);
    }

    private static long getLong(String key, long defaultValue) {
        if (prefs.contains(key)) {
            try {
                return Long.parseLong(decrypt(prefs.getString(key, defaultValue + "")));
            } catch (Exception e) {
                return defaultValue;
            }
        }

        return defaultValue;
    }

    private static String getString(String key, String defaultValue) {
        // There is no contains check or catch here: a missing key yields defaultValue, which is
        // itself passed through decrypt.
        return decrypt(prefs.getString(key, defaultValue));
    }

    private static void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////
    /// set
    ///////////////////////////////////////////////////////////////////////////////////////
    private static void putBoolean(final String key, final boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Every type is stored as an encrypted string, which is why the getters read with
        // getString and parse the result.
        editor.putString(key, encrypt(value + ""));
        editor.apply();
    }

    private static void putInt(final String key, final int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, encrypt(value + ""));
        editor.apply();
    }

    public static void setLastLoginUserId(int value){
        // Stored as the decimal text of the int, e.g. 7 becomes "7" before encryption.
        putInt(lastLoginUserIdKey, value);
    }

    private static void putLong(final String key, final long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, encrypt(value + ""));
        editor.apply();
    }

    private static void putString(final String key, final String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, encrypt(value));
        editor.apply();
    }
}
