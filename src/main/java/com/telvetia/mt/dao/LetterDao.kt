/*
 * Keeps letters, their senders and recipients, and their attachments in a local SQLite database
 * spread over four tables, and rebuilds letter objects and list summaries from them. One writable
 * handle opened at construction is shared by every method; the inner Helper creates and upgrades
 * the schema, and its database name lookup first moves an older copy of the file out of external
 * app storage. Saves write the letter row, then the sender and recipient rows, then attachment
 * rows inside one transaction, while a full letter read issues a separate query for the sender,
 * each recipient type and the attachments. Methods marked @Synchronized lock on this dao; the
 * public beginTransaction, markTransactionSuccessful and endTransaction calls must run in that
 * order on one thread.
 */
package com.telvetia.mt.dao

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.db.LetterDbSchema
import app.letter.model.LetterContent
import app.letter.model.LetterMeta
import app.letter.model.LetterUser
import app.letter.model.NLetterAttachDto
import com.telvetia.mt.core.utils.AppLogger
import java.io.File

/**
 * Stores letters with their recipients and attachments in a local SQLite database.
 */
class LetterDao(val context: Context) {
    /**
     * Opening the writable database constructs Helper, which resolves the file name (possibly
     * moving legacy files) and runs onCreate or onUpgrade before any method here can run.
     */
    private val db: SQLiteDatabase = Helper(context).writableDatabase

    val database: SQLiteDatabase get() = db

    /**
     * Runs one lookup per attachment on the letter id plus attachment id, and inserts only when
     * none is found. Re-saving a letter whose attachments 1 and 2 include an already stored 1
     * therefore inserts only 2 and leaves row 1, including its _local_path, unchanged.
     */
    private fun insertAttachments(letter: LetterContent) {
        for (attach in letter.attachList) {
            val cursor = db.query("TB_ATTACH", arrayOf("_id"),
                "_letter_id=? AND _id=?",
                arrayOf(letter.letterId, attach.id.toString()), null, null, null)
            // use closes the lookup cursor even if the insert inside throws.
            cursor.use { c ->
                if (c.count == 0) {
                    val values = ContentValues()
                    values.put("_letter_id", letter.letterId)
                    values.put("_id", attach.id)
                    values.put("_name", attach.name)
                    values.put("_url", attach.url)
                    values.put("_thumb_url", attach.thumbUrl)
                    values.put("_size", attach.size)
                    values.put("_type", attach.type)
                    values.put("_local_path", attach.localPath)
                    db.insert("TB_ATTACH", null, values)
                }
            }
        }
    }

    /**
     * Flags are stored as 1 or 0, matching the == 1 checks in readLetter. Only the sender's id
     * goes into _sender; the sender's details are written separately through insertRecipient.
     */
    private fun insertLetter(letter: LetterContent) {
        val values = ContentValues()
        values.put("_letter_id", letter.letterId)
        values.put("_thread_id", letter.threadId)
        values.put("_sender_title", letter.senderTitle)
        values.put("_subject", letter.subject)
        values.put("_content", letter.content)
        values.put("_content_text", letter.contentText)
        values.put("_content_summary", letter.contentSummary)
        values.put("_delivery_dt", letter.deliveryTime)
        values.put("_sender", letter.sender.id)
        values.put("_type", letter.type)
        values.put("_read", if (letter.isRead) 1 else 0)
        values.put("_pin", if (letter.isPin) 1 else 0)
        values.put("_pin_dt", letter.pinDate)
        values.put("_recall", if (letter.isRecall) 1 else 0)
        values.put("_notice", if (letter.isNotice) 1 else 0)
        values.put("_temp", if (letter.isTemp) 1 else 0)
        values.put("_reserveDate", letter.reserveDate)
        values.put("_important", if (letter.isImportant) 1 else 0)
        db.insert("TB_LETTER", null, values)
    }

