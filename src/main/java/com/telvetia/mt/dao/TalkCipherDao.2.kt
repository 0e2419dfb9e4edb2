package com.telvetia.mt.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.utils.sqlcipher.SecureDatabase

class TalkCipherDao(context: Context) : SecureDatabase(context) {

    private var bookmarkCache: Pair<Int, Map<Int, Int>>? = null

    private fun readAttachFiles(cursor: Cursor, gson: Gson, index: Int): List<AttachFile> {
        return readAttachFilesInOrder(cursor, gson, index, false)
    }

    /**
     * Only a type-12 list can be reversed; a single attachment is returned as is. Every file gets
     * the same deliveryTime, talkId and sender from the current row, and each is 0 when its column
     * is absent.
     */
    private fun readAttachFilesInOrder(cursor: Cursor, gson: Gson, index: Int, reverse: Boolean): List<AttachFile> {
        val list = ArrayList<AttachFile>()
        // Column 0 is the fallback type, used when the row has no messageType column.
        var messageType = cursor.getInt(0).toShort()
        val typeIndex = cursor.getColumnIndex("messageType")
        if (typeIndex >= 0) {
            messageType = cursor.getInt(typeIndex).toShort()
        }
        val attachmentIndex = cursor.getColumnIndex("attachment")
        if (attachmentIndex >= 0) {
            val attachment = cursor.getString(attachmentIndex)
            if (!StringUtils3.isEmpty(attachment)) {
                // Message type 12 keeps a JSON array of attachments, every other type a single one
                if (messageType == 12.toShort()) {
                    val files: List<AttachFile> =
                        gson.fromJson(attachment, object : TypeToken<List<AttachFile>>() {}.type)
                    list.addAll(files)
                    if (reverse) {
                        list.reverse()
                    }
                } else {
                    val file: AttachFile = gson.fromJson(attachment, AttachFile::class.java)
                    list.add(file)
                }
            }
        }
        val sender = readSender(cursor, index)
        val timeIndex = cursor.getColumnIndex("deliveryTime")
        var talkId = 0L
        val deliveryTime = if (timeIndex >= 0) cursor.getLong(timeIndex) else 0L
        val talkIdIndex = cursor.getColumnIndex("tid")
        if (talkIdIndex >= 0) {
            talkId = cursor.getLong(talkIdIndex)
        }
        for (file in list) {
            file.deliveryTime = deliveryTime
            // The row's tid is read as a Long but stored narrowed to Int.
            file.talkId = talkId.toInt()
            file.sender = sender
        }
        return list
    }

    private fun readAttachFile(cursor: Cursor): AttachFile? {
        val attachmentIndex = cursor.getColumnIndex("ATTACHMENT")
        var file: AttachFile? = null
        if (attachmentIndex >= 0) {
            val attachment = cursor.getString(attachmentIndex)
            if (!StringUtils3.isEmpty(attachment)) {
                file = Gson().fromJson(attachment, AttachFile::class.java)
            }
        }
        val timeIndex = cursor.getColumnIndex("deliveryTime")
        if (timeIndex >= 0) {
            file!!.deliveryTime = cursor.getLong(timeIndex)
        }
        return file
    }

