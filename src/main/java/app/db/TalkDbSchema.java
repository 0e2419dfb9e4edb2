/*
 * Holds the SQLite schema for the chat store as static string arrays. Each create method returns
 * one CREATE TABLE or CREATE VIEW statement, followed by that table's index statements. Each drop
 * method returns the matching DROP statements. Statements must run in array order, because an
 * index needs its table to exist first. Every create statement uses IF NOT EXISTS, so rerunning
 * them is harmless, but an existing object keeps its old definition. The two views read TB_TALKS,
 * TB_TALK_ROOMS and TB_TALK_MEMBER, so querying them needs those tables created.
 */
package app.db;

/**
 * Every method builds a new array on each call, so a caller that edits the returned array does not
 * affect later calls.
 */
public class TalkDbSchema {

    /**
     * Concatenated into the SQL text as the number 101. It is the default STATUS of new TB_NOTICE
     * and TB_TALKS rows and the status VIEW_TALK_ROOMS counts as unread. Changing it reaches only
     * databases whose tables and views are created afterwards, since IF NOT EXISTS leaves existing
     * ones as they were.
     */
    public static final int STATUS_ACTIVE = 101;
    public static final int STATUS_READ = 102;

    public static final int TYPE_TALK = 201;
    public static final int TYPE_NOTICE = 202;
    public static final int TYPE_BOOKMARK = 203;
    public static final int TYPE_READ_OFFSET = 204;

    /**
     * Twenty seconds in milliseconds: 20 * 1000 = 20000, computed as an int and widened to long.
     */
    public static final long SYNC_TIMEOUT_MS = 20 * 1000;

    /**
     * IDX is AUTOINCREMENT, so SQLite never hands out the id of a deleted row again. The indexes
     * on TID and ROOM_ID serve lookups of attachments by talk and by room. The table name is
     * spelled TB_ATTACHEMENT, and attachmentDropSql must use the same spelling to reach it.
     */
    public static String[] attachmentCreateSql() {
        return new String[] {
                "CREATE TABLE IF NOT EXISTS TB_ATTACHEMENT (" +
                " IDX INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " TID INTEGER NOT NULL DEFAULT 0," +
                " ROOM_ID INTEGER NOT NULL," +
                " USERIDNFR INTEGER NOT NULL DEFAULT 0," +
                " DELIVERY_TIME INTEGER NOT NULL DEFAULT 0," +
                " ATTACHMENT TEXT NULL DEFAULT ''," +
                " TEMP2 TEXT," +
                " TEMP3 TEXT," +
                " TEMP4 TEXT," +
                " TEMP5 TEXT)",
                "CREATE INDEX IF NOT EXISTS ATTACH_TID ON TB_ATTACHEMENT (TID)",
                "CREATE INDEX IF NOT EXISTS ATTACH_ROOM_ID ON TB_ATTACHEMENT (ROOM_ID)"
        };

    }

    /**
     * The composite primary key allows one NAME per user per room. A plain INSERT for a (ROOM_ID,
     * USERIDNFR) pair that already exists fails unless a conflict clause such as OR REPLACE is
     * used.
     */
    public static String[] anonymityMemberCreateSql() {
        return new String[] {
                "CREATE TABLE IF NOT EXISTS TB_TALK_ANONYMITY_MEMBER (" +
                " ROOM_ID INTEGER NOT NULL DEFAULT 0," +
                " USERIDNFR INTEGER NOT NULL DEFAULT 0," +
                " NAME TEXT NULL DEFAULT ''," +
                "PRIMARY KEY(ROOM_ID, USERIDNFR))"
        };

    }