    /**
     * replace means a later save of the same user id overwrites the stored name, position,
     * department and company.
     */
    private fun insertRecipient(user: LetterUser) {
        val values = ContentValues()
        values.put("_id", user.id)
        values.put("_name", user.name)
        values.put("_position", user.position)
        values.put("_dept", user.deptName)
        values.put("_company", user.company)
        db.replace("TB_RECEIVER_USER", null, values)
    }

    /**
     * Column indexes are looked up by name on every row, so this works for any cursor that
     * includes the TB_ATTACH columns.
     */
    @SuppressLint("Range")
    private fun readAttachment(cursor: Cursor): NLetterAttachDto {
        val letterId = cursor.getString(cursor.getColumnIndex("_letter_id"))
        val id = cursor.getInt(cursor.getColumnIndex("_id"))
        val name = cursor.getString(cursor.getColumnIndex("_name"))
        val url = cursor.getString(cursor.getColumnIndex("_url"))
        val thumbUrl = cursor.getString(cursor.getColumnIndex("_thumb_url"))
        val size = cursor.getLong(cursor.getColumnIndex("_size"))
        val type = cursor.getInt(cursor.getColumnIndex("_type"))
        val localPath = cursor.getString(cursor.getColumnIndex("_local_path"))
        val dto = NLetterAttachDto(letterId, id, name, url, thumbUrl, size, type, localPath)
        // _delivery_dt exists only when the cursor comes from the letter join in
        // queryAttachmentsByTypes; rows from queryAttachments leave status as the constructor set
        // it.
        if (cursor.getColumnIndex("_delivery_dt") >= 0) {
            val deliveryDt = cursor.getString(cursor.getColumnIndex("_delivery_dt"))
            dto.status = deliveryDt
        }
        return dto
    }

    /**
     * Reads the TB_LETTER row and then runs four more queries: one for the sender, one each for TO
     * and CC recipients, and one for attachments.
     */
    @SuppressLint("Range")
    private fun readLetter(cursor: Cursor): LetterContent {
        val letterId = cursor.getString(cursor.getColumnIndex("_letter_id"))
        val threadId = cursor.getString(cursor.getColumnIndex("_thread_id"))
        val senderTitle = cursor.getString(cursor.getColumnIndex("_sender_title"))
        val subject = cursor.getString(cursor.getColumnIndex("_subject"))
        val content = cursor.getString(cursor.getColumnIndex("_content"))
        val contentText = cursor.getString(cursor.getColumnIndex("_content_text"))
        val contentSummary = cursor.getString(cursor.getColumnIndex("_content_summary"))
        // An unknown sender id yields the placeholder user with id -1 from querySender instead of
        // null.
        val sender = querySender(cursor.getInt(cursor.getColumnIndex("_sender")))
        // Recipients are split by the stored type; users saved with a type other than "TO" or "CC"
        // are kept in the table but not returned here.
        val toList = queryRecipients(letterId, "TO")
        val ccList = queryRecipients(letterId, "CC")
        val attachList = queryAttachments(letterId)
        val deliveryTime = cursor.getString(cursor.getColumnIndex("_delivery_dt"))
        val type = cursor.getInt(cursor.getColumnIndex("_type"))
        val isRead = cursor.getInt(cursor.getColumnIndex("_read")) == 1
        val isPin = cursor.getInt(cursor.getColumnIndex("_pin")) == 1
        val pinDate = cursor.getString(cursor.getColumnIndex("_pin_dt"))
        val isRecall = cursor.getInt(cursor.getColumnIndex("_recall")) == 1
        val isNotice = cursor.getInt(cursor.getColumnIndex("_notice")) == 1
        val isTemp = cursor.getInt(cursor.getColumnIndex("_temp")) == 1
        val reserveDate = cursor.getString(cursor.getColumnIndex("_reserveDate"))
        val important = cursor.getInt(cursor.getColumnIndex("_important"))
        return LetterContent(
            threadId, letterId, senderTitle, subject, content, contentText, contentSummary, sender,
            toList, ccList, attachList, deliveryTime, type, isRead, isPin, pinDate, isRecall,
            isNotice, isTemp, reserveDate, important == 1
        )
    }

