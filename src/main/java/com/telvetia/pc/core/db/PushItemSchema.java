/*
 * Defines the push item SQLite database: its file name and version, the column names, and the
 * statements that create the table and its indexes. PushItemDao passes DB_NAME and DB_VERSION to
 * its SQLiteOpenHelper and runs getCreateStatements when the file is new. It names columns through
 * PushItemColumns, but some of its SQL spells TB_PUSH_ITEM, group_id and state literally, so
 * renaming a constant also means changing those strings.
 */
package com.telvetia.pc.core.db;

import java.util.Arrays;
import java.util.List;

public class PushItemSchema {

    /**
     * Raising this makes PushItemDbHelper.onUpgrade delete every stored row on devices with an
     * older database.
     */
    public static final int DB_VERSION = 3;
    public static final String DB_NAME = "push-item.dat";
    public static final int VERSION_1 = 1;

    /**
     * Returns the table definition followed by three index statements. All use IF NOT EXISTS, so
     * running them against an existing database changes nothing. msg_uuid, summary_yn,
     * summary_cnt, payload and reg_date are NOT NULL and must be supplied on insert.
     */
    public static List<String> getCreateStatements() {
        return Arrays.asList(
                "CREATE TABLE IF NOT EXISTS " + PushItemColumns.TABLE_NAME +
                        "(" +
                        PushItemColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        PushItemColumns.MSG_UUID + " TEXT NOT NULL, " +
                        PushItemColumns.ACTION + " TEXT DEFAULT '', " +
                        PushItemColumns.APPLICATION_PACKAGE_NAME + " TEXT DEFAULT '', " +
                        PushItemColumns.SUMMARY_YN + " TEXT NOT NULL, " +
                        PushItemColumns.SUMMARY_CNT + " INTEGER NOT NULL, " +
                        PushItemColumns.GROUP_ID + " INTEGER DEFAULT -1, " +
                        PushItemColumns.PAYLOAD + " TEXT NOT NULL, " +
                        PushItemColumns.STATE + " INTEGER DEFAULT 0, " +
                        PushItemColumns.STATE_COMMENT + " TEXT DEFAULT '', " +
                        PushItemColumns.STATE_UPDATE_DATE + " TEXT DEFAULT '', " +
                        PushItemColumns.REG_DATE + " TEXT NOT NULL" +
                        ")",
                "CREATE INDEX IF NOT EXISTS msgUuid ON " + PushItemColumns.TABLE_NAME + " (" + PushItemColumns.MSG_UUID + ")",
                "CREATE INDEX IF NOT EXISTS groupId ON " + PushItemColumns.TABLE_NAME + " (" + PushItemColumns.GROUP_ID + ")",
                "CREATE INDEX IF NOT EXISTS regDate ON " + PushItemColumns.TABLE_NAME + " (" + PushItemColumns.REG_DATE + ")");
    }

    /**
     * Table and column names shared by the schema and PushItemDao; id is the autoincrement key
     * that readPushItem maps to pushId and the update methods match on.
     */
    public class PushItemColumns {
        public static final String TABLE_NAME = "TB_PUSH_ITEM";
        public static final String ID = "id";
        public static final String MSG_UUID = "msg_uuid";
        public static final String ACTION = "action";
        public static final String APPLICATION_PACKAGE_NAME = "applicationPackageName";
        public static final String SUMMARY_YN = "summary_yn";
        public static final String SUMMARY_CNT = "summary_cnt";
        public static final String GROUP_ID = "group_id";
        public static final String PAYLOAD = "payload";
        public static final String STATE = "state";
        public static final String STATE_COMMENT = "state_comment";
        public static final String STATE_UPDATE_DATE = "state_update_date";
        public static final String REG_DATE = "reg_date";
    }
}