    /**
     * USERIDNFR is the INTEGER PRIMARY KEY and so the rowid alias, giving one profile row per
     * user. VIEW_TALKS joins on this column to fill in the sender fields of each talk.
     */
    public static String[] talkMemberCreateSql() {
        return new String[] {
                "CREATE TABLE IF NOT EXISTS TB_TALK_MEMBER (" +
                " USERIDNFR INTEGER PRIMARY KEY NOT NULL DEFAULT 0," +
                " NAME TEXT NULL  DEFAULT ''," +
                " COMPANY TEXT NULL  DEFAULT ''," +
                " PARENT_NAME TEXT NULL  DEFAULT ''," +
                " DEPT_NAME TEXT NULL  DEFAULT ''," +
                " TASK TEXT NULL  DEFAULT ''," +
                " POSITION TEXT NULL  DEFAULT ''," +
                " DUTY TEXT NULL  DEFAULT ''," +
                " EMAIL TEXT NULL  DEFAULT ''," +
                " MOBILE TEXT NULL  DEFAULT ''," +
                " OFFICE TEXT NULL  DEFAULT ''," +
                " HOME TEXT NULL  DEFAULT ''," +
                " PIC_URL TEXT NULL  DEFAULT ''," +
                " COMMENT TEXT NULL  DEFAULT ''," +
                " TEMP1 TEXT," +
                " TEMP2 TEXT," +
                " TEMP3 TEXT," +
                " TEMP4 TEXT," +
                " TEMP5 TEXT)"
        };

    }

    /**
     * SERVER_SEQ is the only key, so each server sequence number maps to one notice. STATUS falls
     * back to STATUS_ACTIVE when an insert omits it.
     */
    public static String[] noticeCreateSql() {
        return new String[] {
                "CREATE TABLE IF NOT EXISTS TB_NOTICE (" +
                " SERVER_SEQ  INTEGER PRIMARY KEY NOT NULL DEFAULT 0," +
                " TITLE TEXT NULL DEFAULT ''," +
                " CONTENTS TEXT NULL DEFAULT ''," +
                " STATUS INTEGER NOT NULL DEFAULT "+STATUS_ACTIVE+"," +
                " REG_DATE INTEGER NOT NULL DEFAULT 0," +
                " TEMP1 TEXT," +
                " TEMP2 TEXT," +
                " TEMP3 TEXT," +
                " TEMP4 TEXT," +
                " TEMP5 TEXT)"
        };

    }

    /**
     * The table has no primary key or unique index, so every insert adds a row. Rows are found
     * through the four plain indexes on room, talk, bookmark id and registration date.
     */
    public static String[] talkBookmarkCreateSql() {
        return new String[] {
               "CREATE TABLE IF NOT EXISTS TB_TALK_BOOKMARK (" +
                        " ROOM_ID INTEGER NOT NULL," +
                        " TALK_ID INTEGER NOT NULL," +
                        " BOOKMARK_ID INTEGER NOT NULL," +
                        " MSG_ID TEXT," +
                        " MSG TEXT," +
                        " MSG_DATE INTEGER," +
                        " MSG_SENDER INTEGER," +
                        " REG_DATE INTEGER)" ,
                "CREATE INDEX IF NOT EXISTS TB_TALK_BOOKMARKIDX01 ON TB_TALK_BOOKMARK (ROOM_ID)",
                "CREATE INDEX IF NOT EXISTS TB_TALK_BOOKMARKIDX02 ON TB_TALK_BOOKMARK (TALK_ID)",
                "CREATE INDEX IF NOT EXISTS TB_TALK_BOOKMARKIDX03 ON TB_TALK_BOOKMARK (BOOKMARK_ID)",
                "CREATE INDEX IF NOT EXISTS TB_TALK_BOOKMARKIDX04 ON TB_TALK_BOOKMARK (REG_DATE)"
        };

    }

