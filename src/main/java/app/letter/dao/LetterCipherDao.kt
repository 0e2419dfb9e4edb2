/*
 * Stores letters in a SQLCipher database and reads them back, spread over four tables: TB_LETTER
 * holds one row per letter, TB_RECEIVER holds one row per recipient of a letter, TB_RECEIVER_USER
 * holds user details keyed by user id and shared by every letter naming that user, and TB_ATTACH
 * holds attachments. A save writes the letter row, the sender's user row, the TO and CC recipients
 * and any new attachments, all inside one runInTransaction block. A single-letter read rebuilds
 * the LetterContent by firing further queries for the sender, both recipient lists and the
 * attachments, keyed by letter id. Most public methods are @Synchronized on the DAO instance, so
 * calls through one instance do not interleave; saveReceivers and findAttachments are not
 * synchronized.
 */
package app.letter.dao

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.letter.model.LetterContent
import app.letter.model.LetterMeta
import app.letter.model.LetterUser
import app.letter.model.NLetterAttachDto
import com.telvetia.mt.utils.sqlcipher.DatabaseCallback
import com.telvetia.mt.utils.sqlcipher.SecureDatabase
import net.zetetic.database.sqlcipher.SQLiteDatabase

/**
 * The DAO is itself the SecureDatabase subclass, so the inherited `database` handle and
 * runInTransaction blocks are shared by every method here; helper defaults to a new LetterDBHelper
 * when none is passed.
 */
