package app.letter.dao

import app.db.LetterDbSchema
import com.telvetia.mt.utils.sqlcipher.DatabaseCallback
import net.zetetic.database.sqlcipher.SQLiteDatabase

class LetterDBHelper : DatabaseCallback {
    override fun onCreate(db: SQLiteDatabase?) {
        LetterDbSchema.getCreateStatements().forEach {
            // Statements run in list order.
            db!!.execSQL(it)
        }
    }

    /**
     * Blocks are cumulative, not exclusive: a version 4 database runs both, so each block adds
     * only what its version introduced. Defaults keep existing rows valid.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Repeat columns are added when upgrading from a schema below version 5
        if (oldVersion < 5) {
            db?.execSQL("ALTER TABLE TB_LETTER ADD COLUMN _repeatType Integer DEFAULT 0")
            db?.execSQL("ALTER TABLE TB_LETTER ADD COLUMN _repeatCloseDate TEXT DEFAULT ''")
            db?.execSQL("ALTER TABLE TB_LETTER ADD COLUMN _repeatDayOfWeek Integer DEFAULT 0")
        }
        // The important flag is added when upgrading from a schema below version 6
        if (oldVersion < 6) {
            db?.execSQL("ALTER TABLE TB_LETTER ADD COLUMN _important Integer DEFAULT 0")
        }
    }
}