    /**
     * The unique index on (ROOM_ID, USER_ID) keeps one read-offset row per user per room. Moving
     * an offset therefore needs an UPDATE or a conflict clause, because a second plain INSERT for
     * the pair fails. TALK_SEND_DT and DATE are TEXT here, while TB_TALK_READ stores DATE as
     * INTEGER.
     */
    public static String[] talkReadOffsetCreateSql() {
        return new String[] {
                "CREATE TABLE IF NOT EXISTS TB_TALK_READ_OFFSET (" +
                        " ROOM_ID INTEGER NOT NULL," +
                        " USER_ID INTEGER NOT NULL DEFAULT 0," +
                        " TALK_ID INTEGER NOT NULL DEFAULT 0," +
                        " TALK_SEND_DT TEXT NOT NULL," +
                        " DATE TEXT NOT NULL)",
                "CREATE INDEX IF NOT EXISTS TB_TALK_READ_OFFSET_IDX01 ON TB_TALK_READ_OFFSET (ROOM_ID)",
                "CREATE UNIQUE INDEX IF NOT EXISTS TB_TALK_READ_OFFSET_IDX02 ON TB_TALK_READ_OFFSET (ROOM_ID, USER_ID)"
        };

    }

    /**
     * The unique index on (ROOM_ID, TALK_ID, USER_ID) records each user's read of a talk once.
     * Repeating the same triple with a plain INSERT fails.
     */
    public static String[] talkReadCreateSql() {
        return new String[] {
                "CREATE TABLE IF NOT EXISTS TB_TALK_READ (" +
                        " ROOM_ID INTEGER NOT NULL," +
                        " TALK_ID INTEGER NOT NULL DEFAULT 0," +
                        " USER_ID INTEGER NOT NULL DEFAULT 0," +
                        " DATE INTEGER NOT NULL DEFAULT 0 )" ,
                "CREATE UNIQUE INDEX IF NOT EXISTS TB_TALK_READ_IDX01 ON TB_TALK_READ (ROOM_ID, TALK_ID, USER_ID)"
        };

    }

    /**
     * ROOM_ID is the INTEGER PRIMARY KEY, so one row exists per room. APPROVAL_STATUS defaults to
     * 1, unlike the other flags, which default to 0.
     */
    public static String[] talkRoomsCreateSql() {
        return new String[] {
                "CREATE TABLE IF NOT EXISTS TB_TALK_ROOMS (" +
                        " ROOM_ID INTEGER PRIMARY KEY NOT NULL," +
                        " USERIDNFR INTEGER NOT NULL DEFAULT 0," +  // 로그인계정
                        " TERMINAL_TYPE INTEGER NOT NULL DEFAULT 0," +  // 디바이스타입
                        "ROOM_TYPE INTEGER NOT NULL DEFAULT 0," + // 방타입
                        " MEMBER_TYPE INTEGER NOT NULL DEFAULT 0," +  // 멤버정보
                        " TITLE TEXT NULL DEFAULT ''," +             // 방타이틀
                        " HOST_ID INTEGER NOT NULL DEFAULT 0," + // 방장정보
                        " PICTURE_URL TEXT NULL DEFAULT ''," + // 방프로파일이미지정보
                        " GROUP_ID TEXT NULL DEFAULT ''," +  // 그룹정보
                        " MEMBER_IDS TEXT NULL DEFAULT ''," + // 멤버ID들
                        " MEMBER_INFO TEXT NULL DEFAULT ''," + // 멤버설정정보
                        " SETTINGS TEXT NOT NULL DEFAULT ''," + // 방설정
                        " NOTICE_INFO TEXT NOT NULL DEFAULT ''," + // 공지정보
                        " LAST_UPDATE_TIME INTEGER NOT NULL DEFAULT 0," + // 마지막업데이트시간
                        " TALK_LIST_SYNC INTEGER NOT NULL DEFAULT 0," + // 토크리스트 동기화 여부
                        " IS_PIN INTEGER DEFAULT 0," + // 상단고정여부
                        " PIN_DATE TEXT NULL DEFAULT ''," + // pin 고정 처리 시간
                        " IS_SEND_LOCK INTEGER DEFAULT 0," + // 채팅입력 제한여부
                        " IS_FAVORITE INTEGER DEFAULT 0," + // 즐겨찾기여부
                        " APPROVAL_STATUS INTEGER DEFAULT 1," +  // 방 상태정보
                        " RESERVE_CNT INTEGER DEFAULT 0," +
                        " TEMP1 TEXT," +
                        " TEMP2 TEXT," +
                        " TEMP3 TEXT," +
                        " TEMP4 TEXT," +
                        " TEMP5 TEXT)",
                "CREATE INDEX IF NOT EXISTS ROOM_USERIDNFR ON TB_TALK_ROOMS (USERIDNFR)",
                "CREATE INDEX IF NOT EXISTS ROOM_ROOM_TYPE ON TB_TALK_ROOMS (ROOM_TYPE)",
                "CREATE INDEX IF NOT EXISTS ROOM_MEMBER_IDS ON TB_TALK_ROOMS (MEMBER_IDS)"
        };

    }