    /**
     * Reads the aliased column names produced by getLetterSummaries, not the raw TB_LETTER names,
     * so it only fits that query's cursor.
     */
    @SuppressLint("Range")
    private fun readLetterSummary(cursor: Cursor): LetterMeta {
        val letterId = cursor.getString(cursor.getColumnIndex("letterId"))
        val subject = cursor.getString(cursor.getColumnIndex("subject"))
        val senderTitle = cursor.getString(cursor.getColumnIndex("senderTitle"))
        val contentSummary = cursor.getString(cursor.getColumnIndex("contentSummary"))
        val senderName = cursor.getString(cursor.getColumnIndex("senderName"))
        val receiverName = cursor.getString(cursor.getColumnIndex("receiverName"))
        val deliveryDate = cursor.getString(cursor.getColumnIndex("deliveryDate"))
        val isAttach = cursor.getInt(cursor.getColumnIndex("isAttach")) == 1
        val isSend = cursor.getInt(cursor.getColumnIndex("isSend")) == 1
        val isRead = cursor.getInt(cursor.getColumnIndex("isRead")) == 1
        val isRecall = cursor.getInt(cursor.getColumnIndex("isRecall")) == 1
        val isPin = cursor.getInt(cursor.getColumnIndex("isPin")) == 1
        val pinDate = cursor.getString(cursor.getColumnIndex("pinDate"))
        val isNotice = cursor.getInt(cursor.getColumnIndex("isNotice")) == 1
        val isTemp = cursor.getInt(cursor.getColumnIndex("isTemp")) == 1
        val isImportant = cursor.getInt(cursor.getColumnIndex("isImportant")) == 1
        return LetterMeta(
            letterId, subject, senderTitle, contentSummary, senderName, receiverName, deliveryDate,
            isAttach, isSend, isRead, isRecall, isPin, pinDate, isNotice, isTemp, isImportant
        )
    }

    /**
     * Shared by queryRecipients and querySender; the sender query has no recvType, read or
     * readDate columns, so their indexes are -1 and the defaults are used.
     */
    @SuppressLint("Range")
    private fun readRecipient(cursor: Cursor): LetterUser {
        val recvTypeIdx = cursor.getColumnIndex("recvType")
        val readIdx = cursor.getColumnIndex("read")
        val readDateIdx = cursor.getColumnIndex("readDate")
        val id = cursor.getInt(cursor.getColumnIndex("id"))
        val name = cursor.getString(cursor.getColumnIndex("name"))
        val position = cursor.getString(cursor.getColumnIndex("position"))
        val deptName = cursor.getString(cursor.getColumnIndex("deptName"))
        val company = cursor.getString(cursor.getColumnIndex("company"))
        // The flag is "Y" only when the read column exists and holds 1; a missing column gives
        // "N".
        val readFlag = if (readIdx != -1 && cursor.getInt(readIdx) == 1) "Y" else "N"
        // In the queryRecipients cursor readDate sits at index 7 and recvType at index 5, so both
        // pass the > 0 check; in the sender cursor both are -1 and become empty strings.
        val readDate = if (readDateIdx > 0) cursor.getString(readDateIdx) else ""
        val recvType = if (recvTypeIdx > 0) cursor.getString(recvTypeIdx) else ""
        return LetterUser(id, name, position, deptName, company, readFlag, readDate, recvType)
    }

    /**
     * Returns every attachment row of the letter, in whatever order SQLite yields, since no
     * ordering is given; an unknown id gives an empty list.
     */
    private fun queryAttachments(letterId: String): List<NLetterAttachDto> {
        val cursor = db.query("TB_ATTACH", null,
            "_letter_id=?", arrayOf(letterId), null, null, null)
        return cursor.use { c ->
            val list = mutableListOf<NLetterAttachDto>()
            // An empty cursor ends the loop at the count check, leaving the list empty.
            while (c.count > 0 && c.moveToNext()) {
                list.add(readAttachment(c))
            }
            list
        }
    }

