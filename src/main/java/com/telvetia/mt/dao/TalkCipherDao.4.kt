package com.telvetia.mt.dao

import android.content.ContentValues
import android.database.DatabaseUtils
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.utils.sqlcipher.SecureDatabase

// Private query and update helpers of TalkCipherDao that work on talk messages,
// attachments and talk rooms.
// Members used here, declared in other parts of the class:
//   private fun parseMessageList(cursor: Cursor, gson: Gson, roomId: Int): List<AttachFile>
//   private fun parseAttachment(cursor: Cursor): AttachFile?
//   private fun selectTalkRoom(query: String, userId: Int): TalkRoom
class TalkCipherDao : SecureDatabase() {

    companion object {
        /**
         * 기준 시각 전후의 대화목록을 검색한다.<BR></BR>
         *
         * @param isNext true : 기준 시각 이전(포함) 6건 내림차순, false : 기준 시각 이후 5건 오름차순
         * @exception DaoException
         */
        private fun selectTalkMessageList(
            messageSubTypeList: List<Int?>?,
            userIdNfr: Int,
            roomId: Int,
            isNext: Boolean,
            deliveryTime: Long,
            dao: TalkCipherDao
        ): ArrayList<AttachFile> {
            // When no type list is given, rows with status 203 are not excluded. With
            // AppConfig.useAutoLogin on, only message types 5, 6 and 7 are kept. A roomId of -888
            // drops the room filter, so every room of the user is searched.
            var query = if (messageSubTypeList == null) {
                if (AppConfig.useAutoLogin) {
                    "SELECT * FROM VIEW_TALKS WHERE userIdnfr=$userIdNfr AND subType=20 AND ( messageType=5 OR messageType=6 OR messageType=7)${if (roomId != -888) " AND roomId=$roomId" else ""}"
                } else {
                    "SELECT * FROM VIEW_TALKS WHERE userIdnfr=$userIdNfr AND subType=20${if (roomId != -888) " AND roomId=$roomId" else ""}"
                }
            } else {
                "SELECT * FROM VIEW_TALKS WHERE userIdnfr=$userIdNfr AND subType=20 AND status!=203${if (roomId != -888) " AND roomId=$roomId" else ""} AND messagetype in( ${TextUtils.join(",", messageSubTypeList)} ) "
            }

            // The two directions split the timeline around deliveryTime with no overlap. The
            // backward page includes the reference time, takes at most 6 rows and is newest first.
            // The forward page excludes it, takes at most 5 rows and is oldest first.
            query += if (isNext) {
                " AND deliveryTime<=$deliveryTime ORDER BY deliveryTime DESC LIMIT 6"
            } else {
                " AND deliveryTime>$deliveryTime ORDER BY deliveryTime ASC LIMIT 5"
            }

            val messageFullList = ArrayList<AttachFile>()
            var attachment: List<AttachFile>

            val gson = Gson()
            try {
                // The loop stops at once on an empty result, and otherwise when moveToNext runs
                // past the last row. Rows whose tid column is missing or 0 are skipped. One row
                // can add several entries, because parseMessageList returns a list.
                dao.database.rawQuery(query, null).use { cursor ->
                    while (cursor.count > 0) {
                        if (!cursor.moveToNext()) {
                            break
                        }
                        val tidId = cursor.getColumnIndex("tid")
                        if (tidId != -1 && cursor.getLong(tidId) != 0L) {
                            attachment = dao.parseMessageList(cursor, gson, roomId)
                            messageFullList.addAll(attachment)
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "selectAttachMessageListToRoom Exception=" + e.message + ", Query=" + query)
                // Every failure, including one inside parseMessageList, reaches the caller as a
                // DaoException after the query is logged.
                throw DaoException(e)
            }
            return messageFullList
        }

        /**
         * 채팅방내에 첨부 대화목록을 검색한다.(이미지, 파일, 동영상등)<BR></BR>
         *
         * @param isAsc       true : 첨부목록 오름차순 false : 내림차순
         * @param userIdNfr   사용자 ID
         * @param roomId      채팅방 ID -888 하면 전체 채팅방 검색
         * @param deliveryTime 이 시각 이전의 대화만 검색, 0 이면 전체
         * @param messageTypeList 메시지 타입 List<Integer>, null 이면 전체
         * @param limitCount  최대 검색 건수
         * @return ArrayList([AttachFile])
         * @exception DaoException
         */
        private fun selectAttachMessagesInRoom(
            isAsc: Boolean,
            userIdNfr: Int,
            roomId: Int,
            deliveryTime: Long,
            messageTypeList: List<Int?>?,
            limitCount: Int,
            dao: TalkCipherDao
        ): ArrayList<AttachFile> {
            val sort = if (isAsc) "ASC" else "DESC"
            val where = StringBuilder()

            where.append("SELECT v.* FROM VIEW_TALKS v inner join tb_talk_rooms room on v.roomid = room.room_id and room.room_type != 30 WHERE v.userIdnfr=").append(userIdNfr)
                .append(" AND v.subType=").append(20)
                .append(" AND v.status!=").append(203)

            if (roomId != -888) {
                where.append(" AND v.roomId=").append(roomId)
            }

            // Here the bound is strict (<), so the message at deliveryTime itself is left out. A
            // value of 0 means no time bound.
            if (deliveryTime != 0L) {
                where.append(" AND v.deliveryTime < ").append(deliveryTime)
            }

            // A null list means all message types. Otherwise the values are joined as they are
            // into an IN list, for example [1, 3] gives "in( 1,3 )".
            if (messageTypeList != null) {
                where.append(" AND v.messagetype in( ").append(TextUtils.join(",", messageTypeList)).append(" ) ")
            }

            where.append(" ORDER BY v.deliveryTime ").append(sort)
            where.append(" limit ").append(limitCount)

            val query = where.toString()


            val messageFullList: ArrayList<AttachFile> = ArrayList<AttachFile>()
            var attachment: List<AttachFile>
            val gson: Gson = Gson()
            try {
                // The loop works the same way as in selectTalkMessageList: it skips tid 0 and adds
                // every entry that parseMessageList returns.
                dao.database.rawQuery(query, null).use { cursor ->
                    while (cursor.count > 0) {
                        if (!cursor.moveToNext()) {
                            break
                        }
                        val tidId = cursor.getColumnIndex("tid")
                        if (tidId != -1 && cursor.getLong(tidId) != 0L) {
                            attachment = dao.parseMessageList(cursor, gson, roomId)
                            messageFullList.addAll(attachment)
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "selectAttachMessageListToRoom Exception=" + e.message + ", Query=" + query)
                throw DaoException(e)
            }
            return messageFullList
        }

        /**
         * 채팅방내에 첨부 카운트를 가져온다.(이미지, 파일, 동영상등)<BR></BR>
         *
         * @param userIdNfr         사용자 ID
         * @param roomId            채팅방 ID -888 하면 전체 채팅방 검색
         * @param messageSubTypeList 메시지 타입 List<Integer>
         * @return int
         * @exception DaoException
         */
        private fun countAttachMessagesInRoom(
            userIdNfr: Int,
            roomId: Int,
            messageSubTypeList: List<Int?>?,
            dao: TalkCipherDao
        ): Int {
            // Unlike selectAttachMessagesInRoom, this count has no status 203 filter and no
            // room_type join. It can therefore be higher than the number of rows that query
            // returns.
            var query =
                "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=$userIdNfr AND subType=20"
            if (roomId != -888) query += " AND roomId=$roomId"
            if (messageSubTypeList != null) query += " AND messagetype in( ${TextUtils.join(",", messageSubTypeList)} ) "
            try {
                dao.database.rawQuery(query, null).use { cursor ->
                    return if (cursor != null && cursor!!.moveToNext()) {
                        // SQLite names the result column after the expression text, so the lookup
                        // key must match "COUNT(1)" exactly. If there is no row, the count is 0.
                        cursor!!.getInt(cursor!!.getColumnIndex("COUNT(1)"))
                    } else 0
                }
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "selectAttacheMessageCountToRoom Exception=" + e.message + ", Query=" + query)
                throw DaoException(e)
            }
        }

        private fun deleteRoom(roomId: Int, userIdNfr: Int, dao: TalkCipherDao): Boolean {
            try {
                val args = arrayOf(roomId.toString(), userIdNfr.toString())
                // This removes only the room row. Its messages in TB_TALKS stay until
                // deleteRoomMessages runs. It returns true or throws, never false.
                dao.database.execSQL("DELETE FROM TB_TALK_ROOMS WHERE ROOM_ID = ? AND USERIDNFR=?", args)
                return true
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "deleteRoom Exception=" + e.message)
                throw DaoException(e)
            }
        }

        private fun deleteRoomByTypes(
            roomId: Int,
            userIdNfr: Int,
            roomType: Int,
            memberType: Int,
            dao: TalkCipherDao
        ): Boolean {
            try {
                val args = arrayOf(roomId.toString(), userIdNfr.toString(), roomType.toString(), memberType.toString())
                // All four values must match, so a room of the same id with another type or member
                // type is kept.
                dao.database.execSQL("DELETE FROM TB_TALK_ROOMS WHERE ROOM_ID = ? AND USERIDNFR = ? AND ROOM_TYPE = ? AND MEMBER_TYPE = ?", args)
                return true
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "deleteRoom Exception=" + e.message)
                throw DaoException(e)
            }
        }

        private fun deleteRoomMessages(roomId: Int, userIdNfr: Int, dao: TalkCipherDao): Boolean {
            try {
                val args = arrayOf(roomId.toString(), userIdNfr.toString())
                // This deletes only the messages of this room and user. The room row is left in
                // place.
                dao.database.execSQL("DELETE FROM TB_TALKS WHERE TALK_ROOM_ID=? AND USERIDNFR=?", args)
                return true
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "deleteRoomMessage Exception=" + e.message)
                throw DaoException(e)
            }
        }

        /**
         * 파일리스트 검색
         *
         * @param tid           int
         * @param messageSubType int
         * @return ArrayList([AttachFile]), 결과가 없으면 null
         * @see AttachFile
         *
         * @exception DaoException
         */
        private fun selectAttachmentFileList(
            tid: Int,
            dao: TalkCipherDao,
            messageSubType: Int
        ): ArrayList<AttachFile?>? {
            val query = "SELECT * FROM TB_ATTACHEMENT WHERE TID=$tid"
            // The list is created only when the first row arrives. With no attachments the result
            // is null, not an empty list.
            var attachFileList: ArrayList<AttachFile?>? = null
            try {
                dao.database.rawQuery(query, null).use { cursor ->
                    while (cursor.count > 0) {
                        if (!cursor!!.moveToNext()) {
                            break
                        }
                        if (attachFileList == null) {
                            attachFileList = ArrayList<AttachFile?>()
                        }
                        // parseAttachment can return null, and that null is still added. Callers
                        // must expect null entries.
                        val attachFile: AttachFile? = dao.parseAttachment(cursor!!)
                        if (attachFile != null) {
                            attachFile.messageSubType = messageSubType
                        }
                        val idIndex = cursor!!.getColumnIndex("IDX")
                        if (idIndex >= 0 && attachFile != null) {
                            // indexValue stays at its previous value when the IDX column is
                            // absent. The update methods write only when indexValue is above 0.
                            attachFile.indexValue = cursor!!.getInt(idIndex)
                        }
                        if (attachFile != null) {
                            attachFile.tid = tid
                        }
                        attachFileList!!.add(attachFile)
                    }
                }
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "selectAttachementFileList Exception=" + e.message + ", Query=" + query)
                throw DaoException(e)
            }
            return attachFileList
        }