    /**
     * Builds one row per room with its settings, two counts and its latest message. unReadCount
     * counts the room's talks with STATUS equal to STATUS_ACTIVE and MAIN_TYPE 100.
     * unReadMentionCount applies the same filter and also requires MY_MENTION_YN = 'Y'. Both are
     * correlated subqueries whose filter columns match the TALKS_UNREAD index.
     */
    public static String[] talkRoomsViewCreateSql() {
        // The left join picks at most one talk per room. It skips talks with sub_type 99 or status
        // 203, orders by delivery_time, and breaks ties by tid: talks 5 and 7 both delivered at
        // 1000 yield talk 7. A room with no matching talk still appears, with NULL last-message
        // columns. The WHERE clause keeps rooms with a positive id plus the single id -999.
        return new String[] {
                "CREATE VIEW IF NOT EXISTS VIEW_TALK_ROOMS AS" +
                " SELECT TR.ROOM_ID AS roomId, TR.USERIDNFR AS userIdnfr, TR.TERMINAL_TYPE AS terminalType," +
                " TR.ROOM_TYPE AS roomType, TR.MEMBER_TYPE AS memberType, TR.TITLE AS title," +
                " TR.HOST_ID AS hostId, TR.PICTURE_URL AS pictureUrl, TR.GROUP_ID AS groupId," +
                " TR.MEMBER_IDS AS memberIds, TR.MEMBER_INFO AS memberInfo, TR.SETTINGS AS settings," +
                " TR.NOTICE_INFO AS noticeInfo, TR.LAST_UPDATE_TIME AS lastUpdateTime," +
                " TR.TALK_LIST_SYNC AS talkListSync," +
                " TR.IS_PIN AS isPin," +
                " TR.PIN_DATE AS pinDate," +
                " TR.IS_SEND_LOCK AS isSendLock," +
                " TR.IS_FAVORITE AS isFavorite," +
                " TR.APPROVAL_STATUS AS approvalStatus," +
                " TR.RESERVE_CNT AS reserveCnt," +
                " (SELECT COUNT(1) FROM TB_TALKS TS WHERE TS.TALK_ROOM_ID = TR.ROOM_ID AND TS.STATUS = "+STATUS_ACTIVE+" AND TS.MAIN_TYPE = 100 ) AS unReadCount, " +
                "(SELECT COUNT(1) FROM TB_TALKS TS WHERE TS.TALK_ROOM_ID = TR.ROOM_ID AND TS.STATUS = "+STATUS_ACTIVE+" AND TS.MAIN_TYPE = 100 AND TS.MY_MENTION_YN = 'Y' ) AS unReadMentionCount , " +
                "ts.message_type AS lastMessageType , ts.delivery_time AS lastDeliveryTime , ts.sub_type AS lastSubType , ts.main_type AS lastMainType , ts.message AS lastMessage " +
                "FROM TB_TALK_ROOMS TR " +
                "left outer join tb_talks ts on ts.tid = ( " +
                "    SELECT ts.tid " +
                "    FROM tb_talks ts " +
                "    WHERE ts.talk_room_id = tr.room_id " +
                "      AND ts.sub_type <> 99 " +
                "      AND ts.status <> 203 " +
                "    ORDER BY ts.delivery_time DESC, ts.tid DESC " +
                "    LIMIT 1 " +
                ") " +
                "WHERE (TR.ROOM_ID > 0 OR TR.ROOM_ID = -999)"
        };

    }

