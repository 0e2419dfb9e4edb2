package com.telvetia.mt.dao

import android.annotation.SuppressLint
import android.database.Cursor
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.EmployeeDto
import com.telvetia.mt.dto.IndexedStringMap
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.database.LinkPreview
import com.telvetia.mt.dto.database.NotificationPayload
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.utils.TalkMessageSearchUtil
import com.telvetia.mt.utils.sqlcipher.SecureDatabase
import java.io.File

/**
 * Most public methods pass a label and a block to execute, and the block hands this DAO to a
 * helper. The helpers often take the same arguments in a different order from the wrapper, for
 * example updateRoomMessage(tid, userId, roomId) calls updateRoomMessage(roomId, userId, tid).
 * Most are Ints, so a swap still compiles; check the helper's order when editing a call.
 */
class TalkCipherDao: SecureDatabase() {
    /**
     * Query the count of unread messages in a TalkRoom.
     * @param id
     * Id for user information.
     * @param roomId
     * ID for Room information.
     * @param dao
     * Dao that runs the query.
     * @return
     * Count of unread messages.
     */
    private fun selectUnReadCountMessage(id: Int, roomId: Int, dao: TalkCipherDao): Int {
        var query: String? = null
        var count = 0
        try {
            // Counts only rows matching both the status and mainType values together with this
            // user and room; the ids are Ints interpolated directly into the SQL text.
            query = "SELECT COUNT(1) FROM VIEW_TALKS WHERE status=101 AND mainType=100 AND userIdnfr=$id AND roomId=$roomId"
            // Runs on the database of the dao argument, not on this. The cursor is closed by use
            // even when reading throws.
            dao.database.rawQuery(query, null)?.use {cursor ->
                if (cursor.moveToNext()) {
                    // With no alias, the result column is named by its expression text, so this
                    // lookup must match the SELECT text exactly.
                    val columnIndex = cursor.getColumnIndex("COUNT(1)")
                    // If no row comes back, count stays 0.
                    count = cursor.getInt(columnIndex)
                }
            }
        } catch (e: Exception) {
            AppLogger.error(tag, "selectUnReadCountMessage Exception=" + e.message + ", Query=" + query)
            // The failure is logged with the query text and rethrown wrapped, so callers see
            // DaoException rather than the original exception.
            throw DaoException(e)
        }
        return count
    }

    /**
     * Delete attachment files of TalkMessages.
     * @param talkIds
     * Id for TalkMessage list.
     */
    fun deleteAttachmentFiles(talkIds: List<Int>?) {
        execute("deleteAttachmentFiles") { deleteAttachmentsByTids(talkIds, this) }
    }

    /**
     * Query a TalkMessage information.
     * @param senderIdnfr
     * Id for sender.
     * @param tid
     * ID for TalkMessage.
     * @param deliveryTime
     * Delivery time of TalkMessage.
     * @return
     * True when TalkMessage is exist.
     */
    @Throws(DaoException::class)
    fun isDuplicateMessage4(senderIdnfr: Int, tid: Int, deliveryTime: Int): Boolean {
        return execute("isDuplicateMessage4") { isDuplicateMessage(senderIdnfr, tid, deliveryTime, this) }
    }

    /**
     * Query unread mention messages count.
     * @param userIdnfr
     * Id for sender.
     * @return
     * Unread mention messages count.
     */
    @Throws(DaoException::class)
    fun selectUnReadCountMyMention(userIdnfr: Int): Int {
        return execute("selectUnReadCountMyMention") { selectUnReadCountMyMention(userIdnfr, this) }
    }

    /**
     * Update a TalkRoom information.
     * @param roomId
     * ID for Room information.
     * @param roomInfo
     * Room's information.
     */
    @Throws(DaoException::class)
    fun updateRoomInfoToNoticeInfo(userIdnfr: Int, roomInfo: TalkRoom, roomId: Int): Boolean {
        return execute("updateRoomInfoToNoticeInfo") { updateRoomInfoToNoticeInfo(roomInfo, roomId, userIdnfr, this) }
    }

