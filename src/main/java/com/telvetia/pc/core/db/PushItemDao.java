/*
 * Keeps received push items in a local SQLite table, tracks each item's delivery state and
 * encrypts payloads at rest. A process-wide singleton holds the database opened by open, which
 * must run before any query, and the context later used to open encrypted preferences.
 * insertPushItems gives each batch one new group id, skips items with no UUID or already stored,
 * and encrypts payloads with a random key kept in encrypted preferences. readPushItem decrypts
 * them again when selectPushItemList reads a group back. Every public method except open and
 * getInstance is synchronized on the instance.
 */
package com.telvetia.pc.core.db;

import app.telemetry.CryptoUtils;
import util.Logger;

import model.PushItem;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushItemDao {
    private static final String TAG = "b";
    private static PushItemDao INSTANCE = new PushItemDao();
    /**
     * Encrypted preferences opened lazily by getEncryptionKey; while opening fails it stays null,
     * so each later call tries again.
     */
    private SharedPreferences prefs = null;
    /**
     * Set only by open; getEncryptionKey needs it, so encryption works only after open.
     */
    private Context context;
    private SQLiteDatabase database = null;
    /**
     * One formatter serves REG_DATE and STATE_UPDATE_DATE. SimpleDateFormat is not thread-safe,
     * and every use here sits inside a synchronized method. The pattern sorts as text and is
     * readable by SQLite datetime().
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Builds an AES-256-GCM master key and opens the encrypted preferences file with it; any
     * failure is logged and returns null.
     */
    private SharedPreferences openEncryptedPrefs(Context appContext) {
        try {
            MasterKey masterKey = new MasterKey.Builder(appContext).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();

            SharedPreferences sharedPreferences =
                    EncryptedSharedPreferences.create(
                            appContext,
                            "_tpc_enc_mk.dt",
                            masterKey,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            return sharedPreferences;
        } catch (Exception e) {
            Logger.e(TAG, "getEncryptedSharedPreferences, Exception", e);
        }
        return null;
    }

    public static PushItemDao getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the payload key: 16 SecureRandom bytes, Base64-encoded, made on first use and saved
     * so later reads decrypt earlier rows. If the preferences cannot be opened it returns a fixed
     * constant instead, and rows written then decrypt only with that same constant.
     */
    private String getEncryptionKey() {
        if (prefs == null) {
            prefs = openEncryptedPrefs(context);
        }

        if (prefs == null) {
            return "FALLBACK_KEY_PLACEHOLDER";
        }
        String encryptionKey = prefs.getString("TPC_EDN_FIN", "");

        // An empty value means no key exists yet. apply() writes asynchronously, but the new key
        // is returned directly, so this call does not wait for the write.
        if ("".equalsIgnoreCase(encryptionKey)) {
            SecureRandom random = new SecureRandom();
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            encryptionKey = Base64.encodeToString(bytes, Base64.DEFAULT);
            prefs.edit().putString("TPC_EDN_FIN", encryptionKey).apply();
        }
        return encryptionKey;
    }

    @SuppressLint("Range")
    private PushItem readPushItem(Cursor cursor) {
        PushItem pushItem = new PushItem();
        pushItem.pushId = cursor.getInt(cursor.getColumnIndex(PushItemSchema.PushItemColumns.ID));
        pushItem.deviceMessageUuid = cursor.getString(cursor.getColumnIndex(PushItemSchema.PushItemColumns.MSG_UUID));
        pushItem.broadcastAction = cursor.getString(cursor.getColumnIndex(PushItemSchema.PushItemColumns.ACTION));
        pushItem.applicationPackageName = cursor.getString(cursor.getColumnIndex(PushItemSchema.PushItemColumns.APPLICATION_PACKAGE_NAME));
        pushItem.summaryYn = cursor.getString(cursor.getColumnIndex(PushItemSchema.PushItemColumns.SUMMARY_YN));
        pushItem.summaryCnt = cursor.getInt(cursor.getColumnIndex(PushItemSchema.PushItemColumns.SUMMARY_CNT));
        pushItem.groupKey = cursor.getString(cursor.getColumnIndex(PushItemSchema.PushItemColumns.GROUP_ID));
        pushItem.data = cursor.getString(cursor.getColumnIndex(PushItemSchema.PushItemColumns.PAYLOAD));
        pushItem.state = cursor.getInt(cursor.getColumnIndex(PushItemSchema.PushItemColumns.STATE));
        pushItem.stateComment = cursor.getString(cursor.getColumnIndex(PushItemSchema.PushItemColumns.STATE_COMMENT));
        pushItem.stateUpdateDate = cursor.getString(cursor.getColumnIndex(PushItemSchema.PushItemColumns.STATE_UPDATE_DATE));
        pushItem.regDate = cursor.getString(cursor.getColumnIndex(PushItemSchema.PushItemColumns.REG_DATE));

        try {
            String payloadEncrypted = pushItem.data;
            pushItem.data = CryptoUtils.decryptString(payloadEncrypted, getEncryptionKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushItem;
    }

    /**
     * Two steps without a transaction: rows whose REG_DATE is older than date are deleted, then
     * every remaining row in state 2 has its payload blanked. Both sides of the comparison pass
     * through datetime(), so rows compare by time.
     */
    public synchronized void deletePushItemsBefore(Date date) {
        String whereClause;
        whereClause = String.format("datetime(%s) < datetime('%s')", PushItemSchema.PushItemColumns.REG_DATE, dateFormat.format(date));
        try {

            int deleteCount = database.delete(PushItemSchema.PushItemColumns.TABLE_NAME, whereClause, null);
            Logger.i("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] deletePushItem, deleteCount : " + deleteCount);

            // An empty string rather than null, because PAYLOAD is declared NOT NULL.
            String payload = "";
            ContentValues updateValues = new ContentValues();
            updateValues.put(PushItemSchema.PushItemColumns.PAYLOAD, payload);

            whereClause = PushItemSchema.PushItemColumns.STATE + "=?";
            String[] whereArgs = {"2"};

            database.update(PushItemSchema.PushItemColumns.TABLE_NAME, updateValues, whereClause, whereArgs);

        } catch (Exception e) {
            Logger.e("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] deletePushItem, Exception", e);
        }
    }

    /**
     * Opens the writable database only the first time; later calls, even with another context,
     * change nothing. Every other method uses database directly, so this must come first.
     */
    public void open(Context applicationContext) {
        if (database == null) {
            PushItemDbHelper dbHelper = new PushItemDbHelper(applicationContext);
            database = dbHelper.getWritableDatabase();
            context = applicationContext;
        }
    }

    /**
     * 신규 푸시 항목 저장
     */
    public synchronized void insertPushItems(List<PushItem> pushItemList, List<String> dupCheckedUuids) {
        int groupId;
        try {
            // The whole batch runs in one transaction, so its rows share one group id and commit
            // together. An exception is logged, not thrown, and rolls back the batch.
            // dupCheckedUuids must be a mutable list, because duplicates are appended to it.
            database.beginTransaction();

            // The new group id is one above the current maximum; for example, a maximum of 7 gives
            // 8. On an empty table, or if the query fails, selectMaxGroupId returns 0, so the
            // group is 1.
            groupId = selectMaxGroupId() + 1; // 현재 그룹id
            for (PushItem pushItem : pushItemList) {

                if (TextUtils.isEmpty(pushItem.deviceMessageUuid)) {
                    // uuid 필수 데이터 검증
                    continue;
                }
                // 중복 푸시 항목 검사
                Pair<Integer, Boolean> existPushItem = isExistsPushItem(pushItem.deviceMessageUuid);
                // Any existing row with the same UUID skips the item whatever its state; only
                // states 2 and 4 are also reported back.
                if (existPushItem.first != -1) {
                    if (existPushItem.second) {
                        // 신규 푸시가 중복데이터인 경우, client 수신처리된 푸시 항목 저장
                        dupCheckedUuids.add(pushItem.deviceMessageUuid);
                    }
                    continue;
                }

                // 저장용 Payload 암호화
                String payloadEncrypted = CryptoUtils.encryptString(pushItem.data, getEncryptionKey());

                // 신규 푸시 항목 세팅
                ContentValues values = new ContentValues();
                values.put(PushItemSchema.PushItemColumns.MSG_UUID, pushItem.deviceMessageUuid);
                values.put(PushItemSchema.PushItemColumns.ACTION, pushItem.broadcastAction);
                values.put(PushItemSchema.PushItemColumns.APPLICATION_PACKAGE_NAME, pushItem.applicationPackageName);
                values.put(PushItemSchema.PushItemColumns.SUMMARY_YN, pushItem.summaryYn);
                values.put(PushItemSchema.PushItemColumns.SUMMARY_CNT, pushItem.summaryCnt);
                values.put(PushItemSchema.PushItemColumns.GROUP_ID, groupId);
                values.put(PushItemSchema.PushItemColumns.PAYLOAD, payloadEncrypted);
                // New rows start in state 0 with an empty comment and an empty update date.
                values.put(PushItemSchema.PushItemColumns.STATE, 0);
                values.put(PushItemSchema.PushItemColumns.STATE_COMMENT, "");
                values.put(PushItemSchema.PushItemColumns.STATE_UPDATE_DATE, "");
                values.put(PushItemSchema.PushItemColumns.REG_DATE, dateFormat.format(new Date()));
                database.insert(PushItemSchema.PushItemColumns.TABLE_NAME, null, values);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] insertPushItem, Exception", e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 중복 메시지 데이터 여부 검사
     */
    @SuppressLint("Range")
    public synchronized Pair<Integer, Boolean> isExistsPushItem(String msgUuid) {

        // Returns the row id and whether its state is 2 or 4 for the first row with this UUID, or
        // (-1, false) when none exists or the query fails. With no ordering given, only the first
        // row returned is examined.
        Cursor cursor = null;
        String[] columns = null;
        String selection = PushItemSchema.PushItemColumns.MSG_UUID + "= ?";
        String[] selectionArgs = {msgUuid};
        String groupBy = null;
        String having = null;
        String orderBy = null;

        try {
            cursor =
                    database.query(
                            PushItemSchema.PushItemColumns.TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    int state = cursor.getInt(cursor.getColumnIndex(PushItemSchema.PushItemColumns.STATE));
                    int id = cursor.getInt(cursor.getColumnIndex(PushItemSchema.PushItemColumns.ID));
                    Logger.i("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] isExistsPushItem, state : " + state);

                    return Pair.create(id, (state == 2 ||
                            state == 4));
                }
            }

        } catch (Exception e) {
            Logger.e("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] isExistsPushItem, Exception", e);
        } finally {
            Logger.i("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] isExistsPushItem, finally");
            if (cursor != null) {
                cursor.close();
            }
        }
        return Pair.create(-1, false);
    }

    /**
     * 최대 그룹id 조회
     */
    public synchronized int selectMaxGroupId() {
        // Finds the highest group_id by sorting descending with LIMIT 1 appended to orderBy;
        // returns 0 when the table is empty or the query fails.
        String[] columns = {PushItemSchema.PushItemColumns.GROUP_ID};
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = "group_id DESC limit 1";
        int id = 0;

        try {
            Cursor cursor =
                    database.query(
                            PushItemSchema.PushItemColumns.TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    id = cursor.getInt(0);
                }
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            Logger.e("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] selectMaxGroupId, Exception", e);
        }

        return id;
    }

    /**
     * 상태값으로 첫 그룹의 푸시 항목 조회
     */
    public synchronized List<PushItem> selectNewPushItemList(int state) {
        // Passes isSkip false, so only the lowest group that holds an item in the given state is
        // returned.
        return selectPushItemList(state, false);
    }

    /**
     * 상태값으로 푸시 항목 조회 (isSkip 이 false 이면 첫 그룹만)
     */
    public synchronized List<PushItem> selectPushItemList(int state, boolean isSkip) {
        // The subquery finds the group ids that have at least one row in this state; isSkip false
        // keeps only the smallest, true keeps all. The outer query returns every row of those
        // groups whatever its own state. For example, with state-0 rows in groups 3 and 5, (0,
        // false) returns all rows of group 3.
        List<PushItem> pushItemList = new ArrayList<>();
        String sql =
                "SELECT * "
                        + "FROM TB_PUSH_ITEM "
                        + "WHERE group_id in ("
                        + "    SELECT group_id "
                        + "    FROM TB_PUSH_ITEM "
                        + "    WHERE state = " + state
                        + "    ORDER by group_id "
                        + (isSkip ? ")" : "LIMIT 1 )");

        try {
            Cursor cursor = database.rawQuery(sql, null);
            // Reads rows until moveToNext fails, so an empty result gives an empty list; an
            // exception ends the read and returns what was collected so far.
            while (cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    pushItemList.add(readPushItem(cursor));
                } else {
                    break;
                }
            }
            cursor.close();

        } catch (Exception e) {
            Logger.e("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] selectNewPushItemList, Exception", e);
        }

        return pushItemList;
    }

    /**
     * 푸시 항목 상태값 변경
     */
    public synchronized boolean updatePushItemState(int id, int state, String comment) {
        // Sets state, comment and a fresh update time on one row by id, and returns true only if a
        // row matched. Moving to state 2 also blanks the payload, the same rows that
        // deletePushItemsBefore blanks in bulk.
        ContentValues values = new ContentValues();
        values.put(PushItemSchema.PushItemColumns.STATE, state);
        values.put(PushItemSchema.PushItemColumns.STATE_COMMENT, comment);
        values.put(PushItemSchema.PushItemColumns.STATE_UPDATE_DATE, dateFormat.format(new Date()));

        if (state == 2) {
            String payload = "";
            values.put(PushItemSchema.PushItemColumns.PAYLOAD, payload);
        }

        String whereClause = PushItemSchema.PushItemColumns.ID + "=?";
        String[] whereArgs = {String.valueOf(id)};
        try {
            int updateCount = database.update(PushItemSchema.PushItemColumns.TABLE_NAME, values, whereClause, whereArgs);
            if (updateCount > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.e("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] updatePushItemState, Exception", e);
        }

        return false;
    }


    /**
     * 푸시 항목 상태값 변경
     */
    public synchronized boolean updatePushItemStates(List<Integer> ids, int state, String comment) {
        // Applies one state and comment to every listed id in a single UPDATE inside a
        // transaction, returning true if at least one row changed. The ids are joined into an IN
        // list; for example, [4, 7] gives id IN ( 4,7 ). Unlike the single-row version, state 2
        // does not blank the payload here.
        int updateCount = 0;
        String whereClause = PushItemSchema.PushItemColumns.ID + " IN ( " + TextUtils.join(",", ids) + " )";
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put(PushItemSchema.PushItemColumns.STATE, state);
            values.put(PushItemSchema.PushItemColumns.STATE_COMMENT, comment);
            values.put(PushItemSchema.PushItemColumns.STATE_UPDATE_DATE, dateFormat.format(new Date()));
            updateCount = database.update(PushItemSchema.PushItemColumns.TABLE_NAME, values, whereClause, null);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e("PARTIAL_SAVE_LOG_TAG", "[PushItemDao] insertPushItem, Exception", e);
        } finally {
            database.endTransaction();
        }
        if (updateCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * 로컬 DB 생성, 업그레이드
     */
    public class PushItemDbHelper extends SQLiteOpenHelper {

        /**
         * Opens the file named by DB_NAME at DB_VERSION. SQLiteOpenHelper calls onCreate for a new
         * file and onUpgrade when the stored version is lower.
         */
        public PushItemDbHelper(Context context) {
            super(context, PushItemSchema.DB_NAME, null, PushItemSchema.DB_VERSION);
        }


        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Runs the schema statements in order; an exception ends the loop and is only printed.
            try {
                for (String iterator : PushItemSchema.getCreateStatements()) {
                    Log.e(TAG, "onCreate, query : " + iterator);
                    sqLiteDatabase.execSQL(iterator);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Deletes every row but keeps the existing table and indexes, so the table keeps its old
         * set of columns.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // 테이블 레코드 전체 삭제
            sqLiteDatabase.delete(PushItemSchema.PushItemColumns.TABLE_NAME, null, null);
        }
    }
}
