/*
 * Stores the app's user, device, server, settings, log and temporary values in six private
 * SharedPreferences files, and passes every non-empty value through one CipherHelper before
 * writing it. A single lazily created instance holds the context and the cipher. Each public
 * getter or setter names a file and a key, then hands off to a private load or put helper for its
 * type. Ints, longs and booleans are all saved as encrypted strings: the put helpers encrypt
 * String.valueOf the value, and the load helpers read with getString, decrypt and parse. Writes go
 * through apply, so a new value can be read from memory at once and reaches disk later.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.PasswordEncoder;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.ui.letter.menu.MainSortType;
import com.telvetia.mt.ui.lockscreen.LockType;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.utils.RoomListUtil;
import com.telvetia.mt.utils.enc.CipherHelper;

public class PreferenceStore {
    /**
     * Tag for every AppLogger call in this class. The load helpers log only the key name under it,
     * not the value.
     */
    private static final String LOG_TAG = "d";
    // 사용자 정보
    public static final String USERINFO_PREFS_NAME = "MT_USERINFO_PREFERENCES_V2";
    // 기기 정보
    public static final String DEVICEINFO_PREFS_NAME = "MT_DEVICEINFO_PREFERENCES_V2";
    // 서버 정보
    public static final String SERVERINFO_PREFS_NAME = "MT_SERVERINFO_PREFERENCES_V2";
    // 설정 관련 정보
    public static final String SETTINGSINFO_PREFS_NAME = "MT_SETTINGSINFO_PREFERENCES_V2";
    // 로그 정보
    public static final String LOG_PREFS_NAME = "MT_LOG_PREFERENCES_V2";
    // 임시 저장 정보
    public static final String TEMPORARY_PREFS_NAME = "MT_TEMPORARY_PREFERENCES_V2";

    /**
     * Each key is stored by its string value, not by the constant's name. Changing a string makes
     * values saved under the old key unreachable, and the getters then fall back to their
     * defaults.
     */
    private static final String GROUP_CODE_KEY = "GROUP_CODE";
    private static final String AUTH_ID_KEY = "AUTH_ID";
    private static final String DEVICEIDNFR_KEY = "DEVICEIDNFR_KEY";
    private static final String USERIDNFR_KEY = "USERIDNFR_KEY";
    private static final String IS_APP_AUTH_KEY = "IS_APP_AUTH";
    private static final String IS_LOGIN_ID_SAVED_KEY = "IS_LOGIN_ID_SAVED";
    /*
       화면 잠금 설정
     */
    /**
     * 비밀번호 잠금의 enabled/disabled Flag 의 key 값
     */
    private static final String IS_PASSWORD_LOCK_KEY = "IS_PASSWORD_LOCK";
    private static final String UUID_KEY = "UUID";
    private static final String BACKUP_DB_URL_KEY = "BACKUP_DB_URL";
    /**
     * 디바이스 내부에서 기기 비밀번호를 저장하고 확인하는 key 값
     */
    private static final String LOCK_SCREEN_PASSWORD_KEY = "LOCK_SCREEN_PASSWORD";
    private static final String BACKUP_DB_DATE_KEY = "BACKUP_DB_DATE";
    private static final String LOCK_SCREEN_MODIFY_TERM_KEY = "LOCK_SCREEN_MODIFY_TERM";
    private static final String LAST_FILE_BOX_KEY = "LAST_FILE_BOX";
    private static final String LOCK_SCREEN_OK_TIME_KEY = "LOCK_SCREEN_OK_TIME";
    /*
        기타 설정
     */
    private static final String CHAT_INPUT_MESSAGE_KEY = "CHAT_INPUT_MESSAGE";
    private static final String IS_USE_FINGER_PRINT_KEY = "IS_USE_FINGER_PRINT";
    private static final String FIRST_TAB_KEY = "FIRST_TAB";
    /**
     * The stored key text is "LASTES_BINARY_VERSION", not the constant's name. Reader and writer
     * both go through this constant, so they agree, and editing the text would orphan saved
     * versions.
     */
    private static final String LATEST_BINARY_VERSION_KEY = "LASTES_BINARY_VERSION";
    private static final String BINARY_DOWNLOAD_URL_KEY = "BINARY_DOWNLOAD_URL";
    private static final String IS_NEW_MESSAGE_ALRAM_KEY = "IS_NEW_MESSAGE_ALRAM";
    private static final String IS_DO_NOT_DISTURB_KEY = "IS_DO_NOT_DISTURB";
    private static final String DO_NOT_DISTURB_START_KEY = "DO_NOT_DISTURB_START";
    private static final String DO_NOT_DISTURB_END_KEY = "DO_NOT_DISTURB_END";
    private static final String IS_RINGTON_ALRAM_KEY = "IS_RINGTON_ALRAM";
    private static final String IS_VIBRATOR_ALARM_KEY = "IS_VIBRATOR_ALARM";
    private static final String IS_MESSAGE_PREVIEW_KEY = "IS_MESSAGE_PREVIEW";
    private static final String IS_GROUP_ALARM_KEY = "IS_GROUP_ALARM";
    private static final String IS_TALKING_RINGTON_ALARM_KEY = "IS_TALKING_RINGTON_ALARM";
    // Per-kind notification switches of the alarm settings screen (alerts A to D).
    private static final String ALERT_A_SETTING_KEY = "ALERT_A_SETTING";
    private static final String ALERT_B_SETTING_KEY = "ALERT_B_SETTING";
    private static final String ALERT_C_SETTING_KEY = "ALERT_C_SETTING";
    private static final String ALERT_D_SETTING_KEY = "ALERT_D_SETTING";
    private static final String FONT_SIZE_KEY = "FONT_SIZE";
    private static final String AUTO_REPLY_MESSAGE_KEY = "AUTO_REPLY_MESSAGE";
    private static final String IS_ENTER_KEY_SENDING_KEY = "IS_ENTER_KEY_SENDING";
    private static final String TALK_ROOM_BG_KEY = "TALK_ROOM_BG";
    private static final String IS_SYNC_RESULT_KEY = "IS_SYNC_RESULT";
    private static final String ALARM_SELECT_FILE_KEY = "ALARM_SELECT_FILE";
    private static final String IS_PRINT_LOG_KEY = "IS_PRINT_LOG";
    private static final String IS_SAVE_FILE_LOG_KEY = "IS_SAVE_FILE_LOG";
    private static final String TMT_SERVER_IP_KEY = "TMT_SERVER_IP";
    private static final String TMT_SERVER_PORT_KEY = "TMT_SERVER_PORT";
    private static final String TPC_SERVER_IP_KEY = "TPC_SERVER_IP";
    private static final String TPC_SERVER_PORT_KEY = "TPC_SERVER_PORT";
    private static final String TPC_PUSH_KEY_KEY = "TPC_PUSH_KEY";
    private static final String LAST_NOTI_ROOM_ID_KEY = "LAST_NOTI_ROOM_ID";
    private static final String LAST_NOTI_THREAD_ID_KEY = "LAST_NOTI_THREAD_ID";
    private static final String AES_CRYPT_UPDATE_KEY = "AES_CRYPT_UPDATE";
    private static final String MIG_EMOTICON_KEY = "MIG_EMOTICON";
    private static final String FILE_EXTENSION_KEY = "FILE_EXTENSION";
    /**
     * Holds the same text as the literal that getFileSizeLimit and setFileSizeLimit pass, so both
     * forms address the one entry in the device file.
     */
    private static final String FILE_SIZE_LIMIT_KEY = "FILE_SIZE_LIMIT";
    private static final String FILE_EXTENSION_ALL_KEY = "FILE_EXTENSION_ALL";
    private static final String CAPTURE_YN_KEY = "CAPTURE_YN";
    private static final String ENC_A_K_KEY = "ENC_A_K";
    private static final String ENC_A_IV_KEY = "ENC_A_IV";
    private static final String ENC_TIME_GAP_KEY = "ENC_TIME_GAP";
    private static final String PERMISSION_CONFIRM_KEY = "PERMISSION_CONFIRM";
    private static final String SCREEN_LOCK_TYPE_KEY = "SCREEN_LOCK_TYPE";
    private static final String SCREEN_LOCK_PATTERN_KEY = "SCREEN_LOCK_PATTERN";
    private static final String SCREEN_LOCK_BACKGROUND_TIME_KEY = "SCREEN_LOCK_BACKGROUND_TIME";
    private static final String SCREEN_LOCK_CALL_KEY = "SCREEN_LOCK_CALL";
    /**
     * Used only by getTalkDeleteDay and setTalkDeleteDay, which keep the day count in the
     * temporary file.
     */
    private static final String TALk_DELETE_DAY = "TALk_DELETE_DAY";
    private static final String IS_TABLET_KEY = "IS_TABLET";
    private static final String MESSAGE_EDIT_HOUR_KEY = "MESSAGE_EDIT_HOUR";
    private static final String MAIN_SORT_KEY = "MAIN_SORT";
    // 대화방 정렬순서
    private static final String ROOM_SORT_KEY = "ROOM_SORT";
    // 프로젝트 정렬순서
    private static final String PROJECT_SORT_KEY = "PROJECT_SORT";
    // 프로젝트 타임라인 정렬순서
    private static final String PROJECT_TIMELINE_SORT_KEY = "PROJECT_TIMELINE_SORT";
    private static final String PROJECT_CATEGORY_ID_KEY = "PROJECT_CATEGORY_ID";
    private static final String PROJECT_ALARM_SETTING_KEY = "PROJECT_ALARM_SETTING";
    // 북마크 정보 표시 유무
    private static final String SHOW_BOOKMARK_INFO_KEY = "SHOW_BOOKMARK_INFO";
    // 할일 배지 표시 유무
    private static final String TODO_BADGE_KEY = "TODO_BADGE";
    // 투표 배지 표시 유무
    private static final String VOTE_BADGE_KEY = "VOTE_BADGE";
    // 프로젝트 배지 표시 유무
    private static final String PROJECT_BADGE_KEY = "PROJECT_BADGE";

    private static final String MAIN_OPEN_MY_PROFILE_KEY = "MAIN_OPEN_MY_PROFILE";
    private static final String MAIN_OPEN_MY_DEPT_KEY = "MAIN_OPEN_MY_DEPT";
    private static final String MAIN_OPEN_MY_FAVORITE_KEY = "MAIN_OPEN_MY_FAVORITE";
    private static final String MAIN_OPEN_MY_FAVORITE_GROUP_KEY = "MAIN_OPEN_MY_FAVORITE_GROUP";
    /* 할일 리스트 정렬 option 값 */
    private static final String TODO_LIST_OP_KEY = "TODO_LIST_OP";
    /* 할일 상태 정렬 option 값 */
    private static final String TODO_STATUS_OP_KEY = "TODO_STATUS_OP";
    /* 프로젝트 할일 리스트 정렬 option 값 */
    private static final String PROJECT_TODO_LIST_OP_KEY = "PROJECT_TODO_LIST_OP";
    /* 프로젝트 할일 상태 정렬 option 값 */
    private static final String PROJECT_TODO_STATUS_OP_KEY = "PROJECT_TODO_STATUS_OP";
    private static final String USE_IMAGE_BUNDLE_KEY = "USE_IMAGE_BUNDLE";
    private static final String TALK_EXPIRE_TIME_KEY = "TALK_EXPIRE_TIME";
    /* 쪽지 만료 시간 */
    private static final String LETTER_EXPIRE_TIME_KEY = "LETTER_EXPIRE_TIME";
    /**
     * Created on the first getInstance call of either overload. Both overloads are static
     * synchronized, so they share the class lock and at most one instance is ever built.
     */
    private static PreferenceStore INSTANCE;
    /**
     * The context given to the first getInstance call. Every helper opens its preference file
     * through it, and a context passed to any later call is not used.
     */
    private Context context;
    /**
     * One instance serves both encrypt and decrypt for every key in every file. All stored values
     * therefore share one encryption setup, obtained by the fixed name given in the constructor.
     */
    private CipherHelper cipher;

    private PreferenceStore(Context context) {
        this.context = context;
        this.cipher = CipherHelper.Companion.getInstance("NCES");
    }

    /**
     * Only the first call across both overloads builds the instance. After that this returns the
     * existing one and ignores the argument, so the context kept is whichever arrived first.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new PreferenceStore(context);
        }
        return INSTANCE;
    }

    /**
     * Falls back to TMTApplication.appContext. If this overload runs first, that context is kept
     * for the life of the instance, and later calls to the other overload also return it.
     */
    public static synchronized PreferenceStore getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PreferenceStore(TMTApplication.appContext);
        }
        return INSTANCE;
    }

    /**
     * The default is passed through decrypt too, exactly like a stored value. An empty, digit-only
     * or true/false default comes back unchanged. Any other default must be given already
     * encrypted, as getMainSort, getAlarmSelectFile and getScreenLockType do, so that decrypt
     * turns it back into plain text.
     */
    private String loadString(String prefname, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(prefname,
                Context.MODE_PRIVATE);
        String value = prefs.getString(key, defaultValue);

        AppLogger.error(LOG_TAG, "loadString, key=" + key);
        return decrypt(value);
    }

    /**
     * An empty value is stored as is, and so is null, because TextUtils.isEmpty is true for null
     * and encrypt returns early. SharedPreferences treats putString with null as removing the key,
     * so passing null makes the getter return its default afterwards.
     */
    private void putString(String prefname, String key, String strValue) {
        SharedPreferences prefs = context.getSharedPreferences(prefname,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String value = encrypt(strValue);
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The int becomes text before encryption, for example 3 becomes encrypt("3"). The entry is a
     * String, not an int, which is why loadInt has to read it with getString.
     */
    private void putInt(String prefname, String key, int intValue) {
        SharedPreferences prefs = context.getSharedPreferences(prefname,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String value = encrypt(String.valueOf(intValue));
        editor.putString(key, value);
        editor.apply();
    }

    private int loadInt(String prefname, String key, int defaultValue) {

        SharedPreferences prefs = context.getSharedPreferences(prefname,
                Context.MODE_PRIVATE);
        // The default is turned into text so that it can take the same path as a stored value. For
        // example, -1 becomes "-1", which matches decrypt's digit pattern, skips the cipher and
        // parses back to -1.
        String value = prefs.getString(key, String.valueOf(defaultValue));

        AppLogger.error(LOG_TAG, "loadString, key=" + key);
        // If the text after decrypt is not a valid int, parseInt throws NumberFormatException.
        // That includes ciphertext left in place by a failed decryption and text written by
        // putString under the same key.
        return Integer.parseInt(decrypt(value));
    }

    /**
     * Same layout as putInt: true is saved as encrypt("true"), and an unset entry reads back
     * through the "true"/"false" default text.
     */
    private void putBoolean(String prefname, String key, boolean boolValue) {
        SharedPreferences prefs = context.getSharedPreferences(prefname,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String value = encrypt(String.valueOf(boolValue));
        editor.putString(key, value);
        editor.apply();
    }

    private boolean loadBoolean(String prefname, String key, boolean defaultValue) {

        SharedPreferences prefs = context.getSharedPreferences(prefname,
                Context.MODE_PRIVATE);
        // A default of "true" or "false" is excluded by decrypt's check, so it reaches
        // parseBoolean unchanged.
        String value = prefs.getString(key, String.valueOf(defaultValue));

        AppLogger.error(LOG_TAG, "loadString, key=" + key);
        // parseBoolean returns true only for "true" in any letter case. Any other text, including
        // ciphertext from a failed decryption, yields false, and nothing is thrown.
        return Boolean.parseBoolean(decrypt(value));
    }

    /**
     * Same layout as putInt for a long. Getters pair it with loadLong under the same file and key.
     */
    private void putEncryptedLong(String prefname, String key, long longValue) {
        SharedPreferences prefs = context.getSharedPreferences(prefname,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String value = encrypt(String.valueOf(longValue));
        editor.putString(key, value);
        editor.apply();
    }

    private long loadLong(String prefname, String key, long defaultValue) {

        SharedPreferences prefs = context.getSharedPreferences(prefname,
                Context.MODE_PRIVATE);
        String value = prefs.getString(key, String.valueOf(defaultValue));

        AppLogger.error(LOG_TAG, "loadString, key=" + key);
        // Same parse rule as loadInt, with Long.parseLong. For example, getFileSizeLimit's default
        // of 20971520 skips decryption and parses directly.
        return Long.parseLong(decrypt(value));
    }

    /**
     * Sends text to the cipher only when it is non-empty, is not "true" or "false" in any case,
     * and is not made of digits with an optional leading minus. Traced cases: "" stays "", "TRUE"
     * stays "TRUE", "-1" and "080000" stay as they are, and any other text is decrypted. Skipping
     * these forms lets plain defaults and plain digit or boolean strings be returned without a
     * cipher call.
     */
    private String decrypt(String value) {
        // 암호화된 데이터를 복호화 (빈 값, true/false, 숫자 기본값은 그대로 반환)
        try {
            if (!StringUtils3.isEmpty(value) && !"true".equalsIgnoreCase(value)
                    && !"false".equalsIgnoreCase(value)
                    && !value.matches("-?[0-9]*")) {
                value = cipher.decrypt(value);
            }
        } catch (Exception e) {
            // On any exception the variable still holds the input, so the caller receives the
            // stored text undecrypted.
            AppLogger.error(LOG_TAG, "dec2 Exception", e);
        }
        return value;
    }

    private String encrypt(String value) {
        // 저장을 위한 평문 데이터를 암호화
        try {
            // Empty or null text is returned untouched, which matches decrypt's skip of empty
            // values. A cleared string therefore round-trips as "" and reads the same as the ""
            // default.
            if (TextUtils.isEmpty(value)) {
                return value;
            }
            value = cipher.encrypt(value);
        } catch (Exception e) {
            // On failure the unencrypted value is returned, and that is what the put helper
            // writes.
            AppLogger.error(LOG_TAG, "enc2 Exception", e);
        }
        return value;
    }

    /*********************************************************************
     * UserInfo Preferences
     *
     *
     *******************************************************************/
    public boolean isLoginIdSaved() {
        // Reads false when nothing has been saved yet.
        return loadBoolean(USERINFO_PREFS_NAME, IS_LOGIN_ID_SAVED_KEY, false);
    }

    public void setLoginIdSaved(boolean isLoginIdSaved) {
        putBoolean(USERINFO_PREFS_NAME, IS_LOGIN_ID_SAVED_KEY, isLoginIdSaved);
    }

    public String getAuthId() {
        // Returns "" when unset. A null passed to setAuthId removes the entry, because putString
        // with null is a removal.
        return loadString(USERINFO_PREFS_NAME, AUTH_ID_KEY, "");
    }

    public void setAuthId(String authId) {
        putString(USERINFO_PREFS_NAME, AUTH_ID_KEY, authId);
    }

    public int getUserIdnfr() {
        // The id is saved as text through putString. The text, or "" when nothing is stored, goes
        // to StringUtils3.toInt for conversion.
        return StringUtils3.toInt(loadString(USERINFO_PREFS_NAME, USERIDNFR_KEY, ""));
    }

    /** The user id under the name the requesters and screens use. */
    public int getUserId() {
        // Reads the same entry as getUserIdnfr, so setUserIdnfr and removeUserIdnfr also change
        // what this returns.
        return getUserIdnfr();
    }

    public void setUserIdnfr(int userIdnfr) {
        // "" + userIdnfr gives the same text as String.valueOf. The stored form is therefore
        // identical to what putInt would write, for example encrypt("1024").
        putString(USERINFO_PREFS_NAME, USERIDNFR_KEY, "" + userIdnfr);
    }

    public void removeUserIdnfr() {
        // After removal, getUserIdnfr hands the "" default to StringUtils3.toInt.
        removeValue(USERINFO_PREFS_NAME, USERIDNFR_KEY);
    }

    public boolean isAppAuth() {
        return loadBoolean(USERINFO_PREFS_NAME, IS_APP_AUTH_KEY, false);
    }

    public void setIsAppAuth(boolean isAppAuth) {
        putBoolean(USERINFO_PREFS_NAME, IS_APP_AUTH_KEY, isAppAuth);
    }

    public boolean isPasswordLock() {
        // The lock flag lives in the device file, while the password it guards is kept in the
        // settings file under LOCK_SCREEN_PASSWORD_KEY.
        return loadBoolean(DEVICEINFO_PREFS_NAME, IS_PASSWORD_LOCK_KEY, false);
    }

    public void setPasswordLock(boolean isPasswordLock) {
        putBoolean(DEVICEINFO_PREFS_NAME, IS_PASSWORD_LOCK_KEY, isPasswordLock);
    }

    public int getDeviceIdnfr() {
        // Kept in the user file next to the user id, with the same text layout: it is written by
        // putString and converted by StringUtils3.toInt.
        return StringUtils3.toInt(loadString(USERINFO_PREFS_NAME, DEVICEIDNFR_KEY, ""));
    }

    public void setDeviceIdnfr(int deviceIdnfr) {
        putString(USERINFO_PREFS_NAME, DEVICEIDNFR_KEY, "" + deviceIdnfr);
    }

    public void removeDeviceIdnfr() {
        removeValue(USERINFO_PREFS_NAME, DEVICEIDNFR_KEY);
    }

    public String getUuid() {
        // Returns "" until setUuid stores a value.
        return loadString(DEVICEINFO_PREFS_NAME, UUID_KEY, "");
    }

    public void setUuid(String uuid) {
        putString(DEVICEINFO_PREFS_NAME, UUID_KEY, uuid);
    }

    public String getGroupCode() {
        return loadString(USERINFO_PREFS_NAME, GROUP_CODE_KEY, "");
    }

    public void setGroupCode(String groupCode) {
        putString(USERINFO_PREFS_NAME, GROUP_CODE_KEY, groupCode);
    }

    public String getBackupDbUrl() {
        return loadString(DEVICEINFO_PREFS_NAME, BACKUP_DB_URL_KEY, "");
    }

    public void setBackupDbUrl(String backupDbUrl) {
        putString(DEVICEINFO_PREFS_NAME, BACKUP_DB_URL_KEY, backupDbUrl);
    }

    public long getFileSizeLimit() {
        // The default is computed in int arithmetic: 20 * 1024 * 1024 = 20971520, then widened to
        // long. loadLong turns it into "20971520", which skips decryption and parses back to the
        // same number.
        return loadLong(DEVICEINFO_PREFS_NAME, "FILE_SIZE_LIMIT", 20 * 1024 * 1024);
    }

    public void setFileSizeLimit(long fileSizeLimit) {
        putEncryptedLong(DEVICEINFO_PREFS_NAME, "FILE_SIZE_LIMIT", fileSizeLimit);
    }

    public String getBackupDbDate() {
        return loadString(DEVICEINFO_PREFS_NAME, BACKUP_DB_DATE_KEY, "");
    }

    public void setBackupDbDate(String backupDbDate) {
        putString(DEVICEINFO_PREFS_NAME, BACKUP_DB_DATE_KEY, backupDbDate);
    }

    public boolean isShowBookmarkInfo() {
        // Defaults to true, so the bookmark info counts as shown until it is explicitly turned
        // off.
        return loadBoolean(TEMPORARY_PREFS_NAME, SHOW_BOOKMARK_INFO_KEY, true);
    }

    public void setShowBookmarkInfo(boolean showBookmarkInfo) {
        putBoolean(TEMPORARY_PREFS_NAME, SHOW_BOOKMARK_INFO_KEY, showBookmarkInfo);
    }

    public boolean isTodoBadge() {
        // The three badge flags default to false and are kept in the device file.
        return loadBoolean(DEVICEINFO_PREFS_NAME, TODO_BADGE_KEY, false);
    }

    public void setTodoBadge(boolean todoBadge) {
        putBoolean(DEVICEINFO_PREFS_NAME, TODO_BADGE_KEY, todoBadge);
    }

    public boolean isVoteBadge() {
        return loadBoolean(DEVICEINFO_PREFS_NAME, VOTE_BADGE_KEY, false);
    }

    public void setVoteBadge(boolean voteBadge) {
        putBoolean(DEVICEINFO_PREFS_NAME, VOTE_BADGE_KEY, voteBadge);
    }

    public boolean isProjectBadge() {
        return loadBoolean(DEVICEINFO_PREFS_NAME, PROJECT_BADGE_KEY, false);
    }

    public void setProjectBadge(boolean projectBadge) {
        putBoolean(DEVICEINFO_PREFS_NAME, PROJECT_BADGE_KEY, projectBadge);
    }

    public boolean isMainOpenMyProfile() {
        // The four main-screen open flags default to true when unset.
        return loadBoolean(DEVICEINFO_PREFS_NAME, MAIN_OPEN_MY_PROFILE_KEY, true);
    }

    public void setMainOpenMyProfile(boolean openMyProfile) {
        putBoolean(DEVICEINFO_PREFS_NAME, MAIN_OPEN_MY_PROFILE_KEY, openMyProfile);
    }

    public boolean isMainOpenMyDept() {
        return loadBoolean(DEVICEINFO_PREFS_NAME, MAIN_OPEN_MY_DEPT_KEY, true);
    }

    public void setMainOpenMyDept(boolean openMyDept) {
        putBoolean(DEVICEINFO_PREFS_NAME, MAIN_OPEN_MY_DEPT_KEY, openMyDept);
    }

    public boolean isMainOpenMyFavorite() {
        return loadBoolean(DEVICEINFO_PREFS_NAME, MAIN_OPEN_MY_FAVORITE_KEY, true);
    }

    public void setMainOpenMyFavorite(boolean openMyFavorite) {
        putBoolean(DEVICEINFO_PREFS_NAME, MAIN_OPEN_MY_FAVORITE_KEY, openMyFavorite);
    }

    public boolean isMainOpenMyFavoriteGroup() {
        return loadBoolean(DEVICEINFO_PREFS_NAME, MAIN_OPEN_MY_FAVORITE_GROUP_KEY, true);
    }

    public void setMainOpenMyFavoriteGroup(boolean openMyFavoriteGroup) {
        putBoolean(DEVICEINFO_PREFS_NAME, MAIN_OPEN_MY_FAVORITE_GROUP_KEY, openMyFavoriteGroup);
    }

    public boolean isSyncResult() {
        // Kept in the user file. Reads false until a sync result is saved.
        return loadBoolean(USERINFO_PREFS_NAME, IS_SYNC_RESULT_KEY, false);
    }

    public void setSyncResult(boolean isSyncResult) {
        putBoolean(USERINFO_PREFS_NAME, IS_SYNC_RESULT_KEY, isSyncResult);
    }

    public boolean isMigEmoticon() {
        return loadBoolean(TEMPORARY_PREFS_NAME, MIG_EMOTICON_KEY, false);
    }

    public void setMigEmoticon(boolean isMigEmoticon) {
        putBoolean(TEMPORARY_PREFS_NAME, MIG_EMOTICON_KEY, isMigEmoticon);
    }

    public MainSortType getMainSort() {
        // The default NONE value is encrypted first, because loadString decrypts whatever it gets
        // back. An absent entry therefore yields NONE's plain value, which fromValue then maps.
        String value = loadString(TEMPORARY_PREFS_NAME, MAIN_SORT_KEY, encrypt(MainSortType.NONE.getValue()));
        return MainSortType.Companion.fromValue(value);
    }

    public void setMainSort(MainSortType type) {
        // Writes the type's value text, which putString encrypts. getMainSort decrypts it back to
        // the same text before mapping.
        putString(TEMPORARY_PREFS_NAME, MAIN_SORT_KEY, type.getValue());
    }

    public RoomListUtil.SortType getRoomSort() {
        // When unset, the default is LATEST's code as digit text, which loadInt parses back
        // without the cipher.
        int value = loadInt(TEMPORARY_PREFS_NAME, ROOM_SORT_KEY, RoomListUtil.SortType.LATEST.getCode());
        return RoomListUtil.SortType.Companion.fromCode(value);
    }

    public void setRoomSort(RoomListUtil.SortType sort) {
        // Stores the enum's code, so getRoomSort depends on fromCode mapping the same codes back.
        putInt(TEMPORARY_PREFS_NAME, ROOM_SORT_KEY, sort.getCode());
    }

    public int getProjectSort() {
        // Reads 0 when unset. The project timeline sort below uses the same default.
        int value = loadInt(DEVICEINFO_PREFS_NAME, PROJECT_SORT_KEY, 0);
        return value;
    }

    public void setProjectSort(int sort) {
        putInt(DEVICEINFO_PREFS_NAME, PROJECT_SORT_KEY, sort);
    }

    public int getProjectTimelineSort() {
        int value = loadInt(DEVICEINFO_PREFS_NAME, PROJECT_TIMELINE_SORT_KEY, 0);
        return value;
    }

    public void setProjectTimelineSort(int sort) {
        putInt(DEVICEINFO_PREFS_NAME, PROJECT_TIMELINE_SORT_KEY, sort);
    }

    public int getProjectCategoryId() {
        // Reads -1 when no category has been saved.
        int value = loadInt(TEMPORARY_PREFS_NAME, PROJECT_CATEGORY_ID_KEY, -1);
        return value;
    }

    public void setProjectCategoryId(int categoryId) {
        putInt(TEMPORARY_PREFS_NAME, PROJECT_CATEGORY_ID_KEY, categoryId);
    }

    public String getProjectAlarmSetting() {
        // Reads the entry twice, once for this debug line and once for the return value. Each read
        // logs the key again, and unlike the load helpers this line logs the value itself.
        AppLogger.debug(LOG_TAG, "getProjectAlarmSetting:" + loadString(SETTINGSINFO_PREFS_NAME, PROJECT_ALARM_SETTING_KEY, ""));
        String value = loadString(SETTINGSINFO_PREFS_NAME, PROJECT_ALARM_SETTING_KEY, "");
        return value;
    }

    public void setProjectAlarmSetting(String setting) {
        AppLogger.debug(LOG_TAG, "saveProjectAlarmSetting:" + setting);
        putString(SETTINGSINFO_PREFS_NAME, PROJECT_ALARM_SETTING_KEY, setting);
    }

    public String getCaptureYn() {
        // Stored as a string. Returns "" when unset.
        return loadString(TEMPORARY_PREFS_NAME, CAPTURE_YN_KEY, "");
    }

    public void setCaptureYn(String captureYn) {
        putString(TEMPORARY_PREFS_NAME, CAPTURE_YN_KEY, captureYn);
    }

    public boolean isAesCryptUpdate() {
        return loadBoolean(TEMPORARY_PREFS_NAME, AES_CRYPT_UPDATE_KEY, false);
    }

    public void setAesCryptUpdate(boolean isAesCryptUpdate) {
        putBoolean(TEMPORARY_PREFS_NAME, AES_CRYPT_UPDATE_KEY, isAesCryptUpdate);
    }

    public int getMessageEditHour() {
        // Reads -1 when unset, a value the caller can tell apart from any hour it saved.
        return loadInt(TEMPORARY_PREFS_NAME, MESSAGE_EDIT_HOUR_KEY, -1);
    }

    public void setMessageEditHour(int messageEditHour) {
        putInt(TEMPORARY_PREFS_NAME, MESSAGE_EDIT_HOUR_KEY, messageEditHour);
    }

    public String getEncAKey() {
        // These values go through the same encrypt and decrypt layer as every other entry. Each
        // returns "" when unset.
        return loadString(TEMPORARY_PREFS_NAME, ENC_A_K_KEY, "");
    }

    public void setEncAKey(String encAKey) {
        putString(TEMPORARY_PREFS_NAME, ENC_A_K_KEY, encAKey);
    }

    public String getEncAIv() {
        return loadString(TEMPORARY_PREFS_NAME, ENC_A_IV_KEY, "");
    }

    public void setEncAIv(String encAIv) {
        putString(TEMPORARY_PREFS_NAME, ENC_A_IV_KEY, encAIv);
    }

    public long getEncTimeGap() {
        // Long stored as encrypted text. Reads -1 when unset.
        return loadLong(TEMPORARY_PREFS_NAME, ENC_TIME_GAP_KEY, -1);
    }

    public void setEncTimeGap(long encTimeGap) {
        putEncryptedLong(TEMPORARY_PREFS_NAME, ENC_TIME_GAP_KEY, encTimeGap);
    }

    public boolean isPermissionConfirm() {
        return loadBoolean(TEMPORARY_PREFS_NAME, PERMISSION_CONFIRM_KEY, false);
    }

    public void setPermissionConfirm(boolean permissionConfirm) {
        putBoolean(TEMPORARY_PREFS_NAME, PERMISSION_CONFIRM_KEY, permissionConfirm);
    }

    public boolean isScreenLockCall() {
        return loadBoolean(TEMPORARY_PREFS_NAME, SCREEN_LOCK_CALL_KEY, false);
    }

    public void setScreenLockCall(boolean screenLockCall) {
        putBoolean(TEMPORARY_PREFS_NAME, SCREEN_LOCK_CALL_KEY, screenLockCall);
    }

    public String getLastNotiThreadId() {
        // Returns "" when no thread id has been recorded.
        return loadString(TEMPORARY_PREFS_NAME, LAST_NOTI_THREAD_ID_KEY, "");
    }

    public void setLastNotiThreadId(String lastNotiThreadId) {
        putString(TEMPORARY_PREFS_NAME, LAST_NOTI_THREAD_ID_KEY, lastNotiThreadId);
    }

    public int getLastNotiRoomId() {
        // Reads -1 when no room id has been recorded.
        return loadInt(TEMPORARY_PREFS_NAME, LAST_NOTI_ROOM_ID_KEY, -1);
    }

    public void setLastNotiRoomId(int lastNotiRoomId) {
        putInt(TEMPORARY_PREFS_NAME, LAST_NOTI_ROOM_ID_KEY, lastNotiRoomId);
    }

    public String getTpcPushKey() {
        // Kept in the server file. Returns "" until a key is saved.
        return loadString(SERVERINFO_PREFS_NAME, TPC_PUSH_KEY_KEY, "");
    }

    public void setTpcPushKey(String tpcPushKey) {
        putString(SERVERINFO_PREFS_NAME, TPC_PUSH_KEY_KEY, tpcPushKey);
    }

    public boolean isFileExtensionAll() {
        // Reads false when unset.
        return loadBoolean(TEMPORARY_PREFS_NAME, FILE_EXTENSION_ALL_KEY, false);
    }

    public void setFileExtensionAll(boolean isFileExtensionAll) {
        putBoolean(TEMPORARY_PREFS_NAME, FILE_EXTENSION_ALL_KEY, isFileExtensionAll);
    }

    public String getFileExtension() {
        return loadString(TEMPORARY_PREFS_NAME, FILE_EXTENSION_KEY, "");
    }

    public void setFileExtension(String fileExtension) {
        putString(TEMPORARY_PREFS_NAME, FILE_EXTENSION_KEY, fileExtension);
    }

    public boolean isPrintLog() {
        // The two log flags live in their own log file and default to false.
        return loadBoolean(LOG_PREFS_NAME, IS_PRINT_LOG_KEY, false);
    }

    public void setPrintLog(boolean isPrintLog) {
        putBoolean(LOG_PREFS_NAME, IS_PRINT_LOG_KEY, isPrintLog);
    }

    public boolean isSaveFileLog() {
        return loadBoolean(LOG_PREFS_NAME, IS_SAVE_FILE_LOG_KEY, false);
    }

    public void setSaveFileLog(boolean isSaveFileLog) {
        putBoolean(LOG_PREFS_NAME, IS_SAVE_FILE_LOG_KEY, isSaveFileLog);
    }

    public String getAlarmSelectFile() {
        // The default text is encrypted so that decrypt turns it back into plain text when nothing
        // has been selected.
        return loadString(SETTINGSINFO_PREFS_NAME, ALARM_SELECT_FILE_KEY,
                encrypt("kka"));
    }

    public void setAlarmSelectFile(String alarmSelectFile) {
        putString(SETTINGSINFO_PREFS_NAME, ALARM_SELECT_FILE_KEY,
                alarmSelectFile);
    }

    public String getFirstTab() {
        return loadString(SETTINGSINFO_PREFS_NAME, FIRST_TAB_KEY, "");
    }

    public void setFirstTab(String firstTab) {
        putString(SETTINGSINFO_PREFS_NAME, FIRST_TAB_KEY, firstTab);
    }

    public int getTalkDeleteDay() {
        // Reads 0 when no day count has been saved.
        return loadInt(TEMPORARY_PREFS_NAME, TALk_DELETE_DAY, 0);
    }

    public void setTalkDeleteDay(int day) {
        putInt(TEMPORARY_PREFS_NAME, TALk_DELETE_DAY, day);
    }

    /**
     * 기기 비밀번호 설정
     */
    public void setLockScreenPassword(String newPassword) {
        // An empty or null password stores "", which then reads the same as the unset default. A
        // non-empty one is first encoded by PasswordEncoder, and putString then encrypts the
        // result, so two layers are applied.
        String passwordEncrypt = "";

        if (!StringUtils3.isEmpty(newPassword)) {
            passwordEncrypt = PasswordEncoder.encode(newPassword);
        }
        putString(SETTINGSINFO_PREFS_NAME, LOCK_SCREEN_PASSWORD_KEY,
                passwordEncrypt);
    }

    public String getLockScreenPassword() {
        // loadString removes only the cipher layer. The result is the PasswordEncoder output, or
        // "" when the password is unset or was cleared, never the password as typed.
        return loadString(SETTINGSINFO_PREFS_NAME, LOCK_SCREEN_PASSWORD_KEY, "");
    }

    public boolean isUseFingerPrint() {
        // 지문 사용 여부
        return loadBoolean(SETTINGSINFO_PREFS_NAME, IS_USE_FINGER_PRINT_KEY,
                false);
    }

    /**
     * Kept in the settings file. Reads false when unset.
     */
    public void setUseFingerPrint(boolean isUseFingerPrint) {
        putBoolean(SETTINGSINFO_PREFS_NAME, IS_USE_FINGER_PRINT_KEY,
                isUseFingerPrint);
    }

    public String getScreenLockType() {
        // Defaults to LockType.NONE's value, encrypted so that decrypt returns it as plain text.
        return loadString(SETTINGSINFO_PREFS_NAME, SCREEN_LOCK_TYPE_KEY, encrypt(LockType.NONE.getValue()));
    }

    public void setScreenLockType(String type) {
        // Stores whatever type text the caller gives. No check against LockType happens here.
        putString(SETTINGSINFO_PREFS_NAME, SCREEN_LOCK_TYPE_KEY, type);
    }

    public String getScreenLockPattern() {
        return loadString(SETTINGSINFO_PREFS_NAME, SCREEN_LOCK_PATTERN_KEY, "");
    }

    public void setScreenLockPattern(String type) {
        putString(SETTINGSINFO_PREFS_NAME, SCREEN_LOCK_PATTERN_KEY, type);
    }

    public long getScreenLockBackgroundTime() {
        // Long stored as encrypted text. Reads -1 when unset.
        return loadLong(SETTINGSINFO_PREFS_NAME, SCREEN_LOCK_BACKGROUND_TIME_KEY, -1);
    }

    public void setScreenLockBackgroundTime(long encTimeGap) {
        putEncryptedLong(SETTINGSINFO_PREFS_NAME, SCREEN_LOCK_BACKGROUND_TIME_KEY, encTimeGap);
    }

    public int getTalkRoomBg() {
        // Kept in the server file. Reads 6 when unset.
        return loadInt(SERVERINFO_PREFS_NAME, TALK_ROOM_BG_KEY, 6);
    }

    public void setTalkRoomBg(int talkRoomBg) {
        putInt(SERVERINFO_PREFS_NAME, TALK_ROOM_BG_KEY, talkRoomBg);
    }

    public boolean isUseImageBundle() {
        // Defaults to true when unset.
        return loadBoolean(TEMPORARY_PREFS_NAME, USE_IMAGE_BUNDLE_KEY, true);
    }

    public void setUseImageBundle(boolean isUseImageBundle) {
        putBoolean(TEMPORARY_PREFS_NAME, USE_IMAGE_BUNDLE_KEY, isUseImageBundle);
    }

    public int getFontSize() {
        // Reads 14 when no size has been saved.
        return loadInt(SETTINGSINFO_PREFS_NAME, FONT_SIZE_KEY, 14);
    }

    public void setFontSize(int fontSize) {
        putInt(SETTINGSINFO_PREFS_NAME, FONT_SIZE_KEY, fontSize);
    }

    public boolean isEnterKeySending() {
        return loadBoolean(SETTINGSINFO_PREFS_NAME, IS_ENTER_KEY_SENDING_KEY,
                false);
    }

    public void setIsEnterKeySending(boolean isEnterKeySending) {
        putBoolean(SETTINGSINFO_PREFS_NAME, IS_ENTER_KEY_SENDING_KEY,
                isEnterKeySending);
    }

    /**
     * Returns the saved text, or "" when unset, not a boolean.
     */
    public String isTablet() {
        return loadString(TEMPORARY_PREFS_NAME, IS_TABLET_KEY, "");
    }

    public void setIsTablet(String isTablet) {
        putString(TEMPORARY_PREFS_NAME, IS_TABLET_KEY, isTablet);
    }

    /**
     * These alarm and preview flags are stored as free text, not through putBoolean. Each returns
     * "" when unset, so the caller must handle three states: "", and whatever two texts it writes.
     */
    public String getIsNewMessageAlarm() {
        return loadString(SETTINGSINFO_PREFS_NAME, IS_NEW_MESSAGE_ALRAM_KEY, "");
    }

    public void setIsNewMessageAlarm(String isNewMessageAlarmEnabled) {
        putString(SETTINGSINFO_PREFS_NAME, IS_NEW_MESSAGE_ALRAM_KEY,
                isNewMessageAlarmEnabled);
    }

    public String getIsDoNotDisturb() {
        return loadString(SETTINGSINFO_PREFS_NAME, IS_DO_NOT_DISTURB_KEY, "");
    }

    public void setIsDoNotDisturb(String isDoNotDisturbEnabled) {
        putString(SETTINGSINFO_PREFS_NAME, IS_DO_NOT_DISTURB_KEY,
                isDoNotDisturbEnabled);
    }

    public String getDoNotDisturbStart() {
        // "230000" is made of digits only, so decrypt returns it unchanged and no pre-encryption
        // is needed, unlike getMainSort.
        return loadString(SETTINGSINFO_PREFS_NAME, DO_NOT_DISTURB_START_KEY,
                "230000");
    }

    public void setDoNotDisturbStart(String doNotDistrubStart) {
        putString(SETTINGSINFO_PREFS_NAME, DO_NOT_DISTURB_START_KEY,
                doNotDistrubStart);
    }

    public String getDoNotDisturbEnd() {
        // The default stays exactly "080000", leading zero included, because it is read as a
        // string and never parsed as a number.
        return loadString(SETTINGSINFO_PREFS_NAME, DO_NOT_DISTURB_END_KEY,
                "080000");
    }

    public void setDoNotDisturbEnd(String doNotDisturbEnd) {
        putString(SETTINGSINFO_PREFS_NAME, DO_NOT_DISTURB_END_KEY,
                doNotDisturbEnd);
    }

    public String getIsRingtoneAlarm() {
        return loadString(SETTINGSINFO_PREFS_NAME, IS_RINGTON_ALRAM_KEY, "");
    }

    public void setIsRingtoneAlarm(String isRingtoneAlarmEnabled) {
        putString(SETTINGSINFO_PREFS_NAME, IS_RINGTON_ALRAM_KEY,
                isRingtoneAlarmEnabled);
    }

    public String getIsVibratorAlarm() {
        return loadString(SETTINGSINFO_PREFS_NAME, IS_VIBRATOR_ALARM_KEY, "");
    }

    public void setIsVibratorAlarm(String isVibratorAlarmEnabled) {
        putString(SETTINGSINFO_PREFS_NAME, IS_VIBRATOR_ALARM_KEY,
                isVibratorAlarmEnabled);
    }

    public String getIsMessagePreview() {
        return loadString(SETTINGSINFO_PREFS_NAME, IS_MESSAGE_PREVIEW_KEY, "");
    }

    public void setIsMessagePreview(String isMessagePreviewEnabled) {
        putString(SETTINGSINFO_PREFS_NAME, IS_MESSAGE_PREVIEW_KEY,
                isMessagePreviewEnabled);
    }

    public String getIsGroupAlarm() {
        return loadString(SETTINGSINFO_PREFS_NAME, IS_GROUP_ALARM_KEY, "");
    }

    public void setIsGroupAlarm(String isGroupAlarmEnabled) {
        putString(SETTINGSINFO_PREFS_NAME, IS_GROUP_ALARM_KEY,
                isGroupAlarmEnabled);
    }

    public String getIsTalkingRingtoneAlarm() {
        return loadString(SETTINGSINFO_PREFS_NAME,
                IS_TALKING_RINGTON_ALARM_KEY, "");
    }

    public void setIsTalkingRingtoneAlarm(String isTalkingRingtoneAlarmEnabled) {
        putString(SETTINGSINFO_PREFS_NAME, IS_TALKING_RINGTON_ALARM_KEY,
                isTalkingRingtoneAlarmEnabled);
    }

    public String getAlertASetting() {
        // The four alert settings are stored as plain-text values in the settings file. Each
        // returns "" when unset.
        return loadString(SETTINGSINFO_PREFS_NAME, ALERT_A_SETTING_KEY, "");
    }

    public void setAlertASetting(String value) {
        putString(SETTINGSINFO_PREFS_NAME, ALERT_A_SETTING_KEY, value);
    }

    public String getAlertBSetting() {
        return loadString(SETTINGSINFO_PREFS_NAME, ALERT_B_SETTING_KEY, "");
    }

    public void setAlertBSetting(String value) {
        putString(SETTINGSINFO_PREFS_NAME, ALERT_B_SETTING_KEY, value);
    }

    public String getAlertCSetting() {
        return loadString(SETTINGSINFO_PREFS_NAME, ALERT_C_SETTING_KEY, "");
    }

    public void setAlertCSetting(String value) {
        putString(SETTINGSINFO_PREFS_NAME, ALERT_C_SETTING_KEY, value);
    }

    public String getAlertDSetting() {
        return loadString(SETTINGSINFO_PREFS_NAME, ALERT_D_SETTING_KEY, "");
    }

    public void setAlertDSetting(String value) {
        putString(SETTINGSINFO_PREFS_NAME, ALERT_D_SETTING_KEY, value);
    }

    public String getAutoReplyMessage() {
        // Returns "" when no auto-reply text is stored.
        return loadString(SETTINGSINFO_PREFS_NAME, AUTO_REPLY_MESSAGE_KEY, "");
    }

    public void setAutoReplyMessage(String autoReplyMessage) {
        putString(SETTINGSINFO_PREFS_NAME, AUTO_REPLY_MESSAGE_KEY,
                autoReplyMessage);
    }

    public String getChatInputMessage(int roomId) {
        // Each room gets its own key made by appending the id, for example room 42 uses
        // "CHAT_INPUT_MESSAGE42" and room -5 uses "CHAT_INPUT_MESSAGE-5".
        return loadString(TEMPORARY_PREFS_NAME, CHAT_INPUT_MESSAGE_KEY + roomId, "");
    }

    public void setChatInputMessage(int roomId, String autoReplyMessage) {
        // The second argument is saved under the room's own key. "" keeps an empty entry, while
        // null removes the entry through putString.
        putString(TEMPORARY_PREFS_NAME, CHAT_INPUT_MESSAGE_KEY + roomId, autoReplyMessage);
    }

    public String getLatestBinaryVersion() {
        // Returns "" when no version has been stored.
        return loadString(SETTINGSINFO_PREFS_NAME, LATEST_BINARY_VERSION_KEY, "");
    }

    public void setLatestBinaryVersion(String version) {
        putString(SETTINGSINFO_PREFS_NAME, LATEST_BINARY_VERSION_KEY, version);
    }

    public String getBinaryDownloadUrl() {
        return loadString(SETTINGSINFO_PREFS_NAME, BINARY_DOWNLOAD_URL_KEY, "");
    }

    public void setBinaryDownloadUrl(String url) {
        putString(SETTINGSINFO_PREFS_NAME, BINARY_DOWNLOAD_URL_KEY, url);
    }

    public int getTodoListOp() {
        return loadInt(TEMPORARY_PREFS_NAME, TODO_LIST_OP_KEY, -1);
    }

    public void setTodoListOp(int op) {
        putInt(TEMPORARY_PREFS_NAME, TODO_LIST_OP_KEY, op);
    }

    public int getTodoStatusOp() {
        return loadInt(TEMPORARY_PREFS_NAME, TODO_STATUS_OP_KEY, -1);
    }

    public void setTodoStatusOp(int op) {
        putInt(TEMPORARY_PREFS_NAME, TODO_STATUS_OP_KEY, op);
    }

    public int getProjectTodoListOp() {
        return loadInt(TEMPORARY_PREFS_NAME, PROJECT_TODO_LIST_OP_KEY, -1);
    }

    public void setProjectTodoListOp(int op) {
        putInt(TEMPORARY_PREFS_NAME, PROJECT_TODO_LIST_OP_KEY, op);
    }

    public int getProjectTodoStatusOp() {
        return loadInt(TEMPORARY_PREFS_NAME, PROJECT_TODO_STATUS_OP_KEY, -1);
    }

    public void setProjectTodoStatusOp(int op) {
        putInt(TEMPORARY_PREFS_NAME, PROJECT_TODO_STATUS_OP_KEY, op);
    }

    public InboxType getLastFileBox() {
        // Reads the code stored by setLastFileBox and maps it with InboxType.fromCode. When unset,
        // it falls back to TALK's code.
        return InboxType.fromCode(loadInt(DEVICEINFO_PREFS_NAME, LAST_FILE_BOX_KEY, InboxType.TALK.getCode()));
    }

    public void setLastFileBox(InboxType lastFileBox) {
        // Stores the inbox type's code, not its name, so the stored values depend on the codes
        // InboxType defines.
        putInt(DEVICEINFO_PREFS_NAME, LAST_FILE_BOX_KEY, lastFileBox.getCode());
    }

    public long getTalkExpireTime() {
        // Both expire times are longs stored as encrypted text. Each reads -1 when unset.
        return loadLong(TEMPORARY_PREFS_NAME, TALK_EXPIRE_TIME_KEY, -1);
    }

    public void setTalkExpireTime(long talkExpireTime) {
        putEncryptedLong(TEMPORARY_PREFS_NAME, TALK_EXPIRE_TIME_KEY, talkExpireTime);
    }

    public long getLetterExpireTime() {
        return loadLong(TEMPORARY_PREFS_NAME, LETTER_EXPIRE_TIME_KEY, -1);
    }

    public void setLetterExpireTime(long letterExpireTime) {
        putEncryptedLong(TEMPORARY_PREFS_NAME, LETTER_EXPIRE_TIME_KEY, letterExpireTime);
    }

    /**
     * Drops the key from the named file. Like the writes, apply makes the removal visible in
     * memory at once and saves it to disk later, and getters return their defaults from then on.
     */
    private void removeValue(String prefName, String key) {
        SharedPreferences pref = context.getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        editor.apply();
    }
}
