/*
 * Defines the letter database: its file name, constants for the table and column names, and the
 * SQL that creates four tables and two indexes. The column constants repeat names that are written
 * out by hand in the CREATE statements, so renaming a column means editing both the constant and
 * the SQL text. The tables share no foreign key clauses; TB_RECEIVER and TB_ATTACH point back to
 * TB_LETTER only by holding the same _letter_id text. Callers get the SQL from getCreateStatements
 * and must run it in list order.
 */
package app.db;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import annotations.NotNull;

public final class LetterDbSchema {
	@NotNull
	public final static String DB_FILE_NAME = "nletter_11.db";
	
	@NotNull
	public final static String TABLE_LETTER = "TB_LETTER";
	
	/**
	 * Primary key of TB_LETTER. It is declared TEXT, so ids compare as strings, and a plain INSERT
	 * of an id that already exists fails.
	 */
	@NotNull
	public final static String COL_LETTER_ID = "_letter_id";
	@NotNull
	public final static String COL_THREAD_ID = "_thread_id";
	@NotNull
	public final static String COL_SENDER_TITLE = "_sender_title";
	@NotNull
	public final static String COL_SUBJECT = "_subject";
	@NotNull
	public final static String COL_CONTENT = "_content";
	@NotNull
	public final static String COL_CONTENT_TEXT = "_content_text";
	@NotNull
	public final static String COL_CONTENT_SUMMARY = "_content_summary";
	/**
	 * This column, _pin_dt, _reserveDate and _repeatCloseDate are TEXT that defaults to the empty
	 * string, so an unset date reads back as '' and not as NULL.
	 */
	@NotNull
	public final static String COL_DELIVERY_DT = "_delivery_dt";
	/**
	 * INTEGER that defaults to -1, while the other INTEGER columns of TB_LETTER default to 0.
	 */
	@NotNull
	public final static String COL_SENDER = "_sender";
	@NotNull
	public final static String COL_TYPE = "_type";
	@NotNull
	public final static String COL_READ = "_read";
	@NotNull
	public final static String COL_PIN = "_pin";
	@NotNull
	public final static String COL_PIN_DT = "_pin_dt";
	@NotNull
	public final static String COL_RECALL = "_recall";
	@NotNull
	public final static String COL_NOTICE = "_notice";
	@NotNull
	public final static String COL_TEMP = "_temp";
	@NotNull
	public final static String COL_RESERVE_DATE = "_reserveDate";
	@NotNull
	public final static String COL_REPEAT_TYPE = "_repeatType";
	/**
	 * Despite its name, this constant belongs to TB_LETTER and names its _repeatCloseDate column.
	 */
	@NotNull
	public final static String COL_REPEAT_CLOSE_DATE_RECEIVER = "_repeatCloseDate";
	@NotNull
	public final static String COL_REPEAT_DAY_OF_WEEK = "_repeatDayOfWeek";
	@NotNull
    public final static String COL_IMPORTANT = "_important";
	
	@NotNull
	public final static String TABLE_RECEIVER = "TB_RECEIVER";
	
	/**
	 * Same text as COL_LETTER_ID and COL_LETTER_ID_ATTACH. This shared value is the only link from
	 * a receiver row to its letter.
	 */
	@NotNull
	public final static String COL_LETTER_ID_RECEIVER = "_letter_id";
	@NotNull
	public final static String COL_USER_ID = "_user_id";
	/**
	 * Same column name as TB_LETTER's _type, but here it is TEXT with default 'TO', while
	 * TB_LETTER's _type is INTEGER. Keep the two apart when binding values.
	 */
	@NotNull
	public final static String COL_RECEIVER_TYPE = "_type";
	@NotNull
	public final static String COL_RECEIVER_READ = "_read";
	@NotNull
	public final static String COL_RECEIVER_READ_DT = "_read_dt";
	
	public final static int TYPE_1 = 1;
	public final static int TYPE_2 = 2;
	public final static int TYPE_3 = 3;
	public final static int TYPE_4 = 4;
	public final static int TYPE_5 = 5;
	public final static int TYPE_6 = 6;
	
	@NotNull
	public final static String TABLE_RECEIVER_USER = "TB_RECEIVER_USER";
	
	/**
	 * INTEGER PRIMARY KEY, so each user id appears at most once in TB_RECEIVER_USER.
	 */
	@NotNull
	public final static String COL_RECEIVER_USER_ID = "_id";
	@NotNull
	public final static String COL_RECEIVER_USER_NAME = "_name";
	@NotNull
	public final static String COL_RECEIVER_USER_POSITION = "_position";
	@NotNull
	public final static String COL_RECEIVER_USER_DEPT = "_dept";
	@NotNull
	public final static String COL_RECEIVER_USER_COMPANY = "_company";
	
