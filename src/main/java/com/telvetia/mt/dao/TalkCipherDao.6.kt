package com.telvetia.mt.dao

import android.content.ContentValues
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.telvetia.mt.core.utils.AppLog
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.IndexedStringMap
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.TalkMessageDto
import com.telvetia.mt.dto.UserDate
import com.telvetia.mt.dto.database.MeetingInfo
import com.telvetia.mt.dto.database.ReserveSchedule
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.dto.push.PushNotice
import com.telvetia.mt.utils.sqlcipher.SecureDatabase

/**
 * The constructor is private, so instances can only be created from within this class.
 */
class TalkCipherDao private constructor() : SecureDatabase() {

    private val lock = TalkSchemaUpdater()

    // 북마크 캐시, 북마크 추가 시 초기화됨
    private var bookmarkCache: Pair<Int, Map<Int, Int>>? = null

    private fun saveBookmark(bookmark: TalkMessageDto) {
        val values = ContentValues()
        values.put("ROOM_ID", bookmark.roomId)
        values.put("TALK_ID", bookmark.talkId)
        values.put("BOOKMARK_ID", bookmark.bookmarkId)
        values.put("MSG_ID", bookmark.messageId)
        values.put("MSG", bookmark.message)
        values.put("MSG_DATE", bookmark.messageDate)
        values.put("MSG_SENDER", bookmark.messageSenderId)
        values.put("REG_DATE", bookmark.date)

        database.insert("TB_TALK_BOOKMARK", null, values)
        // Drops the cached bookmark map so the next read rebuilds it and includes this row.
        bookmarkCache = null
    }