    /**
     * Counts all TB_LETTER rows, returning 0 when the cursor is null or has no row.
     */
    private val count: Int
        get() {
            val sql = """select count(*)
from TB_LETTER"""
            val cursor = db.rawQuery(sql, null)
            return cursor?.use { c ->
                if (c.moveToNext()) c.getInt(0) else 0
            } ?: 0
        }

    /**
     * The inner join drops any receiver row with no matching TB_RECEIVER_USER row;
     * insertRecipients writes both rows together so saved recipients normally match.
     */
    private fun queryRecipients(letterId: String, recvType: String): List<LetterUser> {
        val sql = "select recv._user_id as id\n" +
                "    , user._name as name\n" +
                "    , user._position as position\n" +
                "    , user._dept as deptName\n" +
                "    , user._company as company\n" +
                "    , recv._type as recvType\n" +
                "    , recv._read as read\n" +
                "    , recv._read_dt as readDate\n" +
                "from tb_receiver recv\n" +
                "inner join tb_receiver_user user on recv._user_id = user._id\n" +
                "where recv._letter_id = ? and recv._type = ?"
        val cursor = db.rawQuery(sql, arrayOf(letterId, recvType))
        return cursor.use { c ->
            val list = mutableListOf<LetterUser>()
            while (c.count > 0 && c.moveToNext()) {
                list.add(readRecipient(c))
            }
            list
        }
    }

    /**
     * The loop keeps the last matching row; with none, a placeholder user with id -1 and empty
     * strings is returned.
     */
    private fun querySender(id: Int): LetterUser {
        val sql = "select user._id as id\n" +
                "    , user._name as name\n" +
                "    , user._position as position\n" +
                "    , user._dept as deptName\n" +
                "    , user._company as company\n" +
                "from tb_receiver_user user\n" +
                "where user._id = ?"
        val cursor = db.rawQuery(sql, arrayOf(id.toString()))
        return cursor.use { c ->
            var user: LetterUser? = null
            while (c.count > 0 && c.moveToNext()) {
                user = readRecipient(c)
            }
            user ?: LetterUser(-1, "", "", "", "", "", "", "")
        }
    }

    /**
     * Marks the open transaction to commit; without it endTransaction rolls back everything done
     * since beginTransaction.
     */
    fun markTransactionSuccessful() {
        db.setTransactionSuccessful()
    }

    /**
     * Records where an attachment was saved on the device; it targets only the row matching both
     * ids and changes nothing if none matches.
     */
    fun updateLocalPath(letterId: String, id: Int, savePath: String) {
        val cv = ContentValues()
        cv.put("_local_path", savePath)
        db.update("TB_ATTACH", cv,
            "_letter_id=? AND _id=?",
            arrayOf(letterId, id.toString()))
    }

    /**
     * _content_text is what searchLetterIds matches against, so this also changes search results
     * for the letter.
     */
    @Synchronized
    fun updateContent(letterId: String, content: String, contentText: String, contentSummary: String) {
        val values = ContentValues()
        values.put("_content", content)
        values.put("_content_text", contentText)
        values.put("_content_summary", contentSummary)
        db.update("TB_LETTER", values, "_letter_id=?", arrayOf(letterId))
    }

    @Synchronized
    fun updatePin(letterId: String, isPin: Boolean, pinDate: String) {
        val values = ContentValues()
        values.put("_pin", if (isPin) 1 else 0)
        values.put("_pin_dt", pinDate)
        db.update("TB_LETTER", values, "_letter_id=?", arrayOf(letterId))
    }

    /**
     * Sets only the letter-level flag; per-recipient read state is kept in TB_RECEIVER through
     * markRecipientRead.
     */
    @Synchronized
    fun markRead(letterId: String) {
        val values = ContentValues()
        values.put("_read", 1)
        db.update("TB_LETTER", values, "_letter_id=?", arrayOf(letterId))
    }

