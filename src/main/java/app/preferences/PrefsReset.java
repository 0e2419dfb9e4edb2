/*
 * Static helpers that reset app state kept in SharedPreferences. Four methods wipe a whole named
 * preference file, resetUserSettings blanks a few PreferenceStore values, and syncDeviceSettings
 * fills in missing device values and applies the stored log switches to AppLogger. The methods do
 * not depend on each other, and the files they clear have names different from those LoginPrefs
 * and ServerPrefs open.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DeviceUtil;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.ui.lockscreen.LockType;
import com.telvetia.mt.utils.BadgeUtils;

public class PrefsReset {

    /**
     * Private so the class is used only through its static methods.
     */
    private PrefsReset() {
    }

    /**
     * Clears the settings info preferences.
     *
     * @param context
     */
    public static void clearSettingsInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences("MT_SETTINGSINFO_PREFERENCES_V2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // clear removes every key in this file, not just ones this class knows about; apply writes
        // it out asynchronously.
        editor.clear();
        editor.apply();
    }


    /**
     * Fills in a missing device UUID and alarm settings, resets the badge count
     * and applies the log settings.
     *
     * @param context
     */
    public static void syncDeviceSettings(Context context) {
        PreferenceStore pref = PreferenceStore.getInstance(context);
        String uuid = pref.getUuid();
        AppLogger.error("TMTApplication", "Device UUID ==> " + uuid);

        // The Android id is used only when no UUID is stored, so an existing UUID is never
        // replaced.
        if (StringUtils3.isEmpty(uuid)) {
            uuid = DeviceUtil.getAndroidId(context);
            pref.setUuid(uuid);
            AppLogger.error("TMTApplication", "Device UUID ==> " + uuid);
        }

        String isNewMessageAlarm = pref.getIsNewMessageAlarm();
        String isRingtoneAlarm = pref.getIsRingtoneAlarm();
        String isVibratorAlarm = pref.getIsVibratorAlarm();
        String isMessagePreview = pref.getIsMessagePreview();
        String isGroupAlarm = pref.getIsGroupAlarm();
        String isTalkingRingtoneAlarm = pref.getIsTalkingRingtoneAlarm();

        // If any one of the six alarm flags is empty, all six are reset to "Y": e.g. a stored "N"
        // for new-message alarms is overwritten when only the group flag is missing.
        if (StringUtils3.isEmpty(isNewMessageAlarm) || StringUtils3.isEmpty(isRingtoneAlarm) || StringUtils3.isEmpty(isVibratorAlarm) || StringUtils3.isEmpty(isMessagePreview) || StringUtils3.isEmpty(isGroupAlarm) || StringUtils3.isEmpty(isTalkingRingtoneAlarm)) {
            pref.setIsNewMessageAlarm("Y");
            pref.setIsRingtoneAlarm("Y");
            pref.setIsVibratorAlarm("Y");
            pref.setIsMessagePreview("Y");
            pref.setIsGroupAlarm("Y");
            pref.setIsTalkingRingtoneAlarm("Y");
        }

        // The badge count is reset to 0 on every call, whatever the stored settings.
        BadgeUtils.sendBadgeCount(context, 0);

        // A false reading is written back as false, so the flag is stored explicitly; a true value
        // is left as it is.
        if(!pref.isPrintLog()){ pref.setPrintLog(false); }
        if(!pref.isSaveFileLog()){ pref.setSaveFileLog(false); }
        // Applied only after the UUID lines above have logged, so those calls use whatever logger
        // state was active before.
        AppLogger.setLogcatEnabled(pref.isPrintLog());
        AppLogger.setFileLoggingEnabled(pref.isSaveFileLog());
    }

    /**
     * Clears the device info preferences.
     *
     * @param context
     */
    public static void clearDeviceInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences("MT_DEVICEINFO_PREFERENCES_V2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Clears the server info preferences.
     *
     * @param context
     */
    public static void clearServerInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences("MT_SERVERINFO_PREFERENCES_V2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Resets the screen lock, first tab and binary update values.
     *
     * @param context
     */
    public static void resetUserSettings(Context context) {
        PreferenceStore pref = PreferenceStore.getInstance(context);

        // Other PreferenceStore values are left untouched; only the lock type, lock password,
        // first tab and the two binary update fields change.
        pref.setScreenLockType(LockType.NONE.getValue());
        pref.setLockScreenPassword("");
        pref.setFirstTab("");
        pref.setLatestBinaryVersion("");
        pref.setBinaryDownloadUrl("");
    }

    /**
     * Clears the user info preferences.
     *
     * @param context
     */
    public static void clearUserInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences("MT_USERINFO_PREFERENCES_V2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Like the other clear methods, this empties the whole file in one apply.
        editor.clear();
        editor.apply();
    }
}