    // 대화방 읽음
    private fun loadTalkReadOffset(roomId: Int): IndexedStringMap {
        val offset = IndexedStringMap(roomId)
        try {
            database.query("TB_TALK_READ_OFFSET", null, "ROOM_ID=?", arrayOf(roomId.toString()), null, null, null).use {
                // Failures are only printed, so a failed query gives an empty offset map for the
                // room instead of an error.
                while (it.count > 0 && it.moveToNext()) {
                    offset.put(it.getInt(it.getColumnIndex("USER_ID")), it.getString(it.getColumnIndex("TALK_SEND_DT")))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return offset
    }

    private fun selectTalkReadUsers(roomId: Int, talkId: Int): List<UserDate> {
        val list = mutableListOf<UserDate>()

        try {
            // Ordered by USER_ID, so the list comes back sorted by user id.
            database.query("TB_TALK_READ", null, "ROOM_ID=? and TALK_ID=?", arrayOf(roomId.toString(), talkId.toString()), null, null, "USER_ID").use {
                while (it.count > 0 && it.moveToNext()) {
                    val userDate = UserDate()
                    userDate.userId = it.getInt(it.getColumnIndex("USER_ID"))
                    userDate.date = it.getString(it.getColumnIndex("DATE"))
                    list.add(userDate)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If the cursor fails mid-loop, the rows read so far are returned.
        return list
    }

    private fun selectTalkRoomByQuery(query: String, option: Int): TalkRoom? {
        return execute("selectTalkRoomByQuery") { queryTalkRoom(this, query, option) }
    }

    companion object {
        @Throws(DaoException::class)
        private fun updateMemberInfo(member: OrgMember, dao: TalkCipherDao): Boolean
        {
            try {
                val values = ContentValues()
                values.put("USERIDNFR", member.userIdnfr)
                values.put("NAME", member.name)
                values.put("COMPANY", member.company)
                values.put("PARENT_NAME", member.parentName)
                values.put("DEPT_NAME", member.deptName)
                values.put("TASK", member.task)
                values.put("POSITION", member.position)
                values.put("DUTY", member.duty)
                values.put("EMAIL", member.email)
                values.put("MOBILE", member.mobile)
                values.put("OFFICE", member.office)
                values.put("HOME", member.home)
                values.put("PIC_URL", member.picUrl)
                values.put("COMMENT", member.comment)
                // The favourite flag is kept as "Y"/"N" in TEMP1, its order in TEMP2 and its info
                // in TEMP3. updateMemberFavoriteInfo writes the same three columns and must stay
                // in step with this mapping.
                values.put("TEMP1", if (member.isFavorite) "Y" else "N")
                values.put("TEMP2", member.favoriteOrder)
                values.put("TEMP3", member.favoriteInfo)

                val selection = "USERIDNFR=?"
                val selectionArgs = arrayOf(member.userIdnfr.toString())

                // The row is matched on USERIDNFR. The method returns true even when no row
                // matched, so true only means no exception was thrown.
                dao.database.update("TB_TALK_MEMBER", values, selection, selectionArgs)
            } catch (e: Exception) {
                AppLog.error(SecureDatabase.TAG, "updateMemberInfo Exception=" + e.message)
                throw DaoException(e)
            }

            return true
        }

        @Throws(DaoException::class)
        private fun updateMemberFavoriteInfo(member: OrgMember, dao: TalkCipherDao): Boolean
        {
            try {
                val values = ContentValues()
                values.put("TEMP1", if (member.isFavorite) "Y" else "N")
                values.put("TEMP2", member.favoriteOrder)
                values.put("TEMP3", member.favoriteInfo)

                val selection = "USERIDNFR=?"
                val selectionArgs = arrayOf(member.userIdnfr.toString())

                dao.database.update("TB_TALK_MEMBER", values, selection, selectionArgs)
            } catch (e: Exception) {
                AppLog.error(SecureDatabase.TAG, "updateMemberFavoriteInfo Exception=" + e.message)
                throw DaoException(e)
            }

            return true
        }

        @Throws(DaoException::class)
        private fun insertAttachementFiles(attachFile: AttachFile?, pushNotice: PushNotice, dao: TalkCipherDao): Boolean
        {
            val value: Long
            try {
                val builder = GsonBuilder()
                val gson = builder.create()
                var celFileString = ""

                if (attachFile != null) {
                    celFileString = gson.toJson(attachFile as Any)
                }
                val values = ContentValues()
                values.put("TID", pushNotice.tid)
                values.put("ROOM_ID", pushNotice.rid)
                values.put("USERIDNFR", pushNotice.userIdnfr)
                values.put("DELIVERY_TIME", attachFile!!.deliveryTime)
                values.put("ATTACHMENT", celFileString)

                value = dao.database.insert("TB_ATTACHEMENT", null, values)
            } catch (e: Exception) {
                AppLog.error(SecureDatabase.TAG, "insertAttachementFiles Exception=" + e.message)
                throw DaoException(e)
            }

            // insert returns the new row id, or -1 when the row could not be written, so true
            // means a row was stored.
            return value > 0
        }

        @Throws(DaoException::class)
        private fun selectAttacheMessageCountToRoom(attachFile: AttachFile?, talkMessage: TalkMessage, dao: TalkCipherDao): Boolean
        {
            val value: Long
            try {
                val builder = GsonBuilder()
                val gson = builder.create()
                var celFileString = ""

                if (attachFile != null) {
                    celFileString = gson.toJson(attachFile as Any)
                }
                // Writes the same TB_ATTACHEMENT row shape as insertAttachementFiles, but takes
                // TID, ROOM_ID and USERIDNFR from talkMessage.
                val values = ContentValues()
                values.put("TID", talkMessage.talkId)
                values.put("ROOM_ID", talkMessage.roomId)
                values.put("USERIDNFR", talkMessage.userId)
                values.put("DELIVERY_TIME", attachFile!!.deliveryTime)
                values.put("ATTACHMENT", celFileString)

                value = dao.database.insert("TB_ATTACHEMENT", null, values)
            } catch (e: Exception) {
                AppLog.error(SecureDatabase.TAG, "selectAttacheMessageCountToRoom Exception=" + e.message)
                throw DaoException(e)
            }

            return value > 0
        }

        @Throws(DaoException::class)
        private fun selectCurrentPositionAttachMessage(senderID: Int, curRoomID: Int, mDeliveryTime: Long, dao: TalkCipherDao): Int
        {
            var count = 0
            // Counts this sender's subType 20 rows in the room delivered strictly before
            // mDeliveryTime. With earlier rows at times 100 and 200 and mDeliveryTime 300 the
            // result is 2. A row at exactly 300 is not counted. No row leaves count at 0.
            val qry = "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=$senderID AND subType=20 AND roomId=$curRoomID AND deliveryTime<$mDeliveryTime"

            try {
                dao.database.rawQuery(qry, null).use {  cursor ->
                    if (cursor != null && cursor.moveToNext()) {
                        // The column is read by the name "COUNT(1)", so it must match the select
                        // expression text exactly.
                        count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"))
                    }
                }
            } catch (e: Exception) {
                AppLog.error(SecureDatabase.TAG, "selectCurrentPositionAttachMessage Exception=" + e.message + ", Query=" + qry)
                throw DaoException(e)
            }

            return count
        }

        /**
         * 첫 대화 전송일 최소값
         * @param senderID 발신자ID
         * @param curRoomID 채팅방 ID
         */
        @Throws(DaoException::class)
        private fun selectFirstMessageDeliveryMinTime(senderID: Int, curRoomID: Int, dao: TalkCipherDao): String?
        {
            // Starts empty so that a sender with no rows yields an empty string, not null.
            var date: String? = ""
            val qry = "SELECT deliveryTime FROM VIEW_TALKS WHERE userIdnfr=$senderID AND roomId=$curRoomID ORDER BY deliveryTime ASC LIMIT 1"

            try {
                dao.database.rawQuery(qry, null).use { cursor ->
                    if (cursor != null && cursor.moveToNext()) {
                        val minDt: Long=cursor.getLong(cursor.getColumnIndex("deliveryTime"))
                        // A non-positive earliest time is treated as unknown and also yields an
                        // empty string.
                        date = if (minDt > 0) {
                            // The epoch value is passed as its decimal text. The result has minute
                            // precision, so seconds are dropped.
                            DateUtils.formatStringDate("" + minDt, "yyyyMMddHHmm")
                        } else {
                            ""
                        }
                    }
                }
            } catch (e: Exception) {
                AppLog.error(SecureDatabase.TAG, "selectFirstMessageDeliveryMinTime Exception=" + e.message + ", Query=" + qry)
                throw DaoException(e)
            }

            return date
        }

        @Throws(DaoException::class)
        private fun selectLastMessageInfo(senderID: Int, isJoinRoom: Boolean, curRoomID: Int, dao: TalkCipherDao): TalkMessage?
        {
            var message: TalkMessage? = null
            var qry = "SELECT * FROM VIEW_TALKS WHERE userIdnfr=$senderID"

            // Without isJoinRoom, subType 99 rows are left out. STATUS 203 rows are always left
            // out. The newest remaining row by deliveryTime wins.
            qry += if (isJoinRoom)
                ""
            else
                " AND subType<>99"
            qry += " AND STATUS<>203"

            qry += " AND roomId=$curRoomID ORDER BY deliveryTime DESC LIMIT 1"

            try {
                dao.database.rawQuery(qry, null).use { cursor ->
                    if (cursor != null && cursor.moveToNext() &&
                        cursor.getLong(cursor.getColumnIndex("tid"))!=0L) {
                        message = TalkMessage()
                        dao.fillMessageInfo(message!!, dao.getTalkReadOffset(curRoomID), cursor)
                    }
                }

            } catch (e: Exception) {
                AppLog.error(SecureDatabase.TAG, "selectLastMessageInfo Exception=" + e.message + ", Query=" + qry)
                throw DaoException(e)
            }

            return message
        }

        @Throws(DaoException::class)
        private fun queryTalkMessages(dao: TalkCipherDao, query: String, roomId: Int?): ArrayList<TalkMessage>?
        {
            try {
                dao.database.rawQuery(query, null).use { cursor ->
                    val readOffset = if (roomId != null) dao.getTalkReadOffset(roomId) else null
                    val gson = Gson()
                    // The list stays null when the cursor has no rows, so callers get null rather
                    // than an empty list. If rows exist but none has a tid column, the result is
                    // an empty non-null list.
                    var list: ArrayList<TalkMessage>? = null
                    while (cursor.count > 0 && cursor.moveToNext()) {
                        if (list == null) {
                            list = ArrayList()
                        }
                        // tid 컬럼이 없으면 해당 행은 건너뜀
                        val columnIndex = cursor.getColumnIndex("tid")
                        if (columnIndex == -1) {
                            continue
                        }
                        val tid = cursor.getLong(columnIndex)
                        val message = TalkMessage()
                        // A row whose tid is 0 is still added as an unfilled TalkMessage, so the
                        // list keeps one entry per row that has a tid column.
                        if (tid != 0L) {
                            dao.fillMessageInfoWithGson(message, readOffset, cursor, gson)
                        }
                        list.add(message)
                    }
                    // Returning from inside use still closes the cursor.
                    return list
                }
            } catch (e: Exception) {
                AppLog.error(SecureDatabase.TAG, "selectTalkMessageByQuery Exception=" + e.message + ", Query=" + query)
                throw DaoException(e)
            }
        }

        @Throws(DaoException::class)
        private fun selectMeetingInfo(talkId: Int, dao: TalkCipherDao): MeetingInfo?
        {
            val selectionArgs = arrayOf(talkId.toString())
            try {
                dao.database.query("TB_DOC_MEETING", null, "talk_id = ?", selectionArgs, null, null, null).use { cursor ->
                    if (cursor.count > 0 && cursor.moveToNext()) {
                        val meetingInfo = MeetingInfo()
                        meetingInfo.meetingId = cursor.getInt(cursor.getColumnIndex("meeting_id"))
                        meetingInfo.roomId = cursor.getInt(cursor.getColumnIndex("room_id"))
                        meetingInfo.talkId = cursor.getInt(cursor.getColumnIndex("talk_id"))
                        meetingInfo.status = cursor.getInt(cursor.getColumnIndex("status"))
                        meetingInfo.title = cursor.getString(cursor.getColumnIndex("title"))
                        meetingInfo.endDate = cursor.getString(cursor.getColumnIndex("end_date"))
                        meetingInfo.regDate = cursor.getString(cursor.getColumnIndex("reg_date"))
                        meetingInfo.attachFiles = dao.selectAttachFileList(talkId, 50)
                        val extJson = cursor.getString(cursor.getColumnIndex("extJson"))
                        // With no extJson, extInfo is left unset.
                        if (!TextUtils.isEmpty(extJson)) {
                            meetingInfo.extInfo = Gson().fromJson(extJson, ReserveSchedule::class.java)
                        }
                        return meetingInfo
                    }
                    return null
                }
            } catch (e: Exception) {
                AppLog.error(SecureDatabase.TAG, "selectMeetingInfo Exception=" + e.message)
                throw DaoException(e)
            }
        }

        @Throws(DaoException::class)
        private fun insertMeetingAttachInfo(attachInfo: TalkModels.AttachmentFileInfo, meetingInfo: TalkModels.MeetingInfo, userId: Int, dao: TalkCipherDao)
        {
            try {
                val attachFile = AttachFile().apply {
                    fileId = attachInfo.fileId
                    tid = meetingInfo.tid
                    fileName =  attachInfo.fileName
                    // attachInfo carries a single name, so it fills both fileName and
                    // originFileName.
                    originFileName = attachInfo.fileName
                    // fileSize is kept as text in the stored JSON.
                    fileSize = "${attachInfo.fileSize}"
                    originThumb = attachInfo.originThumb
                    imageUrl = attachInfo.imageUrl
                    tdvFileSeq = attachInfo.tdvFileSeq
                }

                val builder = GsonBuilder()
                val gson = builder.create()
                val attach = gson.toJson(attachFile)

                val values = ContentValues()
                values.put("TID", meetingInfo.tid)
                values.put("ROOM_ID", meetingInfo.roomId)
                values.put("USERIDNFR", userId)
                values.put("DELIVERY_TIME", meetingInfo.deliveryTime)
                values.put("ATTACHMENT", attach)

                // The insert result is not checked. Only thrown exceptions reach the caller, as
                // DaoException.
                dao.database.insert("TB_ATTACHEMENT",null, values)

            } catch (e: Exception) {
                AppLog.error(SecureDatabase.TAG, "insertMeetingAttachInfo Exception=" + e.message)
                throw DaoException(e)
            }
        }

    }
}