    @Synchronized
    fun markRecall(letterId: String) {
        val values = ContentValues()
        values.put("_recall", 1)
        db.update("TB_LETTER", values, "_letter_id=?", arrayOf(letterId))
    }

    /**
     * Matches the receiver row by letter id and user id and stores the given read time as is.
     */
    @Synchronized
    fun markRecipientRead(letterId: String, id: Int, readDate: String) {
        val values = ContentValues()
        values.put("_read", 1)
        values.put("_read_dt", readDate)
        db.update("TB_RECEIVER", values,
            "_letter_id=? AND _user_id=?",
            arrayOf(letterId, id.toString()))
    }

    /**
     * Android transactions nest: an outer transaction commits only if every inner level was marked
     * successful before ending.
     */
    fun beginTransaction() {
        db.beginTransaction()
    }

    /**
     * The isOpen check lets close be called more than once; later calls on this dao still use the
     * closed handle.
     */
    fun close() {
        if (db.isOpen) {
            db.close()
        }
    }

    /**
     * The four deletes run outside a transaction, so an exception stops at that table, leaves the
     * tables after it untouched, and is only printed.
     */
    fun deleteAll() {
        try {
            db.delete("TB_LETTER", null, null)
            db.delete("TB_RECEIVER", null, null)
            db.delete("TB_RECEIVER_USER", null, null)
            db.delete("TB_ATTACH", null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the letter, its receiver rows and its attachment rows together; TB_RECEIVER_USER
     * rows stay because they are keyed by user id and can be referenced by other letters.
     */
    @Synchronized
    fun deleteLetter(letterId: String) {
        beginTransaction()
        db.delete("TB_LETTER", "_letter_id=?", arrayOf(letterId))
        db.delete("TB_RECEIVER", "_letter_id=?", arrayOf(letterId))
        db.delete("TB_ATTACH", "_letter_id=?", arrayOf(letterId))
        markTransactionSuccessful()
        endTransaction()
    }

    fun endTransaction() {
        db.endTransaction()
    }

    /**
     * Writes the letter, its sender, its recipients and its attachments in one transaction. Any
     * exception is logged and swallowed; markTransactionSuccessful is then skipped, so
     * endTransaction in finally rolls the whole letter back and the caller gets no error.
     */
    @Synchronized
    fun saveLetter(item: LetterContent) {
        beginTransaction()
        try {
            insertLetter(item)
            insertRecipient(item.sender)
            insertRecipients(item.letterId, item.toList, item.ccList)
            insertAttachments(item)
            markTransactionSuccessful()
        } catch (e: Exception) {
            AppLogger.error(TAG, "insertLetterInfo" + e.message)
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace()
            }
        } finally {
            endTransaction()
        }
    }

    /**
     * The whole list shares one transaction, so one failing letter rolls back every letter in the
     * list; an empty list commits an empty transaction.
     */
    @Synchronized
    fun saveLetters(list: List<LetterContent>) {
        beginTransaction()
        try {
            for (letter in list) {
                insertLetter(letter)
                insertRecipient(letter.sender)
                insertRecipients(letter.letterId, letter.toList, letter.ccList)
                insertAttachments(letter)
            }
            markTransactionSuccessful()
        } catch (e: Exception) {
            AppLogger.error(TAG, "insertLetterInfo" + e.message)
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace()
            }
        } finally {
            endTransaction()
        }
    }

    /**
     * Public, unsynchronized and opens no transaction, so it joins the caller's transaction. Both
     * writes are replaces, so saving a letter again refreshes read state and user details; a user
     * in both lists is written twice and the cc entry wins.
     */
    fun insertRecipients(letterId: String, toList: List<LetterUser>, ccList: List<LetterUser>) {
        // The receiver type comes from each user's recvType, not from which list the user is
        // in; "Y" is the only read flag stored as 1.
        for (user in toList + ccList) {
            val values = ContentValues()
            values.put("_letter_id", letterId)
            values.put("_user_id", user.id)
            values.put("_type", user.recvType)
            values.put("_read", if ("Y" == user.readYn) 1 else 0)
            values.put("_read_dt", user.readDate)
            db.replace("TB_RECEIVER", null, values)

            val values2 = ContentValues()
            values2.put("_id", user.id)
            values2.put("_name", user.name)
            values2.put("_position", user.position)
            values2.put("_dept", user.deptName)
            values2.put("_company", user.company)
            db.replace("TB_RECEIVER_USER", null, values2)
        }
    }

    /**
     * letterId is parsed with toInt, so a non-numeric id throws NumberFormatException before any
     * query. Letters marked as temp are always excluded, and rows come newest delivery first with
     * the delivery time copied into each attachment's status.
     */
    fun queryAttachmentsByTypes(letterId: String, type: List<Int>): List<NLetterAttachDto> {
        val args = mutableListOf<String>()
        val nType = letterId.toInt()
        var sql = "select \n" +
                "l._delivery_dt,\n" +
                "a.*\n" +
                "from tb_letter l\n" +
                "inner join tb_attach a on a._letter_id = l._letter_id\n" +
                "where l._temp != 1"
        // -888 means "no specific letter": attachments of all letters are returned
        if (nType != -888) {
            // Placeholders are appended in the same order as args, the letter id first and then
            // the types.
            sql += " AND l._letter_id = ?"
            args.add(letterId)
        }
        // Types are combined with OR; for letterId "-888" and types [1, 3] the filter becomes
        // "l._temp != 1 AND (a._type = ? OR a._type = ?)" with args ["1", "3"]. An empty list adds
        // no type filter.
        if (type.isNotEmpty()) {
            sql += " AND ("
            type.forEachIndexed { index, _ ->
                if (index != 0) sql += " OR "
                sql += "a._type = ?"
            }
            sql += ")"
            args.addAll(type.map { it.toString() })
        }
        sql += " order by l._delivery_dt desc"
        val cursor = db.rawQuery(sql, args.toTypedArray())
        return cursor.use { c ->
            val list = mutableListOf<NLetterAttachDto>()
            while (c.count > 0 && c.moveToNext()) {
                list.add(readAttachment(c))
            }
            list
        }
    }

    /**
     * Returns null when no row matches and reads only the first row if several share the id.
     */
    @Synchronized
    @SuppressLint("Range")
    fun getLetter(letterId: String): LetterContent? {
        val cursor = db.query("TB_LETTER", null,
            "_letter_id=?", arrayOf(letterId), null, null, null)
        return cursor.use { c ->
            var item: LetterContent? = null
            if (c.count > 0 && c.moveToNext()) {
                item = readLetter(c)
            }
            item
        }
    }

    /**
     * id is compared with each letter's _sender, so isSend is 1 for letters that user sent. The
     * left outer join keeps letters whose sender has no user row, giving an empty senderName.
     * receiverName joins "name position" of all receivers with "|", e.g. "A Lead|B Staff", and
     * isAttach is 1 when any attachment row exists. No ORDER BY is given, so the order is whatever
     * SQLite returns.
     */
    @Synchronized
    fun getLetterSummaries(id: Int): List<LetterMeta> {
        val sql = "select \n" +
                "    _letter_id as letterId\n" +
                "    , _subject as subject\n" +
                "    , _sender_title as senderTitle\n" +
                "    , _content_summary as contentSummary\n" +
                "    , case \n" +
                "        when user._name is null then '' \n" +
                "        else user._name || ' ' || user._position end as senderName\n" +
                "    , IFNULL((\n" +
                "        select GROUP_CONCAT(user._name || ' ' || user._position, '|')\n" +
                "        from tb_receiver recv\n" +
                "        inner join tb_receiver_user user on recv._user_id = user._id\n" +
                "        where recv._letter_id = t._letter_id\n" +
                "    ), '') as receiverName\n" +
                "    , t._delivery_dt as deliveryDate\n" +
                "    , case when (select count(*) from tb_attach a where a._letter_id = t._letter_id) > 0 then 1 else 0 end as isAttach\n" +
                "    , case when _sender = ? then 1 else 0 end as isSend\n" +
                "    , _read as isRead \n" +
                "    , _recall as isRecall \n" +
                "    , _pin as isPin\n" +
                "    , _pin_dt as pinDate\n" +
                "    , _notice as isNotice\n" +
                "    , _temp as isTemp\n" +
                "    , _important as isImportant\n" +
                "from tb_letter t\n" +
                "    left outer join tb_receiver_user user on user._id = _sender"
        val cursor = db.rawQuery(sql, arrayOf(id.toString()))
        return cursor.use { c ->
            val list = mutableListOf<LetterMeta>()
            while (c.count > 0 && c.moveToNext()) {
                list.add(readLetterSummary(c))
            }
            list
        }
    }

    /**
     * Matches searchWord anywhere inside _content_text; an empty word matches every letter whose
     * _content_text is not null.
     */
    @Synchronized
    @SuppressLint("Range")
    fun searchLetterIds(searchWord: String): List<String> {
        val cursor = db.query("TB_LETTER", arrayOf("_letter_id"),
            "_content_text LIKE ?", arrayOf("%$searchWord%"), null, null, null)
        return cursor.use { c ->
            val list = mutableListOf<String>()
            while (c.count > 0 && c.moveToNext()) {
                val letterId = c.getString(c.getColumnIndex("_letter_id"))
                list.add(letterId)
            }
            list
        }
    }

    /**
     * SQLhelper
     */
    inner class Helper(context: Context) : SQLiteOpenHelper(context,
        databaseName(context),
        null, 4
    ) {
        /**
         * Runs only for a new database file, creating every table from the shared schema
         * statements.
         */
        override fun onCreate(database: SQLiteDatabase?) {
            for (ddl in LetterDbSchema.getCreateStatements()) {
                database!!.execSQL(ddl)
            }
        }

        /**
         * Each step checks oldVersion on its own, so an upgrade from 1 adds all three columns and
         * one from 3 adds only _reserveDate; the defaults let readLetter read older rows.
         */
        override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            if (oldVersion < 2 && database != null) {
                database.execSQL("ALTER TABLE TB_LETTER ADD COLUMN _notice Integer DEFAULT 0")
            }
            if (oldVersion < 3 && database != null) {
                database.execSQL("ALTER TABLE TB_LETTER ADD COLUMN _temp Integer DEFAULT 0")
            }
            if (oldVersion < 4 && database != null) {
                database.execSQL("ALTER TABLE TB_LETTER ADD COLUMN _reserveDate TEXT DEFAULT ''")
            }
        }
    }