	@NotNull
	public final static String TABLE_ATTACH = "TB_ATTACH";
	
	@NotNull
	public final static String COL_LETTER_ID_ATTACH = "_letter_id";
	/**
	 * _id is not unique by itself. TB_ATTACH has no primary key, and its index on (_letter_id,
	 * _id) is not UNIQUE, so duplicate attachment rows are accepted.
	 */
	@NotNull
	public final static String COL_ATTACH_ID = "_id";
	@NotNull
	public final static String COL_ATTACH_NAME = "_name";
	@NotNull
	public final static String COL_ATTACH_URL = "_url";
	@NotNull
	public final static String COL_ATTACH_THUMB_URL = "_thumb_url";
	@NotNull
	public final static String COL_ATTACH_SIZE = "_size";
	@NotNull
	public final static String COL_ATTACH_TYPE = "_type";
	@NotNull
	public final static String COL_ATTACH_LOCAL_PATH = "_local_path";
	
	@NotNull
	public final static ArrayList<String> getCreateStatements() {
		return createStatements;
	}
	
	@NotNull
	private final static ArrayList<String> createStatements = CollectionsKt.arrayListOf(
            "CREATE TABLE IF NOT EXISTS TB_LETTER(\n"
			+ "    _letter_id TEXT PRIMARY KEY\n"
			+ "    , _thread_id TEXT DEFAULT ''\n"
			+ "    , _sender_title TEXT DEFAULT ''\n"
			+ "    , _subject TEXT DEFAULT ''\n"
			+ "    , _content TEXT DEFAULT ''\n"
			+ "    , _content_text TEXT DEFAULT ''\n"
			+ "    , _content_summary TEXT DEFAULT ''\n"
			+ "    , _delivery_dt TEXT DEFAULT ''\n"
			+ "    , _sender INTEGER DEFAULT -1\n"
			+ "    , _type INTEGER DEFAULT 0\n"
			+ "    , _read INTEGER DEFAULT 0\n"
			+ "    , _pin INTEGER DEFAULT 0\n"
			+ "    , _pin_dt TEXT DEFAULT ''\n"
			+ "    , _recall INTEGER DEFAULT 0\n"
			+ "    , _notice INTEGER DEFAULT 0\n"
			+ "    , _temp INTEGER DEFAULT 0\n"
			+ "    , _reserveDate TEXT DEFAULT ''\n"
            + "    , _repeatType INTEGER DEFAULT 0\n"
            + "    , _repeatCloseDate TEXT DEFAULT ''\n"
            + "    , _repeatDayOfWeek INTEGER DEFAULT 0\n"
            + "    , _important INTEGER DEFAULT 0\n"
            + ")"
			, "CREATE TABLE IF NOT EXISTS TB_RECEIVER(\n"
			+ "    _letter_id TEXT\n"
			+ "    , _user_id INTEGER\n"
			+ "    , _type TEXT DEFAULT 'TO'\n"
			+ "    , _read INTEGER DEFAULT 0\n"
			+ "    , _read_dt TEXT DEFAULT ''\n"
			+ ")"
            , "CREATE UNIQUE INDEX TB_RECEIVER_IDX01 ON TB_RECEIVER (_letter_id, _user_id)"
			, "CREATE TABLE IF NOT EXISTS TB_RECEIVER_USER(\n"
			+ "    _id INTEGER PRIMARY KEY\n"
			+ "    , _name TEXT DEFAULT ''\n"
			+ "    , _position TEXT DEFAULT ''\n"
			+ "    , _dept TEXT DEFAULT ''\n"
			+ "    , _company TEXT DEFAULT ''\n"
			+ ")"
			, "CREATE TABLE IF NOT EXISTS TB_ATTACH(\n"
			+ "    _letter_id TEXT\n"
			+ "    , _id INTEGER\n"
			+ "    , _name TEXT DEFAULT ''\n"
			+ "    , _url TEXT DEFAULT ''\n"
			+ "    , _thumb_url TEXT DEFAULT ''\n"
			+ "    , _size INTEGER DEFAULT 0\n"
			+ "    , _type INTEGER DEFAULT 0\n"
			+ "    , _local_path TEXT DEFAULT ''\n"
			+ ")"
			, "CREATE INDEX TB_ATTACH_IDX01 ON TB_ATTACH (_letter_id, _id)"
			);
}
