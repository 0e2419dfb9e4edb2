/*
 * Supplies the SQL that creates and drops the meeting table, its attachment table and one index on
 * each. TalkDbHelper runs the meeting statements before the attachment statements. Each attachment
 * row points at a meeting through meeting_id, and ON DELETE CASCADE removes a meeting's
 * attachments along with it.
 */
package app.db;

import java.util.Arrays;
import java.util.List;

public class MeetingTables {
    /**
     * file_id is NOT NULL but is not declared unique, so the attachment table has no primary key.
     * The index on meeting_id serves lookups of one meeting's attachments.
     */
    public static List<String> createAttachTableSql() {
        return Arrays.asList(new String[]{
                "CREATE TABLE IF NOT EXISTS TB_DOC_MEETING_ATTACH ( file_id INTEGER NOT NULL, meeting_id INTEGER REFERENCES TB_DOC_MEETING(meeting_id) ON DELETE CASCADE, name TEXT NOT NULL, size INTEGER NOT NULL DEFAULT 0, thumbnail TEXT, url TEXT, tdv_seq INTEGER NOT NULL, pdf_name TEXT, pdf_url TEXT, pdf_size INTEGER )",
                "CREATE INDEX IF NOT EXISTS MEETING_ATTACH_MEETING_ID ON TB_DOC_MEETING_ATTACH (meeting_id)"
        });
    }

    public static List<String> createMeetingTableSql() {
        return Arrays.asList(new String[]{
                "CREATE TABLE IF NOT EXISTS TB_DOC_MEETING ( meeting_id INTEGER PRIMARY KEY NOT NULL, talk_id INTEGER NOT NULL, room_id INTEGER NOT NULL, title TEXT, status INTEGER NOT NULL DEFAULT 1, end_date TEXT, reg_date TEXT,extJson TEXT )",
                "CREATE INDEX IF NOT EXISTS MEETING_TID ON TB_DOC_MEETING (talk_id)"
        });
    }

    /**
     * Each DROP INDEX follows the DROP TABLE of its table. SQLite removes a table's indexes with
     * the table, so those index drops find nothing, and IF EXISTS keeps them from failing.
     */
    public static String[] dropTablesSql() {
        return new String[]{
                "DROP TABLE IF EXISTS TB_DOC_MEETING",
                "DROP INDEX IF EXISTS MEETING_TID",
                "DROP TABLE IF EXISTS TB_DOC_MEETING_ATTACH",
                "DROP INDEX IF EXISTS MEETING_ATTACH_MEETING_ID"
        };
    }
}