    /**
     * Query whether TalkMessage is exist.
     * @param senderIdnfr
     * Id for sender.
     * @param tid
     * ID for TalkMessage.
     * @param subType
     * Sub type of TalkMessage.
     * @return
     * True when TalkMessage is exist.
     */
    @Throws(DaoException::class)
    fun isDuplicateMessage3(senderIdnfr: Int, tid: Int, deliveryTime: Int, subType: Int): Boolean {
        return execute("isDuplicateMessage3") { isDuplicateMessageByTid(senderIdnfr, tid, deliveryTime, subType, this) }
    }

    /**
     * Query a TalkMessage list based on the whole messages.
     * @param roomId
     * ID for Room information.
     * @param talkId
     * ID for TalkMessage information.
     * @param userIdnfr
     * Id for sender.
     * @param transTime
     * Delivery time when TalkMessage is saved to server.
     * @param talkMessageListener
     * Listener for query result.
     */
    @Throws(DaoException::class)
    fun selectMessageListAsync(roomId: Int, talkId: Long, userIdnfr: Int, transTime: Int, talkMessageListener: TalkMessageSearchUtil.TalkMessageListener?) {
        execute("selectMessageListAsync") { selectMessageListAsync(this, roomId, talkId, userIdnfr, transTime, talkMessageListener) }
    }

    /**
     * Delete a TalkBookmark information.
     * @param tid
     * ID for TalkMessage.
     */
    fun deleteBookmark(tid: Int) {
        execute("deleteBookmark") { deleteTalkBookmark(this, tid) }
    }

    /**
     * Query whether TalkMessage is exist.
     * @param senderIdnfr
     * Id for sender.
     * @param roomId
     * ID for Room information.
     * @param deliveryTime
     * Delivery time of TalkMessage.
     * @return
     * True when TalkMessage is exist.
     */
    @Throws(DaoException::class)
    fun isDuplicateMessage1(senderIdnfr: Int, roomId: Int, deliveryTime: Long): Boolean {
        return execute("isDuplicateMessage1") { isDuplicateMessageByDeliveryTime(senderIdnfr, roomId, deliveryTime, this) }
    }

    /**
     * Query a TalkMessage's list of a TalkRoom.
     * @param userId
     * Id for user information.
     * @param roomId
     * ID for Room information.
     * @return
     * TalkMessage's list informaiton.
     */
    @Throws(DaoException::class)
    fun selectUnReadMessageListToRoom(userId: Int, roomId: Int): ArrayList<TalkMessage>? {
        return execute("selectUnReadMessageListToRoom") { selectUnReadMessageListToRoom(roomId, this) }
    }

    /**
     * Update a TalkMessage's status information.
     * @param tid
     * ID for TalkMessage information.
     * @param userId
     * Id for user information.
     * @param roomId
     * ID for Room information.
     */
    @Throws(DaoException::class)
    fun updateRoomMessage(tid: Int, userId: Int, roomId: Int): Boolean {
        return execute("updateRoomMessage") { updateRoomMessage(roomId, userId, tid, this) }
    }

    fun deleteBookmark(bookmarkIds: List<Int>?) {
        // This overload takes a nullable list of ids; the single-id overload above deletes one
        // bookmark through a different helper.
        execute("deleteBookmark") { deleteTalkBookmarks(this, bookmarkIds) }
    }

    /**
     * Query whether TalkMessage is exist.
     * @param senderIdnfr
     * Id for sender.
     * @param deviceMessageUuid
     * Uuid of TalkMessage.
     * @return
     * Always false.
     */
    @Throws(DaoException::class)
    fun isDuplicateMessageByUuid(senderIdnfr: Int, deviceMessageUuid: String): Boolean {
        return false
    }

    /**
     * Query a TalkMessage list of meeting timeline.
     * @param roomId
     * ID for Room information.
     * @param cursorTime
     * Standard time of query.
     * @param userIdnfr
     * Id for sender.
     * @return
     * TalkMessage list information.
     */
    @Throws(DaoException::class)
    fun selectMessageListMeetingTimeline(roomId: Int, cursorTime: Long, userIdnfr: Int): List<TalkMessage> {
        return execute("selectMessageListMeetingTimeline") { selectMessageListMeetingTimeline(cursorTime, roomId, this, userIdnfr) }
    }

