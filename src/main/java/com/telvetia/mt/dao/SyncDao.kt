/*
 * Keeps a local SQLite copy of chat rooms, chat messages, users and letters, and rebuilds protocol
 * and letter objects from it. Insert methods write one row per item and store fields that have no
 * column as a Gson JSON string in extJsonStr, pulling extra data from TalkDAOFactory and
 * PreferenceStore. Query methods go the other way: they map each column back onto a DTO, look up
 * members and letter users by the comma-separated ids stored on insert, and hand extJsonStr to
 * PPTALK200Requester. The database opens when the object is built and stays open until
 * closeDatabase. Batch writes use beginTransaction, then markTransactionSuccessful, then
 * endTransaction, in that order.
 */
package com.telvetia.mt.dao

import android.annotation.SuppressLint
import android.content.Context
import android.database.AbstractWindowedCursor
import android.database.CursorWindow
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.text.TextUtils
import com.google.gson.Gson
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.dto.FileListResult
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.UserDate
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.dto.protocol.ChatSession
import com.telvetia.mt.dto.protocol.ContactEntry
import com.telvetia.mt.dto.protocol.ContactGroup
import com.telvetia.mt.protocol.talk.PPTALK200Requester
import app.db.SyncDbSchema
import app.letter.model.LetterContent
import app.letter.model.LetterUser
import app.letter.model.Recipient
import letter.LetterItem
import app.preferences.PreferenceStore
import talk.factory.TalkDAOFactory

/**
 * path is passed to the open helper as the database name, so each path gets its own database file.
 */
class SyncDao(val context: Context, val path: String) {
    /**
     * Opening happens eagerly in the constructor, so the file and tables already exist before the
     * first method call.
     */
    private val database: SQLiteDatabase = Helper(context, path).writableDatabase
    /**
     * Reports where SQLite actually put the file, which can differ from the name given in path.
     */
    val databaseFilePath: String? get() = database.path
    /**
     * One Gson instance is reused for every extJsonStr value written by insertRoom and insertTalk.
     */
    private val gson = Gson()

