package com.telvetia.mt.dao

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import app.db.MeetingTables
import app.db.TalkDbSchema
import com.google.gson.GsonBuilder
import com.telvetia.mt.core.utils.AppLog
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.TalkMessageDto
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.utils.sqlcipher.SecureDatabase

class TalkCipherDao : SecureDatabase() {
    private val lock = TalkSchemaUpdater()

    /**
     * Builds the room list with each room's unread counts and its latest message. userId is
     * inlined into the SQL text, so it must stay an Int. Only room ids above 0 or equal to -999
     * are listed.
     */
    private fun roomListQuery(userId: Int): String {
        // The left outer join keeps rooms that have no messages; their last* columns come back
        // null. The latest message skips sub_type 99 and status 203, and ties on delivery_time go
        // to the higher tid, so exactly one row is joined.
        return """
            SELECT 
                TR.ROOM_ID AS roomId
                , TR.USERIDNFR AS userIdnfr
                , TR.TERMINAL_TYPE AS terminalType
                , TR.ROOM_TYPE AS roomType
                , TR.MEMBER_TYPE AS memberType
                , TR.TITLE AS title
                , TR.HOST_ID AS hostId
                , TR.PICTURE_URL AS pictureUrl
                , TR.GROUP_ID AS groupId
                , TR.MEMBER_IDS AS memberIds
                , TR.MEMBER_INFO AS memberInfo
                , TR.SETTINGS AS settings
                , TR.NOTICE_INFO AS noticeInfo
                , TR.LAST_UPDATE_TIME AS lastUpdateTime
                , TR.TALK_LIST_SYNC AS talkListSync
                , TR.IS_PIN AS isPin
                , TR.PIN_DATE AS pinDate
                , TR.IS_SEND_LOCK AS isSendLock
                , TR.IS_FAVORITE AS isFavorite
                , TR.APPROVAL_STATUS AS approvalStatus
                , TR.RESERVE_CNT AS reserveCnt
                , (
                    SELECT COUNT(1) 
                    FROM TB_TALKS TS 
                    WHERE TS.TALK_ROOM_ID = TR.ROOM_ID 
                        AND TS.STATUS = 101 
                        AND TS.MAIN_TYPE = 100 ) AS unReadCount
                , (
                    SELECT COUNT(1) 
                    FROM TB_TALKS TS 
                    WHERE TS.TALK_ROOM_ID = TR.ROOM_ID 
                        AND TS.STATUS = 101 
                        AND TS.MAIN_TYPE = 100 
                        AND TS.MY_MENTION_YN = 'Y' ) AS unReadMentionCount 
                , ts.message_type AS lastMessageType 
                , ts.delivery_time AS lastDeliveryTime 
                , ts.sub_type AS lastSubType 
                , ts.main_type AS lastMainType 
                , ts.message AS lastMessage 
            FROM TB_TALK_ROOMS TR 
                left outer join tb_talks ts on ts.tid = (     
                    SELECT ts.tid     
                    FROM tb_talks ts     
                    WHERE ts.talk_room_id = tr.room_id       
                        AND ts.sub_type <> 99       
                        AND ts.status <> 203     
                    ORDER BY ts.delivery_time DESC, ts.tid DESC     
                    LIMIT 1 ) 
            WHERE (TR.ROOM_ID > 0 OR TR.ROOM_ID = -999)
                AND TR.USERIDNFR = $userId
        """.trimIndent()
    }

    private fun selectTalkMessages(
        query: String,
        roomId: Int? = null
    ): ArrayList<TalkMessage>? {
        return measureTime("selectTalkMessageByQuery") {
            selectTalkMessageByQuery(this@TalkCipherDao, query, roomId)
        }
    }