    /**
     * Query a TalkMessage information.
     * @param roomId
     * ID for Room information.
     * @param userIdnfr
     * Id for sender.
     * @return
     * TalkMessage information.
     */
    @Throws(DaoException::class)
    fun selectUnReadOldestMessageInfo(roomId: Int, userIdnfr: Int): TalkMessage? {
        return execute("selectUnReadOldestMessageInfo") { selectOldestUnreadMessage(roomId, userIdnfr, this) }
    }

    /**
     * Update a TalkRoom pin information.
     * @param roomId
     * ID for Room information.
     * @param pinYn
     * True when room is pined.
     */
    @Throws(DaoException::class)
    fun updateRoomPin(roomId: Int, pinYn: Boolean): Boolean {
        return execute("updateRoomPin") { updateRoomPin(pinYn, roomId, this) }
    }

    /**
     * Query a TalkMessage list of mention messages.
     * @param roomId
     * ID for Room information.
     * @param readFlag
     * True when previous messages are read.
     * @param talkTime
     * Delivery time of TalkMessage.
     * @param userIdnfr
     * Id for sender.
     * @return
     * TalkMessage list information.
     */
    @Throws(DaoException::class)
    fun selectMessageListMyMention(roomId: Int, readFlag: Boolean, talkTime: Long, userIdnfr: Int): List<TalkMessage> {
        return execute("selectMessageListMyMention") { selectMentionMessages(talkTime, readFlag, roomId, userIdnfr, this) }
    }

    /**
     * Delete a TalkBookmark information.
     * @param roomId
     * ID for Room information.
     */
    fun deleteBookmarkForRoomId(roomId: Int) {
        execute("deleteBookmarkForRoomId") { deleteBookmarks(this, roomId) }
    }

    /**
     * Update a TalkRoom reservation message count information.
     * @param roomId
     * ID for Room information.
     * @param userIdnfr
     * Id for sender.
     */
    @Throws(DaoException::class)
    fun updateRoomReserveCnt(roomId: Int, userIdnfr: Int): Boolean {
        return execute("updateRoomReserveCnt") { updateRoomReserveCount(userIdnfr, roomId, this) }
    }

    /**
     * Query whether Member information is exist.
     * @param userIdnfr
     * Id for sender.
     * @return
     * True when Member information is exist.
     */
    @Throws(DaoException::class)
    fun isExistMember(userIdnfr: Int): Boolean {
        return execute("isExistMember") { isMemberExist(userIdnfr, this) }
    }

    /**
     * Query a TalkMessage list of timeline type.
     * @param roomId
     * ID for Room information.
     * @param talkTime
     * Delivery time of TalkMessage.
     * @param size
     * Size of query limit.
     * @param userIdnfr
     * Id for sender.
     * @return
     * TalkMessage list information.
     */
    @Throws(DaoException::class)
    fun selectMessageListTimeline(roomId: Int, talkTime: Long, size: Int, userIdnfr: Int): List<TalkMessage> {
        return execute("selectMessageListTimeline") { selectTimelineMessages(this, roomId,talkTime,size, userIdnfr) }
    }

    /**
     * Delete an expired TalkMessage information.
     * @param day
     * Days for valid expired TalkMessage.
     * @param userIdnfr
     * Id for sender.
     */
    @Throws(DaoException::class)
    fun deleteExpireMessage(day: Int, userIdnfr: Int): Long {
        return execute("deleteExpireMessage") { deleteExpiredMessages(userIdnfr, day, this) }
    }

    /**
     * Update a TalkRoom lock information.
     * @param userIdnfr
     * Id for sender.
     * @param lockYn
     * True when lock is applyed.
     */
    @Throws(DaoException::class)
    fun updateRoomSendLock(userIdnfr: Int, lockYn: Boolean): Boolean {
        return execute("updateRoomSendLock") { updateRoomSendLock(lockYn, userIdnfr, this) }
    }

