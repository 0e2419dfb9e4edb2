/*
 * Describes the sync database: its file name and version, the SQL that creates eight tables and
 * two indexes, and parameterized INSERT statements for the four letter tables. Callers read the
 * name, version and create statements through static getters, while the INSERT strings are public
 * constants. In each INSERT the placeholders follow its column list, so a caller must bind values
 * in that same order. The create statements build the schema only from an empty database and carry
 * no upgrade steps.
 */
package app.db;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import annotations.NotNull;

public final class SyncDbSchema {
    @NotNull
    private final static String DB_NAME = "sync.db";

    /**
     * Returned unchanged by getDbVersion. The create statements hold no steps for moving between
     * versions.
     */
    private final static int DB_VERSION = 1;

    @NotNull
    public final static String INSERT_LETTER_THREAD_SQL = "INSERT INTO TB_SYNC_LETTER_THREAD(subject, threadId)VALUES(?, ?)";

    @NotNull
    public final static String INSERT_LETTER_SQL = "INSERT INTO TB_SYNC_LETTER(noticeId, threadId, date, contents, subject, readYn, senderId, receiverIds, ccIds, senderTitle, isRecall, isDelete)VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    @NotNull
    public final static String INSERT_LETTER_USER_SQL = "INSERT INTO TB_SYNC_LETTER_USER(userIdnfr, name, position, deptName)VALUES(?, ?, ?, ?)";

    @NotNull
    public final static String INSERT_LETTER_FILE_SQL = "INSERT INTO TB_SYNC_LETTER_FILE(id, noticeId, name, url, thumbnailUrl, size, type)VALUES(?, ?, ?, ?, ?, ?, ?)";

    @NotNull
    public static final String getDbName() {
        return DB_NAME;
    }

    @NotNull
    public final static ArrayList<String> getCreateStatements() {
        return createStatements;
    }
    
    public final static int getDbVersion() {
    	return DB_VERSION;
    }

