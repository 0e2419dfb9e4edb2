/*
 * Holds the names for a separate emoticon database file, its single table and three columns, and
 * builds the statement that creates that table.
 */
package app.db;

import java.util.Arrays;
import java.util.List;

public class EmoticonTable {
    // Database
    public static final String DB_FILE_NAME = "emoticon.db3";
    public static final int DB_VERSION = 1;

    // Table
    public static final String TABLE_NAME = "emoticon_record";

    // Columns
    public static final String COLUMN_DOMAIN = "domain";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_DATE = "date";

    /**
     * Returns a one-statement list. Because domain is the primary key, each domain has at most one
     * row, and IF NOT EXISTS makes the statement do nothing once the table exists.
     */
    public static List<String> createTableSql() {
        return Arrays.asList(new String[]{
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                        + COLUMN_DOMAIN + " TEXT PRIMARY KEY , "
                        + COLUMN_TYPE + " TEXT DEFAULT '', "
                        + COLUMN_DATE + " INTEGER DEFAULT 0 "
                        + ")"
        });
    }
}
