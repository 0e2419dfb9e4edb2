/*
 * Defines the SQLite layout of the letter database: name constants for the user, room, letter
 * content, read record and attachment tables and their columns, plus getCreateStatements, which
 * builds the CREATE TABLE and CREATE INDEX statements as plain strings. The returned list puts
 * every table statement before any index statement, and each index depends on its table. Every
 * statement uses IF NOT EXISTS, so running the list against an existing database creates only what
 * is missing. Read records and attachments refer to letter_content rows through cascading foreign
 * keys, while letters refer to rooms only through a shared thread_id value.
 */
package app.letter.db;

import java.util.Arrays;
import java.util.List;

public class LetterDbSchema{
    /**
     * letter_user_info columns. user_id is the TEXT primary key, so there is at most one row per
     * id string, and a second insert with the same id conflicts.
     */
    public static final String TABLE_LETTER_USER_INFO = "letter_user_info";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_USER_NAME = "user_name";
    public static final String COL_USER_POSITION = "user_position";
    public static final String COL_USER_DEPT = "user_dept";

    /**
     * letter_room columns. thread_id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so
     * there is one room row per thread id.
     */
    public static final String TABLE_LETTER_ROOM = "letter_room";
    public static final String COL_ROOM_THREAD_ID = "thread_id";     // 메시지 Id
    public static final String COL_ROOM_SUBJECT = "subject";         // 메시지 대화명
    public static final String COL_ROOM_IS_PIN = "is_pin";           // 고정하기
    public static final String COL_ROOM_PIN_REG_DATE = "pin_reg_date";        // 고정한 날짜
    public static final String COL_ROOM_SETTINGS = "settings";
    public static final String COL_ROOM_UPDATE_DATE = "update_date"; //(room 업데이트 시간)

    /**
     * letter_content columns. thread_id and subject reuse the room table's column names, so a
     * query that joins both tables must qualify them with the table name.
     */
    public static final String TABLE_LETTER_CONTENT = "letter_content";
    public static final String COL_CONTENT_LETTER_ID = "letter_id";
    public static final String COL_CONTENT_THREAD_ID = "thread_id";
    public static final String COL_CONTENT_SENDER_TITLE = "senderTitle";     // 보낸이 호칭
    public static final String COL_CONTENT_SUBJECT = "subject";         // 제목
    public static final String COL_CONTENT_TYPE = "type";
    public static final String COL_CONTENT_SENDER = "sender";         // 보낸이
    public static final String COL_CONTENT_BODY = "content";     // 본문
    /**
     * The receiver, cc and read lists are each stored in a single TEXT column that defaults to an
     * empty string.
     */
    public static final String COL_CONTENT_RECEIVER_IDS = "receiver_ids";     // 수신자 리스트
    public static final String COL_CONTENT_CC_IDS = "cc_ids";     // 참조 리스트
    public static final String COL_CONTENT_RECEIVER_READ_IDS = "receiver_read_ids";     // 수신자 읽음 리스트
    public static final String COL_CONTENT_IS_READ = "is_read";
    public static final String COL_SEND_STATE = "send_state";
    public static final String COL_DELIVERY_TIME = "delivery_time";
    public static final String COL_SEARCH_CONTENT = "searchContent";
    public static final String COL_SEARCH_USER = "searchUser";
    public static final String COL_IS_PIN = "is_pin";
    public static final String COL_PIN_REG_DATE = "pin_reg_date";
    public static final String COL_IS_RECALL = "is_recall";

    /**
     * Each letter_read_info row pairs a letter id with a user id and a date string. No unique
     * constraint is declared on the pair, and _letter_id is the same name that letter_attach uses.
     */
    public static final String TABLE_LETTER_READ_INFO = "letter_read_info";
    public static final String COL_READ_LETTER_ID = "_letter_id";
    public static final String COL_READ_USER_ID = "_user_id";
    public static final String COL_READ_DATE = "_date";

    /**
     * letter_attach has no primary key. _id is plain TEXT with a non-unique index, so the same
     * attachment id may appear in several rows.
     */
    public static final String TABLE_LETTER_ATTACH = "letter_attach";
    public static final String COL_ATTACH_LETTER_ID = "_letter_id";
    public static final String COL_ATTACH_ID = "_id";
    public static final String COL_ATTACH_NAME = "_name";
    public static final String COL_ATTACH_URL = "_url";
    public static final String COL_ATTACH_SIZE = "_size";
    public static final String COL_ATTACH_TYPE = "_type";
    public static final String COL_ATTACH_LOCAL_SAVE_PATH = "_local_save_path";

    public static final String DB_NAME = "letter.db3";


