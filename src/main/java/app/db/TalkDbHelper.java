/*
 * Owns one shared SQLite connection to tmt.db and migrates its schema. getInstance builds a single
 * helper whose constructor opens the writable database at once and caches it. Later
 * getWritableDatabase calls return that cached handle, and close does nothing, so the connection
 * stays open. On a new database onCreate asks TalkDao to create everything; otherwise onUpgrade
 * picks the branch for the stored version and runs, in a fixed order, every later migration step
 * up to version 26. Most steps catch and log their own failure, so the steps after them still run.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dao.TalkDao;

public class TalkDbHelper extends SQLiteOpenHelper {
    /**
     * Log tag passed to every AppLogger call in this class.
     */
    private static final String TAG = "b";

    public static final String DB_NAME = "tmt.db";

    /**
     * Schema version numbers, each equal to its suffix. VERSION_26 is the value given to the
     * superclass, so it is the current version that onUpgrade migrates toward.
     */
    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;
    public static final int VERSION_3 = 3;
    public static final int VERSION_4 = 4;
    public static final int VERSION_5 = 5;
    public static final int VERSION_6 = 6;
    public static final int VERSION_7 = 7;
    public static final int VERSION_8 = 8;
    public static final int VERSION_9 = 9;
    public static final int VERSION_10 = 10;
    public static final int VERSION_11 = 11;
    public static final int VERSION_12 = 12;
    public static final int VERSION_13 = 13;
    public static final int VERSION_14 = 14;
    public static final int VERSION_15 = 15;
    public static final int VERSION_16 = 16;
    public static final int VERSION_17 = 17;
    public static final int VERSION_18 = 18;
    public static final int VERSION_19 = 19;
    public static final int VERSION_20 = 20;
    public static final int VERSION_21 = 21;
    public static final int VERSION_22 = 22;
    public static final int VERSION_23 = 23;
    public static final int VERSION_24 = 24;
    public static final int VERSION_25 = 25;
    public static final int VERSION_26 = 26;

    /**
     * Built lazily by getInstance. It stays null if the constructor throws, so the next call tries
     * again.
     */
    private static TalkDbHelper instance;

    /**
     * synchronized so that two threads calling at once cannot each build a helper and open a
     * second connection. Only the first caller's Context is used; later Context arguments are
     * ignored.
     */
    public static synchronized TalkDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TalkDbHelper(context);
        }
        return instance;
    }

    private SQLiteDatabase database = null;
    private Context context;

    /**
     * Private, so only getInstance constructs it. Opening the database here runs onConfigure and
     * then onCreate or onUpgrade before the constructor returns, and an SQLiteException from the
     * open reaches the caller of getInstance.
     */
    private TalkDbHelper(final Context c) throws SQLiteException {
        super(c, DB_NAME, null, VERSION_26);
        this.context = c;
        // Calls super explicitly because this class overrides getWritableDatabase to return this
        // field, which is still null at this point.
        this.database = super.getWritableDatabase();
    }

    /**
     * Returns the handle opened in the constructor instead of asking the superclass again, so
     * every caller gets the same connection object.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return this.database;
    }

    /**
     * Runs only when tmt.db has no schema yet. A DaoException from createAll is logged and not
     * rethrown, so the open still completes.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        TalkDao dao = new TalkDao(db);
        try {
            dao.createAll();
        } catch (DaoException e) {
            // With logcat enabled the full stack trace is printed; otherwise only the message goes
            // to AppLogger. Every catch block in this class makes the same choice.
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * False when no handle was cached; otherwise it reports whether the cached connection is still
     * open.
     */
    public boolean isOpen() {
        if (this.database == null) {
            return false;
        } else {
            return this.database.isOpen();
        }
    }

    /**
     * Left empty, so closing the helper leaves the cached connection open for the singleton to
     * keep using.
     */
    @Override
    public void close() {

    }

    /**
     * Runs before onCreate and onUpgrade on every open, so foreign keys are enforced during
     * migrations as well. The ON DELETE CASCADE from TB_DOC_MEETING_ATTACH to TB_DOC_MEETING
     * depends on this setting.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * Old versions outside 1 to 25 match no branch and get no steps. For example, a database at
     * version 20 enters the VERSION_20 branch and runs six steps, from applyTalkReadOffsetScripts
     * through applyReceiverScripts, after which the superclass records version 26.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        AppLogger.debug(TAG, "oldVersion ==> " + oldVersion);
        AppLogger.debug(TAG, "newVersion ==> " + newVersion);

        // Each branch runs the migration steps that follow the old version
        if (oldVersion < newVersion) {
            // Only the version 1 chain rebuilds the room tables before adding TALK_LIST_SYNC, and
            // addTalkListSyncColumn then drops and recreates them a second time.
            if (oldVersion == VERSION_1) {
                recreateRoomTables(db);
                addTalkListSyncColumn(db);
                // Receives the real old version, so member tables are rebuilt only when it equals
                // 4; from version 1 only the views are rebuilt.
                updateDaoForVersion(oldVersion, db);
                addOgTagColumn(db);
                // upgradeNoop runs nothing; it stays in every chain between the OG tag step and
                // the ORG columns step.
                upgradeNoop(db);
                addOrgTalkColumns(db);
                addPinColumns(db);
                // When TB_DOC_MEETING is new, it is created with extJson already, so on this path
                // the later addExtJsonColumn ALTER fails with a duplicate column and that failure
                // is only logged.
                createMeetingTables(db);
                addReceiverMemberColumn(db);
                addSendLockColumn(db);
                addExtJsonColumn(db);
                addFavoriteColumns(db);
                applyTalkReadScripts(db);
                applyTalkReadOffsetScripts(db);
                addMyMentionColumn(db);
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_2) {
                // Same as the version 1 chain without the first room rebuild;
                // addTalkListSyncColumn still rebuilds the rooms itself.
                addTalkListSyncColumn(db);
                updateDaoForVersion(oldVersion, db);
                addOgTagColumn(db);
                upgradeNoop(db);
                addOrgTalkColumns(db);
                addPinColumns(db);
                createMeetingTables(db);
                addReceiverMemberColumn(db);
                addSendLockColumn(db);
                addExtJsonColumn(db);
                addFavoriteColumns(db);
                applyTalkReadScripts(db);
                applyTalkReadOffsetScripts(db);
                addMyMentionColumn(db);
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_3) {
                // Starts with the view rebuild and skips the TALK_LIST_SYNC step.
                updateDaoForVersion(oldVersion, db);
                addOgTagColumn(db);
                upgradeNoop(db);
                addOrgTalkColumns(db);
                addPinColumns(db);
                createMeetingTables(db);
                addReceiverMemberColumn(db);
                addSendLockColumn(db);
                addExtJsonColumn(db);
                addFavoriteColumns(db);
                applyTalkReadScripts(db);
                applyTalkReadOffsetScripts(db);
                addMyMentionColumn(db);
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_4 || oldVersion == VERSION_5 || oldVersion == VERSION_6) {
                // Versions 4 to 6 share this chain. Inside updateDaoForVersion, only version 4
                // also rebuilds the member tables.
                updateDaoForVersion(oldVersion, db);
                addOgTagColumn(db);
                upgradeNoop(db);
                addOrgTalkColumns(db);
                addPinColumns(db);
                createMeetingTables(db);
                addReceiverMemberColumn(db);
                addSendLockColumn(db);
                addExtJsonColumn(db);
                addFavoriteColumns(db);
                applyTalkReadScripts(db);
                applyTalkReadOffsetScripts(db);
                addMyMentionColumn(db);
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_7 || oldVersion == VERSION_8 || oldVersion == VERSION_9) {
                // Versions 7 to 9 skip the view rebuild and start with the OG tag column.
                addOgTagColumn(db);
                upgradeNoop(db);
                addOrgTalkColumns(db);
                addPinColumns(db);
                createMeetingTables(db);
                addReceiverMemberColumn(db);
                addSendLockColumn(db);
                addExtJsonColumn(db);
                addFavoriteColumns(db);
                applyTalkReadScripts(db);
                applyTalkReadOffsetScripts(db);
                addMyMentionColumn(db);
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_10) {
                // Version 10 runs the same steps as 7 to 9, in its own branch.
                addOgTagColumn(db);
                upgradeNoop(db);
                addOrgTalkColumns(db);
                addPinColumns(db);
                createMeetingTables(db);
                addReceiverMemberColumn(db);
                addSendLockColumn(db);
                addExtJsonColumn(db);
                addFavoriteColumns(db);
                applyTalkReadScripts(db);
                applyTalkReadOffsetScripts(db);
                addMyMentionColumn(db);
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_11) {
                // For version 11 the first step is the empty upgradeNoop, so its first real change
                // is the ORG columns, the same as version 12.
                upgradeNoop(db);
                addOrgTalkColumns(db);
                addPinColumns(db);
                createMeetingTables(db);
                addReceiverMemberColumn(db);
                addSendLockColumn(db);
                addExtJsonColumn(db);
                addFavoriteColumns(db);
                applyTalkReadScripts(db);
                applyTalkReadOffsetScripts(db);
                addMyMentionColumn(db);
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_12) {
                addOrgTalkColumns(db);
                addPinColumns(db);
                createMeetingTables(db);
                addReceiverMemberColumn(db);
                addSendLockColumn(db);
                addExtJsonColumn(db);
                addFavoriteColumns(db);
                applyTalkReadScripts(db);
                applyTalkReadOffsetScripts(db);
                addMyMentionColumn(db);
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_13) {
                addPinColumns(db);
                createMeetingTables(db);
                addReceiverMemberColumn(db);
                addSendLockColumn(db);
                addExtJsonColumn(db);
                addFavoriteColumns(db);
                applyTalkReadScripts(db);
                applyTalkReadOffsetScripts(db);
                addMyMentionColumn(db);
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_14) {
                // Version 14 starts by creating the meeting tables.
                createMeetingTables(db);
                addReceiverMemberColumn(db);
                addSendLockColumn(db);
                addExtJsonColumn(db);
                addFavoriteColumns(db);
                applyTalkReadScripts(db);
                applyTalkReadOffsetScripts(db);
                addMyMentionColumn(db);
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_15) {
                addReceiverMemberColumn(db);
                addSendLockColumn(db);
                addExtJsonColumn(db);
                addFavoriteColumns(db);
                applyTalkReadScripts(db);
                applyTalkReadOffsetScripts(db);
                addMyMentionColumn(db);
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_16) {
                addSendLockColumn(db);
                addExtJsonColumn(db);
                addFavoriteColumns(db);
                applyTalkReadScripts(db);
                applyTalkReadOffsetScripts(db);
                addMyMentionColumn(db);
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_17) {
                addExtJsonColumn(db);
                addFavoriteColumns(db);
                applyTalkReadScripts(db);
                applyTalkReadOffsetScripts(db);
                addMyMentionColumn(db);
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_18) {
                addFavoriteColumns(db);
                applyTalkReadScripts(db);
                applyTalkReadOffsetScripts(db);
                addMyMentionColumn(db);
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_19) {
                applyTalkReadScripts(db);
                applyTalkReadOffsetScripts(db);
                addMyMentionColumn(db);
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_20) {
                // Version 20 skips the talk read scripts and starts with the read offset scripts.
                applyTalkReadOffsetScripts(db);
                addMyMentionColumn(db);
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_21) {
                addMyMentionColumn(db);
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_22) {
                addW2pTalkLinkColumn(db);
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_23) {
                addReserveCountColumn(db);
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_24) {
                applyAttachScripts(db);
                applyReceiverScripts(db);
            } else if (oldVersion == VERSION_25) {
                // Version 25 needs only the final rebuild of the talks views.
                applyReceiverScripts(db);
            }
        }
    }

    // beginTransaction > markTransactionSuccessful > endTransaction
    public void beginTransaction() throws StorageException {
        // Begins only when the calling thread has no open transaction. A second begin while one is
        // open is skipped, so the first endTransaction call then ends the outer transaction.
        try {
            if (!this.database.inTransaction()) {
                this.database.beginTransaction();
            }
        } catch (Exception e) {
            // Any failure, including a null database, is wrapped in a StorageException whose
            // description names the step.
            StorageException ste = new StorageException(e);
            ste.setDescription("Exception in beginTransaction");
            throw ste;
        }
    }

    public void markTransactionSuccessful() throws StorageException {
        try {
            // With no open transaction this does nothing, so calling it out of order does not
            // throw.
            if (this.database.inTransaction()) {
                this.database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            StorageException ste = new StorageException(e);
            ste.setDescription("Exception in setTransactionSuccessful");
            throw ste;
        }
    }

    public void endTransaction() {
        try {
            // Ends the transaction, committing it if markTransactionSuccessful ran and rolling it
            // back otherwise. Errors are only logged, so a call from a finally block does not
            // replace an exception already in flight.
            if (this.database.inTransaction()) {
                this.database.endTransaction();
            }
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Empty step kept in the upgrade chains; calling it changes nothing.
     */
    private void upgradeNoop(SQLiteDatabase db) {
    }

    /**
     * Adds TALK_LIST_SYNC to TB_TALK_ROOMS, then has TalkDao drop and recreate the rooms. The two
     * try blocks are separate, so the rebuild still runs when the ALTER fails, for example because
     * the column already exists.
     */
    private void addTalkListSyncColumn(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE TB_TALK_ROOMS ADD TALK_LIST_SYNC INTEGER NOT NULL DEFAULT 0");
        } catch (SQLiteException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }

        TalkDao dao = new TalkDao(db);
        try {
            dao.dropRooms();
            dao.createRooms();
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Drops and then creates the rooms through TalkDao. Only the version 1 chain calls it, right
     * before addTalkListSyncColumn.
     */
    private void recreateRoomTables(SQLiteDatabase db) {
        TalkDao dao = new TalkDao(db);
        try {
            dao.dropRooms();
            dao.createRooms();
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Rebuilds the views for any old version passed in. For version 4 it first drops and recreates
     * the member tables, and a DaoException there skips the view rebuild.
     */
    private void updateDaoForVersion(int oldVersion, SQLiteDatabase db) {
        TalkDao dao = new TalkDao(db);
        try {
            if (oldVersion == VERSION_4) {
                dao.dropMembers();
                dao.createMembers();
            }
            dao.dropViews();
            dao.createViews();
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Adds OGTAG to TB_TALKS with no declared type, which SQLite accepts, and then rebuilds the
     * bookmarks. Only DaoException is caught, so an SQLiteException from the ALTER, such as a
     * duplicate column, propagates out of onUpgrade and the bookmarks are not rebuilt.
     */
    private void addOgTagColumn(SQLiteDatabase db) {

        TalkDao dao = new TalkDao(db);
        try {
            db.execSQL("ALTER TABLE TB_TALKS ADD OGTAG NULL DEFAULT ''");

            dao.dropBookmarks();
            dao.createBookmarks();

            AppLogger.error(TAG, "***** ogTag 필드 추가됨 !");
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * The four ALTERs run in order inside one try, so if one fails the later ones and the rebuild
     * of the talk tables are skipped. As in addOgTagColumn, only DaoException is caught here.
     */
    private void addOrgTalkColumns(SQLiteDatabase db) {

        TalkDao dao = new TalkDao(db);
        try {
            db.execSQL("ALTER TABLE TB_TALKS ADD ORG_TALK_ID INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE TB_TALKS ADD ORG_USER_NAME TEXT NOT NULL DEFAULT ''");
            db.execSQL("ALTER TABLE TB_TALKS ADD ORG_USER_POSITION TEXT NOT NULL DEFAULT ''");
            db.execSQL("ALTER TABLE TB_TALKS ADD ORG_MESSAGE TEXT NOT NULL DEFAULT ''");

            dao.dropTalkTables();
            dao.createTalkTables();

            AppLogger.error(TAG, "***** ORG_TALK_ID, ORG_USER_NAME, ORG_USER_POSITION, ORG_MESSAGE 필드 추가됨 !");
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Adds extJson to TB_DOC_MEETING. When createMeetingTables has just created that table with
     * extJson already, this ALTER fails, and the failure is only logged.
     */
    private void addExtJsonColumn(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE TB_DOC_MEETING ADD extJson TEXT");
            AppLogger.error(TAG, "***** extJson 필드 추가됨 !");
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Adds IS_PIN with default 0 and PIN_DATE with default '', then rebuilds the room views from
     * TalkDbSchema. All statements share one try, so a failed ALTER also skips the view rebuild.
     */
    private void addPinColumns(SQLiteDatabase db) {
        TalkDao dao = new TalkDao(db);
        try {
            db.execSQL("ALTER TABLE TB_TALK_ROOMS ADD IS_PIN INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE TB_TALK_ROOMS ADD PIN_DATE TEXT DEFAULT ''");
            AppLogger.error(TAG, "***** IS_PIN, PIN_DATE 필드 추가됨 !");

            // All drop statements run first, then the create statements, each array in its own
            // order.
            String[] roomView = TalkDbSchema.talkRoomsViewDropSql();
            for (String sql : roomView) {
                db.execSQL(sql);
            }

            roomView = TalkDbSchema.talkRoomsViewCreateSql();
            for (String sql : roomView) {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Adds IS_FAVORITE with default 0 and APPROVAL_STATUS with default 1, so existing rooms get 0
     * and 1. It then rebuilds the room views the same way addPinColumns does.
     */
    private void addFavoriteColumns(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE TB_TALK_ROOMS ADD IS_FAVORITE INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE TB_TALK_ROOMS ADD APPROVAL_STATUS INTEGER DEFAULT 1");
            AppLogger.error(TAG, "***** extJson 필드 추가됨 !");

            String[] roomView = TalkDbSchema.talkRoomsViewDropSql();
            for (String sql : roomView) {
                db.execSQL(sql);
            }

            roomView = TalkDbSchema.talkRoomsViewCreateSql();
            for (String sql : roomView) {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Runs the meeting table statements before the attachment ones, so TB_DOC_MEETING exists when
     * TB_DOC_MEETING_ATTACH declares its foreign key to it. Every statement uses IF NOT EXISTS, so
     * existing tables and indexes are left as they are.
     */
    private void createMeetingTables(SQLiteDatabase db) {
        TalkDao dao = new TalkDao(db);
        try {
            for (String sql : MeetingTables.createMeetingTableSql()) {
                db.execSQL(sql);
            }
            for (String sql : MeetingTables.createAttachTableSql()) {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Drops and recreates the talks views from TalkDbSchema. It is the last step of every upgrade
     * chain.
     */
    private void applyReceiverScripts(SQLiteDatabase db) {
        try {
            String[] views = TalkDbSchema.talksViewDropSql();
            for (String vsql : views) {
                db.execSQL(vsql);
            }

            views = TalkDbSchema.talksViewCreateSql();
            for (String vsql : views) {
                db.execSQL(vsql);
            }
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Adds IS_SEND_LOCK with default 0 and rebuilds the room views. In every chain that runs this
     * step, addFavoriteColumns later rebuilds the same views again.
     */
    private void addSendLockColumn(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE TB_TALK_ROOMS ADD IS_SEND_LOCK INTEGER DEFAULT 0");
            AppLogger.error(TAG, "***** IS_SEND_LOCK 필드 추가됨 !");

            String[] roomView = TalkDbSchema.talkRoomsViewDropSql();
            for (String sql : roomView) {
                db.execSQL(sql);
            }

            roomView = TalkDbSchema.talkRoomsViewCreateSql();
            for (String sql : roomView) {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Runs the statements from TalkDbSchema.anonymityMemberCreateSql in order; the first one that
     * fails stops the rest and is logged.
     */
    private void applyAttachScripts(SQLiteDatabase db) {
        try {
            String[] sqls = TalkDbSchema.anonymityMemberCreateSql();
            for (String sql : sqls) {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Adds RECEIVER_MEMBER_IDS with default '' to TB_TALKS, then drops and recreates the talks
     * views. applyReceiverScripts repeats the same view rebuild at the end of every chain.
     */
    private void addReceiverMemberColumn(SQLiteDatabase db) {
        TalkDao dao = new TalkDao(db);
        try {
            db.execSQL("ALTER TABLE TB_TALKS ADD RECEIVER_MEMBER_IDS TEXT NOT NULL DEFAULT ''");

            String[] drops = TalkDbSchema.talksViewDropSql();
            for (String tbl : drops) {
                db.execSQL(tbl);
            }

            String[] creates = TalkDbSchema.talksViewCreateSql();
            for (String tbl : creates) {
                db.execSQL(tbl);
            }
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Runs the statements from TalkDbSchema.talkReadOffsetCreateSql in order; a failure stops the
     * rest and is only logged.
     */
    private void applyTalkReadOffsetScripts(SQLiteDatabase db) {
        try {
            String sql[] = TalkDbSchema.talkReadOffsetCreateSql();
            for (String cmd : sql) {
                db.execSQL(cmd);
            }
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Adds RESERVE_CNT with default 0 to TB_TALK_ROOMS and rebuilds the views through TalkDao. A
     * failed ALTER skips that rebuild.
     */
    private void addReserveCountColumn(SQLiteDatabase db) {
        TalkDao dao = new TalkDao(db);
        try {
            db.execSQL("ALTER TABLE TB_TALK_ROOMS ADD RESERVE_CNT INTEGER DEFAULT 0");
            dao.dropViews();
            dao.createViews();
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Runs the statements from TalkDbSchema.talkReadCreateSql in order. In every chain this step
     * runs right before the read offset step.
     */
    private void applyTalkReadScripts(SQLiteDatabase db) {
        try {
            String []sql = TalkDbSchema.talkReadCreateSql();
            for (String s : sql) {
                db.execSQL(s);
            }
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Adds MY_MENTION_YN as NOT NULL with default 'N', so existing rows get 'N', and then rebuilds
     * the views through TalkDao.
     */
    private void addMyMentionColumn(SQLiteDatabase db) {
        TalkDao dao = new TalkDao(db);
        try {
            db.execSQL("ALTER TABLE TB_TALKS ADD MY_MENTION_YN TEXT NOT NULL DEFAULT 'N'");
            dao.dropViews();
            dao.createViews();
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Adds W2P_TALK_LINK with default '' and rebuilds the bookmarks. Unlike addOgTagColumn, this
     * method catches any Exception, so a failing ALTER is logged and the bookmark rebuild is
     * skipped.
     */
    private void addW2pTalkLinkColumn(SQLiteDatabase db) {
        TalkDao dao = new TalkDao(db);
        try {
            db.execSQL("ALTER TABLE TB_TALKS ADD W2P_TALK_LINK TEXT NOT NULL DEFAULT ''");

            dao.dropBookmarks();
            dao.createBookmarks();
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }
}
