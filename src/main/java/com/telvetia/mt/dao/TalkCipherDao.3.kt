package com.telvetia.mt.dao

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.google.gson.Gson
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.dto.IndexedStringMap
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.database.RoomNotice
import com.telvetia.mt.dto.database.RoomSettings
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.repository.TalkCache
import com.telvetia.mt.utils.sqlcipher.SecureDatabase

/*
 * Part of TalkCipherDao. This part holds private helpers that select, update and
 * delete talk rows, and the mapping of a cursor onto a talk room and its sender.
 * Members used here and declared in other parts:
 *   fun applyCursorToMessage(messageInfo: TalkMessage, room: IndexedStringMap?, cursor: Cursor)
 *   fun getTalkReadOffset(roomId: Int): IndexedStringMap
 *   fun getMemberInfo(roomId: Int, userId: Int): OrgMember?
 *   fun getMessageInfoByTime(userId: Int, roomId: Int, deliveryTime: Long): TalkMessage?
 */
class TalkCipherDao : SecureDatabase {
    /**
     * status and roomId are written together to every row matching TID and USERIDNFR. result is
     * never changed, so this returns true or throws DaoException.
     */
    private fun updateStatus(status: Int, roomId: Int, talkId: Int, userId: Int, dao: TalkCipherDao): Boolean {
        var result = true
        try {
            val database = dao.getDatabase()
            val values = ContentValues()
            values.put("STATUS", status)
            values.put("TALK_ROOM_ID", roomId)
            val whereArgs = arrayOf(talkId.toString(), userId.toString())

            database.C2("TB_TALKS", values, "TID=? AND USERIDNFR=?", whereArgs)
        } catch (e: java.lang.Exception) {
            AppLogger.error(SecureDatabase.tag, "updateStatus Exception=" + e.message)
            throw DaoException(e)
        }
        return result
    }