    companion object {
        /**
         * Returns null, not an empty list, when the view has no rows, because the list is only
         * created once the first row is read. A null roomIds means every room of the user. Any
         * failure is logged with the query and rethrown as DaoException.
         */
        private fun selectRoomList(userId: Int, roomIds: List<Int>?, dao: TalkCipherDao): ArrayList<TalkRoom>? {
            val roomList: ArrayList<TalkRoom>? = null

            val query = StringBuilder("SELECT * FROM VIEW_TALK_ROOMS WHERE userIdnfr=").append(userId)
            if (roomIds != null) {
                query.append(" AND roomId IN (").append(TextUtils.join(",", roomIds)).append(")")
            }
            AppLog.debug(TAG, "query = $query")

            var room: TalkRoom
            var roomId: Int
            try {
                return dao!!.database.rawQuery(query.toString(), null).use { cursor ->
                    var roomList_out = roomList
                    while (cursor!!.count > 0 && cursor.moveToNext()) {
                        AppLog.debug(TAG, "selectRoomList cursor!")

                        if (roomList_out == null) {
                            roomList_out = ArrayList()
                        }

                        room = TalkRoom()

                        val roomIdColumn = cursor.getColumnIndex("roomId")
                        // A row without a roomId column is skipped and never added to the result.
                        if (roomIdColumn == -1) {
                            continue
                        }

                        // 유효한 방 아이디(양수 또는 -999)일 때만 커서 값으로 채운다
                        roomId = cursor.getInt(roomIdColumn)
                        // A room id outside that range still adds an empty TalkRoom to the list,
                        // so the list size matches the rows that have a roomId column.
                        if (roomId > 0 || roomId == -999) {
                            dao.applyCursorToRoom(room, cursor, userId)
                        }
                        roomList_out!!.add(room)
                    }
                    roomList_out
                }
            } catch (e: Exception) {
                AppLog.error(TAG, "selectRoomList Exception=" + e.message + ", Query=" + query)
                throw DaoException(e)
            }
        }

        /**
         * Each entry of items is a group of statements, run in order. Every table and view is
         * dropped first and then rebuilt by onCreate, so all stored talk and meeting data is lost.
         */
        private fun createTables(dao: TalkCipherDao?) {
            val items = arrayOf(
                TalkDbSchema.talkRoomsDropSql(),
                TalkDbSchema.talksDropSql(),
                TalkDbSchema.talkMemberDropSql(),
                TalkDbSchema.noticeDropSql(),
                TalkDbSchema.talkRoomsViewDropSql(),
                TalkDbSchema.talksViewDropSql(),
                TalkDbSchema.attachmentDropSql(),
                TalkDbSchema.talkReadDropSql(),
                TalkDbSchema.talkBookmarkDropSql(),
                TalkDbSchema.talkReadOffsetDropSql(),
                MeetingTables.dropStatements()
            )
            for (i in items.indices) {
                for (j in items[i].indices) {
                    dao!!.database.execSQL(items[i]!![j])
                }
            }
            // onCreate must run after the drops, or it would meet the old tables still in place.
            dao!!.lock.onCreate(dao.database)
        }

        private fun countBookmarks(dao: TalkCipherDao?, roomId: Int): Int {
            var ret = 0
            try {
                // Only the row count is used, so the sort order does not change the result. Any
                // error is printed and 0 is returned, which looks the same as a room with no
                // bookmarks.
                dao!!.database.query(
                    "TB_TALK_BOOKMARK",
                    arrayOf("BOOKMARK_ID"),
                    "ROOM_ID=?",
                    arrayOf("" + roomId),
                    null,
                    null,
                    "REG_DATE DESC"
                ).use { cursor ->
                    ret = cursor!!.count
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ret
        }

        private fun updateAttachmentRoomId(newRoomId: Int, oldRoomId: Int, dao: TalkCipherDao?): Boolean {
            try {
                val values = ContentValues()

                values.put("ROOM_ID", newRoomId)

                val args = arrayOf("" + oldRoomId)
                // Moves every attachment row from oldRoomId to newRoomId. It returns true even
                // when no row matched.
                dao!!.database.update("TB_ATTACHEMENT", values, "ROOM_ID=?", args)

                return true

            } catch (e: Exception) {
                AppLog.error(TAG, "updateAttachementFiles Exception=" + e.message)
                throw DaoException(e)
            }
        }

        /**
         * 해당 유저의 채팅방 리스트를 가져오는 메소드
         *
         * @param userId user id
         * @param dao TalkCipherDao
         */
        private fun selectRoomListForSearch(userId: Int, dao: TalkCipherDao?): ArrayList<TalkRoom>? {
            val query = "SELECT * FROM VIEW_TALK_ROOMS WHERE userIdnfr=$userId"
            AppLog.debug(TAG, "query = $query")
            // Same filling rules as selectRoomList, but this list starts empty and is turned into
            // null at the end, so callers see null for "no rooms" here as well.
            var roomList: ArrayList<TalkRoom>? = ArrayList()
            var roomId: Int
            try {
                dao!!.database.rawQuery(query, null).use { cursor ->
                    while (cursor!!.count > 0 && cursor.moveToNext()) {
                        val room = TalkRoom()

                        val idx = cursor.getColumnIndex("roomId")
                        if (idx == -1) {
                            continue
                        }

                        // 유효한 방 아이디(양수 또는 -999)일 때만 커서 값으로 채운다
                        roomId = cursor.getInt(idx)
                        if (roomId > 0 || roomId == -999) {
                            dao.applyCursorToRoom(room, cursor, userId)
                        }
                        roomList!!.add(room)
                    }
                }
            } catch (e: Exception) {
                AppLog.error(TAG, "selectRoomListForSearch Exception=" + e.message + ", Query=" + query)
                throw DaoException(e)
            }

            if (roomList!!.isEmpty()) {
                roomList = null
            }

            return roomList
        }

        /**
         * 첨부파일의 로컬 파일 경로를 저장하는 메소드
         *
         * @param AttachFile 첨부파일 정보
         * @param filePath 첨부파일 로컬경로
         * @param dao TalkCipherDao
         * @return boolean
         */
        private fun updateAttachmentLocalFile(AttachFile: AttachFile, filePath: String?, dao: TalkCipherDao?): Boolean {
            try {
                val tid = AttachFile.tid
                val idx = AttachFile.indexValue

                // Only attachments with a positive index are written. Otherwise nothing changes
                // and false is returned.
                if (idx > 0) {
                    // This changes the caller's AttachFile before it is turned into JSON, so the
                    // stored JSON and the object both hold the new path.
                    AttachFile.localFilePath = filePath

                    val gson = GsonBuilder().create()
                    val attachmentDb = gson.toJson(AttachFile)

                    val values = ContentValues()
                    values.put("ATTACHMENT", attachmentDb)

                    val args = arrayOf("" + idx, "" + tid)
                    // IDX and TID together pick the row, and the whole serialized object replaces
                    // the ATTACHMENT column.
                    dao!!.database.update("TB_ATTACHEMENT", values, "IDX=? AND TID=?", args)

                    return true
                }
            } catch (e: Exception) {
                AppLog.error(TAG, "updateAttachementLocalFile Exception=" + e.message)
                throw DaoException(e)
            }

            return false
        }


        /**
         * 메세지를 조회하는 메소드
         *
         * @param lastMessageTime 시간
         * @param mainContentType 메세지 타입
         * @param userId 사용자 아이디
         * @param dao TalkCipherDao
         * @param limit 메세지 개수
         * @return Cursor
         */
        private fun queryTalks(lastMessageTime: Long, mainContentType: Int, userId: Int, dao: TalkCipherDao?, limit: Int): Cursor {
            val columns: Array<String>?
            val query: String
            // A positive lastMessageTime adds an upper bound on deliveryTime, and that bound
            // includes the time itself. A mainContentType of 0 or less matches both main types 200
            // and 100.
            if (lastMessageTime > 0) {
                if (mainContentType > 0) {
                    columns = arrayOf(
                        userId.toString(),
                        lastMessageTime.toString(),
                        mainContentType.toString()
                    )

                    query = "userIdnfr = ? AND  deliveryTime <= ? AND mainType = ?"
                } else {
                    columns = arrayOf(userId.toString(), lastMessageTime.toString(),
                            "200", "100")

                    query = "userIdnfr = ? AND  deliveryTime <= ? AND ( mainType = ? or mainType = ? )"
                }
            } else {
                if (mainContentType > 0) {
                    columns = arrayOf(userId.toString(), mainContentType.toString())

                    query = "userIdnfr = ? AND mainType = ?"
                } else {
                    columns = arrayOf(userId.toString(), "200",
                            "100")

                    query = "userIdnfr = ? AND ( mainType = ? or mainType = ? )"
                }
            }

            // The caller owns the returned cursor and must close it. Rows come newest first,
            // capped at limit.
            return dao!!.database.query(
                "VIEW_TALKS",
                null,
                query,
                columns,
                null,
                null,
                "deliveryTime DESC",
                limit.toString()
            )
        }

        /**
         * 북마크 목록 Map형태로 조회하는 메소드
         *
         * @param dao TalkCipherDao
         * @param roomId 채팅방 아이디
         */
        private fun selectBookmarkMap(dao: TalkCipherDao?, roomId: Int): MutableMap<Int?, Int?> {
            // LinkedHashMap keeps the cursor order. If two rows have the same TALK_ID, the later
            // one replaces the earlier one. On error the map holds only the rows read so far.
            val queryMap = LinkedHashMap<Int?, Int?>()
            try {
                dao!!.database.query(
                    "TB_TALK_BOOKMARK",
                    null,
                    "ROOM_ID=?",
                    arrayOf("" + roomId),
                    null,
                    null,
                    null
                ).use { cursor ->
                    while (cursor!!.count > 0 && cursor.moveToNext()) {
                        // 채팅 아이디, 북마크 아이디 순서
                        queryMap[cursor.getInt(cursor.getColumnIndex("TALK_ID"))] = cursor.getInt(cursor.getColumnIndex("BOOKMARK_ID"))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return queryMap
        }

        /**
         * status 가 204 인 메시지 중 기준 시간 20초 이전의 메시지를 가져오는 메소드.
         *
         * @param deliveryTime 기준 시간, 20초 이전 메세지 가져옴
         * @param userId 사용자 아이디
         * @param dao TalkCipherDao
         * @return ArrayList<TalkMessage>
         */
        private fun selectUndeliveredTalks(deliveryTime: Long, userId: Int, dao: TalkCipherDao?): ArrayList<TalkMessage>? {
            // The cutoff is deliveryTime minus 20 000 ms. For example, deliveryTime 1 000 000
            // gives deliveryTime<=980000. Message types 6, 7 and 8 are left out.
            return dao!!.selectTalkMessages(
                "SELECT * FROM VIEW_TALKS WHERE userIdnfr="
                        + userId
                        + " AND status=204"
                        + " AND deliveryTime<="
                        + (deliveryTime - (1000 * 20))
                        + " AND messageType!=6 AND messageType!=7 AND messageType!=8"
            )
        }

        private fun updateMessageInfo(item: TalkMessage, userId: Int, dao: TalkCipherDao?): Boolean {
            try {
                val gson = GsonBuilder().create()

                val values = ContentValues()

                values.put("MESSAGE", item.message)
                values.put("EDIT_YN", item.flagText)
                values.put("EDIT_ORG_MESSAGE", item.extraJson)
                // MY_MENTION_YN is stored as "Y" or "N", taken from isHidden.
                values.put("MY_MENTION_YN", if (item.isHidden) "Y" else "N")
                val attachFile = item.attachment
                if (attachFile != null) {
                    val linkPreview = gson.toJson(attachFile)
                    values.put("OGTAG", linkPreview)
                } else {
                    // Without an attachment, OGTAG is set to an empty string rather than null,
                    // which clears any earlier preview.
                    values.put("OGTAG", "")
                }


                val args = arrayOf("" + item.talkId, "" + userId)
                val count = dao!!.database.update("TB_TALKS", values, "TID=? AND USERIDNFR=?", args)

                AppLog.error(TAG, "updateMessageInfo, count : $count")
                // Returns true whatever the updated row count is, including 0.
                return true

            } catch (e: Exception) {
                AppLog.error(TAG, "updateMessageInfo Exception=" + e.message)
                throw DaoException(e)
            }
        }


        /**
         * 채팅방 북마크 메세지를 조회하는 메소드
         *
         * @param roomId 채팅방 아이디
         * @param dao TalkCipherDao
         * @param searchIds 검색할 메세지 아이디
         * @return List<TalkMessageDto>
         */
        private fun selectBookmarks(roomId: Int, dao: TalkCipherDao?, searchIds: List<Int>?): List<TalkMessageDto> {
            val list = ArrayList<TalkMessageDto>()
            var cursor: Cursor? = null

            try {
                // -888 이면 전체 북마크를, 검색할 대화 아이디 목록이 있으면 where 조건으로 활용함.
                cursor = if (roomId == -888) {
                    dao!!.database.query(
                        "TB_TALK_BOOKMARK",
                        null,
                        null,
                        null,
                        null,
                        null,
                        "REG_DATE DESC"
                    )
                } else if (searchIds != null) {
                    dao!!.database.query(
                        "TB_TALK_BOOKMARK",
                        null,
                        "ROOM_ID=? AND TALK_ID IN(" + TextUtils.join(",", searchIds) + ")",
                        arrayOf("" + roomId),
                        null,
                        null,
                        "REG_DATE DESC"
                    )
                } else {
                    dao!!.database.query(
                        "TB_TALK_BOOKMARK",
                        null,
                        "ROOM_ID=?",
                        arrayOf("" + roomId),
                        null,
                        null,
                        "REG_DATE DESC"
                    )
                }

                // Errors are printed and not rethrown, so callers get the items read before the
                // failure. The cursor is closed in finally on every path.
                while (cursor!!.count > 0 && cursor.moveToNext()) {
                    val bookmarkId = cursor.getInt(cursor.getColumnIndex("BOOKMARK_ID"))
                    val lowRoomId = cursor.getInt(cursor.getColumnIndex("ROOM_ID"))
                    val talkId = cursor.getInt(cursor.getColumnIndex("TALK_ID"))
                    val messageId = cursor.getString(cursor.getColumnIndex("MSG_ID"))
                    val message = cursor.getString(cursor.getColumnIndex("MSG"))
                    val deliveryTime = cursor.getString(cursor.getColumnIndex("MSG_DATE"))
                    val senderId = cursor.getInt(cursor.getColumnIndex("MSG_SENDER"))
                    val regDate = cursor.getString(cursor.getColumnIndex("REG_DATE"))

                    val item = TalkMessageDto(bookmarkId, lowRoomId, talkId, messageId, message, deliveryTime, senderId, regDate)

                    // 보낸 사람 정보
                    val memberInfo = dao!!.getMemberInfo(roomId, item.messageSenderId)
                    item.attachment = memberInfo

                    list.add(item)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }

            return list
        }

        /**
         * 메세지의 상태 멤버 아이디 목록(STATUS_MEMBER_IDS)을 조회하는 메소드
         *
         * @param dao TalkCipherDao
         * @param roomId 채팅방 아이디
         * @param messageId 메시지 아이디
         * @param selfId 사용자 아이디
         * @return String 상태 멤버 아이디 목록
         */
        private fun selectStatusMemberIds(dao: TalkCipherDao?, roomId: Int, messageId: Int, selfId: Int): String? {
            var statusMemberIds: String? = null

            try {
                dao!!.database.query(
                    "TB_TALKS",
                    arrayOf("STATUS_MEMBER_IDS"),
                    "TALK_ROOM_ID=? AND TID=? AND USERIDNFR=?",

                    arrayOf(roomId.toString() + "", messageId.toString() + "", selfId.toString() + ""),
                    null,
                    null,
                    null
                ).use { cursor ->
                    if (null != cursor && cursor.moveToNext()) {
                        statusMemberIds = cursor.getString(cursor.getColumnIndex("STATUS_MEMBER_IDS"))
                    }
                }
            } catch (e: Exception) {
                AppLog.error(TAG, "selectStatusMemberIds Exception=" + e.message)
                throw DaoException(e)
            }

            return statusMemberIds
        }

        private fun insertAnonymousMember(member: OrgMember, roomId: Int, dao: TalkCipherDao?): Boolean {
            try {
                val userId = member.id
                // NAME is filled from member.mobile.
                val name = member.mobile

                val values = ContentValues()
                values.put("ROOM_ID", roomId)
                values.put("USERIDNFR", userId)
                values.put("NAME", name)

                // The only path that returns false is an exception from this block, which is
                // printed and not rethrown.
                dao!!.database.insert("TB_TALK_ANONYMITY_MEMBER", null, values)

                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }

        private fun updateMeetingStatus(endDate: String?, dao: TalkCipherDao?, meetingId: Int) {
            try {
                val values = ContentValues()
                // Sets status 2 together with end_date for the given meeting_id. Errors are
                // rethrown as DaoException.
                values.put("status", 2)
                values.put("end_date", endDate)

                dao!!.database.update("TB_DOC_MEETING", values, "meeting_id=?", arrayOf(meetingId.toString()))
            } catch (e: Exception) {
                AppLog.error(TAG, "updateMeetingStatus Exception=" + e.message)
                throw DaoException(e)
            }

        }
    }
}