    /**
     * TID is the rowid alias. A row inserted without MAIN_TYPE or STATUS gets 100 and
     * STATUS_ACTIVE, which is exactly what VIEW_TALK_ROOMS counts as unread. MESSAGE, ATTACHMENT,
     * OGTAG and MESSAGE_UUID have no declared type, so SQLite stores whatever value type is given.
     * Because of IF NOT EXISTS, a column added here reaches an existing database only after the
     * table is dropped and recreated.
     */
    public static String[] talksCreateSql() {
        return new String[] {
                "CREATE TABLE IF NOT EXISTS TB_TALKS (" +
                        " TID INTEGER PRIMARY KEY NOT NULL DEFAULT 0," +
                        " USERIDNFR INTEGER NOT NULL DEFAULT 0," +
                        " TALK_ROOM_ID INTEGER NOT NULL," +
                        " SENDER_USERIDNFR INTEGER NOT NULL DEFAULT 0," +
                        " MAIN_TYPE INTEGER NOT NULL DEFAULT 100," +
                        " SUB_TYPE INTEGER NOT NULL DEFAULT 10," +
                        " MESSAGE_TYPE INTEGER NOT NULL DEFAULT 0," +
                        " MESSAGE NULL DEFAULT ''," +
                        " ATTACHMENT NULL DEFAULT ''," +
                        " OGTAG NULL DEFAULT ''," +
                        " STATUS INTEGER NOT NULL DEFAULT "+STATUS_ACTIVE+"," +
                        " STATUS_MEMBER_IDS TEXT NOT NULL DEFAULT ''," +
                        " DELIVERY_TIME INTEGER NOT NULL DEFAULT 0," +
                        " ATTACHMENT_COUNT INTEGER NOT NULL DEFAULT 0," +
                        " MESSAGE_UUID NULL DEFAULT ''," +
                        "ORG_TALK_ID INTEGER NOT NULL DEFAULT 0," +
                        " ORG_USER_NAME TEXT NOT NULL DEFAULT ''," +
                        " ORG_USER_POSITION TEXT NOT NULL DEFAULT ''," +
                        " ORG_MESSAGE TEXT NOT NULL DEFAULT ''," +
                        " TEMP5 TEXT," +
                        " RECEIVER_MEMBER_IDS TEXT NOT NULL DEFAULT ''," +
                        "MY_MENTION_YN TEXT NOT NULL DEFAULT 'N'," +
                        "W2P_TALK_LINK TEXT NOT NULL DEFAULT ''," +
                        " reaction_ok INTEGER DEFAULT 0\n" +
                        ", reaction_like INTEGER DEFAULT 0\n" +
                        ", reaction_love INTEGER DEFAULT 0\n" +
                        ", reaction_haha INTEGER DEFAULT 0\n" +
                        ", reaction_sad INTEGER DEFAULT 0\n" +
                        ", reaction_angry INTEGER DEFAULT 0\n" +
                        ", reaction TEXT DEFAULT ''\n" +
                        ", EDIT_YN TEXT DEFAULT 'N'\n" +
                        ", EDIT_ORG_MESSAGE TEXT DEFAULT 'N'\n" +
                        ", FORWARD_ORG_SENDER TEXT DEFAULT ''\n" +
                        ")",
                "CREATE INDEX IF NOT EXISTS TALKS_USERIDNFR ON TB_TALKS (USERIDNFR)",
                "CREATE INDEX IF NOT EXISTS TALKS_TALK_ROOM_ID ON TB_TALKS (TALK_ROOM_ID, DELIVERY_TIME)",
                "CREATE INDEX IF NOT EXISTS TALKS_STATUS ON TB_TALKS (STATUS)",
                "CREATE INDEX IF NOT EXISTS TALKS_DELIVERY_TIME ON TB_TALKS (DELIVERY_TIME)",
                "CREATE INDEX IF NOT EXISTS TALKS_UNREAD ON TB_TALKS (TALK_ROOM_ID, MAIN_TYPE, STATUS)",
                "CREATE INDEX IF NOT EXISTS TALKS_LAST ON TB_TALKS (TALK_ROOM_ID, SUB_TYPE, STATUS, DELIVERY_TIME)",
                "CREATE INDEX IF NOT EXISTS TALKS_MYMENTION ON TB_TALKS (MY_MENTION_YN, DELIVERY_TIME)"
        };

    }