    @NotNull
    private final static ArrayList<String> createStatements = CollectionsKt.arrayListOf(
		"CREATE TABLE IF NOT EXISTS TB_SYNC_ROOM(\n"
		+ "    roomId INTEGER PRIMARY KEY\n"
		+ "    , roomName TEXT DEFAULT ''\n"
		+ "    , badgeCnt INTEGER DEFAULT ''\n"
		+ "    , roomLeader INTEGER DEFAULT 0\n"
		+ "    , roomType INTEGER DEFAULT 0\n"
		+ "    , roomTitleImgUrl TEXT DEFAULT ''\n"
		+ "    , memberType INTEGER DEFAULT 0\n"
		+ "    , memberIds TEXT DEFAULT ''\n"
		+ "    , lastTalkId INTEGER DEFAULT 0\n"
		+ "    , lastType TEXT DEFAULT ''\n"
		+ "    , lastMsg TEXT DEFAULT ''\n"
		+ "    , lastMsgDate TEXT DEFAULT ''\n"
		+ "    , lastMsgType INTEGER DEFAULT 0\n"
		+ "    , lastReadCnt INTEGER DEFAULT 0\n"
		+ "    , lastSenderId INTEGER DEFAULT 0\n"
		+ "    , lastSenderName TEXT DEFAULT ''\n"
		+ "    , lastSenderPosition TEXT DEFAULT ''\n"
		+ "    , lastSenderPhotoUrl TEXT DEFAULT ''\n"
		+ "    , extJsonStr TEXT DEFAULT ''\n"
		+ ")",
            
		"CREATE TABLE IF NOT EXISTS TB_SYNC_TALK(\n"
		+ "    roomId INTEGER DEFAULT 0\n"
		+ "    , msgID TEXT DEFAULT ''\n"
		+ "    , tID INTEGER DEFAULT 0\n"
		+ "    , readYN INTEGER DEFAULT 0\n"
		+ "    , recvUserID TEXT DEFAULT ''\n"
		+ "    , readUserID TEXT DEFAULT ''\n"
		+ "    , readCnt INTEGER DEFAULT 0\n"
		+ "    , msgType INTEGER DEFAULT 0\n"
		+ "    , sticker TEXT DEFAULT ''\n"
		+ "    , msg TEXT DEFAULT ''\n"
		+ "    , printMsg TEXT DEFAULT ''\n"
		+ "    , fileType INTEGER DEFAULT 0\n"
		+ "    , fileName TEXT DEFAULT ''\n"
		+ "    , thumbnailUrl TEXT DEFAULT ''\n"
		+ "    , downloadUrl TEXT DEFAULT ''\n"
		+ "    , pcDownloadUrl TEXT DEFAULT ''\n"
		+ "    , fileSize INTEGER DEFAULT 0\n"
		+ "    , sendUserIdnfr INTEGER DEFAULT 0\n"
		+ "    , sendName TEXT DEFAULT ''\n"
		+ "    , sendPosition TEXT DEFAULT ''\n"
		+ "    , sendPhotoUrl TEXT DEFAULT ''\n"
		+ "    , sendDate TEXT DEFAULT ''\n"
		+ "    , expireDate TEXT DEFAULT ''\n"
		+ "    , extJsonStr TEXT DEFAULT ''\n"
		+ ")",
            
            "CREATE TABLE IF NOT EXISTS TB_SYNC_USER(\n"
                    + "    userIdnfr INTEGER PRIMARY KEY\n"
                    + "    , name TEXT DEFAULT ''\n"
                    + "    , position TEXT DEFAULT ''\n"
                    + "    , pictureUrl TEXT DEFAULT ''\n"
                    + "    , extJsonStr TEXT DEFAULT ''\n"
                    + ")",
            
		"CREATE TABLE IF NOT EXISTS TB_SYNC_USER_ANONYMITY(\n"
		+ "    roomId INTEGER DEFAULT 0\n"
		+ "    , userIdnfr INTEGER DEFAULT 0\n"
		+ "    , name TEXT DEFAULT ''\n"
		+ "    , position TEXT DEFAULT ''\n"
		+ "    , pictureUrl TEXT DEFAULT ''\n"
		+ "    , extJsonStr TEXT DEFAULT ''\n"
		+ "    , PRIMARY KEY(roomId, userIdnfr)\n"
		+ ")",
            
            
            "CREATE TABLE IF NOT EXISTS TB_SYNC_LETTER_THREAD(\n"
                    + "     subject TEXT DEFAULT ''\n"
                    + "    , threadId INTEGER\n"
                    + ")",

            "CREATE TABLE IF NOT EXISTS TB_SYNC_LETTER(\n"
                    + "    noticeId INTEGER\n"
                    + "    , threadId INTEGER\n"
                    + "    , date TEXT DEFAULT ''\n"
                    + "    , contents TEXT DEFAULT ''\n"
                    + "    , subject TEXT DEFAULT ''\n"
                    + "    , readYn TEXT DEFAULT ''\n"
                    + "    , senderId INTEGER \n"
                    + "    , receiverIds TEXT DEFAULT ''\n"
                    + "    , ccIds TEXT DEFAULT ''\n"
                    + "    , senderTitle TEXT DEFAULT ''\n"
                    + "    , isRecall INTEGER DEFAULT 0\n"
                    + "    , isDelete INTEGER DEFAULT 0\n"
                    + "    , isNotice INTEGER DEFAULT 0\n"
                    + "    , isTemp INTEGER DEFAULT 0\n"
                    + "    , reserveDate TEXT DEFAULT ''\n"
                    + ")",

            "CREATE TABLE IF NOT EXISTS TB_SYNC_LETTER_FILE(\n"
                    + "    id INTEGER\n"
                    + "    , noticeId INTEGER\n"
                    + "    , name TEXT DEFAULT ''\n"
                    + "    , url TEXT DEFAULT ''\n"
                    + "    , thumbnailUrl TEXT DEFAULT ''\n"
                    + "    , size INTEGER\n"
                    + "    , type INTEGER\n"
                    + ")",

                    "CREATE TABLE IF NOT EXISTS TB_SYNC_LETTER_USER(\n"
                    + "    userIdnfr INTEGER PRIMARY KEY\n"
                    + "    , name TEXT DEFAULT ''\n"
                    + "    , position TEXT DEFAULT ''\n"
                    + "    , deptName TEXT DEFAULT ''\n"
                    + ")",


		"CREATE INDEX IX_SYNC_TALK_O1 ON TB_SYNC_TALK (roomId)"
		, "CREATE INDEX IX_TB_SYNC_LETTER_FILE_O1 ON TB_SYNC_LETTER_FILE (noticeId)"
		);
}
