/*
 * Persists connection and push settings in one private SharedPreferences file, reached through a
 * lazily created singleton. A caller gets the instance with getInstance, gives it a Context with
 * setContext, and then reads or writes single values. Every accessor opens the same named file
 * from that context and touches exactly one key. Setters write with apply, so a later getter in
 * the same process sees the new value at once while the disk write finishes in the background.
 * Getters fall back to fixed defaults when a key is absent, and some accessors log the value or
 * only the action.
 */
package app.prefs;

import util.Logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceStore {
    private static final String TAG = "a";

    /**
     * Public so other code can open the same file; changing this name makes every value saved
     * under the old name unreachable from this class.
     */
    public static final String preferencesName = "PC_CORE_PREFERENCES";

    /**
     * These strings are the names under which values sit in the file; renaming one leaves earlier
     * data under the old name, so the matching getter falls back to its default.
     */
    private static final String keyRegistration = "IS_REGISTRATION";
    private static final String keyAliveMode = "IS_ALIVE_MODE";
    private static final String keyPushKey = "PUSH_KEY";
    private static final String keyFcmKey = "FCM_KEY";
    private static final String keyUuid = "UUID";
    private static final String keyIp = "IP";
    private static final String keyPort = "PORT";
    private static final String keyServiceId = "SERVICE_ID";
    private static final String keyAuthKey = "AUTH_KEY";
    private static final String keyProtocolFilename = "PROTOCOL_FILENAME";
    private static final String keyTls = "IS_TLS";
    private static final String keyHandshake = "IS_HANDSHAKE";
    private static final String keyBksFilename = "BKS_FILENAME";
    private static final String keyUnconditionalDisconnect = "UNCONDITIONAL_DISCONNECT";
    private static final String keyFcm = "IS_FCM";
    private static final String keyPrintLog = "IS_PRINT_LOG";
    private static final String keySaveFileLog = "IS_SAVE_FILE_LOG";
    private static final String keyPartialSaveFileLog = "IS_PARTIAL_SAVE_FILE_LOG";
    private static final String keyPushServiceName = "PUSH_SERVICE_NAME";
    private static final String keyKeepAliveTime = "KEEP_ALIVE_TIME";
    private static final String keyLastErrorStatus = "LAST_ERROR_STATUS";
    private static final String keyDirectAck = "IS_DIRECT_ACK";

    /**
     * The single shared instance, created on the first getInstance call and never replaced
     * afterwards.
     */
    private static PreferenceStore instance;

    /**
     * Set only through setContext; every accessor dereferences it, so it must be set before any
     * get or set call.
     */
    private Context context;

    private PreferenceStore() {
    }

    /**
     * Synchronized so two threads calling this at the same moment cannot both see null and build
     * two instances with separate contexts.
     */
    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }

        return instance;
    }

    public void setFcmKey(String fcmKey) {
        // Each setter follows this pattern: open the file, start an editor, put one key, then
        // apply, which updates the in-memory values at once and writes to disk later.
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Only the action is logged, not the key itself; setPushKey and setAuthKey do the same,
        // while setIp and setUuid log the value.
        Logger.debug(TAG, "save FCM-KEY");
        edit.putString(keyFcmKey, fcmKey);
        edit.apply();
    }

    /**
     * The string is stored as given; under the SharedPreferences editor rules a null value removes
     * the key, so getIp then returns the empty default.
     */
    public void setIp(String ip) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        Logger.debug(TAG, "save IP ==> " + ip);
        edit.putString(keyIp, ip);
        edit.apply();
    }

    /**
     * Read back by isDirectAck, the one boolean getter here whose default is true rather than
     * false.
     */
    public void setDirectAck(boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(keyDirectAck, value);
        edit.apply();
    }

    public void setFcm(boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        Logger.debug(TAG, "save Is FCM ==> " + value);
        edit.putBoolean(keyFcm, value);
        edit.apply();
    }

    public void setHandshake(boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        Logger.debug(TAG, "save Is HandShaking ==> " + value);
        edit.putBoolean(keyHandshake, value);
        edit.apply();
    }

    public void setPartialSaveFileLog(boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(keyPartialSaveFileLog, value);
        edit.apply();
    }

    public void setPrintLog(boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(keyPrintLog, value);
        edit.apply();
    }

    public void setSaveFileLog(boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(keySaveFileLog, value);
        edit.apply();
    }

    public void setTls(boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        Logger.debug(TAG, "save Is TLS ==> " + value);
        edit.putBoolean(keyTls, value);
        edit.apply();
    }

    public void setUnconditionalDisconnect(boolean unconditionalDisconnect) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        Logger.debug(TAG, "save Is Unconditional Disconnection ==> " + unconditionalDisconnect);
        edit.putBoolean(keyUnconditionalDisconnect, unconditionalDisconnect);
        edit.apply();
    }

    /**
     * No range check, so any int, including negatives, is stored; getKeepAliveTime returns -1 when
     * nothing was saved, which makes an unset value and a stored -1 read back the same.
     */
    public void setKeepAliveTime(int value) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(keyKeepAliveTime, value);
        edit.apply();
    }

    /**
     * getLastErrorStatus returns 0 when nothing was stored, so a stored 0 and a missing value
     * cannot be told apart.
     */
    public void setLastErrorStatus(int lastErrorStatus) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(keyLastErrorStatus, lastErrorStatus);
        edit.apply();
    }

    /**
     * Stored unchecked; getPort returns 0 when unset, so an unset port and a stored 0 read back
     * the same.
     */
    public void setPort(int value) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        Logger.debug(TAG, "save PORT ==> " + value);
        edit.putInt(keyPort, value);
        edit.apply();
    }

    public void setProtocolFileName(String protocolFileName) {
        SharedPreferences preferences = this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // TextUtils.isEmpty is true for both null and "", so either input saves the default; for
        // example setProtocolFileName("") stores "tpc-protocol.xml", the same value the getter
        // returns when the key is missing.
        if (TextUtils.isEmpty(protocolFileName)) {
            protocolFileName = "tpc-protocol.xml";
        }
        Logger.debug(TAG, "save Protocol File Name ==> " + protocolFileName);
        edit.putString(keyProtocolFilename, protocolFileName);
        edit.apply();
    }

    public void setPushKey(String value) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        Logger.debug(TAG, "save PUSH-KEY");
        edit.putString(keyPushKey, value);
        edit.apply();
    }

    public void setPushServiceName(String pushServiceName) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(keyPushServiceName, pushServiceName);
        edit.apply();
    }

    public void setServiceId(String serviceId) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        Logger.debug(TAG, "save Service ID ==> " + serviceId);
        edit.putString(keyServiceId, serviceId);
        edit.apply();
    }

    public void setBksFileName(String bksFilename) {
        SharedPreferences preferences = this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Same empty check as setProtocolFileName: null or "" stores "mas.bks", the default
        // getBksFileName uses, so this setter never writes an empty name.
        if (TextUtils.isEmpty(bksFilename)) {
            bksFilename = "mas.bks";
        }
        Logger.debug(TAG, "save BKS File Name ==> " + bksFilename);
        edit.putString(keyBksFilename, bksFilename);
        edit.apply();
    }

    public void setUuid(String value) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        Logger.debug(TAG, "save UUID ==> " + value);
        edit.putString(keyUuid, value);
        edit.apply();
    }

    public void setRegistration(boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(keyRegistration, value);
        edit.apply();
    }

    /**
     * Must run before any other instance method; the Context is held for the life of the singleton
     * and replaced by each later call.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isAliveMode() {
        // Like every boolean getter here except isDirectAck, this returns false when the key was
        // never written.
        return this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getBoolean(keyAliveMode, false);
    }

    public boolean isFcm() {
        boolean isFcm = this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getBoolean(keyFcm, false);
        Logger.debug(TAG, "load Is FCM ==> " + isFcm);
        return isFcm;
    }

    public boolean isHandshake() {
        // Logs each read, so frequent callers add one debug line per call; isFcm, isTls and
        // isUnconditionalDisconnect do the same.
        boolean isHandshaking = this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getBoolean(keyHandshake, false);
        Logger.debug(TAG, "load Is HandShaking ==> " + isHandshaking);
        return isHandshaking;
    }

    public boolean isPartialSaveFileLog() {
        return this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getBoolean(keyPartialSaveFileLog, false);
    }

    public boolean isPrintLog() {
        return this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getBoolean(keyPrintLog, false);
    }

    public boolean isRegistration() {
        return this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getBoolean(keyRegistration, false);
    }

    public boolean isSaveFileLog() {
        return this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getBoolean(keySaveFileLog, false);
    }

    public boolean isTls() {
        boolean isTls = this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getBoolean(keyTls, false);
        Logger.debug(TAG, "load Is TLS ==> " + isTls);
        return isTls;
    }

    public boolean isUnconditionalDisconnect() {
        boolean isUnconditionalDisconnect = this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getBoolean(keyUnconditionalDisconnect, false);
        Logger.debug(TAG, "load Is Unconditional Disconnection ==> " + isUnconditionalDisconnect);
        return isUnconditionalDisconnect;
    }

    public String getAuthKey() {
        // A missing key yields "" rather than null, as with every string getter here except the
        // two file-name getters, which return their own defaults.
        String value = this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getString(keyAuthKey, "");
        Logger.debug(TAG, "load Auth Key");
        return value;
    }

    public String getFcmKey() {
        String value = this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getString(keyFcmKey, "");
        Logger.debug(TAG, "load FCM-KEY");
        return value;
    }

    public String getIp() {
        String value = this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getString(keyIp, "");
        Logger.debug(TAG, "load IP ==> " + value);
        return value;
    }

    public boolean isDirectAck() {
        // Returns true until setDirectAck(false) has been saved, unlike the other flags, which
        // start false.
        return this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getBoolean(keyDirectAck, true);
    }

    public int getKeepAliveTime() {
        // Returns -1 when no time was saved; setKeepAliveTime accepts -1 too, so that value does
        // not prove the key is absent.
        return this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getInt(keyKeepAliveTime, -1);
    }

    public int getLastErrorStatus() {
        return this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getInt(keyLastErrorStatus, 0);
    }

    public int getPort() {
        // Returns 0 when no port was saved, a value setPort could also store.
        int value = this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getInt(keyPort, 0);
        Logger.debug(TAG, "load PORT ==> " + value);
        return value;
    }

    public String getProtocolFileName() {
        // This default matches the fallback in setProtocolFileName, so the same name comes back
        // whether the key is missing or was saved as empty.
        String value = this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getString(keyProtocolFilename, "tpc-protocol.xml");
        Logger.debug(TAG, "load Protocol File Name ==> " + value);
        return value;
    }

    public String getPushKey() {
        String value = this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getString(keyPushKey, "");
        Logger.debug(TAG, "load PUSH-KEY");
        return value;
    }

    public String getPushServiceName() {
        return this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getString(keyPushServiceName, "");
    }

    public String getServiceId() {
        String value = this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getString(keyServiceId, "");
        Logger.debug(TAG, "load Service ID ==> " + value);
        return value;
    }

    public String getBksFileName() {
        // This default matches the fallback in setBksFileName, so a missing key and an empty saved
        // name both read back as "mas.bks".
        String bksFilename = this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getString(keyBksFilename, "mas.bks");
        Logger.debug(TAG, "load BKS File Name ==> " + bksFilename);
        return bksFilename;
    }

    public String getUuid() {
        String value = this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getString(keyUuid, "");
        Logger.debug(TAG, "load UUID ==> " + value);
        return value;
    }

    /**
     * Writes the flag read by isAliveMode, which returns false until this has stored true.
     */
    public void setAliveMode(boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(keyAliveMode, value);
        edit.apply();
    }

    public void setAuthKey(String value) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Like setPushKey and setFcmKey, logs only that the key was saved, never its value.
        Logger.debug(TAG, "save Auth Key");
        edit.putString(keyAuthKey, value);
        edit.apply();
    }
}
