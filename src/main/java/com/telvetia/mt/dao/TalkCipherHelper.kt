/*
 * Builds and upgrades the talk database through the SQLCipher DatabaseCallback hooks. onCreate
 * runs the statement lists from TalkDbSchema and then MeetingTables on a fresh database. onUpgrade
 * covers the version gap one step at a time, looking up each step in the migrations map. Each
 * migration changes TB_TALKS, drops and recreates the talks view, and logs its name.
 */
package com.telvetia.mt.dao

import app.db.MeetingTables
import app.db.TalkDbSchema
import com.telvetia.mt.constants.simpleNameOf
import com.telvetia.mt.core.utils.AppLogger as AppLog
import com.telvetia.mt.utils.sqlcipher.DatabaseCallback
import net.zetetic.database.sqlcipher.SQLiteDatabase

class TalkCipherHelper : DatabaseCallback {
    override fun onCreate(db: SQLiteDatabase?) {
        //테이블 생성
        val createSqlList = listOf(
            TalkDbSchema.talkRoomsCreateSql(),
            TalkDbSchema.talksCreateSql(),
            TalkDbSchema.talkMemberCreateSql(),
            TalkDbSchema.anonymityMemberCreateSql(),
            TalkDbSchema.noticeCreateSql(),
            TalkDbSchema.talkRoomsViewCreateSql(),
            TalkDbSchema.talksViewCreateSql(),
            TalkDbSchema.attachmentCreateSql(),
            TalkDbSchema.talkReadCreateSql(),
            TalkDbSchema.talkBookmarkCreateSql(),
            TalkDbSchema.talkReadOffsetCreateSql()
        )

        // Each schema call yields several statements, which run in list order; a null db turns
        // every execSQL here into a no-op.
        for (createSql in createSqlList) {
            for (s in createSql) {
                db?.execSQL(s)
            }
        }

        // Meeting and attachment tables are created from MeetingTables after the whole talk
        // schema.
        for (s in MeetingTables.createMeetingTableSql()) {
            db?.execSQL(s)
        }
        for (s in MeetingTables.createAttachTableSql()) {
            db?.execSQL(s)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Runs one step per version: going from 2 to 5 runs keys 2, 3 and 4, and versions with no
        // map entry, such as 5, are skipped.
        for (from in oldVersion until newVersion) {
            migrations[from]?.invoke(db)
        }
    }

    companion object {
        /**
         * Keys 1 and 2 both map to update_VER_FIRST, so an upgrade starting at version 1 runs it
         * twice.
         */
        const val VERSION_1: Int = 1
        const val VERSION_2: Int = 2
        const val VERSION_3: Int = 3
        const val VERSION_4: Int = 4
        const val VERSION_5: Int = 5

        /** Each entry maps [oldVersion] to the migration that upgrades to [oldVersion + 1]. */
        private val migrations: Map<Int, (SQLiteDatabase?) -> Unit> = mapOf(
            VERSION_1 to ::update_VER_FIRST,
            VERSION_2 to ::update_VER_FIRST,
            VERSION_3 to ::update_VER_FORWARD_ORG_SENDER,
            VERSION_4 to ::update_VER_MY_MENTION,
        )

        /**
         * Each ALTER is wrapped so that a column that already exists, as on the second run from
         * version 1, does not abort the upgrade.
         */
        private fun update_VER_FIRST(db: SQLiteDatabase?) {
             //update version 1 : 수정된 메시지 여부, 수정 전 원본내용
            try {
                db?.execSQL("ALTER TABLE TB_TALKS ADD COLUMN EDIT_YN TEXT NOT NULL DEFAULT 'N'")
            } catch (_: Exception) { }
            try {
                db?.execSQL("ALTER TABLE TB_TALKS ADD COLUMN EDIT_ORG_MESSAGE TEXT NOT NULL DEFAULT 'N'")
            } catch (_: Exception) { }

            // Dropping and then recreating replaces the talks view with TalkDbSchema's current
            // definition after the column change.
            val viewDropSqlList = TalkDbSchema.talksViewDropSql()
            for (s in viewDropSqlList) {
                db?.execSQL(s)
            }
            val viewCreateSqlList = TalkDbSchema.talksViewCreateSql()
            for (s in viewCreateSqlList) {
                db?.execSQL(s)
            }
            AppLog.debug(this.simpleNameOf(), "update_VER_FIRST")
        }

        /**
         * This ALTER is not wrapped, so if it throws, the exception leaves onUpgrade and the later
         * steps do not run.
         */
        private fun update_VER_FORWARD_ORG_SENDER(db: SQLiteDatabase?) {
            //update version: FORWARD_ORG_SENDER 컬럼 추가 및 talks view 갱신
            db?.execSQL("ALTER TABLE TB_TALKS ADD COLUMN FORWARD_ORG_SENDER TEXT NOT NULL DEFAULT ''")

            val viewDropSqlList = TalkDbSchema.talksViewDropSql()
            for (s in viewDropSqlList) {
                db?.execSQL(s)
            }
            val viewCreateSqlList = TalkDbSchema.talksViewCreateSql()
            for (s in viewCreateSqlList) {
                db?.execSQL(s)
            }
            AppLog.debug(this.simpleNameOf(), "update_VER_FORWARD_ORG_SENDER")
        }

        /**
         * IF NOT EXISTS lets this index statement succeed even when TALKS_MYMENTION is already
         * present.
         */
        private fun update_VER_MY_MENTION(db: SQLiteDatabase?) {
            //update version: 내멘션 필터 인덱스 추가 및 talks view 갱신
            db?.execSQL("CREATE INDEX IF NOT EXISTS TALKS_MYMENTION ON TB_TALKS (MY_MENTION_YN, DELIVERY_TIME)")

            val viewDropSqlList = TalkDbSchema.talksViewDropSql()
            for (s in viewDropSqlList) {
                db?.execSQL(s)
            }
            val viewCreateSqlList = TalkDbSchema.talksViewCreateSql()
            for (s in viewCreateSqlList) {
                db?.execSQL(s)
            }
            AppLog.debug(this.simpleNameOf(), "update_VER_MY_MENTION")
        }
    }
}