    /**
     * A userId above 0 narrows the rows to that user. 0 or below returns every member of the room.
     * Errors are only printed, so the caller gets whatever was read before the failure, possibly
     * an empty list.
     */
    private fun selectAnonymityMembers(dao: TalkCipherDao, userId: Int, roomId: Int): MutableList<OrgMember> {
        var members: MutableList<OrgMember> = ArrayList()
        val whereArgs: Array<String>
        val whereClause: String
        try {
            whereClause =
                if (userId > 0) "ROOM_ID=? and USERIDNFR=?"
                else "ROOM_ID=?"
            whereArgs =
                if (userId > 0) arrayOf("$roomId", "" + userId)
                else arrayOf("$roomId")

            dao.getDatabase().P1("TB_TALK_ANONYMITY_MEMBER", null, whereClause, whereArgs, null, null, null)
                .use { cursor ->
                    while (cursor.getCount() > 0 && cursor.moveToNext()) {
                        val columnIndex = cursor.getColumnIndex("NAME")
                        val name = cursor.getString(columnIndex)
                        val member = OrgMember()
                        member.id = cursor.getInt(cursor.getColumnIndex("USERIDNFR"))
                        member.name = name
                        members.add(member)
                    }
                }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return members
    }

    /**
     * Results are newest first and limited to limit rows. A roomId of -888 drops the room filter,
     * and a deliveryTime of 0 drops the time bound. Otherwise only rows strictly older than
     * deliveryTime are returned, so passing the oldest time of one page fetches the next page.
     */
    private fun selectOgtagMessageListToRoom(userId: Int, roomId: Int, deliveryTime: Long, limit: Int, dao: TalkCipherDao): ArrayList<TalkMessage> {
        // Example: userId 5, roomId -888, deliveryTime 0, limit 20 gives "... WHERE T.userIdnfr=5
        // AND ROOM.ROOM_TYPE != 30 AND OGTAG <> '' and OGTAG is not null ORDER BY deliveryTime
        // DESC  limit 20".
        val query =
            "SELECT T.*  FROM " + "VIEW_TALKS" + " T   INNER JOIN TB_TALK_ROOMS ROOM ON T.roomId=ROOM.ROOM_ID WHERE T.userIdnfr=" + userId + " AND ROOM.ROOM_TYPE != 30" + (if (roomId != -888) " AND roomId=" + roomId else "") + (if (deliveryTime != 0L) " AND deliveryTime < " + deliveryTime else "") + " AND OGTAG <> '' and OGTAG is not null ORDER BY deliveryTime DESC  limit " + limit
        AppLogger.debug(SecureDatabase.tag, "query == $query")

        val messages = ArrayList<TalkMessage>()
        try {
            dao.getDatabase().f2(query, null).use { cursor ->
                while (cursor.getCount() > 0 && cursor.moveToNext()) {
                    val idx = cursor.getColumnIndex("tid")
                    if (idx != -1) {
                        val id = cursor.getLong(idx)

                        // Rows without a tid column, or with tid 0, are skipped and never reach
                        // the result.
                        if (id != 0L) {
                            val message = TalkMessage()
                            val offsetMap: IndexedStringMap? = dao.getTalkReadOffset(roomId)
                            dao.applyCursorToMessage(message, offsetMap, cursor)
                            messages.add(message)
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            AppLogger.error(SecureDatabase.tag, "selectOgtagMessageListToRoom Exception=" + e.message + ", Query=" + query)
            throw DaoException(e)
        }

        return messages
    }

    /**
     * Every column is optional. A column missing from the cursor leaves that field of room as it
     * was, so the same room can be filled from cursors with different projections.
     */
    private fun applyCursorToRoom(room: TalkRoom, cursor: Cursor, userId: Int) {
        val gson = Gson()

        var columnIndex = cursor.getColumnIndex("roomId")
        if (columnIndex >= 0) room.messageId = cursor.getInt(columnIndex)

        columnIndex = cursor.getColumnIndex("userIdnfr")
        if (columnIndex >= 0) room.senderId = cursor.getInt(columnIndex)

        columnIndex = cursor.getColumnIndex("terminalType")
        if (columnIndex >= 0) room.sequence = cursor.getInt(columnIndex).toShort()

        columnIndex = cursor.getColumnIndex("roomType")
        if (columnIndex >= 0) room.roomType = cursor.getShort(columnIndex)

        columnIndex = cursor.getColumnIndex("memberType")
        if (columnIndex >= 0) room.roomKind = cursor.getInt(columnIndex)

        columnIndex = cursor.getColumnIndex("title")
        if (columnIndex >= 0) room.title = cursor.getString(columnIndex)

        columnIndex = cursor.getColumnIndex("hostId")
        // The isNonDefaultType check sees the room as filled by the lines above.
        if (columnIndex >= 0 && room.isNonDefaultType) room.unreadCount = cursor.getInt(columnIndex)

        columnIndex = cursor.getColumnIndex("pictureUrl")
        if (columnIndex >= 0) room.label = cursor.getString(columnIndex)

        columnIndex = cursor.getColumnIndex("groupId")
        if (columnIndex >= 0) room.memberCount = cursor.getInt(columnIndex)

        columnIndex = cursor.getColumnIndex("memberIds")
        if (columnIndex >= 0) room.memberIds = cursor.getString(columnIndex)

        columnIndex = cursor.getColumnIndex("memberInfo")
        if (columnIndex >= 0) {
            val memberInfo = cursor.getString(columnIndex)
            if (!StringUtils3.isEmpty(memberInfo)) {
                try {
                    // If parsing fails, attachment is not assigned here, and the lookup below runs
                    // on whatever attachment the room already held.
                    room.attachment = gson.fromJson(memberInfo, OrgMember::class.java)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

                val member = room.attachment
                if (null != member) {
                    try {
                        // A stored member found by room and id replaces the one parsed from JSON.
                        // A DaoException from the lookup keeps the parsed one.
                        val memberInfo2 = getMemberInfo(room.messageId, member.id)
                        if (null != memberInfo2) room.attachment = memberInfo2
                    } catch (e: DaoException) {
                        e.printStackTrace()
                    }
                }
            } else {
                // A null or empty memberInfo clears any earlier attachment.
                room.attachment = null
            }
        }

        columnIndex = cursor.getColumnIndex("settings")
        if (columnIndex >= 0) {
            val settingJson = cursor.getString(columnIndex)
            // A null or empty value yields a default RoomSettings, never null. Only
            // IncompatibleClassChangeError falls back to defaults here. Other exceptions from
            // fromJson propagate to the caller.
            if (!StringUtils3.isEmpty(settingJson)) {
                try {
                    room.settings =
                        gson.fromJson(settingJson, RoomSettings::class.java)
                } catch (e: IncompatibleClassChangeError) {
                    AppLogger.error(SecureDatabase.tag, e.message)
                    room.settings = RoomSettings()
                }
            } else
                room.settings = RoomSettings()
        }

        columnIndex = cursor.getColumnIndex("noticeInfo")
        if (columnIndex >= 0) {
            val noticeJson = cursor.getString(columnIndex)
            if (!StringUtils3.isEmpty(noticeJson)) {
                try {
                    // A parse failure is logged and leaves notice unchanged, while an empty value
                    // clears it.
                    room.notice = gson.fromJson(noticeJson, RoomNotice::class.java)
                } catch (e: java.lang.Exception) {
                    AppLogger.error(SecureDatabase.tag, e.message)
                }

            } else
                room.notice = null
        }

        columnIndex = cursor.getColumnIndex("lastUpdateTime")
        if (columnIndex >= 0) room.timestamp = cursor.getLong(columnIndex)

        columnIndex = cursor.getColumnIndex("unReadCount")
        if (columnIndex >= 0) room.version = cursor.getInt(columnIndex)

        columnIndex = cursor.getColumnIndex("unReadMentionCount")
        if (columnIndex >= 0) room.displayOrder = cursor.getInt(columnIndex)

        columnIndex = cursor.getColumnIndex("lastMessage")
        if (columnIndex >= 0) {
            room.content = StringUtils3.convertText(cursor.getString(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("lastMainType")
        if (columnIndex >= 0) room.subtype = cursor.getInt(columnIndex)

        columnIndex = cursor.getColumnIndex("lastSubType")
        if (columnIndex >= 0) room.colorCode = cursor.getInt(columnIndex)

        columnIndex = cursor.getColumnIndex("lastMessageType")
        if (columnIndex >= 0) room.messageType = cursor.getInt(columnIndex)

        columnIndex = cursor.getColumnIndex("lastDeliveryTime")
        if (columnIndex >= 0) room.modifiedTime = cursor.getLong(columnIndex)

        columnIndex = cursor.getColumnIndex("talkListSync")
        if (columnIndex >= 0) room.state = cursor.getShort(columnIndex)

        columnIndex = cursor.getColumnIndex("isPin")
        // Only a stored value of exactly 1 counts as true. The same rule applies to isSendLock and
        // isFavorite.
        if (columnIndex >= 0) room.isPinned = 1 == cursor.getInt(columnIndex)

        columnIndex = cursor.getColumnIndex("pinDate")
        if (columnIndex >= 0) room.pinDate = cursor.getString(columnIndex)

        columnIndex = cursor.getColumnIndex("isSendLock")
        if (columnIndex >= 0) room.isHidden = 1 == cursor.getInt(columnIndex)

        columnIndex = cursor.getColumnIndex("isFavorite")
        if (columnIndex >= 0) room.isLocked = 1 == cursor.getInt(columnIndex)


        columnIndex = cursor.getColumnIndex("reserveCnt")
        if (columnIndex >= 0) room.rank = cursor.getInt(columnIndex)

        // This needs messageId, modifiedTime and messageType already read above. Any failure,
        // including a missing message hitting the !! below, leaves extraText unchanged.
        if (room.messageType == 8) {
            try {
                val message = getMessageInfoByTime(userId, room.messageId, room.modifiedTime)
                val fileInfo = message!!.fileInfo
                if (fileInfo != null) room.extraText = fileInfo.originFileName
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        }

        // These run last so the built text and date reflect every field set above.
        room.buildDisplayText(context)
        room.buildFormattedDate(context)
    }

    private fun readSender(cursor: Cursor, roomId: Int): OrgMember {
        return readSenderDetail(cursor, false, roomId)
    }

    /**
     * A null or empty statusMemberIds is stored as "" rather than NULL. Returns true or throws
     * DaoException.
     */
    private fun updateStatusMemberIds(statusMemberIds: String?, roomId: Int, talkId: Int, userId: Int, dao: TalkCipherDao): Boolean {
        try {
            val database = dao.getDatabase()
            val values = ContentValues()
            values.put("STATUS_MEMBER_IDS", if (StringUtils3.isEmpty(statusMemberIds)) "" else statusMemberIds)

            val whereArgs = arrayOf(roomId.toString(), talkId.toString(), userId.toString())
            database.C2(
                "TB_TALKS",
                values,
                "TALK_ROOM_ID=? AND TID=? AND USERIDNFR=?",
                whereArgs
            )
        } catch (e: java.lang.Exception) {
            AppLogger.error(SecureDatabase.tag, "updateStatusMemberIds Exception=" + e.message)
            throw DaoException(e)
        }

        return true
    }

    /**
     * Returns true or throws DaoException. Only rows matching both TID and USERIDNFR are affected.
     */
    private fun deleteMessage(talkId: Int, userId: Int, dao: TalkCipherDao): Boolean {
        try {
            val database = dao.getDatabase()
            val whereArgs = arrayOf(talkId.toString(), userId.toString())
            database.Y("DELETE FROM TB_TALKS WHERE TID=? AND USERIDNFR=?", whereArgs)
        } catch (e: java.lang.Exception) {
            AppLogger.error(SecureDatabase.tag, "deleteMessage Exception=" + e.message)
            throw DaoException(e)
        }

        return true
    }

    /**
     * Errors are only printed, so the list may be partial or empty.
     */
    private fun selectRoomIdsOfType250(dao: TalkCipherDao): List<Int> {
        val roomIds = ArrayList<Int>()

        try {
            dao.getDatabase()
                .P1(
                    "TB_TALK_ROOMS",
                    arrayOf("ROOM_ID"),
                    "ROOM_TYPE=?",
                    arrayOf("250"),
                    null,
                    null,
                    null
                ).use { cursor ->
                    while (cursor.getCount() > 0 && cursor.moveToNext()) {
                        roomIds.add(cursor.getInt(cursor.getColumnIndex("ROOM_ID")))
                    }
                }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return roomIds
    }

    private fun selectAllRoomIds(dao: TalkCipherDao): ArrayList<Int> {
        val roomIds = ArrayList<Int>()

        // Unlike the other selects, exceptions are not caught and reach the caller.
        dao.getDatabase().P1("TB_TALK_ROOMS", arrayOf("ROOM_ID"), null, null, null, null, null).use {
            while (it.getCount() > 0 && it.moveToNext()) {
                // Index 0 is ROOM_ID, the only projected column.
                roomIds.add(it.getInt(0))
            }
        }

        return roomIds
    }

    /**
     * When ignore is true, email, mobile, office and home are left unset.
     */
    private fun readSenderDetail(cursor: Cursor, ignore: Boolean, roomId: Int): OrgMember {
        val sender = OrgMember()
        var columnIndex: Int

        columnIndex = cursor.getColumnIndex("senderIdnfr")
        if (columnIndex >= 0) sender.id = cursor.getInt(columnIndex)

        // Rooms held in the cache only take the sender's name from there
        if (TalkCache.requireInstance().containsRoom(roomId)) {
            // The early return leaves every field other than id and name at its default.
            val member = TalkCache.requireInstance().getMember(roomId, sender.id)
            sender.name = member.name
            return sender
        }
        columnIndex = cursor.getColumnIndex("senderName")
        if (columnIndex >= 0) sender.name = cursor.getString(columnIndex)

        columnIndex = cursor.getColumnIndex("senderCompany")
        if (columnIndex >= 0) sender.company = cursor.getString(columnIndex)

        columnIndex = cursor.getColumnIndex("senderParentName")
        if (columnIndex >= 0) sender.parentName = cursor.getString(columnIndex)

        columnIndex = cursor.getColumnIndex("senderDeptName")
        if (columnIndex >= 0) sender.deptName = cursor.getString(columnIndex)

        columnIndex = cursor.getColumnIndex("senderTask")
        if (columnIndex >= 0) sender.task = cursor.getString(columnIndex)

        columnIndex = cursor.getColumnIndex("senderPosition")
        if (columnIndex >= 0) sender.position = cursor.getString(columnIndex)

        columnIndex = cursor.getColumnIndex("senderDuty")
        if (columnIndex >= 0) sender.duty = cursor.getString(columnIndex)

        if (!ignore) {
            columnIndex = cursor.getColumnIndex("senderEmail")
            if (columnIndex >= 0) sender.setEmail(cursor.getString(columnIndex))

            columnIndex = cursor.getColumnIndex("senderMobile")
            if (columnIndex >= 0) sender.setMobile(cursor.getString(columnIndex))

            columnIndex = cursor.getColumnIndex("senderOffice")
            if (columnIndex >= 0) sender.office = cursor.getString(columnIndex)

            columnIndex = cursor.getColumnIndex("senderHome")
            if (columnIndex >= 0) sender.home = cursor.getString(columnIndex)

        }

        columnIndex = cursor.getColumnIndex("senderPicUrl")
        if (columnIndex >= 0) sender.pictureUrl = cursor.getString(columnIndex)

        columnIndex = cursor.getColumnIndex("senderComment")
        if (columnIndex >= 0) sender.senderComment = cursor.getString(columnIndex)

        columnIndex = cursor.getColumnIndex("isFavorite")
        if (columnIndex >= 0) {
            // Only the exact string "Y" marks the sender as a favourite.
            sender.isFavorite = "Y" == cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("favoriteId")
        if (columnIndex >= 0) {
            val fId = cursor.getString(columnIndex)

            try {
                // A null or non-numeric value throws here and ends as favoriteId 0.
                sender.setFavoriteId(Integer.parseInt(fId!!))
            } catch (e: java.lang.Exception) {
                sender.setFavoriteId(0)
            }

        }

        columnIndex = cursor.getColumnIndex("attendance")
        if (columnIndex >= 0) {
            val attendance = cursor.getString(columnIndex)

            try {
                sender.setAttendance(attendance)
            } catch (e: java.lang.Exception) {
                // If the setter rejects the stored value, attendance falls back to "".
                sender.setAttendance("")
            }

        }

        return sender
    }

    private fun deleteMessages(dao: TalkCipherDao, talkIdList: List<Int>) {
        val database = dao.getDatabase()
        // Example: [3, 7, 9] gives "TID IN (3,7,9 )". Unlike deleteMessage, rows are matched by
        // TID alone, for every user.
        val where = "TID IN (" + TextUtils.join(",", talkIdList) + " )"
        val count = database.C("TB_TALKS", where, null)

        AppLogger.error(SecureDatabase.tag, "deleteMessage, talkIdList : " + talkIdList.size + ", deleteCount : " + count)
    }

    private fun logTalkCount(dao: TalkCipherDao) {
        dao.getDatabase().f2("select count(*) from " + "tb_talks", null).use {
            // count(*) returns exactly one row, so this logs a single line.
            while (it.getCount() > 0 && it.moveToNext()) {
                AppLogger.error(SecureDatabase.tag, "[CNT]" + "tb_talks" + "=" + it.getInt(0))
            }
        }
    }

}