    companion object {
        /**
         * Log tag used by the error logging in this class.
         */
        val TAG = LetterDao::class.java.simpleName

        /**
         * Runs while Helper is constructed, before the database opens. When external storage is
         * unavailable the plain name is returned at once; otherwise an older file there is moved
         * to the internal database path, but only when no internal file exists yet.
         */
        private fun databaseName(context: Context): String {
            val name = "nletter_11.db"
            val external = context.getExternalFilesDir(null) ?: return name
            val target = context.getDatabasePath(name)
            val legacy = File(external, name)
            if (legacy.exists() && !target.exists()) {
                // The journal, WAL and shared-memory side files are moved along with the main file
                // so uncommitted or unmerged pages go with it.
                val suffixes = arrayOf("", "-journal", "-wal", "-shm")
                try {
                    for (suffix in suffixes) {
                        val source = File(legacy.path + suffix)
                        if (source.exists()) {
                            source.copyTo(File(target.path + suffix), true)
                        }
                    }
                    // Deletion runs only after every copy succeeded; an exception during copying
                    // skips it, leaving the legacy files where they were.
                    for (suffix in suffixes) {
                        File(legacy.path + suffix).delete()
                    }
                } catch (e: Exception) {
                    AppLogger.error(TAG, "moveDatabase" + e.message)
                }
            }
            // A bare name makes SQLiteOpenHelper open the file under the app's internal database
            // directory.
            return name
        }
    }
}