    /**
     * Replace a Member information.
     * @param memberInfo
     * Member's information.
     */
    @Throws(DaoException::class)
    fun replaceMemberInfo(memberInfo: OrgMember): Boolean {
        return execute("replaceMemberInfo") { replaceMemberInfo(memberInfo, this) }
    }

    /**
     * Query count of OGTag.
     * @param roomId
     * Id for Room information.
     * @param userIdnfr
     * Id for sender.
     * @return
     * Count of OGTag.
     */
    @Throws(DaoException::class)
    fun selectOgtagMessageCountToRoom(roomId: Int, userIdnfr: Int): Int {
        return execute("selectOgtagMessageCountToRoom") { countOgtagMessages(roomId, userIdnfr, this) }
    }

    /**
     * Transform TalkMessage from database.
     * @param messageInfo
     * TalkMessage's information.
     * @param cursor
     * Cursor for query result.
     */
    fun fillMessage(messageInfo: TalkMessage, existUserIdList: IndexedStringMap?, cursor: Cursor) {
        // Builds a new Gson on every call; when filling many rows, call fillMessageWithGson with
        // one shared instance instead.
        fillMessageWithGson(messageInfo, existUserIdList, cursor, Gson())
    }

    /**
     * Delete meeting information of TalkMessages.
     * @param expireTid
     * ID for TalkMessage.
     */
    fun deleteMeeting(expireTid: List<Int>?) {
        execute("deleteMeeting") { deleteMeetingDocs(expireTid, this) }
    }

    /**
     * Transform TalkMessage from database with given Gson format.
     * @param messageInfo
     * TalkMessage's information.
     * @param cursor
     * Cursor for query result.
     * @param gson
     * Gson format.
     */
    fun fillMessageWithGson(messageInfo: TalkMessage, existUserIdList: IndexedStringMap?, cursor: Cursor, gson: Gson) {
        // Passes fileOnly as false, so the file check, OG tag parsing and bookmark lookup all run.
        fillMessageDetail(messageInfo, existUserIdList, cursor, gson, false)
    }

    /**
     * Update a TalkMessage status information.
     * @param userId
     * Id for user information.
     * @param roomId
     * ID for Room information.
     * @param tid
     * ID for TalkMessage.
     * @param kind
     * Status of TalkMessage.
     */
    @Throws(DaoException::class)
    fun updateStatus(userId: Int, roomId: Int, tid: Int, kind: Int): Boolean {
        return execute("updateStatus") { updateStatus(kind, tid, roomId, userId, this) }
    }

    /**
     * Query a list of anonymity Member information.
     * @param roomId
     * Id for Room information.
     * @return
     * List of anonymity Member information.
     */
    @SuppressLint("Range")
    fun selectAnonymityMemberList(userIdnfr: Int, roomId: Int): List<OrgMember> {
        return execute("selectAnonymityMemberList") { selectAnonymityMembers(this, roomId,userIdnfr) }
    }

    /**
     * Query a TalkMessage list of OGTag.
     * @param roomId
     * Id for Room information.
     * @param userIdnfr
     * Id for sender.
     * @param talkTime
     * Delivery time of TalkMessage.
     * @param size
     * Size of query limit.
     * @return
     * TalkMessage list information.
     */
    @Throws(DaoException::class)
    fun selectOgtagMessageListToRoom(roomId: Int, userIdnfr: Int, talkTime: Long, size: Int): List<TalkMessage> {
        return execute("selectOgtagMessageListToRoom") { selectOgtagMessageListToRoom(roomId,userIdnfr,talkTime,size, this) }
    }