        private fun updateAttachmentFile(attachFile: AttachFile, filePath: String, dao: TalkCipherDao): Boolean {
            try {
                // The row is found by IDX and TID together. Both must have been set earlier, for
                // example by selectAttachmentFileList.
                val messageId = attachFile.tid
                val index: Int = attachFile.indexValue
                if (index > 0) {
                    // This changes the caller's object before it is saved. The whole object is
                    // serialized to JSON and replaces the ATTACHMENT column, not just the path.
                    attachFile.filePath = filePath
                    val attachGson = GsonBuilder().create()
                    val attachJson = attachGson.toJson(attachFile)
                    val values = ContentValues()
                    values.put("ATTACHMENT", attachJson)
                    val args = arrayOf(index.toString(), messageId.toString())
                    dao.database.update("TB_ATTACHEMENT", values, "IDX=? AND TID=?", args)
                }
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "updateAttachementFile Exception=" + e.message)
                throw DaoException(e)
            }
            return false
        }

        private fun updateAttachment(attachFile: AttachFile, dao: TalkCipherDao): Boolean {
            try {
                val messageId = attachFile.tid
                val index: Int = attachFile.indexValue
                // When the index is 0 or below, nothing is written and false is returned. True
                // means the update ran, but the number of rows changed is not checked.
                if (index > 0) {
                    val attachGson = GsonBuilder().create()
                    val attachJson = attachGson.toJson(attachFile)
                    val values = ContentValues()
                    values.put("ATTACHMENT", attachJson)
                    val args = arrayOf(index.toString(), messageId.toString())
                    dao.database.update("TB_ATTACHEMENT", values, "IDX=? AND TID=?", args)
                    return true
                }
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "updateAttachement Exception=" + e.message)
                throw DaoException(e)
            }
            return false
        }

        /**
         * 타입으로 채팅방검색<BR></BR>
         *
         * @param userIdNfr    userIdNfr
         * @param roomType   roomType
         * @param memberType memberType
         * @return [TalkRoom]
         */
        private fun selectTalkRoomByMemberType(
            userIdNfr: Int,
            roomType: Int,
            memberType: Int,
            dao: TalkCipherDao
        ): TalkRoom? {
            // Several rooms can match. They are ordered newest first by lastUpdateTime, but unlike
            // the group and member lookups there is no LIMIT 1.
            var query: String = ("SELECT * FROM VIEW_TALK_ROOMS WHERE userIdnfr=$userIdNfr AND roomType=$roomType AND memberType=$memberType")
            query += " ORDER BY lastUpdateTime DESC"
            AppLogger.debug(SecureDatabase.tag, "query = $query")
            return dao.selectTalkRoom(query, userIdNfr)
        }

        /**
         * 그룹ID로 단체 채팅방 검색<BR></BR>
         *
         * @param groupId      groupId
         * @param userIdNfr    userIdNfr
         * @param roomType     roomType
         * @param memberType   memberType
         * @param terminalType terminalType
         * @return [TalkRoom]
         */
        private fun selectTalkRoomByGroup(
            groupId: Int,
            userIdNfr: Int,
            roomType: Int,
            memberType: Int,
            terminalType: Int,
            dao: TalkCipherDao
        ): TalkRoom? {
            // groupId is compared as a quoted text literal, for example groupId='12'.
            var query = "SELECT * FROM VIEW_TALK_ROOMS WHERE groupId='$groupId' AND userIdnfr=$userIdNfr AND roomType=$roomType AND memberType=$memberType AND terminalType=$terminalType"
            query += " ORDER BY lastUpdateTime DESC LIMIT 1"
            AppLogger.debug(SecureDatabase.tag, "query = $query")
            return dao.selectTalkRoom(query, userIdNfr)
        }

        /**
         * 채팅방ID로 채팅방검색<BR></BR>
         *
         * @param roomId    roomId
         * @param userIdNfr userIdNfr
         * @return [TalkRoom]
         */
        private fun selectTalkRoomByRoomId(roomId: Int, userIdNfr: Int, dao: TalkCipherDao): TalkRoom? {
            val query = "SELECT * FROM VIEW_TALK_ROOMS WHERE roomId=$roomId AND userIdnfr=$userIdNfr"
            return dao.selectTalkRoom(query, userIdNfr)
        }

        /**
         * 멤버IDs로 채팅방 검색<BR></BR>
         *
         * @param memberIds String
         * @param userIdNfr int
         * @return [TalkRoom]
         */
        private fun selectTalkRoomByMembers(
            memberIds: String,
            userIdNfr: Int,
            roomType: Int,
            memberType: Int,
            terminalType: Int,
            dao: TalkCipherDao
        ): TalkRoom? {
            // sqlEscapeString adds the surrounding quotes and doubles any inner quote. memberIds
            // must match the stored string exactly, including the order of ids.
            var query = "SELECT * FROM VIEW_TALK_ROOMS WHERE memberIds=${DatabaseUtils.sqlEscapeString(memberIds)} AND userIdnfr=$userIdNfr AND roomType=$roomType AND memberType=$memberType AND terminalType=$terminalType"
            query += " ORDER BY lastUpdateTime DESC LIMIT 1"
            AppLogger.debug(SecureDatabase.tag, "query = $query")
            return dao.selectTalkRoom(query, userIdNfr)
        }

        private fun logTalkReadCount(dao: TalkCipherDao) {
            val query = "select count(*) from tb_talk_read"
            // count(*) always returns one row, so this logs a single line. It is logged at error
            // level so that it shows up in error-filtered logs.
            dao.database.rawQuery(query, null).use { cursor ->
                while (cursor.count > 0 && cursor.moveToNext()) {
                    AppLogger.error(
                        SecureDatabase.tag,
                        "[CNT]tb_talk_read=" + cursor.getInt(0)
                    )
                }
            }
        }

        private fun logTalkReadOffsetCount(dao: TalkCipherDao) {
            val query = "select count(*) from tb_talk_read_offset"
            dao.database.rawQuery(query, null).use { cursor ->
                while (cursor.count > 0 && cursor.moveToNext()) {
                    AppLogger.error(
                        SecureDatabase.tag,
                        "[CNT]tb_talk_read_offset=" + cursor.getInt(0)
                    )
                }
            }
        }

        /**
         * The cutoff is inclusive and is passed as a bound string. Messages of every user and
         * every room are removed.
         */
        private fun deleteMessagesBeforeDate(deliveryTime: String, dao: TalkCipherDao) {
            try {
                val args = arrayOf(deliveryTime)
                dao.database.execSQL("DELETE FROM TB_TALKS WHERE DELIVERY_TIME <= ?", args)
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "deleteMessageBeforeDate Exception=" + e.message)
                throw DaoException(e)
            }
        }

        private fun logTalkRoomSelect(dao: TalkCipherDao) {
            // Unread counts include only status 101 with main_type 100. The last message skips
            // sub_type 99 and status 203. When two messages share a delivery time, the higher tid
            // wins. Only rooms with an id above 0, or the id -999, are listed.
            val query = "                SELECT tr.room_id                         AS roomid,\n       tr.useridnfr                       AS useridnfr,\n       tr.terminal_type                   AS terminaltype,\n       tr.room_type                       AS roomtype,\n       tr.member_type                     AS membertype,\n       tr.title                           AS title,\n       tr.host_id                         AS hostid,\n       tr.picture_url                     AS pictureurl,\n       tr.group_id                        AS groupid,\n       tr.member_ids                      AS memberids,\n       tr.member_info                     AS memberinfo,\n       tr.settings                        AS settings,\n       tr.notice_info                     AS noticeinfo,\n       tr.last_update_time                AS lastupdatetime,\n       tr.talk_list_sync                  AS talklistsync,\n       tr.is_pin                          AS ispin,\n       tr.pin_date                        AS pindate,\n       tr.is_send_lock                    AS issendlock,\n       tr.is_favorite                     AS isfavorite,\n       tr.approval_status                 AS approvalstatus,\n       (\n              SELECT count(1)\n              FROM   tb_talks ts\n              WHERE  ts.talk_room_id = tr.room_id\n              AND    ts.status = 101\n              AND    ts.main_type = 100 ) AS unreadcount,\n                     (\n              SELECT count(1)\n              FROM   tb_talks ts\n              WHERE  ts.talk_room_id = tr.room_id\n              AND    ts.status = 101\n              AND    ts.main_type = 100 AND TS.MY_MENTION_YN = 'Y') AS unReadMentionCount\n              , ts.message_type AS lastMessageType \n                , ts.delivery_time AS lastDeliveryTime \n                , ts.sub_type AS lastSubType \n                , ts.main_type AS lastMainType \n                , ts.message AS lastMessage \nFROM   tb_talk_rooms tr\n    left outer join tb_talks ts on ts.tid = (\n        SELECT ts.tid\n        FROM tb_talks ts\n        WHERE ts.talk_room_id = tr.room_id\n          AND ts.sub_type <> 99\n          AND ts.status <> 203\n          ORDER BY ts.delivery_time DESC, ts.tid DESC\n          LIMIT 1)\nWHERE  (\n              tr.room_id > 0\n       OR     tr.room_id = -999) and tr.userIdnfr=1000002"
            // Column values are never read. Each returned row only produces one fixed log line.
            dao.database.rawQuery(query, null).use { cursor ->
                while (cursor.count > 0 && cursor.moveToNext()) {
                    AppLogger.error(SecureDatabase.tag, "TEST222")
                }
            }
        }
    }

}