    public static final int DB_VERSION_1 = 1;
    public static final int DB_VERSION_2 = 2;
    public static final int DB_VERSION_3 = 3;
    public static final int DB_VERSION_4 = 4;
    public static final int DB_VERSION_5 = 5;
    public static final int DB_VERSION_6 = 6;

    // 테이블 생성 SQL 다음에 인덱스 생성 SQL 순서로 반환
    public static List<String> getCreateStatements()  {

        // Builds the letter_room statement. Each column except the last ends with ", " so that the
        // closing ")" follows the final column directly.
        StringBuilder roomStringBuilder = new StringBuilder();
        roomStringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        roomStringBuilder.append(TABLE_LETTER_ROOM);
        roomStringBuilder.append("(");
        roomStringBuilder.append(COL_ROOM_THREAD_ID).append(" INTEGER PRIMARY KEY , ");
        roomStringBuilder.append(COL_ROOM_SUBJECT).append(" TEXT DEFAULT '', ");
        roomStringBuilder.append(COL_ROOM_IS_PIN).append(" INTEGER DEFAULT 0, ");
        roomStringBuilder.append(COL_ROOM_PIN_REG_DATE).append(" INTEGER DEFAULT 0, ");
        roomStringBuilder.append(COL_ROOM_SETTINGS).append(" TEXT DEFAULT '', ");
        roomStringBuilder.append(COL_ROOM_UPDATE_DATE).append(" INTEGER DEFAULT 0");
        roomStringBuilder.append(")");

        // Builds letter_content. On insert, only letter_id and the NOT NULL thread_id need values;
        // every other column falls back to its default of 0 or ''.
        StringBuilder contentStringBuilder = new StringBuilder();
        contentStringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        contentStringBuilder.append(TABLE_LETTER_CONTENT);
        contentStringBuilder.append("(");
        contentStringBuilder.append(COL_CONTENT_LETTER_ID).append(" INTEGER PRIMARY KEY, ");
        contentStringBuilder.append(COL_CONTENT_THREAD_ID).append(" INTEGER NOT NULL, ");
        contentStringBuilder.append(COL_CONTENT_SENDER_TITLE).append(" TEXT DEFAULT '', ");
        contentStringBuilder.append(COL_CONTENT_SUBJECT).append(" TEXT DEFAULT '', ");
        contentStringBuilder.append(COL_CONTENT_TYPE).append(" INTEGER DEFAULT 0, ");
        contentStringBuilder.append(COL_CONTENT_SENDER).append(" TEXT DEFAULT '', ");
        contentStringBuilder.append(COL_CONTENT_BODY).append(" TEXT DEFAULT '', ");
        contentStringBuilder.append(COL_CONTENT_RECEIVER_IDS).append(" TEXT DEFAULT '', ");
        contentStringBuilder.append(COL_CONTENT_CC_IDS).append(" TEXT DEFAULT '', ");
        contentStringBuilder.append(COL_CONTENT_RECEIVER_READ_IDS).append(" TEXT DEFAULT '', ");
        contentStringBuilder.append(COL_CONTENT_IS_READ).append(" INTEGER DEFAULT 0, ");
        contentStringBuilder.append(COL_SEND_STATE).append(" INTEGER DEFAULT 0, ");
        contentStringBuilder.append(COL_DELIVERY_TIME).append(" INTEGER DEFAULT 0, ");
        contentStringBuilder.append(COL_SEARCH_CONTENT).append(" TEXT DEFAULT '', ");
        contentStringBuilder.append(COL_SEARCH_USER).append(" TEXT DEFAULT '', ");
        contentStringBuilder.append(COL_IS_PIN).append(" INTEGER DEFAULT 0, ");
        // Unlike letter_room's INTEGER pin_reg_date, this column is TEXT and defaults to '', so
        // the two columns return different types when read.
        contentStringBuilder.append(COL_PIN_REG_DATE).append(" TEXT NULL DEFAULT '', ");
        contentStringBuilder.append(COL_IS_RECALL).append(" INTEGER DEFAULT 0 ");

        contentStringBuilder.append(")");
        // Foreign-key fragment that ends in a comma, so the next column definition can follow it
        // directly. It is spliced into the letter_read_info SQL, while letter_attach repeats the
        // same text inline.
        String databaseReference = String.format("REFERENCES %s(%s) ON DELETE CASCADE,", TABLE_LETTER_CONTENT, COL_CONTENT_LETTER_ID);

        StringBuilder userStringBuilder = new StringBuilder();
        userStringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        userStringBuilder.append(TABLE_LETTER_USER_INFO);
        userStringBuilder.append("(");
        userStringBuilder.append(COL_USER_ID).append(" TEXT PRIMARY KEY, ");
        userStringBuilder.append(COL_USER_NAME).append(" TEXT DEFAULT '', ");
        userStringBuilder.append(COL_USER_POSITION).append(" TEXT DEFAULT '', ");
        userStringBuilder.append(COL_USER_DEPT).append(" TEXT DEFAULT ''");
        userStringBuilder.append(")");


        StringBuilder attachStringBuilder = new StringBuilder();
        attachStringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        attachStringBuilder.append(TABLE_LETTER_ATTACH);
        attachStringBuilder.append("(");
        // With ON DELETE CASCADE, deleting a letter_content row also deletes the attachment rows
        // whose _letter_id matches it.
        attachStringBuilder.append(COL_ATTACH_LETTER_ID).append(" INTEGER ")
                .append(String.format("REFERENCES %s(%s) ON DELETE CASCADE,", TABLE_LETTER_CONTENT, COL_CONTENT_LETTER_ID));
        attachStringBuilder.append(COL_ATTACH_ID).append(" TEXT, ");
        attachStringBuilder.append(COL_ATTACH_NAME).append(" TEXT DEFAULT '', ");
        attachStringBuilder.append(COL_ATTACH_URL).append(" TEXT DEFAULT '', ");
        attachStringBuilder.append(COL_ATTACH_SIZE).append(" INTEGER DEFAULT 0, ");
        attachStringBuilder.append(COL_ATTACH_TYPE).append(" INTEGER DEFAULT 0, ");
        attachStringBuilder.append(COL_ATTACH_LOCAL_SAVE_PATH).append(" TEXT DEFAULT '' ");
        attachStringBuilder.append(")");


        String roomTableSql = roomStringBuilder.toString();
        // Read rows cascade on letter deletion in the same way as attachments. This statement
        // comes before letter_content in the list, which SQLite accepts because a foreign key's
        // parent table only has to exist once rows are written.
        String letterReadSql = "CREATE TABLE IF NOT EXISTS "+TABLE_LETTER_READ_INFO+"("+ COL_READ_LETTER_ID +" INTEGER "+databaseReference+
                COL_READ_USER_ID +" TEXT, "+
                COL_READ_DATE +" TEXT DEFAULT '')";
        String contentTableSql = contentStringBuilder.toString();
        String userTableSql = userStringBuilder.toString();
        String attachTableSql = attachStringBuilder.toString();
        // The index statements start here. Each one needs its table to exist, which is why they
        // all follow the five CREATE TABLE statements.
        String announceSubjectIndex = "CREATE INDEX IF NOT EXISTS room_subject ON "+TABLE_LETTER_ROOM+
                " ("+ COL_ROOM_SUBJECT +")";
        String roomIsPinIndex = "CREATE INDEX IF NOT EXISTS room_pin ON "+TABLE_LETTER_ROOM+
                " ("+ COL_ROOM_IS_PIN +")";
        String contentThreadIdIndex = "CREATE INDEX IF NOT EXISTS content_thread_id ON "+TABLE_LETTER_CONTENT+
                " ("+ COL_CONTENT_THREAD_ID +")";
        String contentDeliveryIndex = "CREATE INDEX IF NOT EXISTS content_delivery_time ON "+TABLE_LETTER_CONTENT+
                " ("+ COL_DELIVERY_TIME +")";
        String attachLetterIdIndex = "CREATE INDEX IF NOT EXISTS attach_letter_id ON "+TABLE_LETTER_ATTACH+
                " ("+ COL_ATTACH_LETTER_ID +")";
        String attachLIndex = "CREATE INDEX IF NOT EXISTS attach_file_id ON "+TABLE_LETTER_ATTACH+
                " ("+ COL_ATTACH_ID +")";
        String contentIsPinAscIndex = "CREATE INDEX IF NOT EXISTS content_is_pin ON "+TABLE_LETTER_CONTENT+
                " ("+ COL_IS_PIN +")";
        // Composite index on (_letter_id, _user_id). It serves lookups by letter id alone or by
        // letter and user together, but not by user id alone.
        String letterReadIndex = "CREATE INDEX IF NOT EXISTS read ON "+TABLE_LETTER_READ_INFO+
                " ("+ COL_READ_LETTER_ID +","+COL_READ_USER_ID + ")";

        // Thirteen statements: five tables, then eight indexes. IF NOT EXISTS makes each one a
        // no-op when the object already exists, so an existing table keeps its old columns, and
        // adding a column needs a separate ALTER statement.
        return Arrays.asList(roomTableSql, letterReadSql, contentTableSql, userTableSql, attachTableSql, announceSubjectIndex, roomIsPinIndex, contentThreadIdIndex,contentDeliveryIndex,attachLetterIdIndex,attachLIndex,contentIsPinAscIndex, letterReadIndex);

    }
}