    /**
     * The schema version comes from SyncDbSchema.getDbVersion(). onUpgrade changes nothing, so a higher
     * version leaves existing tables as they are.
     */
    inner class Helper(context: Context, dbName: String) : SQLiteOpenHelper(context, dbName, null, SyncDbSchema.getDbVersion()) {
        // SQLiteOpenHelper calls this only for a database with no stored version. The
        // sqlite_master check still skips the CREATE statements if TB_SYNC_ROOM is already there.
        override fun onCreate(db: SQLiteDatabase?) {
            // Create the tables only when TB_SYNC_ROOM does not exist yet
            val cursor = db?.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' and name = 'TB_SYNC_ROOM'", null)
            // use closes the cursor on every path, and it also accepts a null cursor.
            cursor.use {
                cursor?.moveToNext()
                // A null cursor or a zero count both mean the table is missing, so every statement
                // from SyncDbSchema runs in order.
                if (cursor == null || cursor.getInt(0) == 0) {
                    SyncDbSchema.getCreateStatements().forEach { db!!.execSQL(it) }
                }
            }
            // This runs whether or not the tables were just created. If thumbnailUrl already
            // exists, the ALTER fails and the exception is dropped, so repeating it does no harm.
            addThumbnailColumn(db!!)
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        }

        private fun addThumbnailColumn(db: SQLiteDatabase) {
            try {
                db.execSQL("ALTER TABLE TB_SYNC_LETTER_FILE ADD COLUMN thumbnailUrl TEXT DEFAULT ''")
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Without this call before endTransaction, SQLite rolls back all writes made since
     * beginTransaction.
     */
    fun markTransactionSuccessful() = database.setTransactionSuccessful()
    /**
     * Commits or rolls back depending on whether markTransactionSuccessful was called after the
     * matching beginTransaction.
     */
    fun endTransaction() = database.endTransaction()
    /**
     * Writes made after this stay pending until endTransaction. Each begin needs a matching end on
     * the same thread.
     */
    fun beginTransaction() = database.beginTransaction()
    /**
     * The isOpen check lets this be called more than once without touching a database that is
     * already closed.
     */
    fun closeDatabase() { if (database.isOpen) database.close() }

    /**
     * The index covers the roomId filter and sendDate ordering used by queryTalks. The statement
     * has no IF NOT EXISTS, so calling it when the index already exists throws.
     */
    fun createTalkIndex() = database.execSQL("CREATE INDEX IX_SYNC_TALK_O1_ ON TB_SYNC_TALK (roomId, sendDate)")
    /**
     * Stores a member of one room in its own table keyed by roomId, which queryRooms reads for
     * rooms whose level is 250. A null item writes nothing.
     */
    fun insertAnonymityUser(roomId: Int, item : OrgMember?) {
        if (item != null) {
            val sql = "INSERT INTO TB_SYNC_USER_ANONYMITY(" +
                    "roomId, " +
                    "userIdnfr, " +
                    "name, " +
                    "position, " +
                    "pictureUrl, " +
                    "extJsonStr)\n" +
                    "VALUES(?, ?, ?, ?, ?, ?)"
            val bindArgs = arrayOf<Any?>(
                roomId,
                item.id,
                item.name,
                item.position,
                item.pictureUrl,
                ""
            )
            // Any exception from the insert is swallowed, so a row the table rejects is skipped
            // and the caller never sees an error.
            try {
                database.execSQL(sql, bindArgs)
            } catch (ignore: Exception) {
            }
        }
    }
    /**
     * Writes one TB_SYNC_ROOM row. Fields that have no column go into extJsonStr, and the room's
     * last-message columns come from the message TalkDAOFactory returns for this room.
     */
    fun insertRoom(item: TalkRoom) {
        val sql = "INSERT INTO TB_SYNC_ROOM(\n" +
                "    roomId, roomName, badgeCnt, \n" +
                "    roomLeader, roomType, roomTitleImgUrl,\n" +
                "    memberType, memberIds, lastTalkId, \n" +
                "    lastType, lastMsg, lastMsgDate, \n" +
                "    lastMsgType, lastReadCnt, lastSenderId, \n" +
                "    lastSenderName, lastSenderPosition, lastSenderPhotoUrl, \n" +
                "    extJsonStr\n" +
                ") VALUES(\n" +
                "    ?, ?, ?,\n" +
                "    ?, ?, ?,\n" +
                "    ?, ?, ?,\n" +
                "    ?, ?, ?,\n" +
                "    ?, ?, ?,\n" +
                "    ?, ?, ?,\n" +
                "    ?\n" +
                ")"
        // extJsonStr for a room holds isSendLock, isFavorite, unReadCnt, bookmarkList and
        // lastNotice, each filled from the TalkRoom fields assigned below.
        val extraMap = mutableMapOf<String, Any?>()
        extraMap["isSendLock"] = if (item.isHidden) 1 else 0
        extraMap["isFavorite"] = if (item.isLocked) 1 else 0
        extraMap["unReadCnt"] = item.version
        // Each bookmark becomes a plain map so Gson writes a JSON object with these keys. A null
        // list from TalkDAOFactory becomes an empty array rather than JSON null.
        extraMap["bookmarkList"] = TalkDAOFactory.getBookmarkList(item.messageId)?.map {
            mapOf("date" to it.date,
                "messageSenderId" to it.messageSenderId,
                "bookmarkId" to it.bookmarkId,
                "messageId" to it.messageId,
                "messageDate" to it.messageDate,
                "talkId" to it.talkId,
                "message" to it.message,
                "roomId" to it.roomId)
        } ?: arrayListOf<Any>()
        val notice = item.notice
        // A notice is copied only when its noticeId is positive. The sender's position is looked
        // up in the room's member list and falls back to "".
        if (notice != null && notice.noticeId > 0) {
            val member = TalkDAOFactory.getMemberInfoInRoom(item.messageId, notice.registerId)
            extraMap["lastNotice"] = mapOf(
                "pictureUrl" to notice.photoUrl,
                "name" to notice.name,
                "regDate" to notice.regDate.toString(),
                "regId" to notice.registerId,
                "position" to (member?.position ?: ""),
                "noticeId" to notice.noticeId,
                "roomId" to item.messageId,
                "content" to notice.message,
                "orgTalkId" to notice.orgTalkId
            )
        } else {
            // Gson writes a bare Any() as {}, so lastNotice is always present: either an empty
            // object or a full notice.
            extraMap["lastNotice"] = Any()
        }
        // Looks up the room's latest message for the user id stored in PreferenceStore. A null
        // result leaves every last-message column at 0 or "".
        val talkDto = TalkDAOFactory.getLastMessageInfo(item.messageId, PreferenceStore.getInstance().getUserIdnfr())
        // Arguments must stay in the same order as the 19 columns in sql. resolveMsgType returns 0
        // when talkDto is null.
        val bindArgs = arrayOf<Any?>(
                item.messageId,
                item.getTitleText(context),
                item.version,
                item.unreadCount,
                item.roomType,
                item.label,
                item.roomKind,
                item.memberIds,
                talkDto?.talkId ?: 0,
                talkDto?.getPushType(item) ?: "",
                talkDto?.message ?: "",
                talkDto?.createdTime ?: "",
                item.resolveMsgType(talkDto),
                talkDto?.unreadTotal ?: 0,
                talkDto?.userId ?: 0,
                talkDto?.senderInfo?.name ?: "",
                talkDto?.senderInfo?.position ?: "",
                talkDto?.senderInfo?.pictureUrl ?: "",
                gson.toJson(extraMap)
        )
        // Unlike the user inserts, failures here are not caught and propagate to the caller, for
        // example inside a transaction.
        database.execSQL(sql, bindArgs)
    }
    /**
     * Writes one TB_SYNC_USER row, which queryRooms later reads by id through queryUser. A null
     * item writes nothing, and extJsonStr is always "".
     */
    fun insertUser(item : OrgMember?) {
        if (item != null) {
            val sql = "INSERT INTO TB_SYNC_USER(" +
                    "userIdnfr, " +
                    "name, " +
                    "position, " +
                    "pictureUrl, " +
                    "extJsonStr)\n" +
                    "VALUES(?, ?, ?, ?, ?)"
            val bindArgs = arrayOf<Any?>(
                    item.id,
                    item.name,
                    item.position,
                    item.pictureUrl,
                    ""
            )
            // Insert errors are swallowed, so a row the table refuses does not stop the caller's
            // loop.
            try {
                database.execSQL(sql, bindArgs)
            } catch (ignore: Exception) {
            }
        }
    }
    /**
     * Writes the letter row, then its users, attachments and thread row. Only the first insert can
     * throw to the caller.
     */
    fun insertLetter(item : LetterContent) {
        val sql = "INSERT INTO TB_SYNC_LETTER(\n" +
                "    noticeId, threadId, date, \n" +
                "    contents, subject, readYn, \n" +
                "    senderId, receiverIds, ccIds, \n" +
                "    senderTitle, isRecall, isDelete, " +
                    "isNotice, isTemp, reserveDate)\n" +
                "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
        // Recipient ids are joined with commas, for example ids 3 and 7 give "3,7". queryLetters
        // splits them the same way. readYn is stored as "Y" or "N", and isDelete is always 0.
        val bindArgs = arrayOf<Any?>(
                item.letterId,
                item.threadId,
                item.deliveryTime,
                item.content,
                item.subject,
                if (item.isRead) "Y" else "N",
                item.sender.id,
                item.toList.map { user -> user.id }.joinToString(","),
                item.ccList.map { user -> user.id }.joinToString(","),
                item.senderTitle,
                item.isRecall,
                0,
                if (item.isNotice) 1 else 0,
                if (item.isTemp) 1 else 0,
                item.reserveDate)
        // If this insert throws, none of the related user, file or thread rows are written.
        database.execSQL(sql, bindArgs)
        // Sender, to-list and cc-list users all go to TB_SYNC_LETTER_USER, so queryLetterUser can
        // resolve any of the ids stored above.
        insertLetterUsers(listOf(item.sender))
        insertLetterUsers(item.toList)
        insertLetterUsers(item.ccList)
        insertLetterFiles(item)
        insertLetterThread(item)
    }

    /**
     * Stores the subject under the letter's threadId. Errors are ignored, so a thread row the
     * table rejects does not affect the letter itself.
     */
    private fun insertLetterThread(item: LetterContent) {
        val sql = "INSERT INTO TB_SYNC_LETTER_THREAD(" +
                "subject, " +
                "threadId)\n" +
                "VALUES(?, ?)"
        val bindArgs = arrayOf(
                item.subject,
                item.threadId
        )
        try {
            database.execSQL(sql, bindArgs)
        } catch (ignore: Exception) {
        }
    }
    /**
     * Each attachment is inserted only if no TB_SYNC_LETTER_FILE row has its id yet, so syncing
     * the same letter twice does not duplicate files.
     */
    private fun insertLetterFiles(item: LetterContent) {
        // The attachment count is written at error level through AppLogger.
        AppLogger.error("SyncDao", "insertLetterFile size=${item.attachList.size}")
        item.attachList.forEach { attachment ->
            if (letterFileExists(attachment.id.toString())) return@forEach
            val sql = "INSERT INTO TB_SYNC_LETTER_FILE(" +
                    "id, " +
                    "noticeId, " +
                    "name, " +
                    "url, " +
                    "thumbnailUrl, " +
                    "size, " +
                    "type)\n" +
                    "VALUES(?, ?, ?, ?, ?, ?, ?)"
            val bindArgs = arrayOf<Any?>(
                    attachment.id,
                    attachment.letterId,
                    attachment.name,
                    attachment.url,
                    attachment.thumbUrl,
                    attachment.size,
                    attachment.type
            )
            // Not wrapped in try, so a failed file insert propagates out of insertLetter.
            database.execSQL(sql, bindArgs)
        }
    }
    /**
     * The id is bound as a string. Any count above zero means the file is already stored.
     */
    fun letterFileExists(id: String) = DatabaseUtils.queryNumEntries(database, "TB_SYNC_LETTER_FILE",
            "id=?", arrayOf(id)) > 0
    /**
     * A null list is a no-op.
     */
    private fun insertLetterUsers(list: List<LetterUser?>?) {
        if (list == null) return
        list.forEach { item ->
            if (item == null) return
            val sql = "INSERT INTO TB_SYNC_LETTER_USER(" +
                    "userIdnfr, " +
                    "name, " +
                    "position, " +
                    "deptName)\n" +
                    "VALUES(?, ?, ?, ?)"
            val bindArgs = arrayOf<Any?>(
                    item.id,
                    item.name,
                    item.position,
                    item.deptName
            )

            // Exceptions are swallowed, so a user who appears as both sender and recipient, if
            // rejected the second time, does not abort the letter.
            try {
                database.execSQL(sql, bindArgs)
            } catch (e: Exception) {
            }
        }
    }
    /**
     * Picks a builder from the message's push type and copies its keys into a new map, which
     * insertTalk merges into extJsonStr. For example, TALK_PROJECT_REG gives projectId,
     * projectTitle and type. An unknown type adds nothing.
     */
    private fun buildParamsByType(roomDto: TalkRoom, talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params.putAll(when (talkDto.getPushType(roomDto)) {
            "P2P_MEETING_CLOSE" -> buildMeetingCloseParams(talkDto)
            "P2P_MEETING_START" -> buildMeetingStartParams(talkDto)
            "TALK_TODO_ALARM" -> buildTodoAlarmParams(talkDto)
            "TALK_TODO_SHARE" -> buildTodoShareParams(talkDto)
            "TALK_N_SCHEDULE_DELETE" -> buildScheduleDeleteParams(talkDto)
            "P2P_LEAVE" -> buildLeaveParams(talkDto)
            "TALK_VOTE_REG" -> buildVoteRegParams(talkDto)
            "TALK_PROJECT_CLOSE" -> buildProjectCloseParams(talkDto)
            "P2P_FORCED" -> buildForcedParams(talkDto)
            "P2P_DEL" -> buildDelParams(talkDto)
            "TALK_TODO_MOD" -> buildTodoModParams(talkDto)
            "TALK_TODO_REG" -> buildTodoRegParams(talkDto)
            "TALK_TOPIC_CHANGE_MANAGER" -> buildTopicChangeManagerParams(talkDto)
            "P2P_INVITE" -> buildInviteParams(talkDto)
            "TALK_PROJECT_REG" -> buildProjectRegParams(talkDto)
            "TALK_N_SCHEDULE_MOD" -> buildScheduleModParams(talkDto)
            "TALK_N_SCHEDULE_REG" -> buildScheduleRegParams(talkDto)
            "TALK_VOTE_CLOSE" -> buildVoteCloseParams(talkDto)
            "W2P_TALK_NOTI" -> buildW2pNotiParams(roomDto, talkDto)
            "TALK_PROJECT_DELETE" -> buildProjectParams(talkDto)
            "TALK_PROJECT_CHANGE_DATE" -> buildProjectChangeDateParams(talkDto)
            "TALK_PROJECT_CHANGE_HOST" -> buildProjectChangeHostParams(talkDto)
            "TALK_PROJECT_CHANGE_NAME" -> buildProjectChangeNameParams(talkDto)
            "P2P_TALK_TEXT_COMMENTS" -> buildTextCommentParams(talkDto)
            "P2P_DOC_MEETING" -> buildDocMeetingParams(talkDto)
            "TALK_TODO_DELETE" -> buildTodoDeleteParams(talkDto)
            "TALK_PROJECT_REG_REPLY" -> buildProjectParams(talkDto)
            "TALK_PROJECT_REG_TOPIC" -> buildProjectRegTopicParams(talkDto)
            "TALK_N_SCHEDULE_ALARM" -> buildScheduleAlarmParams(talkDto)
            "P2P_TALK_TEXT" -> buildTalkTextParams(talkDto)
            else -> emptyMap()
        })
        return params
    }
    private fun buildTextCommentParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["orgUserName"] = talkDto.senderName
        params["orgMessageData"] = talkDto.senderPosition
        params["orgUserPosition"] = talkDto.senderImage
        params["orgTalkId"] = talkDto.commentCount
        return params
    }
    private fun buildProjectParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["projectId"] = talkDto.talkData.projectId
        params["projectTitle"] = talkDto.talkData.projectTitle
        return params
    }
    /**
     * The schedule builders share one key set and repeat the push type under "type". Only the
     * alarm variant adds the alarm key.
     */
    private fun buildScheduleAlarmParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["type"] = "TALK_N_SCHEDULE_ALARM"
        params["scheduleId"] = talkDto.talkData.scheduleId
        params["projectId"] = talkDto.talkData.projectId
        params["projectTopicId"] = talkDto.talkData.projectTopicId
        params["todoId"] = talkDto.talkData.todoId
        params["scheduleType"] = talkDto.talkData.scheduleType
        params["title"] = talkDto.talkData.title
        params["endDate"] = talkDto.talkData.startDate
        params["startDate"] = talkDto.talkData.endDate
        params["alarm"] = talkDto.talkData.scheduleAlarm
        return params
    }
    private fun buildScheduleDeleteParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["type"] = "TALK_N_SCHEDULE_DELETE"
        params["scheduleId"] = talkDto.talkData.scheduleId
        params["projectId"] = talkDto.talkData.projectId
        params["projectTopicId"] = talkDto.talkData.projectTopicId
        params["todoId"] = talkDto.talkData.todoId
        params["scheduleType"] = talkDto.talkData.scheduleType
        params["title"] = talkDto.talkData.title
        params["endDate"] = talkDto.talkData.startDate
        params["startDate"] = talkDto.talkData.endDate
        return params
    }
    private fun buildScheduleModParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["type"] = "TALK_N_SCHEDULE_MOD"
        params["scheduleId"] = talkDto.talkData.scheduleId
        params["projectId"] = talkDto.talkData.projectId
        params["projectTopicId"] = talkDto.talkData.projectTopicId
        params["todoId"] = talkDto.talkData.todoId
        params["scheduleType"] = talkDto.talkData.scheduleType
        params["title"] = talkDto.talkData.title
        params["endDate"] = talkDto.talkData.startDate
        params["startDate"] = talkDto.talkData.endDate
        return params
    }
    private fun buildScheduleRegParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["type"] = "TALK_N_SCHEDULE_REG"
        params["scheduleId"] = talkDto.talkData.scheduleId
        params["projectId"] = talkDto.talkData.projectId
        params["projectTopicId"] = talkDto.talkData.projectTopicId
        params["todoId"] = talkDto.talkData.todoId
        params["scheduleType"] = talkDto.talkData.scheduleType
        params["title"] = talkDto.talkData.title
        params["endDate"] = talkDto.talkData.startDate
        params["startDate"] = talkDto.talkData.endDate
        return params
    }
    /**
     * Same keys as buildProjectParams, with only the type added.
     */
    private fun buildProjectChangeDateParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = buildProjectParams(talkDto)
        params["type"] = "TALK_PROJECT_CHANGE_DATE"
        return params
    }
    /**
     * Adds the new host's id, name, position and department to the project keys.
     */
    private fun buildProjectChangeHostParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = buildProjectParams(talkDto)
        params["type"] = "TALK_PROJECT_CHANGE_HOST"
        params["projectHostId"] = talkDto.talkData.projectHostId
        params["projectHostName"] = talkDto.talkData.projectHostName
        params["projectHostPosition"] = talkDto.talkData.projectHostPosition
        params["projectHostDeptName"] = talkDto.talkData.projectHostDeptName
        return params
    }
    private fun buildProjectChangeNameParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = buildProjectParams(talkDto)
        params["type"] = "TALK_PROJECT_CHANGE_NAME"
        return params
    }
    private fun buildProjectCloseParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = buildProjectParams(talkDto)
        params["type"] = "TALK_PROJECT_CLOSE"
        return params
    }
    private fun buildProjectRegParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = buildProjectParams(talkDto)
        params["type"] = "TALK_PROJECT_REG"
        return params
    }
    /**
     * Adds the topic id and subject to the project keys.
     */
    private fun buildProjectRegTopicParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = buildProjectParams(talkDto)
        params["type"] = "TALK_PROJECT_REG_TOPIC"
        params["topicId"] = talkDto.talkData.topicId
        params["topicSubject"] = talkDto.talkData.topicSubject
        return params
    }
    private fun buildTodoAlarmParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = buildTodoParams(talkDto)
        params["type"] = "TALK_TODO_ALARM"
        params["alarm"] = talkDto.talkData.alarm
        return params
    }
    private fun buildTodoDeleteParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = buildTodoParams(talkDto)
        params["type"] = "TALK_TODO_DELETE"
        return params
    }
    /**
     * Adds reason and allDayYn. endDate is written again with the same talkData value
     * buildTodoParams already set.
     */
    private fun buildTodoModParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = buildTodoParams(talkDto)
        params["type"] = "TALK_TODO_MOD"
        params["reason"] = talkDto.talkData.reason
        params["allDayYn"] = talkDto.talkData.allDayYn
        params["endDate"] = talkDto.talkData.endDate
        return params
    }
    private fun buildTodoRegParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = buildTodoParams(talkDto)
        params["type"] = "TALK_TODO_REG"
        return params
    }
    private fun buildTodoShareParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = buildTodoParams(talkDto)
        params["type"] = "TALK_TODO_SHARE"
        return params
    }
    private fun buildTopicChangeManagerParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = buildProjectParams(talkDto)
        params["type"] = "TALK_TOPIC_CHANGE_MANAGER"
        params["topicId"] = talkDto.talkData.topicId
        params["topicSubject"] = talkDto.talkData.topicSubject
        params["managerUserId"] = talkDto.talkData.managerUserId
        params["managerName"] = talkDto.talkData.managerName
        params["managerPosition"] = talkDto.talkData.managerPosition
        params["managerDeptName"] = talkDto.talkData.managerDeptName
        params["managerCompany"] = talkDto.talkData.managerCompany
        return params
    }
    /**
     * Vote close and vote registration produce identical keys. Only the "type" value tells them
     * apart.
     */
    private fun buildVoteCloseParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["type"] = "TALK_VOTE_CLOSE"
        params["voteId"] = talkDto.talkData.voteId
        params["title"] = talkDto.talkData.voteTitle
        params["items"] = talkDto.talkData.voteItems
        return params
    }
    private fun buildVoteRegParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["type"] = "TALK_VOTE_REG"
        params["voteId"] = talkDto.talkData.voteId
        params["title"] = talkDto.talkData.voteTitle
        params["items"] = talkDto.talkData.voteItems
        return params
    }
    private fun buildTodoParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = buildProjectParams(talkDto)
        params["todoId"] = talkDto.talkData.todoId
        params["creatorUserId"] = talkDto.talkData.creatorUserId
        params["creatorName"] = talkDto.talkData.creatorName
        params["creatorPosition"] = talkDto.talkData.creatorPosition
        params["workerUserId"] = talkDto.talkData.workerUserId
        params["workerName"] = talkDto.talkData.workerName
        params["workerPosition"] = talkDto.talkData.workerPosition
        params["mainRoomId"] = talkDto.talkData.mainRoomId
        params["endDate"] = talkDto.talkData.endDate
        params["title"] = talkDto.talkData.title ?: ""
        return params
    }
    /**
     * The file entries use lowercase keys, and expiredate is always "". A null fileList still
     * yields an empty attchFileList, and the key keeps that spelling.
     */
    private fun buildW2pNotiParams(roomDto: TalkRoom, talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["tdvUseYN"] = talkDto.fileInfo?.tdvUseYn ?: ""
        params["preViewImgUrl"] = talkDto.fileInfo?.originThumb ?: ""
        // msgType uses the same room-type rules as the msgType column in insertTalk.
        params["msgType"] = roomDto.resolveMsgType(talkDto)
        val attachFileList = arrayListOf<Map<String, Any?>>()
        talkDto.fileList?.forEach { fileDto ->
            attachFileList.add(mapOf(
                "filetype" to fileDto.fileType,
                "downloadurl" to fileDto.pcDownUrl,
                "url" to fileDto.filePath,
                "filename" to fileDto.originFileName,
                "expiredate" to "",
                "filesize" to fileDto.fileSize
            ))
        }
        params["attchFileList"] = attachFileList
        params["SenderCoName"] = talkDto.commentCount
        params["title"] = talkDto.fileInfo?.title ?: ""
        params["linkList"] = talkDto.mentions ?: emptyList<Any>()
        return params
    }
    /**
     * Only the requesting user's name is stored for a deletion event.
     */
    private fun buildDelParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["reqUserName"] = talkDto.talkData.name
        return params
    }
    /**
     * Documents come from the message's quote. fileSize is converted with toInt, which throws if
     * its value can't be read as an Int. A null document list is stored as [].
     */
    private fun buildDocMeetingParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["meetingId"] = talkDto.quote.meetingId
        params["meetingTitle"] = talkDto.quote.title
        params["fileList"] = talkDto.quote.documents?.map { fileDto ->
            mapOf(
                "tdvFileSeq" to fileDto.tdvFileSeq,
                "downUrl" to fileDto.imageUrl,
                "fileSize" to fileDto.fileSize.toInt(),
                "message-key" to "",
                "pcDownUrl" to fileDto.pcDownUrl,
                "orgFileName" to fileDto.originFileName,
                "fileId" to fileDto.fileId
            )
        } ?: emptyList<Any>()
        return params
    }
    /**
     * message-args holds a single name from talkData, and the remover's name goes under
     * fromUserName.
     */
    private fun buildForcedParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["fromUserName"] = talkDto.talkData.fromName
        params["message-args"] = listOf(talkDto.talkData.name)
        return params
    }
    /**
     * tUserIdnfr gets one 0 per invited name. message-args is the inviter followed by the
     * invitees: name A with others B and C gives tUserIdnfr [0,0] and args [A,B,C].
     */
    private fun buildInviteParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["tUserIdnfr"] = talkDto.talkData.othersName.map { 0 }
        params["message-args"] = listOf(talkDto.talkData.name) + talkDto.talkData.othersName
        return params
    }
    /**
     * One placeholder id of 0 and the leaving user's name.
     */
    private fun buildLeaveParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["tUserIdnfr"] = listOf(0)
        params["message-args"] = listOf(talkDto.talkData.name)
        return params
    }
    /**
     * Like a meeting start, plus meetingPdfList read from TalkDAOFactory by this message's talkId.
     */
    private fun buildMeetingCloseParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["meetingId"] = talkDto.talkData.meetingId
        params["meetingTitle"] = talkDto.talkData.meetingTitle
        params["message-args"] = listOf(talkDto.talkData.name)
        params["tUserIdnfr"] = listOf(talkDto.userId)
        // A null result from getAttachListByMessage is stored as an empty array.
        params["meetingPdfList"] = TalkDAOFactory.getAttachListByMessage(talkDto.talkId, 40)?.map { fileDto ->
            mapOf(
                "tdvFileSeq" to fileDto.tdvFileSeq,
                "downUrl" to fileDto.imageUrl,
                "orgFileName" to fileDto.originFileName,
                "fileSize" to fileDto.fileSize.toInt()
            )
        } ?: emptyList<Any>()
        return params
    }
    /**
     * Stores the meeting id and title, the sender's name as the single message argument, and the
     * sender's user id.
     */
    private fun buildMeetingStartParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["meetingId"] = talkDto.talkData.meetingId
        params["meetingTitle"] = talkDto.talkData.meetingTitle
        params["message-args"] = listOf(talkDto.talkData.name)
        params["tUserIdnfr"] = listOf(talkDto.userId)
        return params
    }
    /**
     * The preview is added only when attachment is present. It is wrapped in a one-element list.
     */
    private fun buildTalkTextParams(talkDto: TalkMessage): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        if (talkDto.attachment != null) {
            // Each ogt field of the attachment is copied to the lower-case key the preview reader
            // expects.
            val preview = mutableMapOf<String, Any?>()
            preview["site_name"] = talkDto.attachment.ogtSiteName
            preview["image"] = talkDto.attachment.ogtImage
            preview["description"] = talkDto.attachment.ogtDescription
            preview["title"] = talkDto.attachment.ogtTitle
            preview["type"] = talkDto.attachment.ogtUrlType
            preview["url"] = talkDto.attachment.ogtInputUrl
            params["urlPreViewInfo"] = listOf(preview)
        }
        return params
    }
    // Type 3 rooms encode which of text, file count and attachment a message carries; others keep type 1 only
    private fun TalkRoom.resolveMsgType(talkDto: TalkMessage?): Int {
        // A missing message gives 0.
        if (talkDto == null) return 0
        // Outside room type 3, a message keeps contentType 1 and every other content type becomes
        // 0.
        if (roomType.toInt() != 3) {
            return if (talkDto.contentType.toInt() == 1) talkDto.contentType.toInt() else 0
        }
        val hasText = TextUtils.isEmpty(talkDto.message).not()
        val hasFiles = talkDto.fileCount > 0
        val fileDto = talkDto.fileInfo
        val hasAttach = fileDto != null
        // Checked from most to least complete. Text and files without fileInfo give 5, fileInfo
        // alone gives 2, and nothing at all gives 0.
        return when {
            hasFiles && hasText && hasAttach -> 6
            hasFiles && hasText -> 5
            hasFiles && hasAttach -> 4
            hasText && hasAttach -> 3
            hasAttach -> 2
            hasFiles -> 1
            else -> 0
        }
    }
    /**
     * Writes one TB_SYNC_TALK row. Per-type event data, read status and edit state go into
     * extJsonStr.
     */
    fun insertTalk(roomDto: TalkRoom, item: TalkMessage) {
        // File columns default to "" and a size of "0" unless the message is displayType 20 with
        // fileInfo set.
        var fileType = ""
        var fileName = ""
        var thumbnailUrl = ""
        var downloadUrl = ""
        var pcDownloadUrl = ""
        var fileSize = "0"
        item.fileInfo.let { fileDto ->
            if (item.displayType == 20 && fileDto != null) {
                fileType = fileDto.fileType.toString()
                fileName = fileDto.originFileName
                thumbnailUrl = fileDto.originThumb
                downloadUrl = fileDto.filePath
                pcDownloadUrl = fileDto.pcDownUrl
                fileSize = fileDto.fileSize
            }
        }

        // The member status list must not be null, because the bind array below dereferences it
        // with !!.
        val readInfoList = TalkDAOFactory.getMemberStatusList(item.roomId, item.talkId)

        val extJsonStrMap = mutableMapOf<String, Any?>()
        extJsonStrMap["readInfoList"] = readInfoList
        // The type-specific keys are merged after readInfoList, so all of them share one JSON
        // object.
        extJsonStrMap.putAll(buildParamsByType(roomDto, item))
        // The match is case-insensitive. The message before the edit comes from extraJson, or ""
        // if that is null.
        if ("Y".equals(item.flagText, true)) {
            extJsonStrMap["editYn"] = "Y"
            extJsonStrMap["editOrgMessage"] = item.extraJson ?: ""
        }
        val sql = "INSERT INTO TB_SYNC_TALK(\n" +
                "    roomId, msgID, tID,\n" +
                "    readYN, recvUserID, readUserID,\n" +
                "    readCnt, msgType, sticker,\n" +
                "    msg, fileType, fileName,\n" +
                "    thumbnailUrl, downloadUrl, pcDownloadUrl,\n" +
                "    fileSize, sendUserIdnfr, sendName,\n" +
                "    sendPosition, sendPhotoUrl, sendDate,\n" +
                "    expireDate, extJsonStr\n" +
                ") VALUES(\n" +
                "    ?, ?, ?,\n" +
                "    ?, ?, ?,\n" +
                "    ?, ?, ?,\n" +
                "    ?, ?, ?,\n" +
                "    ?, ?, ?,\n" +
                "    ?, ?, ?,\n" +
                "    ?, ?, ?,\n" +
                "    ?, ?\n" +
                ")"

        // For the four member-change push types the tID column is forced to 0. Every other type
        // stores the message's talkId.
        val pushType = item.getPushType(roomDto)

        // Arguments must match the 23 columns in sql. readYN is 1 when the message is not
        // isDefaultKind, readUserID joins the reader ids with commas, and readCnt is the size of
        // that list.
        val bindArgs = arrayOf<Any?>(
            item.roomId,
            item.getPushType(roomDto),
            when (pushType) {
                "P2P_INVITE",
                "P2P_FORCED",
                "P2P_LEAVE",
                "P2P_DEL" -> 0
                else -> item.talkId
            },
            when (!item.isDefaultKind) {
                true -> 1
                else -> 0
            },
            item.idListText,
            readInfoList!!.map { user -> user.userId }.joinToString(","),
            readInfoList.size,
            roomDto.resolveMsgType(item),
            when (item.fileInfo?.contentType?.toInt() == 11) {
                // The sticker column holds the original file name only when contentType is 11;
                // otherwise it is empty.
                true -> item.fileInfo.originFileName
                else -> ""
            },
            item.message,
            fileType,fileName,thumbnailUrl,downloadUrl,pcDownloadUrl,fileSize,
            item.userId,
            item.senderInfo?.name ?: "",
            item.senderInfo?.position ?: "",
            item.senderInfo?.pictureUrl ?: "",
            item.createdTime,
            "",
            gson.toJson(extJsonStrMap))
        // Errors propagate to the caller, so a failed message insert can abort an enclosing
        // transaction.
        database.execSQL(sql, bindArgs)
    }
    /**
     * Range is suppressed because getColumnIndex is typed as possibly -1. The room columns read
     * here are assumed to exist.
     */
    @SuppressLint("Range")
    fun queryRooms(): MutableList<ContactGroup> {
        val roomList = mutableListOf<ContactGroup>()
        // Reads every room row in the table's natural order, with no filter.
        val cursor = database.query("TB_SYNC_ROOM", null, null, null, null, null, null)
        cursor.use {
            // Each room's columns map back onto ContactGroup fields in the same order insertRoom
            // wrote them.
            while (cursor.count > 0 && cursor.moveToNext()) {
                val roomDto = ContactGroup()
                roomDto.id = cursor.getInt(cursor.getColumnIndex("roomId"))
                roomDto.name = cursor.getString(cursor.getColumnIndex("roomName"))
                roomDto.kind = cursor.getInt(cursor.getColumnIndex("badgeCnt"))
                roomDto.order = cursor.getInt(cursor.getColumnIndex("roomLeader"))
                roomDto.level = cursor.getShort(cursor.getColumnIndex("roomType"))
                roomDto.memo = cursor.getString(cursor.getColumnIndex("roomTitleImgUrl"))
                roomDto.type = cursor.getShort(cursor.getColumnIndex("memberType"))
                roomDto.size = cursor.getInt(cursor.getColumnIndex("lastTalkId"))
                roomDto.addressA = cursor.getString(cursor.getColumnIndex("lastType"))
                roomDto.addressB = cursor.getString(cursor.getColumnIndex("lastMsg"))
                roomDto.phone = cursor.getString(cursor.getColumnIndex("lastMsgDate"))
                roomDto.flagA = cursor.getShort(cursor.getColumnIndex("lastMsgType"))
                roomDto.flagB = cursor.getShort(cursor.getColumnIndex("lastReadCnt"))
                roomDto.total = cursor.getInt(cursor.getColumnIndex("lastSenderId"))
                roomDto.tagA = cursor.getString(cursor.getColumnIndex("lastSenderName"))
                roomDto.tagB = cursor.getString(cursor.getColumnIndex("lastSenderPosition"))
                roomDto.tagD = cursor.getString(cursor.getColumnIndex("lastSenderPhotoUrl"))
                roomDto.tagC = cursor.getString(cursor.getColumnIndex("extJsonStr"))
                // Rooms at level 50 always report a kind of 0, whatever badgeCnt holds.
                if (roomDto.level.toInt() == 50) {
                    roomDto.kind = 0
                }
                // memberIds must be non-null. Blank entries are skipped, so " 12, ,5" yields
                // members 12 and 5, and a non-numeric id throws.
                cursor.getString(cursor.getColumnIndex("memberIds"))!!.split(",").forEach { id ->
                    if(id.trim().isNotEmpty()) {
                        var org: OrgMember
                        // Level-250 rooms resolve members from the per-room anonymous table, and
                        // all other rooms use TB_SYNC_USER.
                        if (roomDto.level.toInt() == 250) {
                            org = queryAnonymityUser(roomDto.id, id.trim().toInt())
                        } else {
                            org = queryUser(id.trim().toInt())
                        }
                        // A member with no stored row still becomes an entry, carrying the default
                        // OrgMember values.
                        ContactEntry().apply {
                            seq = org.id
                            title = org.name
                            // Anonymous rooms expose only id and name
                            if (roomDto.level.toInt() != 250) {
                                body = org.position
                                writer = org.pictureUrl
                            }
                        }.also { entry -> roomDto.items.add(entry) }
                    }
                }
                roomList.add(roomDto)
            }
        }
        return roomList
    }
    /**
     * With no matching row it returns a default OrgMember. If the query throws, it returns one
     * with the requested id and an empty name instead.
     */
    @SuppressLint("Range")
    fun queryAnonymityUser(roomId : Int, userId: Int): OrgMember {
        try {
            val selection = "roomId=? and userIdnfr=?"
            val selectionArgs = arrayOf(
                roomId.toString(),
                userId.toString()
            )
            val cursor = database.query("TB_SYNC_USER_ANONYMITY", null, selection, selectionArgs, null, null, null)
            return cursor.use {
                val orgDto = OrgMember()
                if (cursor.count > 0 && cursor.moveToNext()) {
                    orgDto.id = cursor.getInt(cursor.getColumnIndex("userIdnfr"))
                    orgDto.name = cursor.getString(cursor.getColumnIndex("name"))
                }
                orgDto
            }
        } catch (ignore: Exception) {
            val orgDto = OrgMember()
            orgDto.id = userId
            orgDto.name = ""
            return orgDto
        }
    }
    @SuppressLint("Range")
    fun queryUser(userId: Int): OrgMember {
        val cursor = database.query("TB_SYNC_USER", null, "userIdnfr=?", arrayOf(userId.toString()), null, null, null)
        return cursor.use {
            val orgDto = OrgMember()
            if (cursor.count > 0 && cursor.moveToNext()) {
                orgDto.id = cursor.getInt(cursor.getColumnIndex("userIdnfr"))
                orgDto.name = cursor.getString(cursor.getColumnIndex("name"))
                orgDto.position = cursor.getString(cursor.getColumnIndex("position"))
                orgDto.pictureUrl = cursor.getString(cursor.getColumnIndex("pictureUrl"))
            }
            orgDto
        }
    }
    /**
     * An empty lastSendDate returns the room's earliest rows. Otherwise the value is parsed with
     * toLong, so a non-numeric string throws, and it is placed directly into the filter.
     */
    @SuppressLint("Range")
    fun queryTalks(roomInfo: ContactGroup, lastSendDate: String, limit: Int): Pair<List<ChatSession>, Map<Int, List<UserDate>>> {
        // Example: with lastSendDate "12345", only rows with sendDate above 12345 are returned,
        // oldest first, at most limit rows.
        val selection = if (lastSendDate.isEmpty()) {
            "roomId=?"
        } else "roomId=? and sendDate > ${lastSendDate.toLong()}"
        val selectionArgs = arrayOf(
            roomInfo.id.toString()
        )
        val cursor = database.query("TB_SYNC_TALK", null, selection, selectionArgs, null, null, "sendDate", limit.toString())
        val result = mutableListOf<ChatSession>()
        // One requester parses every row's extJsonStr and collects read info, which getReadInfoMap
        // returns as the second part of the pair.
        val requester = PPTALK200Requester(context)
        cursor.use {
            while (cursor.count > 0 && cursor.moveToNext()) {
                val dto = ChatSession()
                // Every rebuilt message gets the constant title "1.0".
                dto.title = "1.0"
                dto.roomType = cursor.getInt(cursor.getColumnIndex("roomId"))
                dto.roomId = cursor.getString(cursor.getColumnIndex("msgID"))
                dto.ownerId = cursor.getInt(cursor.getColumnIndex("tID"))
                // Rooms at level 999 or 50 report every message with flagA 1. Other rooms use the
                // stored readYN.
                dto.flagA = when (roomInfo.level.toInt()) {
                    999, 50 -> 1.toShort()
                    else -> cursor.getShort(cursor.getColumnIndex("readYN"))
                }
                dto.groupName = cursor.getString(cursor.getColumnIndex("recvUserID"))
                dto.extraA = cursor.getString(cursor.getColumnIndex("readUserID"))
                dto.flagB = cursor.getShort(cursor.getColumnIndex("readCnt"))
                dto.flagC = cursor.getShort(cursor.getColumnIndex("msgType"))
                dto.nickname = cursor.getString(cursor.getColumnIndex("sticker"))
                dto.avatarUrl = cursor.getString(cursor.getColumnIndex("msg"))
                val fileType = cursor.getString(cursor.getColumnIndex("fileType"))
                // A null or empty fileType reads as 0. Any other text must parse as a Short or
                // this throws.
                dto.level = if (fileType != null) {
                    if (fileType.isEmpty()) 0.toShort() else fileType.toShort()
                } else {
                    0.toShort()
                }
                dto.notice = cursor.getString(cursor.getColumnIndex("fileName"))
                dto.password = cursor.getString(cursor.getColumnIndex("thumbnailUrl"))
                dto.region = cursor.getString(cursor.getColumnIndex("downloadUrl"))
                dto.email = cursor.getString(cursor.getColumnIndex("pcDownloadUrl"))
                // fileSize was written as text. SQLite converts it when read with getInt, so
                // non-numeric text becomes 0.
                dto.joinCount = cursor.getInt(cursor.getColumnIndex("fileSize"))
                dto.leaveCount = cursor.getInt(cursor.getColumnIndex("sendUserIdnfr"))
                dto.cursor = cursor.getString(cursor.getColumnIndex("sendName"))
                dto.token = cursor.getString(cursor.getColumnIndex("sendPosition"))
                dto.linkUrl = cursor.getString(cursor.getColumnIndex("sendPhotoUrl"))
                dto.previewText = cursor.getString(cursor.getColumnIndex("sendDate"))
                dto.extraMap = cursor.getString(cursor.getColumnIndex("expireDate"))
                // The requester fills the DTO from the stored JSON and keeps the read info it
                // finds for the map returned at the end.
                requester.setJsonMessage(dto, cursor.getString(cursor.getColumnIndex("extJsonStr")))
                result.add(dto)
            }
        }
        return Pair(result, requester.getReadInfoMap())
    }
    /**
     * Returns null when the user id has no row.
     */
    @SuppressLint("Range")
    fun queryLetterUser(userId: Int): Recipient? {
        var letterUser: Recipient? = null
        val cursor = database.query("TB_SYNC_LETTER_USER", null,
                "userIdnfr=?", arrayOf(userId.toString()),
                null, null, null)
        cursor.use  {
            return if (cursor.count > 0 && cursor.moveToNext()) {
                Recipient().apply {
                    id = cursor.getString(cursor.getColumnIndex("userIdnfr"))
                    name = cursor.getString(cursor.getColumnIndex("name"))
                    position = cursor.getString(cursor.getColumnIndex("position"))
                    dept = cursor.getString(cursor.getColumnIndex("deptName"))
                }
            } else {
                letterUser
            }
        }
    }
    /**
     * files is always set to a list, which is empty when the letter has no stored attachments.
     */
    @SuppressLint("Range")
    fun queryLetterFiles(noticeId: Int): FileListResult {
        val cursor = database.query("TB_SYNC_LETTER_FILE", null,
                "noticeId=?", arrayOf(noticeId.toString()),
                null, null, null)
        return cursor.use {
            val fileListResult = FileListResult()
            fileListResult.files = mutableListOf()
            while (cursor.count > 0 && cursor.moveToNext()) {
                val fileDto = FileListResult.FileItem()
                fileDto.fileId = cursor.getInt(cursor.getColumnIndex("id"))
                fileDto.fileName = cursor.getString(cursor.getColumnIndex("name"))
                fileDto.downloadUrl = cursor.getString(cursor.getColumnIndex("url"))
                fileDto.thumbnailUrl  = cursor.getString(cursor.getColumnIndex("thumbnailUrl"))
                fileDto.fileSize = cursor.getLong(cursor.getColumnIndex("size"))
                fileDto.fileType = cursor.getInt(cursor.getColumnIndex("type"))
                fileListResult.files.add(fileDto)
            }
            fileListResult
        }
    }
    /**
     * Pages through letters in ascending noticeId. An empty lastLetterId starts from the first
     * letter, and otherwise only ids after it are returned, up to limit.
     */
    @SuppressLint("Range")
    fun queryLetters(lastLetterId: String, limit: Int): MutableList<LetterItem> {
        val cursor = database.query("TB_SYNC_LETTER", null,
                if(lastLetterId.isEmpty()) null else "noticeId > ?",
                if(lastLetterId.isEmpty()) null else arrayOf(lastLetterId),
                null, null, "noticeId", limit.toString())
        return cursor.use {
            val letterList = mutableListOf<LetterItem>()
            // On API 28 and later the cursor gets a 10 MiB window (10485760 bytes). It must be set
            // before cursor.count, which fills the window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Larger cursor window so long letter rows fit
                val windowSize = 10 * 1024 * 1024L
                val cursorWindow = CursorWindow("test", windowSize)
                (cursor as AbstractWindowedCursor).window = cursorWindow
            }
            while (cursor.count > 0 && cursor.moveToNext()) {
                // getColumnIndex returns -1 for isNotice, isTemp or reserveDate if the table lacks
                // them, and the values then default to 0, 0 and "".
                val isNotice = cursor.getColumnIndex("isNotice")
                val isTemp = cursor.getColumnIndex("isTemp")
                val reserveDate = cursor.getColumnIndex("reserveDate")

                val dto = LetterItem()
                dto.threadId = cursor.getString(cursor.getColumnIndex("threadId"))
                dto.letterId = cursor.getString(cursor.getColumnIndex("noticeId"))
                dto.senderTitle = cursor.getString(cursor.getColumnIndex("senderTitle"))
                dto.subject = cursor.getString(cursor.getColumnIndex("subject"))
                dto.contents = cursor.getString(cursor.getColumnIndex("contents"))
                dto.readYn = cursor.getString(cursor.getColumnIndex("readYn"))
                // The stored date text must parse as a Long, or this throws.
                dto.date = cursor.getString(cursor.getColumnIndex("date")).toLong()
                dto.isRecall = cursor.getInt(cursor.getColumnIndex("isRecall"))
                dto.isDelete = cursor.getInt(cursor.getColumnIndex("isDelete"))

                // The sender is null when no TB_SYNC_LETTER_USER row matches senderId.
                dto.sender = queryLetterUser(cursor.getInt(cursor.getColumnIndex("senderId")))
                // Blank ids are skipped, and ids with no stored user are dropped by mapNotNull. A
                // non-numeric id throws.
                dto.receivers = cursor.getString(cursor.getColumnIndex("receiverIds")).split(",").mapNotNull {
                    if (it.trim().isNotEmpty()) queryLetterUser(it.trim().toInt()) else null
                }
                dto.ccRecipients = cursor.getString(cursor.getColumnIndex("ccIds")).split(",").mapNotNull {
                    if (it.trim().isNotEmpty()) queryLetterUser(it.trim().toInt()) else null
                }
                // Attachments are loaded with a separate query per letter, keyed by the letter id
                // parsed as an Int.
                dto.attachments = queryLetterFiles(dto.letterId.toInt())
                dto.isNotice = if(isNotice > -1) cursor.getInt(isNotice) else 0
                dto.isTemp = if(isTemp > -1) cursor.getInt(isTemp) else 0
                dto.reserveDate = if(reserveDate > -1) cursor.getString(reserveDate) else ""

                letterList.add(dto)
            }
            letterList
        }
    }
}