    companion object {

        private fun deleteBookmarks(dao: TalkCipherDao, roomId: Int) {
            try {
                dao.getDatabase().delete(
                    "TB_TALK_BOOKMARK",
                    "ROOM_ID=?",
                    arrayOf(roomId.toString())
                )
                // The cache is cleared only after the delete succeeds. If the delete throws, it is
                // only printed and the cache keeps its old pairs.
                dao.bookmarkCache = null
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        }

        private fun replaceMemberInfo(data: OrgMember, dao: TalkCipherDao): Boolean {
            try {
                val values = ContentValues()
                values.put("USERIDNFR", data.id)
                values.put("NAME", data.name)
                values.put("COMPANY", data.company)
                values.put("PARENT_NAME", data.parentName)
                values.put("DEPT_NAME", data.deptName)
                values.put("TASK", data.task)
                values.put("POSITION", data.position)
                values.put("DUTY", data.duty)
                values.put("EMAIL", data.email)
                values.put("MOBILE", data.mobile)
                values.put("OFFICE", data.office)
                values.put("HOME", data.home)
                values.put("PIC_URL", data.pictureUrl)
                values.put("COMMENT", data.senderComment)
                // The favorite flag is stored as the text "Y" or "N" in TEMP1.
                values.put("TEMP1", if (data.isFavorite) "Y" else "N")
                values.put("TEMP2", data.favoriteId)
                values.put("TEMP3", data.attendance)
                // replace() removes a row that conflicts on a unique key and then inserts. Columns
                // not put here take their defaults instead of keeping old values.
                dao.getDatabase().replace("TB_TALK_MEMBER", null, values)
                return true
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "replaceMemberInfo Exception=" + e.message)
                throw DaoException(e)
            }
        }

        private fun isMemberExist(userId: Int, dao: TalkCipherDao): Boolean {
            // userId is concatenated into the SQL, so only an Int can reach this query.
            val query = "SELECT COUNT(1) FROM TB_TALK_MEMBER WHERE USERIDNFR=" + userId
            try {
                return dao.getDatabase().rawQuery(query, null)?.use { cursor ->
                    if (cursor.moveToNext()) {
                        // An unaliased expression column is named by its own text, so the count is
                        // looked up as "COUNT(1)". A null cursor or no row reads as false.
                        cursor.getInt(cursor.getColumnIndex("COUNT(1)")) > 0
                    } else {
                        false
                    }
                } ?: false

            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "isExistMember Exception=" + e.message + ", Query=" + query)
                throw DaoException(e)
            }

        }

        private fun countOgtagMessages(userId: Int, roomId: Int, dao: TalkCipherDao): Int {
            // A roomId of -888 drops the room filter and counts OGTAG messages across all rooms.
            // Both an empty and a NULL OGTAG are excluded.
            val query =
                "SELECT count(1) FROM VIEW_TALKS WHERE userIdnfr=" + userId +
                        (if (
                            roomId != -888
                        )
                            " AND roomId=$roomId"
                        else
                            "") +
                        " AND OGTAG <> '' and OGTAG is not null"
            AppLogger.debug(SecureDatabase.tag, "query == " + query)
            try {
                return dao.getDatabase().rawQuery(query, null)?.use { cursor ->
                    if (cursor.moveToNext()) cursor.getInt(0) else 0
                } ?: 0

            } catch (e: Exception) {
                AppLogger.error(
                    SecureDatabase.tag,
                    "selectOgtagMessageCountToRoom Exception=" + e.message + ", Query=" + query
                )
                throw DaoException(e)
            }

        }

        private fun selectOldestUnreadMessage(userId: Int, roomId: Int, dao: TalkCipherDao): TalkMessage? {
            val query =
                "SELECT * FROM VIEW_TALKS WHERE userIdnfr=" + userId + " AND status=101 AND mainType=100 AND roomId=" + roomId + " ORDER BY deliveryTime ASC LIMIT 1"
            try {
                return dao.getDatabase().rawQuery(query, null)?.use { cursor ->
                    if (cursor.moveToNext() && cursor.getLong(cursor.getColumnIndex("tid")) != 0L) {
                        TalkMessage().also { tm -> dao.setMessageFromCursor(tm, dao.getTalkReadOffset(roomId), cursor) }
                    } else {
                        null
                    }
                }

            } catch (e: Exception) {
                AppLogger.error(
                    SecureDatabase.tag,
                    "selectUnReadOldestMessageInfo Exception=" + e.message + ", Query=" + query
                )
                throw DaoException(e)
            }

        }

