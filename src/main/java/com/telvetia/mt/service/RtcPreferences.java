/*
 * Stores a theme per room and one default theme in a private SharedPreferences file, keyed by the
 * room id in decimal and by "DEFAULT". init must run before getInstance, which returns null until
 * then. getType falls back from the room's entry to the default entry and then to Type18.
 * RoomTheme.fromKey maps any unknown key to Type1, so callers always get a theme.
 */
package com.telvetia.mt.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telvetia.mt.R;

public class RtcPreferences {
    /**
     * Replaced on every init call and returned as is by getInstance.
     */
    private static RtcPreferences instance;
    private final String prefsName = "RC.pref";
    private Context context;

    private RtcPreferences(Context context) {
        this.context = context;
    }

    public static RtcPreferences getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new RtcPreferences(context);
    }

    public void clearDefaultType() {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        // Putting null removes the entry, so getDefaultType falls back to Type18 afterwards.
        editor.putString("DEFAULT", null);
        editor.apply();
    }

    public RoomTheme getDefaultType() {
        // -1 is the sentinel that skips the per-room lookup and reads only the default.
        return getType(-1);
    }

    public RoomTheme getType(int roomId) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        String key = null;
        // A room's entry is read only for ids other than -1; a missing or empty entry falls
        // through to the default.
        if (roomId != -1) {
            key = prefs.getString(String.valueOf(roomId), null);
        }

        if (TextUtils.isEmpty(key)) {
            // For example, room 7 with no "7" entry and no stored default yields Type18's key,
            // which fromKey maps back to Type18.
            key = prefs.getString("DEFAULT", RoomTheme.Type18.getKey());

        }

        return RoomTheme.fromKey(key);
    }

    public RoomTheme[] getTypes() {
        return RoomTheme.values();
    }

    public void setDefaultType(RoomTheme roomTheme) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString("DEFAULT", roomTheme.getKey());
        editor.apply();
    }

    /**
     * Stores the key rather than the constant, so a stored key that later matches no constant
     * resolves to Type1 through fromKey.
     */
    public void setType(int roomId, RoomTheme roomTheme) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(String.valueOf(roomId), roomTheme.getKey());
        editor.apply();
    }

    public enum RoomTheme {
        Type1("RC_DFDFDC", R.drawable.badge_background21, R.drawable.default21, R.color.d_rc_dfdfdc, false),
        Type2("RC_BCD1C1", R.drawable.badge_background22, R.drawable.default22, R.color.d_rc_bcd1c1, false),
        Type3("RC_A9BED1", R.drawable.badge_background23, R.drawable.default23, R.color.d_rc_a9bed1, false),
        Type4("RC_5F72A3", R.drawable.badge_background24, R.drawable.default24, R.color.d_rc_5f72a3, true),
        Type5("RC_93C7B0", R.drawable.badge_background25, R.drawable.default25, R.color.d_rc_93c7b0, false),
        Type6("RC_489A95", R.drawable.badge_background26, R.drawable.default26, R.color.d_rc_489A95, true),
        Type7("RC_8FA54D", R.drawable.badge_background27, R.drawable.default27, R.color.d_rc_8fa54d, false),
        Type8("RC_F1C650", R.drawable.badge_background28, R.drawable.default28, R.color.d_rc_f1c650, false),
        Type9("RC_F28B55", R.drawable.badge_background29, R.drawable.default29, R.color.d_rc_f28b55, false),
        Type10("RC_F07777", R.drawable.badge_background30, R.drawable.default30, R.color.d_rc_f07777, false),
        Type11("RC_F198B4", R.drawable.badge_background31, R.drawable.default31, R.color.d_rc_f198b4, false),
        Type12("RC_50433F", R.drawable.badge_background32, R.drawable.default32, R.color.d_rc_50433F, true),
        Type13("RC_CACDC7", R.drawable.badge_background33, R.drawable.default33, R.color.d_rc_cacdc7, false),
        Type14("RC_4A4949", R.drawable.badge_background34, R.drawable.default34, R.color.d_rc_4A4949, true),
        Type15("RC_3A3D69", R.drawable.badge_background35, R.drawable.default35, R.color.d_rc_3A3D69, true),
        Type16("RC_18455B", R.drawable.badge_background36, R.drawable.default36, R.color.d_rc_18455B, true),
        Type17("RC_778192", R.drawable.badge_background37, R.drawable.default37, R.color.d_rc_778192, true),
        Type18("PT_DFDFDC", 2131232224, R.drawable.default38, R.color.d_rc_dfdfdc, false),
        Type19("PT_DDE2D0", R.drawable.badge_background38, R.drawable.default39, R.color.d_rc_dde2d0, false),
        Type20("PT_37393F,", R.drawable.badge_background39, R.drawable.default40, R.color.d_rc_37393f, true),
        ;

        /**
         * The string persisted in preferences; fromKey matches on it.
         */
        String key;
        /**
         * Each constant passes a badge-background drawable here, a default drawable as descRes and
         * a color resource as colorRes.
         */
        int titleRes;
        int descRes;
        int colorRes;
        /**
         * Per-theme boolean exposed through isDark; it is true for Type4, 6, 12, 14, 15, 16, 17
         * and 20.
         */
        boolean dark;

        RoomTheme(String key, int titleRes, int descRes, int colorRes, boolean dark) {
            this.key = key;
            this.titleRes = titleRes;
            this.descRes = descRes;
            this.colorRes = colorRes;
            this.dark = dark;
        }

        /**
         * Linear scan by exact, case-sensitive key; a null or unmatched key returns Type1, never
         * null.
         */
        static RoomTheme fromKey(String key) {
            for (RoomTheme theme : values()) {
                if (theme.getKey().equals(key)) {
                    return theme;
                }
            }
            return Type1;
        }

        public String getKey() {
            return key;
        }

        public int getDescRes() {
            return descRes;
        }

        public int getColorRes() {
            return colorRes;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public boolean isDark() {
            return dark;
        }
    }
}