    /**
     * Fill all elements of Talkmessage.
     * @param messageInfo
     * TalkMessage's information.
     * @param cursor
     * Cursor for query result.
     * @param gson
     * Gson format.
     * @param fileOnly
     * True to skip the file check, OG tag parsing and bookmark lookup.
     */
    fun fillMessageDetail(messageInfo: TalkMessage, existUserIdList: IndexedStringMap?, cursor: Cursor, gson: Gson, fileOnly: Boolean) {
        var columnIndex: Int
        columnIndex = cursor.getColumnIndex("tid")
        // Every column is optional: getColumnIndex returns -1 when a query did not select it. The
        // same method can therefore fill from different projections. A field whose column is
        // absent keeps whatever value messageInfo already held.
        if (columnIndex >= 0) {
            messageInfo.talkId = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("userIdnfr")
        if (columnIndex >= 0) {
            messageInfo.senderId = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("roomId")
        if (columnIndex >= 0) {
            messageInfo.roomId = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("senderIdnfr")
        if (columnIndex >= 0) {
            messageInfo.userId = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("mainType")
        if (columnIndex >= 0) {
            messageInfo.category = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("subType")
        if (columnIndex >= 0) {
            messageInfo.displayType = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("messageType")
        if (columnIndex >= 0) {
            messageInfo.contentType = cursor.getInt(columnIndex).toShort()
        }
        columnIndex = cursor.getColumnIndex("message")
        if (columnIndex >= 0) {
            messageInfo.message = cursor.getString(columnIndex)
            // The message is parsed as a NotificationPayload only when it is non-empty and
            // contentType is 4; otherwise talkData is left as it was.
            if (!StringUtils3.isEmpty(messageInfo.message) && messageInfo.contentType.toInt() == 4) {
                messageInfo.talkData = gson.fromJson(messageInfo.message, NotificationPayload::class.java)
                // For an INVITE payload with more than 10 names, tUserIdnfr is set to the name
                // count, for example 12 names gives 12.
                if (messageInfo.talkData.type == "INVITE" && messageInfo.talkData.othersName.size > 10) {
                    messageInfo.talkData.tUserIdnfr = messageInfo.talkData.othersName.size
                }
            }
        }
        columnIndex = cursor.getColumnIndex("attachment")
        if (columnIndex >= 0) {
            val temp = cursor.getString(columnIndex)
            if (!StringUtils3.isEmpty(temp)) {
                // For contentType 12 the attachment column holds a JSON array of AttachFile; for
                // any other type it holds a single object.
                if (messageInfo.contentType.toInt() == 12) {
                    messageInfo.fileList = gson.fromJson(temp, object : TypeToken<ArrayList<AttachFile>>() {}.type)
                    if (messageInfo.fileList != null) {
                        // Overwrites the text read from the message column with the file count as
                        // a string, so 3 files give "3".
                        messageInfo.message = "" + messageInfo.fileList.size //file count
                        for (fileInfo in messageInfo.fileList) {
                            // Relies on talkId having been read from the tid column above; keep
                            // that read first.
                            fileInfo.tid = messageInfo.talkId
                        }
                    }
                } else {
                    messageInfo.fileInfo = gson.fromJson(temp, AttachFile::class.java)
                    if (messageInfo.fileInfo != null) {
                        messageInfo.fileInfo.tid = messageInfo.talkId
                    }
                }
                // Only the single fileInfo gets an existence check. Entries in fileList keep the
                // attachStatus they were parsed with.
                if (!fileOnly) {
                    if (messageInfo.fileInfo != null) {
                        val attFile = File(messageInfo.fileInfo.localFilePath)
                        messageInfo.fileInfo.attachStatus = if (attFile.exists()) TalkMessage.DownloadState.EXIST else TalkMessage.DownloadState.NOT_EXIST
                    }
                }
            } else {
                // An empty attachment clears fileInfo but leaves fileList untouched.
                messageInfo.fileInfo = null
            }
        }
        // When fileOnly is true the ogtag column is never read, so attachment keeps its previous
        // value.
        if (!fileOnly) {
            columnIndex = cursor.getColumnIndex("ogtag")
            if (columnIndex >= 0) {
                val temp = cursor.getString(columnIndex)
                if (!StringUtils3.isEmpty(temp)) {
                    messageInfo.attachment = gson.fromJson(temp, LinkPreview::class.java)
                } else {
                    // An empty ogtag clears any previous preview.
                    messageInfo.attachment = null
                }
            }
        }
        columnIndex = cursor.getColumnIndex("status")
        if (columnIndex >= 0) {
            messageInfo.kind = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("statusMemberIds")
        if (columnIndex >= 0) {
            messageInfo.receiverIds = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("receiverMemberIds")
        if (columnIndex >= 0) {
            messageInfo.idListText = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("deliveryTime")
        if (columnIndex >= 0) {
            messageInfo.createdTime = cursor.getLong(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("attachmentCount")
        if (columnIndex >= 0) {
            messageInfo.attachmentCount = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("orgTalkId")
        if (columnIndex >= 0) {
            messageInfo.commentCount = cursor.getInt(columnIndex)
        }

        // These columns are read only when commentCount is non-zero. It is normally set from
        // orgTalkId just above, but it may carry an earlier value if that column is absent.
        if (messageInfo.commentCount != 0) {
            columnIndex = cursor.getColumnIndex("orgUserName")
            if (columnIndex >= 0) {
                messageInfo.senderName = cursor.getString(columnIndex)
            }
            columnIndex = cursor.getColumnIndex("orgUserPosition")
            if (columnIndex >= 0) {
                messageInfo.senderImage = cursor.getString(columnIndex)
            }
            columnIndex = cursor.getColumnIndex("orgMessage")
            if (columnIndex >= 0) {
                messageInfo.senderPosition = cursor.getString(columnIndex)
            }
        }

        columnIndex = cursor.getColumnIndex("w2pLink")
        if (columnIndex >= 0) {
            val wpLink = cursor.getString(columnIndex)
            if (!TextUtils.isEmpty(wpLink)) {
                // The target type is inferred from the declared type of mentions through
                // fromJsonAs.
                messageInfo.mentions = gson.fromJsonAs(wpLink)
            }
        }

        columnIndex = cursor.getColumnIndex("editYn")
        if (columnIndex >= 0) {
            messageInfo.flagText = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("editOrgMessage")
        if (columnIndex >= 0) {
            messageInfo.extraJson = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("forwardOrgSender")
        if (columnIndex >= 0) {
            val temp = cursor.getString(columnIndex)
            if (!TextUtils.isEmpty(temp)) {
                messageInfo.sourceData = gson.fromJson(temp, EmployeeDto::class.java)
            }
        }


        // Runs after every column has been read, so both updates see the final field values of
        // this row.
        messageInfo.updateDisplayMessage(context)
        messageInfo.updateTimeText(context)
        // Needs roomId, so it must stay after the roomId column read.
        messageInfo.senderInfo = readSenderDetail(cursor, fileOnly, messageInfo.roomId)
        // The sender and delivery time are only known at this point, so they are copied onto the
        // single attachment here, after parsing.
        if (messageInfo.fileInfo != null) {
            messageInfo.fileInfo.tid = messageInfo.talkId
            messageInfo.fileInfo.senderInfo = messageInfo.senderInfo
            messageInfo.fileInfo.deliveryTime = messageInfo.createdTime
        }
        // talkData is set only by the contentType 4 parse above, so a type 51 row without that
        // payload gets no meeting info.
        if (messageInfo.displayType == 50) {
            messageInfo.quote = getMeetingInfo(messageInfo.talkId)
        } else if (messageInfo.displayType == 51 && messageInfo.talkData != null && "TYPE_MEETING_CLOSE" == messageInfo.talkData.type) {
            messageInfo.quote = getMeetingInfoForMeetingId(messageInfo.talkData.meetingId)
            // A DaoException while loading attachments is printed and swallowed. fileList then
            // keeps its earlier value and the rest of the fill continues.
            try {
                messageInfo.fileList = getAttachmentFiles(messageInfo.talkId, 0)
            } catch (ex: DaoException) {
                ex.printStackTrace()
            }
        }

        // The bookmark lookup runs only in a full fill and only for category 100 or 200.
        if (!fileOnly) {
            if (messageInfo.category == 100 || messageInfo.category == 200) {
                messageInfo.linkId = getCachedBookmarkId(messageInfo.roomId, messageInfo.talkId)
            }
        }

        // With a null map, the unread id list is not recomputed.
        if (existUserIdList != null) {
            messageInfo.updateUnreadIdList(existUserIdList)
        }

        // Each reaction column is optional. The last entry is read as a string and the others as
        // ints.
        val reactionTypeList = listOf(
            "reaction_ok",
            "reaction_like",
            "reaction_love",
            "reaction_haha",
            "reaction_sad",
            "reaction_angry",
            "reaction"
        )

        for (reaction in reactionTypeList) {
            cursor.getColumnIndex(reaction).takeIf { it >= 0 }?.let {
                when (reaction) {
                    "reaction_ok" -> messageInfo.likeCount = cursor.getInt(it)
                    "reaction_like" -> messageInfo.replyCount = cursor.getInt(it)
                    "reaction_love" -> messageInfo.readCount = cursor.getInt(it)
                    "reaction_haha" -> messageInfo.shareCount = cursor.getInt(it)
                    "reaction_sad" -> messageInfo.bookmarkCount = cursor.getInt(it)
                    "reaction_angry" -> messageInfo.pinCount = cursor.getInt(it)
                    "reaction" -> messageInfo.fileName = cursor.getString(it)
                    else -> {
                    }
                }
            }
        }


    }

    // Parses JSON into the declared type of the assignment target.
    private inline fun <reified T> Gson.fromJsonAs(json: String?): T =
        fromJson(json, object : TypeToken<T>() {}.type)

    /**
     * Delete a TalkMessage information.
     * @param talkIdList
     * ID list of TalkMessages.
     */
    fun deleteMessage(talkIdList: List<Int>) {
        execute("deleteMessage") { deleteMessages(this, talkIdList) }
    }

    /**
     * Update a TalkMessage status by TalkMessage's Id List.
     * @param roomId
     * ID for Room information.
     * @param userIdnfr
     * Id for sender.
     * @param tid
     * ID for TalkMessage information.
     * @param statusMemberIds
     * ID list of restricted members.
     */
    @Throws(DaoException::class)
    fun updateStatusMemberIds(roomId: Int, userIdnfr: Int, tid: Int, statusMemberIds: String): Boolean {
        return execute("updateStatusMemberIds") { updateStatusMemberIds(statusMemberIds, tid, userIdnfr, roomId, this) }
    }

    /**
     * Delete a TalkMessage information.
     * @param tid
     * ID for TalkMessage information.
     * @param userIdnfr
     * Id for sender.
     */
    @Throws(DaoException::class)
    fun deleteMessage(tid: Int, userIdnfr: Int): Boolean {
        return execute("deleteMessage") { deleteMessage(userIdnfr, tid, this) }
    }

    /**
     * Query a list of a TalkRoom information.
     * @return
     * List of a TalkRoom information.
     */
    @SuppressLint("Range")
    fun selectAnonymityRoomIds(): List<Int> {
        return execute("selectAnonymityRoomIds") { selectRoomIdsOfType250(this) }
    }

    /**
     * Query a list of a TalkRoom information.
     * @param userId
     * Id for user information.
     * @return
     * List of a TalkRoom information.
     */
    fun selectRoomIds(userId: Int): List<Int> {
        return execute("selectRoomIds") { selectAllRoomIds(this) }
    }

    /**
     * Query attachment files of a TalkRoom.
     * @param roomId
     * ID for Room information.
     * @param userIdnfr
     * Id for sender.
     * @param startDt
     * Start date for query.
     * @param isDesc
     * True when order by desc.
     * @return
     * List of attachment files.
     */
    @Throws(DaoException::class)
    fun getAttachMessageList(roomId: Int, userIdnfr: Int, startDt: Long, isDesc: Boolean): ArrayList<AttachFile>? {
        // This call is not wrapped in execute, and null is passed as the last argument.
        return getAttachMessageListInRoom(roomId, userIdnfr,startDt,isDesc,null)
    }

    /**
     * Query a TalkRoom information.
     * @param roomId
     * ID for Room information.
     * @param userIdnfr
     * Id for sender.
     * @return
     * TalkRoom information.
     */
    @Throws(DaoException::class)
    fun selectRoomInfo(roomId: Int, userIdnfr: Int): TalkRoom? {
        return execute("selectRoomInfo") { selectTalkRoomByRoomId(userIdnfr, roomId, this) }
    }
}