    /**
     * Lists every talk with its sender's profile, taken from TB_TALK_MEMBER through a left join on
     * SENDER_USERIDNFR. When no member row matches, IFNULL turns each sender field into '' instead
     * of dropping the talk. Most columns get camelCase aliases, while the reaction_* columns keep
     * their table names. A column added to TB_TALKS shows up here only if it is also listed in
     * this SELECT.
     */
    public static String[] talksViewCreateSql() {
        return new String[] {
                "CREATE VIEW IF NOT EXISTS VIEW_TALKS AS" +
                " SELECT TS.TID AS tid, TS.USERIDNFR AS userIdnfr, TS.TALK_ROOM_ID AS roomId," +
                " TS.SENDER_USERIDNFR AS senderIdnfr, TS.MAIN_TYPE AS mainType, TS.SUB_TYPE AS subType," +
                " TS.MESSAGE_TYPE AS messageType, TS.MESSAGE AS message, TS.ATTACHMENT AS attachment,"+
                " TS.OGTAG AS ogtag, TS.STATUS AS status, TS.STATUS_MEMBER_IDS AS statusMemberIds," +
                " TS.DELIVERY_TIME AS deliveryTime, TS.ATTACHMENT_COUNT AS attachmentCount," +
                " TS.MESSAGE_UUID AS messageUuid, TS.ORG_TALK_ID AS orgTalkId," +
                " TS.ORG_USER_NAME AS orgUserName, TS.ORG_USER_POSITION AS orgUserPosition," +
                " TS.ORG_MESSAGE AS orgMessage, TS.TEMP5 AS temp5, TS.RECEIVER_MEMBER_IDS AS receiverMemberIds, " +
                " TS.W2P_TALK_LINK AS w2pLink, " +
                " IFNULL(TM.NAME, '') AS senderName, IFNULL(TM.COMPANY, '') AS senderCompany," +
                " IFNULL(TM.PARENT_NAME, '') AS senderParentName, IFNULL(TM.DEPT_NAME, '') AS senderDeptName," +
                " IFNULL(TM.TASK, '') AS senderTask, IFNULL(TM.POSITION, '') AS senderPosition," +
                " IFNULL(TM.DUTY, '') AS senderDuty, IFNULL(TM.EMAIL, '') AS senderEmail," +
                " IFNULL(TM.MOBILE, '') AS senderMobile, IFNULL(TM.OFFICE, '') AS senderOffice," +
                " IFNULL(TM.HOME, '') AS senderHome, IFNULL(TM.PIC_URL, '') AS senderPicUrl," +
                " IFNULL(TM.COMMENT, '') AS senderComment, " +
                "TS.reaction_ok\n" +
                ", TS.reaction_like\n" +
                ", TS.reaction_love\n" +
                ", TS.reaction_haha\n" +
                ", TS.reaction_sad\n" +
                ", TS.reaction_angry\n" +
                ", TS.reaction\n" +
                ", TS.EDIT_YN AS editYn\n" +
                ", TS.EDIT_ORG_MESSAGE AS editOrgMessage\n" +
                ", TS.FORWARD_ORG_SENDER AS forwardOrgSender\n" +
                ", TS.MY_MENTION_YN AS myMentionYn\n" +
                " FROM TB_TALKS TS" +
                "     LEFT OUTER JOIN TB_TALK_MEMBER TM on TS.SENDER_USERIDNFR = TM.USERIDNFR"
        };

    }