class LetterCipherDao(
    context: Context,
    val helper: LetterDBHelper = LetterDBHelper()
) : SecureDatabase(context, "letter_cipher.db", 6) {

    /**
     * Reads and writes alike go through this same inherited handle; "writable" names the handle
     * only and implies no separate read-only connection.
     */
    fun getWritableDatabase() : SQLiteDatabase {
        return database
    }

    /**
     * Hands helper to SecureDatabase as its DatabaseCallback.
     */
    override val callback: DatabaseCallback
        get() = helper

    /**
     * Empties all four tables, including the shared user rows, so no letter data is left
     * afterwards.
     */
    @Synchronized
    fun clearAll() {
        runInTransaction {
            database.delete("TB_LETTER", null, null)
            database.delete("TB_RECEIVER", null, null)
            database.delete("TB_RECEIVER_USER", null, null)
            database.delete("TB_ATTACH", null, null)
        }
    }

    /**
     * TB_RECEIVER_USER rows are left in place because they are keyed by user id and may be named
     * by other letters.
     */
    @Synchronized
    fun deleteLetter(letterId: String) {
        runInTransaction {
            database.delete("TB_LETTER", "_letter_id=?", arrayOf(letterId))
            database.delete("TB_RECEIVER", "_letter_id=?", arrayOf(letterId))
            database.delete("TB_ATTACH", "_letter_id=?", arrayOf(letterId))
        }
    }

    /**
     * The letter row goes in first; the sender and recipients are then written as user upserts,
     * and attachments are added only when not already stored, so saving a letter a second time
     * keeps existing attachment rows.
     */
    @Synchronized
    fun saveLetter(item: LetterContent) {
        runInTransaction {
            insertLetter(item)
            insertReceiverUser(item.sender)
            saveReceivers(item.letterId, item.toList, item.ccList)
            saveAttachments(item)
        }
    }

    /**
     * The whole list is written inside one runInTransaction block rather than one block per
     * letter, with each letter handled in the same order as saveLetter.
     */
    @Synchronized
    fun saveLetters(list: List<LetterContent>) {
        runInTransaction {
            list.forEach { letter ->
                insertLetter(letter)
                insertReceiverUser(letter.sender)
                saveReceivers(letter.letterId, letter.toList, letter.ccList)
                saveAttachments(letter)
            }
        }
    }

    /**
     * TO recipients are written before CC recipients. Each user produces one TB_RECEIVER row and
     * one upsert of their shared TB_RECEIVER_USER row, so the latest name, position, department
     * and company seen for that id replace the older values.
     */
    fun saveReceivers(letterId: String, toList: List<LetterUser>, ccList: List<LetterUser>) {
        getWritableDatabase().apply {
            // This nests inside the caller's runInTransaction. If a replaceOrThrow fails,
            // setTransactionSuccessful is skipped, and the whole enclosing save is rolled back.
            beginTransaction()
            try {
                (toList + ccList).forEach { user ->
                    ContentValues().apply {
                        put("_letter_id", letterId)
                        put("_user_id", user.id)
                        put("_type", user.recvType)
                        // Only the exact string "Y" counts as read; "N", any other value or null
                        // is stored as 0.
                        put("_read", if ("Y" == user.readYn) 1 else 0)
                        put("_read_dt", user.readDate)
                    }.apply {
                        getWritableDatabase().replaceOrThrow("TB_RECEIVER", null, this)
                    }

                    ContentValues().apply {
                        put("_id", user.id)
                        put("_name", user.name)
                        put("_position", user.position)
                        put("_dept", user.deptName)
                        put("_company", user.company)
                    }.apply {
                        getWritableDatabase().replaceOrThrow("TB_RECEIVER_USER", null, this)
                    }
                }
                // Reached only after every replaceOrThrow has returned without throwing.
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * Builds the SQL step by step. For example, letterId "12" with type [1, 3] gives `where
     * l._temp != 1 AND l._letter_id = ? AND (a._type = ? OR a._type = ?)` with params ["12", "1",
     * "3"]. Results are ordered newest delivery first.
     */
    fun findAttachments(letterId: String, type: List<Int>): List<NLetterAttachDto> {
        val param = arrayListOf<String>()
        // toInt is used only for the -888 comparison, while the original string is what gets
        // bound. A letterId that is not an integer throws NumberFormatException before any query
        // runs.
        var sql = with(letterId.toInt()) {
            """select 
l._delivery_dt,
a.*
from tb_letter l
inner join tb_attach a on a._letter_id = l._letter_id
where l._temp != 1""".let {
                // -888 selects the attachments of all letters
                if (this == -888) it
                else {
                    // The letter id is added to param before any type values, which keeps the
                    // parameters in the same order as the placeholders.
                    param.add(letterId)
                    it + " AND l._letter_id = ?"
                }
            }
        }
        // An empty type list adds no condition, so attachments of every type are returned.
        if (type.isNotEmpty()) {
            sql += " AND ("
            type.forEachIndexed { idx, value ->
                if (idx != 0) {
                    sql += " OR "
                }
                sql += "a._type = ?"
            }
            sql += ")"
            // Type values are bound as strings, one per `a._type = ?` placeholder, in list order.
            param.addAll(type.map { "$it" })
        }
        sql += " order by l._delivery_dt desc"
        val c = getWritableDatabase().rawQuery(sql, param.toTypedArray())
        c.use { cursor ->
            val results = arrayListOf<NLetterAttachDto>()
            // On an empty cursor moveToNext is already false, so the count check only skips that
            // call.
            while (cursor.count > 0 && cursor.moveToNext()) {
                results.add(readAttachment(cursor))
            }
            return results
        }
    }

    /**
     * Returns the first matching row, or null when none matches. readLetter then opens four more
     * cursors (sender, TO, CC, attachments) while this one is still open.
     */
    @SuppressLint("Range")
    @Synchronized
    fun findLetter(letterId: String): LetterContent? {
        getWritableDatabase().apply {
            val c = query(
                "TB_LETTER",
                null,
                "_letter_id=?",
                arrayOf(letterId),
                null,
                null,
                null
            )
            c.use { cursor ->
                return if (cursor.count > 0 && cursor.moveToNext())
                    readLetter(cursor)
                else
                    null
            }
        }
    }

    /**
     * Returns one LetterMeta per row in tb_letter, with no ORDER BY and no filter on temp letters,
     * so ordering and filtering are left to the caller.
     */
    @Synchronized
    fun findLetterSummaries(accountId: Int): MutableList<LetterMeta> {
        // senderName is '' when the sender has no user row, because of the left outer join.
        // Otherwise it is "name position". receiverName joins every TO and CC recipient of the
        // letter as "name position" pairs separated by '|', or '' when there are none. isSend is 1
        // only when _sender equals the bound account id.
        val sql = """select 
    _letter_id as letterId
    , _subject as subject
    , _sender_title as senderTitle
    , _content_summary as contentSummary
    , case 
        when user._name is null then '' 
        else user._name || ' ' || user._position end as senderName
    , IFNULL((
        select GROUP_CONCAT(user._name || ' ' || user._position, '|')
        from tb_receiver recv
        inner join tb_receiver_user user on recv._user_id = user._id
        where recv._letter_id = t._letter_id
    ), '') as receiverName
    , t._delivery_dt as deliveryDate
    , case when (select count(*) from tb_attach a where a._letter_id = t._letter_id) > 0 then 1 else 0 end as isAttach
    , case when _sender = ? then 1 else 0 end as isSend
    , _read as isRead 
    , _recall as isRecall 
    , _pin as isPin
    , _pin_dt as pinDate
    , _notice as isNotice
    , _temp as isTemp
    , _important as isImportant
from tb_letter t
    left outer join tb_receiver_user user on user._id = _sender"""
        // accountId is bound as text to the single placeholder, which is the one in the isSend
        // case.
        val c = getWritableDatabase().rawQuery(
            sql,
            arrayOf(accountId.toString())
        )
        c.use { cursor ->
            val results = arrayListOf<LetterMeta>()
            while (cursor.count > 0 && cursor.moveToNext()) {
                results.add(readLetterSummary(cursor))
            }
            return results
        }
    }

    /**
     * Matches searchWord anywhere in _content_text. The word is not escaped, so any % or _ it
     * contains act as LIKE wildcards, and SQLite's default LIKE ignores case for ASCII letters.
     */
    @SuppressLint("Range")
    @Synchronized
    fun searchLetterIds(searchWord: String): List<String> {
        getWritableDatabase().apply {
            val c = query(
                "TB_LETTER",
                arrayOf("_letter_id"),
                "_content_text LIKE ?",
                arrayOf("%$searchWord%"),
                null,
                null,
                null
            )
            c.use { cursor ->
                val results = arrayListOf<String>()
                while (cursor.count > 0 && cursor.moveToNext()) {
                    val id = cursor.getString(cursor.getColumnIndex("_letter_id"))
                    results.add(id)
                }
                return results
            }
        }
    }

    /**
     * Changes only the row matching both ids. When no row matches, nothing is changed and no error
     * is raised.
     */
    @Synchronized
    fun updateAttachmentPath(letterId: String, attachId: Int, savePath: String) {
        runInTransaction {
            ContentValues().apply {
                put("_local_path", savePath)
            }.apply {
                database.update(
                    "TB_ATTACH",
                    this,
                    "_letter_id=? AND _id=?",
                    arrayOf(letterId, attachId.toString())
                )
            }
        }
    }

    /**
     * true means update reported at least one changed row, that is, a letter with this id exists;
     * an unknown id gives false.
     */
    @Synchronized
    fun updateContent(letterId: String, content: String, contentText: String, contentSummary: String): Boolean {
        return runInTransactionResult {
            ContentValues().apply {
                put("_content", content)
                put("_content_text", contentText)
                put("_content_summary", contentSummary)
            }.run {
                database.update(
                    "TB_LETTER",
                    this,
                    "_letter_id=?",
                    arrayOf(letterId)
                ) > 0
            }
        }
    }

    @Synchronized
    fun setImportant(letterId: String, important: Boolean) {
        runInTransaction {
            ContentValues().apply {
                put("_important", if (important) 1 else 0)
            }.apply {
                database.update(
                    "TB_LETTER",
                    this,
                    "_letter_id=?",
                    arrayOf(letterId)
                )
            }
        }
    }

    /**
     * pinDate is stored exactly as given, including when pin is false.
     */
    @Synchronized
    fun setPin(letterId: String, pin: Boolean, pinDate: String) {
        runInTransaction {
            ContentValues().apply {
                put("_pin", if (pin) 1 else 0)
                put("_pin_dt", pinDate)
            }.apply {
                database.update(
                    "TB_LETTER",
                    this,
                    "_letter_id=?",
                    arrayOf(letterId)
                )
            }
        }
    }

    /**
     * Sets the letter's own _read flag to 1; nothing here sets it back to 0.
     */
    @Synchronized
    fun markRead(letterId: String) {
        runInTransaction {
            ContentValues().apply {
                put("_read", 1)
            }.apply {
                database.update(
                    "TB_LETTER",
                    this,
                    "_letter_id=?",
                    arrayOf(letterId)
                )
            }
        }
    }

    /**
     * Sets _recall to 1; nothing here clears it.
     */
    @Synchronized
    fun markRecall(letterId: String) {
        runInTransaction {
            ContentValues().apply {
                put("_recall", 1)
            }.apply {
                database.update(
                    "TB_LETTER",
                    this,
                    "_letter_id=?",
                    arrayOf(letterId)
                )
            }
        }
    }

    /**
     * Marks a single recipient's TB_RECEIVER row as read. TB_LETTER._read for the letter is not
     * changed.
     */
    @Synchronized
    fun markReceiverRead(letterId: String, userId: Int, readDate: String) {
        runInTransaction {
            ContentValues().apply {
                put("_read", 1)
                put("_read_dt", readDate)
            }.apply {
                database.update(
                    "TB_RECEIVER",
                    this,
                    "_letter_id=? AND _user_id=?",
                    arrayOf(letterId, userId.toString())
                )
            }
        }
    }

    /**
     * Each attachment is looked up by letter id and attachment id and inserted only when absent.
     * An existing row, including its _local_path from updateAttachmentPath, is therefore never
     * overwritten by a re-save.
     */
    private fun saveAttachments(letter: LetterContent) {
        letter.attachList.forEach { attachment ->
            database.query(
                "TB_ATTACH",
                arrayOf("_id"),
                "_letter_id=? AND _id=?",
                arrayOf(letter.letterId, attachment.id.toString()),
                null,
                null,
                null
            ).use { c ->
                if (c.count == 0) {
                    ContentValues().apply {
                        put("_letter_id", letter.letterId)
                        put("_id", attachment.id)
                        put("_name", attachment.name)
                        put("_url", attachment.url)
                        put("_thumb_url", attachment.thumbUrl)
                        put("_size", attachment.size)
                        put("_type", attachment.type)
                        put("_local_path", attachment.localPath)
                    }.apply {
                        database.insert("TB_ATTACH", null, this)
                    }
                }
            }
        }
    }

    /**
     * Uses plain insert rather than replace. The _repeatType, _repeatCloseDate and
     * _repeatDayOfWeek columns take sortOrder, displayHtml and status, and readLetter reads them
     * back only for temp letters. _important is put as a Boolean, while the other flags are put as
     * 1 or 0.
     */
    private fun insertLetter(letter: LetterContent) {
        ContentValues().apply {
            put("_letter_id", letter.letterId)
            put("_thread_id", letter.threadId)
            put("_sender_title", letter.senderTitle)
            put("_subject", letter.subject)
            put("_content", letter.content)
            put("_content_text", letter.contentText)
            put("_content_summary", letter.contentSummary)
            put("_delivery_dt", letter.deliveryTime)
            put("_sender", letter.sender.id)
            put("_type", letter.type)
            put("_read", if (letter.isRead) 1 else 0)
            put("_pin", if (letter.isPin) 1 else 0)
            put("_pin_dt", letter.pinDate)
            put("_recall", if (letter.isRecall) 1 else 0)
            put("_notice", if (letter.isNotice) 1 else 0)
            put("_temp", if (letter.isTemp) 1 else 0)
            put("_reserveDate", letter.reserveDate)
            put("_repeatType", letter.sortOrder)
            put("_repeatCloseDate", letter.displayHtml)
            put("_repeatDayOfWeek", letter.status)
            put("_important", letter.isImportant)
        }.apply {
            getWritableDatabase().insert("TB_LETTER", null, this)
        }
    }

    /**
     * Upserts only the sender; recipients get their user rows from saveReceivers.
     */
    private fun insertReceiverUser(sender: LetterUser) {
        ContentValues().apply {
            put("_id", sender.id)
            put("_name", sender.name)
            put("_position", sender.position)
            put("_dept", sender.deptName)
            put("_company", sender.company)
        }.apply {
            // The user row is shared by every letter naming this user, so an existing one is
            // replaced. A failed write throws here, which aborts the whole save transaction of the
            // caller.
            getWritableDatabase().replaceOrThrow("TB_RECEIVER_USER", null, this)
        }
    }

    /**
     * _delivery_dt is present only in findAttachments' join. For cursors from queryAttachments its
     * index is -1, so status keeps whatever value the constructor gave it.
     */
    @SuppressLint("Range")
    private fun readAttachment(cursor: Cursor): NLetterAttachDto {
        return cursor.run {
            NLetterAttachDto(
                getString(getColumnIndex("_letter_id")),
                getInt(getColumnIndex("_id")),
                getString(getColumnIndex("_name")),
                getString(getColumnIndex("_url")),
                getString(getColumnIndex("_thumb_url")),
                getLong(getColumnIndex("_size")),
                getInt(getColumnIndex("_type")),
                getString(getColumnIndex("_local_path"))
            ).apply {
                if (getColumnIndex("_delivery_dt") >= 0) {
                    this.status = getString(getColumnIndex("_delivery_dt"))
                }
            }
        }
    }

    @SuppressLint("Range")
    private fun readLetter(cursor: Cursor): LetterContent {
        // The letter id is read before the constructor call because the nested sender, receiver
        // and attachment queries all need it.
        val letterId = cursor.getString(cursor.getColumnIndex("_letter_id"))
        return cursor.run {
            LetterContent(
                getString(getColumnIndex("_thread_id")),
                letterId,
                getString(getColumnIndex("_sender_title")),
                getString(getColumnIndex("_subject")),
                getString(getColumnIndex("_content")),
                getString(getColumnIndex("_content_text")),
                getString(getColumnIndex("_content_summary")),
                querySender(getInt(getColumnIndex("_sender"))),
                queryReceivers(letterId, "TO"),
                queryReceivers(letterId, "CC"),
                queryAttachments(letterId),
                getString(getColumnIndex("_delivery_dt")),
                getInt(getColumnIndex("_type")),
                getInt(getColumnIndex("_read")) == 1,
                getInt(getColumnIndex("_pin")) == 1,
                getString(getColumnIndex("_pin_dt")),
                getInt(getColumnIndex("_recall")) == 1,
                getInt(getColumnIndex("_notice")) == 1,
                getInt(getColumnIndex("_temp")) == 1,
                getString(getColumnIndex("_reserveDate")),
                getInt(getColumnIndex("_important")) == 1
            ).also {
                // These three fields are restored only for temp letters; for other letters they
                // keep the constructor's values.
                if (it.isTemp) {
                    it.sortOrder = getInt(getColumnIndex("_repeatType"))
                    it.displayHtml = getString(getColumnIndex("_repeatCloseDate"))
                    it.status = getInt(getColumnIndex("_repeatDayOfWeek"))
                }
            }
        }
    }

    /**
     * Reads columns by the aliases defined in findLetterSummaries' SQL, so renaming an alias there
     * means changing it here too.
     */
    @SuppressLint("Range")
    private fun readLetterSummary(cursor: Cursor): LetterMeta {
        return cursor.run {
            LetterMeta(
                getString(getColumnIndex("letterId")),
                getString(getColumnIndex("subject")),
                getString(getColumnIndex("senderTitle")),
                getString(getColumnIndex("contentSummary")),
                getString(getColumnIndex("senderName")),
                getString(getColumnIndex("receiverName")),
                getString(getColumnIndex("deliveryDate")),
                getInt(getColumnIndex("isAttach")) == 1,
                getInt(getColumnIndex("isSend")) == 1,
                getInt(getColumnIndex("isRead")) == 1,
                getInt(getColumnIndex("isRecall")) == 1,
                getInt(getColumnIndex("isPin")) == 1,
                getString(getColumnIndex("pinDate")),
                getInt(getColumnIndex("isNotice")) == 1,
                getInt(getColumnIndex("isTemp")) == 1,
                getInt(getColumnIndex("isImportant")) == 1
            )
        }
    }

    /**
     * Shared by queryReceivers and querySender. Columns missing from querySender's result give -1
     * indexes, which yields "N" for read and "" for the read date and receive type.
     */
    @SuppressLint("Range")
    private fun readReceiver(cursor: Cursor): LetterUser {
        val recvTypeIdx = cursor.getColumnIndex("recvType")
        val readIdx = cursor.getColumnIndex("read")
        val readDateIdx = cursor.getColumnIndex("readDate")
        return cursor.run {
            LetterUser(
                getInt(getColumnIndex("id")),
                getString(getColumnIndex("name")),
                getString(getColumnIndex("position")),
                getString(getColumnIndex("deptName")),
                getString(getColumnIndex("company")),
                if (readIdx != -1 && getInt(readIdx) == 1) "Y" else "N",
                if (readDateIdx > 0) getString(readDateIdx) else "",
                if (recvTypeIdx > 0) getString(recvTypeIdx) else ""
            )
        }
    }

    /**
     * No delivery date is selected, so readAttachment leaves status unset on these results.
     */
    private fun queryAttachments(letterId: String): List<NLetterAttachDto> {
        getWritableDatabase().query(
            "TB_ATTACH",
            null,
            "_letter_id=?",
            arrayOf(letterId),
            null,
            null,
            null
        ).use { c ->
            val results = arrayListOf<NLetterAttachDto>()
            while (c.count > 0 && c.moveToNext()) {
                results.add(readAttachment(c))
            }
            return results
        }
    }

    /**
     * Returns the first column of the first row, or 0 when rawQuery returns null or yields no row.
     */
    private fun countLetters(): Int {
        getWritableDatabase().rawQuery(
            """select count(*)
from TB_LETTER""",
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                return cursor.getInt(0)
            }
        }
        return 0
    }

    /**
     * type is compared with recv._type as saveReceivers stored it from user.recvType, with "TO"
     * and "CC" used by readLetter. The inner join drops any recipient that has no TB_RECEIVER_USER
     * row.
     */
    private fun queryReceivers(letterId: String, type: String): List<LetterUser> {
        val sql = """select recv._user_id as id
    , user._name as name
    , user._position as position
    , user._dept as deptName
    , user._company as company
    , recv._type as recvType
    , recv._read as read
    , recv._read_dt as readDate
from tb_receiver recv
inner join tb_receiver_user user on recv._user_id = user._id
where recv._letter_id = ? and recv._type = ?"""
        val c = getWritableDatabase().rawQuery(
            sql,
            arrayOf(letterId, type)
        )
        c.use { cursor ->
            val results = arrayListOf<LetterUser>()
            while (cursor.count > 0 && cursor.moveToNext()) {
                results.add(readReceiver(cursor))
            }
            return results
        }
    }

    /**
     * An unknown id yields a LetterUser with id -1 and empty strings rather than null. If several
     * rows were returned, the loop would keep the last one.
     */
    private fun querySender(id: Int): LetterUser {
        val sql = """select user._id as id
    , user._name as name
    , user._position as position
    , user._dept as deptName
    , user._company as company
from tb_receiver_user user
where user._id = ?"""
        val c = getWritableDatabase().rawQuery(
            sql,
            arrayOf(id.toString())
        )
        c.use { cursor ->
            var result: LetterUser? = null
            while (cursor.count > 0 && cursor.moveToNext()) {
                result = readReceiver(cursor)
            }
            return result ?: LetterUser(-1, "", "", "", "", "", "", "")
        }
    }
}