        private fun deleteExpiredMessages(days: Int, roomId: Int, dao: TalkCipherDao): Long {
            try {
                // The yyyyMMddHHmm text plus five zeros fills the ss and SSS fields. The cutoff
                // therefore has the same 17-digit layout as DELIVERY_TIME, which keeps the string
                // comparison in the query ordered like the times.
                val calendar = DateUtils.parseCalendar(DateUtils.getNowFormatted("yyyyMMddHHmm") + "00000")
                // With days = 1 nothing is subtracted, and the cutoff is the current minute.
                calendar.add(12, -(days - 1))
                val deliveryTime = DateUtils.formatWithPattern(calendar.time, "yyyyMMddHHmmssSSS")
                val query: String
                val bindArgs: Array<String>
                // A roomId of 0 or below purges expired rows from every room.
                if (roomId > 0) {
                    query = "DELETE FROM TB_TALKS WHERE TALK_ROOM_ID = ? AND DELIVERY_TIME < ?"
                    bindArgs = arrayOf(roomId.toString(), deliveryTime)
                } else {
                    query = "DELETE FROM TB_TALKS WHERE DELIVERY_TIME < ?"
                    bindArgs = arrayOf(deliveryTime)
                }

                dao.getDatabase().execSQL(query, bindArgs)
                // The caller gets the cutoff as a number in the same 17-digit layout.
                return StringUtils3.parseLong(deliveryTime)
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "deleteExpireMessage Exception=" + e.message)
                throw DaoException(e)
            }

        }

        private fun selectTimelineMessages(dao: TalkCipherDao, userId: Int, time: Long, pageSize: Int, direction: Int): List<TalkMessage> {
            val list = ArrayList<TalkMessage>()

            var cursor: Cursor? = null
            try {
                val cr = dao.getMessageListCursor(userId, time, pageSize, direction)
                cursor = cr
                val gson = Gson()
                // A row without a tid column is skipped. A row whose tid is 0 still adds an empty
                // TalkMessage, so the list size matches the number of rows that have tid.
                while (cr.count > 0 && cr.moveToNext()) {
                    val tm = TalkMessage()
                    val idx = cr.getColumnIndex("tid")

                    if (idx == -1) {
                        continue
                    }
                    if (cr.getLong(idx) != 0L) {
                        // A new Gson is built once per call and shared by every row.
                        dao.setMessageFromCursorWithGson(tm, null as RoomInfo?, cr, gson)
                    }
                    list.add(tm)
                }


            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "selectMessageListTimeline Exception=" + e.message)
                throw DaoException(e)
            } finally {
                cursor?.close()
            }


            return list
        }

        private fun deleteMeetingDocs(list: List<*>, dao: TalkCipherDao) {
            // Elements are joined through toString(). An empty list gives "IN ()", which SQLite
            // accepts and which matches no row.
            val whereClause = "talk_id IN (" + TextUtils.join(",", list) + ")"
            dao.getDatabase().delete("TB_DOC_MEETING", whereClause, null)
        }

        private fun selectMentionMessages(time: Long, onlyActive: Boolean, userId: Int, pageSize: Int, dao: TalkCipherDao): List<TalkMessage> {
            val list = ArrayList<TalkMessage>()
            var cursor: Cursor? = null
            try {
                // Only messages with mainType 100 that mention this user are listed, and rooms of
                // type 50 are left out.
                var query = "select t.* \n" +
                        "from VIEW_TALKS t\n" +
                        "    inner join TB_TALK_ROOMS r\n" +
                        "    on r.ROOM_ID = t.roomId\n" +
                        "    and r.ROOM_TYPE != 50\n" +
                        "where t.mainType = 100\n" +
                        "  and t.myMentionYn = 'Y'\n" + "  and t.userIdnfr = ?"

                val queryArgs: Array<out String>

                // A positive time pages backwards from that deliveryTime. 0 or below starts from
                // the newest message.
                if (time > 0L) {
                    query += " and deliveryTime < ?"
                    // The status filter is added only when onlyActive is false, in both branches.
                    if (!onlyActive) {
                        query += " and status = 101"
                    }

                    queryArgs = arrayOf(userId.toString(), time.toString())
                } else {
                    if (!onlyActive) {
                        query += " and status = 101"
                    }

                    queryArgs = arrayOf(userId.toString())
                }

                // pageSize is put straight into the SQL. Rows come newest first.
                query += " order by t.deliveryTime desc limit $pageSize"

                cursor = dao.getDatabase().rawQuery(query, queryArgs)
                val gson = Gson()
                while (cursor.count > 0 && cursor.moveToNext()) {
                    val tm = TalkMessage()
                    val idx = cursor.getColumnIndex("tid")

                    if (idx == -1) {
                        continue
                    }
                    if (cursor.getLong(idx) != 0L) {
                        // The final true is the reverse flag, so a multi-attachment list comes
                        // back reversed.
                        dao.setMessageFromCursorReversible(tm, null as RoomInfo?, cursor, gson, true)
                    }
                    list.add(tm)
                }


            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "selectMessageListMyMention Exception=" + e.message)
                throw DaoException(e)
            } finally {
                cursor?.close()
            }

            return list
        }

        private fun updateRoomSendLock(data: Boolean, roomId: Int, dao: TalkCipherDao): Boolean {
            try {
                val values = ContentValues()
                // The lock flag is stored as 1 or 0. The method returns true however many rows
                // were updated, including none.
                values.put("IS_SEND_LOCK", if (data) 1 else 0)
                dao.getDatabase().update(
                    "TB_TALK_ROOMS",
                    values,
                    "ROOM_ID=?",
                    arrayOf(roomId.toString())
                )
                return true
            } catch (e: Exception) {
                AppLogger.error(
                    SecureDatabase.tag,
                    "updateRoomSendLock Exception=" + e.message
                )
                throw DaoException(e)
            }

        }

        private fun updateRoomReserveCount(data: Int, roomId: Int, dao: TalkCipherDao): Boolean {
            try {
                val values = ContentValues()
                // The method returns true even when no room has this ROOM_ID.
                values.put("RESERVE_CNT", data)
                dao.getDatabase().update(
                    "TB_TALK_ROOMS",
                    values,
                    "ROOM_ID=?",
                    arrayOf(roomId.toString())
                )
                return true
            } catch (e: Exception) {
                AppLogger.error(
                    SecureDatabase.tag,
                    "updateRoomFavorite Exception=" + e.message
                )
                throw DaoException(e)
            }

        }

        private fun updateRoomPin(data: Boolean, roomId: Int, dao: TalkCipherDao): Boolean {
            try {
                val values = ContentValues()
                values.put("IS_PIN", if (data) 1 else 0)
                // PIN_DATE holds epoch milliseconds as text while the room is pinned, and an empty
                // string once it is unpinned.
                values.put("PIN_DATE", if (data) "" + System.currentTimeMillis() else "")
                dao.getDatabase().update(
                    "TB_TALK_ROOMS",
                    values,
                    "ROOM_ID=?",
                    arrayOf(roomId.toString())
                )
                return true
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "updateRoomPin Exception=" + e.message)
                throw DaoException(e)
            }

        }

        private fun isDuplicateMessage(userId: Int, roomId: Int, talkId: Int, dao: TalkCipherDao): Boolean {
            // The match counts only when user, room and tid all agree. The same tid in another
            // room is not a duplicate.
            val query = "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=" + userId + " AND roomId=" + roomId + " AND tid=" + talkId
            try {
                return dao.getDatabase().rawQuery(query, null)?.use { cursor ->
                    if (cursor.moveToNext()) {
                        cursor.getInt(cursor.getColumnIndex("COUNT(1)")) > 0
                    } else {
                        false
                    }
                } ?: false

            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "isDuplicateMessage Exception=" + e.message + ", Query=" + query)
                throw DaoException(e)
            }

        }
    }
}
