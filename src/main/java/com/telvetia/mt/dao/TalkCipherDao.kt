package com.telvetia.mt.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.utils.TalkMessageSearchUtil
import com.telvetia.mt.utils.sqlcipher.SecureDatabase

/**
 * 톡 데이터 SQLCipher 전용 관리자
 */
class TalkCipherDao(context: Context) : SecureDatabase(
    context,
    "tmt_cipher.db",
    5
) {
    /**
     * Reset to null after every bookmark delete that does not throw, so the next reader rebuilds
     * it instead of reusing entries for removed rows.
     */
    private var bookmarkCache: Pair<Int, Map<Int, Int>>? = null

    private val taskQueue = DbTaskQueue()

    /**
     * isTid chooses whether id is matched against TID or ROOM_ID. This never returns false: errors
     * surface as DaoException.
     */
    private fun deleteAttachementFiles(isTid: Boolean, id: Int): Boolean {
        try {
            val query =
                if (!isTid) "DELETE FROM TB_ATTACHEMENT WHERE ROOM_ID=?" else "DELETE FROM TB_ATTACHEMENT WHERE TID=?"
            this.database.Y(query, arrayOf(id.toString()))
            return true
        } catch (e: Exception) {
            AppLogger.error(TAG, "deleteAttachementFiles Exception=${e.message}")
            throw DaoException(e)
        }
    }

    /**
     * Both date strings may be null and are stored as given.
     */
    private fun insertTalkReadOffset(roomId: Int, userId: Int, talkId: Int, talkSendDate: String?, date: String?) {
        try {
            val values = ContentValues().apply {
                put("ROOM_ID", roomId)
                put("USER_ID", userId)
                put("TALK_ID", talkId)
                put("TALK_SEND_DT", talkSendDate)
                put("DATE", date)
            }

            this.database.u2("TB_TALK_READ_OFFSET", null, values)
        } catch (e: Exception) {
            AppLogger.error(TAG, "insertTalkReadOffset Exception=${e.message}")
            throw DaoException(e)
        }
    }

    private fun selectMessageList(roomId: Int, limit: Int, offset: Int): ArrayList<TalkMessage> {
        val query =
            "SELECT * FROM VIEW_TALKS WHERE roomId=$roomId" +
                    " ORDER BY deliveryTime ASC" +
                    " LIMIT $limit, $offset"
        AppLogger.debug(TAG, "selectMessageList query = $query")
        return selectTalkMessages(query, roomId)
    }

    /**
     * Fetches rows at or after deliveryTime, minus the given tid. With tid 42 at time T, other
     * rows stamped T are kept and 42 itself is left out.
     */
    private fun selectMessageList(userId: Int, roomId: Int, deliveryTime: Long, tid: Int): ArrayList<TalkMessage> {
        val query =
            "SELECT * FROM VIEW_TALKS WHERE userIdnfr=$userId" +
                    " AND roomId=$roomId" +
                    " AND deliveryTime >= $deliveryTime" +
                    " AND tid != $tid" +
                    " ORDER BY deliveryTime ASC"
        AppLogger.debug(TAG, "selectMessageList query = $query")
        return selectTalkMessages(query, roomId)
    }

    /**
     * Returns 0 when the query yields no row. Any failure is rethrown as DaoException.
     */
    private fun selectUnReadCountMessage(userId: Int): Int {
        val query =
            "SELECT COUNT(1) FROM TB_TALKS " +
                "WHERE STATUS=101 " +
                "AND MAIN_TYPE=100 " +
                "AND USERIDNFR=$userId"
        try {
            val database = this.database
            val cursor = database.f2(query, null)

            cursor.use { cursor ->
                if (cursor != null && cursor.moveToNext()) {
                    // The column is looked up by the literal name "COUNT(1)". If the SELECT text
                    // changes, getColumnIndex returns -1.
                    val columnIndex = cursor.getColumnIndex("COUNT(1)")
                    val count = cursor.getInt(columnIndex)
                    return count
                }
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectUnReadCountMessage Exception=${e.message}, Query=$query")
            throw DaoException(e)
        }
        return 0
    }

    /**
     * A null memberInfo or noticeInfo is stored as an empty string, not SQL NULL. Settings are
     * always serialized, and Gson writes the text "null" when they are null.
     */
    private fun updateRoomInfo(room: TalkRoom, roomId: Int, userId: Int): Boolean {
        try {
            val gson = GsonBuilder().create()
            val memberInfo = room.memberInfo
            val memberInfoJson = if (memberInfo != null) gson.toJson(memberInfo) else ""
            val noticeInfo = room.noticeInfo
            val noticeInfoJson = if (noticeInfo != null) gson.toJson(noticeInfo) else ""
            val settingsJson = gson.toJson(room.settings)
            val values = ContentValues().apply {
                // ROOM_ID is taken from room.roomId while the WHERE clause matches on the roomId
                // argument. When the two differ, the row is moved to the new id.
                put("ROOM_ID", room.roomId)
                put("USERIDNFR", room.userIdnfr)
                put("TERMINAL_TYPE", room.terminalType)
                put("ROOM_TYPE", room.roomType)
                put("MEMBER_TYPE", room.memberType)
                put("TITLE", room.title)
                put("HOST_ID", room.hostId)
                put("PICTURE_URL", room.pictureUrl)
                put("GROUP_ID", room.groupId)
                put("MEMBER_IDS", room.memberIds)
                put("MEMBER_INFO", memberInfoJson)
                put("SETTINGS", settingsJson)
                put("NOTICE_INFO", noticeInfoJson)
                put("LAST_UPDATE_TIME", room.lastUpdateTime)
                put("TALK_LIST_SYNC", room.talkListSync)
                put("RESERVE_CNT", room.reserveCount)
            }
            this.database.update(
                "TB_TALK_ROOMS",
                values,
                "ROOM_ID=? AND USERIDNFR=?",
                arrayOf(roomId.toString(), userId.toString())
            )
            return true
        } catch (e: Exception) {
            AppLogger.error(TAG, "updateRoomInfo Exception=${e.message}")
            throw DaoException(e)
        }
    }

    /**
     * Errors here are not caught, so they reach the caller unwrapped rather than as DaoException.
     */
    private fun deleteAttachements(tids: List<Int>) {
        val where = "TID IN (" + TextUtils.join(",", tids) + ")"
        this.database.delete("TB_ATTACHEMENT", where, null)
    }

    private fun selectUnReadCountMyMention(userId: Int): Int {
        val query =
            "SELECT COUNT(1) FROM TB_TALKS " +
                    "WHERE STATUS=101 " +
                    "AND MAIN_TYPE=100 " +
                    "AND USERIDNFR=$userId " +
                    "AND MY_MENTION_YN='Y'"
        try {
            val database = this.database
            val cursor = database.f2(query, null)

            cursor.use { cursor ->
                if (cursor != null && cursor.moveToNext()) {
                    val columnIndex = cursor.getColumnIndex("COUNT(1)")
                    val count = cursor.getInt(columnIndex)
                    return count
                }
            }
        } catch (e: Exception) {
            AppLogger.error(
                TAG,
                "selectUnReadCountMyMention Exception=${e.message}, Query=$query"
            )
            throw DaoException(e)
        }
        return 0
    }

    /**
     * Only NOTICE_INFO is written, and a null notice becomes an empty string as in updateRoomInfo.
     */
    private fun updateRoomInfoToNoticeInfo(room: TalkRoom, roomId: Int, userId: Int): Boolean {
        try {
            val noticeInfoJson = if (room.noticeInfo != null) Gson().toJson(room.noticeInfo) else ""
            val values = ContentValues().apply {
                put("NOTICE_INFO", noticeInfoJson)
            }
            this.database.update(
                "TB_TALK_ROOMS",
                values,
                "ROOM_ID=? AND USERIDNFR=?",
                arrayOf(roomId.toString(), userId.toString())
            )
            return true
        } catch (e: Exception) {
            AppLogger.error(TAG, "updateRoomInfoToNoticeInfo Exception=${e.message}")
            throw DaoException(e)
        }
    }

    /**
     * The cursor is closed in finally, even when readCursor throws. The listener must therefore
     * take every row during readCursor and keep no reference to the cursor.
     */
    private fun selectMessageListAsync(
        roomId: Int,
        baseTime: Long,
        offset: Int,
        limit: Int,
        listener: TalkMessageSearchUtil.Listener
    ) {
        var cursor: Cursor? = null
        try {
            val searchUtil = TalkMessageSearchUtil()
            cursor = selectMessageListCursor(roomId, baseTime, offset, limit)
            searchUtil.readCursor(cursor, listener, this)
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectMessageListAsync Exception=${e.message}")
            throw DaoException(e)
        } finally {
            cursor?.close()
        }
    }

    /**
     * Returns null, not an empty list, when the query yields no rows. Callers must check for null
     * before iterating.
     */
    private fun selectUnReadMessageListToRoom(roomId: Int): ArrayList<TalkMessage>? {
        val query = "SELECT * FROM VIEW_TALKS " +
                "WHERE status=101 " +
                "AND mainType=100 " +
                "AND roomId=$roomId " +
                "ORDER BY deliveryTime ASC"
        try {
            val database = this.database
            val cursor = database.f2(query, null)
            return cursor.use { cursor ->
                val offest = getTalkReadOffset(roomId)
                var arrayList: ArrayList<TalkMessage>? = null
                while (cursor.count > 0 && cursor.moveToNext()) {
                    if (arrayList == null) {
                        arrayList = ArrayList()
                    }

                    val message = TalkMessage()
                    val idxTid = cursor.getColumnIndex("tid")
                    // Without a tid column the loop skips the row, so nothing is added for it.
                    if (idxTid == -1) {
                        continue
                    }
                    // A row whose tid is 0 is still added, but as a blank TalkMessage with no
                    // fields copied from the cursor.
                    if (cursor.getLong(idxTid) != 0L) {
                        setMessageInfo(message, offest, cursor)
                    }
                    arrayList.add(message)
                }
                arrayList
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectUnReadMessageListToRoom Exception=${e.message}, Query=$query")
            throw DaoException(e)
        }
    }

    /**
     * Moves this user's messages to newRoomId. The TB_TALK_ROOMS row is not touched here.
     */
    private fun updateRoomMessage(newRoomId: Int, roomId: Int, userId: Int): Boolean {
        try {
            val values = ContentValues().apply {
                put("TALK_ROOM_ID", newRoomId)
            }
            this.database.update(
                "TB_TALKS",
                values,
                "TALK_ROOM_ID=? AND USERIDNFR=?",
                arrayOf(roomId.toString(), userId.toString())
            )
            return true
        } catch (e: Exception) {
            AppLogger.error(TAG, "updateRoomMessage Exception=${e.message}")
            throw DaoException(e)
        }
    }

    /**
     * Unlike the other writers here, a failure is only printed, not rethrown as DaoException. The
     * cache is kept when the delete throws.
     */
    private fun deleteBookmark(bookmarkId: Int) {
        try {
            this.database.delete("TB_TALK_BOOKMARK", "BOOKMARK_ID=?", arrayOf(bookmarkId.toString()))
            bookmarkCache = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Matches on the exact deliveryTime with mainType 300. Two such rows a millisecond apart are
     * not treated as duplicates.
     */
    private fun isDuplicateMessage(userId: Int, roomId: Int, deliveryTime: Long): Boolean {
        val query =
            "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=$userId" +
                    " AND roomId=$roomId" +
                    " AND mainType=300" +
                    " AND deliveryTime=$deliveryTime"
        try {
            val database = this.database
            val cursor = database.f2(query, null)

            cursor.use { cursor ->
                if (cursor != null && cursor.moveToNext()) {
                    val count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"))
                    return count > 0
                }
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "isDuplicateMessage Exception=${e.message}, Query=$query")
            throw DaoException(e)
        }
        return false
    }

    /**
     * A deliveryTime of 0 or less drops the upper time bound. Results are newest first and capped
     * at limit rows. With deliveryTime 1000 and limit 20, you get the 20 latest rows at or before
     * 1000.
     */
    private fun selectMessageListMeetingTimeline(deliveryTime: Long, userId: Int, limit: Int): List<TalkMessage> {
        val selection: String
        val selectionArgs: Array<String>
        if (deliveryTime > 0L) {
            selectionArgs = arrayOf(userId.toString(), deliveryTime.toString(), "50", "51")
            selection = "userIdnfr = ? AND  deliveryTime <= ? AND ( subType = ? or subType = ? )"
        } else {
            selectionArgs = arrayOf(userId.toString(), "50", "51")
            selection = "userIdnfr = ? AND ( subType = ? or subType = ? )"
        }
        val list = ArrayList<TalkMessage>()
        try {
            val cursor = this.database.query(
                "VIEW_TALKS",
                null,
                selection,
                selectionArgs,
                null,
                null,
                "deliveryTime DESC",
                limit.toString()
            )
            cursor.use { cursor ->
                while (cursor.count > 0 && cursor.moveToNext()) {
                    val message = TalkMessage()
                    val idxTid = cursor.getColumnIndex("tid")
                    if (idxTid == -1) {
                        continue
                    }
                    if (cursor.getLong(idxTid) != 0L) {
                        setMessageInfo(message, null, cursor)
                    }
                    list.add(message)
                }
            }
            return list
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectMessageListMeetingTimeline Exception=${e.message}")
            throw DaoException(e)
        }
    }

    /**
     * Same failure handling as deleteBookmark: errors are printed, and the cache is cleared only
     * after the delete returns.
     */
    private fun deleteBookmarks(bookmarkIds: List<Int>) {
        try {
            val database = this.database
            database.delete("TB_TALK_BOOKMARK", "BOOKMARK_ID in( " + TextUtils.join(",", bookmarkIds) + " )", null)
            bookmarkCache = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only a row with the same tid and the same mainType counts as a duplicate. The same tid under
     * another mainType does not.
     */
    private fun isDuplicateMessage(userId: Int, roomId: Int, tid: Int, mainType: Int): Boolean {
        val query =
            "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=$userId" +
                    " AND roomId=$roomId" +
                    " AND tid=$tid" +
                    " AND mainType=$mainType"
        try {
            val database = this.database
            val cursor = database.f2(query, null)

            cursor.use { cursor ->
                if (cursor != null && cursor.moveToNext()) {
                    val count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"))
                    return count > 0
                }
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "isDuplicateMessage Exception=${e.message}, Query=$query")
            throw DaoException(e)
        }
        return false
    }
}