    /**
     * In SQLite, dropping a table also removes its indexes, so the index drops that follow find
     * nothing. IF EXISTS keeps them from failing.
     */
    public static String[] attachmentDropSql() {
        return new String[] {
                "DROP TABLE IF EXISTS TB_ATTACHEMENT",
                "DROP INDEX IF EXISTS ATTACH_TID",
                "DROP INDEX IF EXISTS ATTACH_ROOM_ID",
        };

    }

    /**
     * Only the table needs dropping, as it has no separate indexes.
     */
    public static String[] talkMemberDropSql() {
        return new String[] {
                "DROP TABLE IF EXISTS TB_TALK_MEMBER",
        };

    }

    /**
     * TB_NOTICE has no extra indexes, so the table drop is the only statement.
     */
    public static String[] noticeDropSql() {
        return new String[] {
                "DROP TABLE IF EXISTS TB_NOTICE",
        };

    }

    /**
     * The REG_DATE index is not named here. It disappears together with the table, as do the other
     * three.
     */
    public static String[] talkBookmarkDropSql() {
        return new String[] {
                "DROP TABLE IF EXISTS TB_TALK_BOOKMARK",
                "DROP INDEX IF EXISTS TB_TALK_BOOKMARKIDX01",
                "DROP INDEX IF EXISTS TB_TALK_BOOKMARKIDX02",
                "DROP INDEX IF EXISTS TB_TALK_BOOKMARKIDX03"
        };

    }

    /**
     * Removes the read offsets together with the unique (ROOM_ID, USER_ID) index that goes with
     * the table.
     */
    public static String[] talkReadOffsetDropSql() {
        return new String[] {
                "DROP TABLE IF EXISTS TB_TALK_READ_OFFSET",
                "DROP INDEX IF EXISTS TB_TALK_READ_OFFSET_IDX01",
                "DROP INDEX IF EXISTS TB_TALK_READ_OFFSET_IDX02"
        };

    }

    /**
     * Dropping the table also removes its unique receipt index.
     */
    public static String[] talkReadDropSql() {
        return new String[] {
                "DROP TABLE IF EXISTS TB_TALK_READ",
                "DROP INDEX IF EXISTS TB_TALK_READ_IDX01"
        };

    }

    /**
     * VIEW_TALK_ROOMS reads this table, and SQLite keeps that view defined after the drop. Queries
     * on the view fail until the table is created again.
     */
    public static String[] talkRoomsDropSql() {
        return new String[] {
          "DROP TABLE IF EXISTS TB_TALK_ROOMS",
                "DROP INDEX IF EXISTS ROOM_USERIDNFR",
                "DROP INDEX IF EXISTS ROOM_ROOM_TYPE",
                "DROP INDEX IF EXISTS ROOM_MEMBER_IDS"
        };

    }

    /**
     * Since the create uses IF NOT EXISTS, the view must be dropped here and recreated before a
     * changed SELECT takes effect.
     */
    public static String[] talkRoomsViewDropSql() {
        return new String[] {
                "DROP VIEW IF EXISTS VIEW_TALK_ROOMS"
        };

    }

    /**
     * SQLite does not drop views together with a table. VIEW_TALKS and VIEW_TALK_ROOMS stay
     * defined and fail when queried until TB_TALKS exists again.
     */
    public static String[] talksDropSql() {
        return new String[] {
                "DROP TABLE IF EXISTS TB_TALKS",
                "DROP INDEX IF EXISTS TALKS_USERIDNFR",
                "DROP INDEX IF EXISTS TALKS_TALK_ROOM_ID",
                "DROP INDEX IF EXISTS TALKS_STATUS",
                "DROP INDEX IF EXISTS TALKS_DELIVERY_TIME",
                "DROP INDEX IF EXISTS TALKS_UNREAD",
                "DROP INDEX IF EXISTS TALKS_LAST",
                "DROP INDEX IF EXISTS TALKS_MYMENTION"
        };

    }

    /**
     * Drop and rerun talksViewCreateSql to pick up a changed sender join or column list.
     */
    public static String[] talksViewDropSql() {
        return new String[] {
                "DROP VIEW IF EXISTS VIEW_TALKS"
        };

    }
}
