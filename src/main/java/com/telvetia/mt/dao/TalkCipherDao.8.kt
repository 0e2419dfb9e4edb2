package com.telvetia.mt.dao

import android.content.ContentValues
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.dto.push.PushLink
import com.telvetia.mt.utils.sqlcipher.SecureDatabase
import java.util.ArrayList

/**
 * Every helper below takes the DAO explicitly and, apart from updateReaction, analyzeDatabase and
 * clearTalkTables, logs any failure and rethrows it wrapped in DaoException.
 */
class TalkCipherDao : SecureDatabase() {

    companion object {
        //단체 참여자 정보 데이터 삽입
        private fun insertMemberInfo(member: OrgMember, dao: TalkCipherDao): Boolean {
            try {
                val values = ContentValues()

                values.put("USERIDNFR", member.id)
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
                values.put("PIC_URL", member.pictureUrl)
                values.put("COMMENT", member.senderComment)
                // The favorite flag is kept as the text "Y" or "N" in TEMP1, not as 1/0 as in
                // TB_TALK_ROOMS.IS_FAVORITE.
                values.put("TEMP1", if (member.isFavorite) "Y" else "N")
                values.put("TEMP2", member.favoriteId)
                values.put("TEMP3", member.attendance)

                // Returns true whenever no exception is thrown; the row id from insert is not
                // consulted.
                dao.talkDB.insert("TB_TALK_MEMBER", null, values)
                return true
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "insertMemberInfo Exception=" + e.message)
                throw DaoException(e)
            }
        }

        private fun insertRoom(talkRoom: TalkRoom, dao: TalkCipherDao): Boolean {
            try {
                val attachment = talkRoom.attachment
                val notice = talkRoom.notice
                var attachmentInfo = ""
                var noticeInfo = ""
                val gson = GsonBuilder().create()
                // A missing attachment or notice is stored as an empty string rather than JSON.
                if (attachment != null) {
                    attachmentInfo = gson.toJson(attachment)
                }
                if (notice != null) {
                    noticeInfo = gson.toJson(notice)
                }
                // Settings are serialized even when null, which Gson turns into the text "null".
                val settings = GsonBuilder().create().toJson(talkRoom.settings)
                val values = ContentValues()
                values.put("ROOM_ID", talkRoom.messageId)
                values.put("USERIDNFR", talkRoom.senderId)
                values.put("TERMINAL_TYPE", talkRoom.sequence)
                values.put("ROOM_TYPE", talkRoom.roomType)
                values.put("MEMBER_TYPE", talkRoom.roomKind)
                values.put("TITLE", talkRoom.title)
                values.put("HOST_ID", talkRoom.unreadCount)
                values.put("PICTURE_URL", talkRoom.label)
                values.put("GROUP_ID", talkRoom.memberCount)
                values.put("MEMBER_IDS", talkRoom.memberIds)
                values.put("MEMBER_INFO", attachmentInfo)
                values.put("SETTINGS", settings)
                values.put("NOTICE_INFO", noticeInfo)
                values.put("LAST_UPDATE_TIME", talkRoom.timestamp)
                values.put("TALK_LIST_SYNC", talkRoom.state)

                values.put("IS_SEND_LOCK", talkRoom.isHidden)
                values.put("IS_FAVORITE", talkRoom.isLocked)
                values.put("RESERVE_CNT", talkRoom.rank)

                dao.talkDB.insert("TB_TALK_ROOMS", null, values)
                return true
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "insertRoom Exception=" + e.message)
                throw DaoException(e)
            }
        }

        private fun selectTotalCountMessage(roomId: Int, dao: TalkCipherDao): Int {
            val query = "SELECT COUNT(1) FROM VIEW_TALKS WHERE  roomId=$roomId"
            try {
                // The column is looked up by the literal expression text "COUNT(1)". When no row
                // comes back, the method falls through to 0.
                dao.talkDB.rawQuery(query, null).use { cursor -> if (cursor != null && cursor.moveToNext()) return cursor.getInt(cursor.getColumnIndex("COUNT(1)")) }
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "selectTotalCountMessage Exception=" + e.message + ", Query=" + query)
                throw DaoException(e)
            }

            return 0
        }

        private fun selectMessageAll(next: Boolean, roomId: Int, offset: Int, dao: TalkCipherDao, limit: Int): MutableList<TalkMessage> {
            var selection: String
            val selectionArgs: Array<String?>
            // With next set there is no lower bound, so the newest rows come back. Otherwise only
            // rows with tid below offset are read. For example, offset 500 and limit 30 give at
            // most 30 rows with tid 499 and down, newest first.
            if (next) {
                selection = "userIdnfr = ?"
                selectionArgs = arrayOf<String?>(roomId.toString() + "")
            } else {
                selection = "userIdnfr = ?" + " AND tid < ?"
                selectionArgs = arrayOf<String?>(roomId.toString() + "", offset.toString() + "")
            }

            val messageList: MutableList<TalkMessage> = ArrayList()
            try {
                dao.talkDB.query("VIEW_TALKS", null, selection, selectionArgs, null, null, "tid DESC", limit.toString() + "").use { cursor ->
                    val gson = Gson()
                    // A row whose tid is 0 is still added, as an empty TalkMessage. When the view
                    // has no tid column, every row is skipped.
                    while (0 < cursor.getCount() && cursor.moveToNext()) {
                        val messageInfo = TalkMessage()
                        val idx = cursor.getColumnIndex("tid")
                        if (idx == -1) continue
                        if (0L != cursor.getLong(idx)) {
                            dao.fillMessageInfoWithGson(messageInfo, null, cursor, gson)
                        }
                        messageList.add(messageInfo)
                    }
                }
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "selectMessageAll Exception=" + e.message)
                throw DaoException(e)
            }

            return messageList
        }

        private fun selectMessageInfo(talkId: Int, roomId: Int, dao: TalkCipherDao): TalkMessage? {
            val query = "SELECT * FROM VIEW_TALKS WHERE tid=$talkId AND userIdnfr=$roomId"
            try {
                dao.talkDB.rawQuery(query, null).use { cursor ->
                    if (cursor != null && cursor.moveToNext() && 0L != cursor.getLong(cursor.getColumnIndex("tid"))) {
                        val messageInfo = TalkMessage()
                        dao.fillMessageInfo(messageInfo, null, cursor)
                        return messageInfo
                    }
                }
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "selectMessageInfo Exception=" + e.message + ", Query=" + query)
                throw DaoException(e)
            }

            return null
        }

        private fun selectMessageInfoByDeliveryTime(roomId: Int, deliveryTime: Long, dao: TalkCipherDao): TalkMessage? {
            val query = "SELECT * FROM VIEW_TALKS WHERE roomId=$roomId AND deliveryTime=$deliveryTime"
            try {
                dao.talkDB.rawQuery(query, null).use { cursor ->
                    if (cursor != null && cursor.moveToNext() && 0L != cursor.getLong(cursor.getColumnIndex("tid"))) {
                        val messageInfo = TalkMessage()
                        // Unlike selectMessageInfo, this fills the message using the room's read
                        // offset.
                        dao.fillMessageInfo(messageInfo, dao.getTalkReadOffset(roomId), cursor)
                        return messageInfo
                    }
                }
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "selectMessageInfo Exception=" + e.message + ", Query=" + query)
                throw DaoException(e)
            }

            return null
        }

        private fun updateRoomId(newRoomId: Int, messageId: Int, userId: Int, dao: TalkCipherDao): Boolean {
            try {
                val values = ContentValues()
                values.put("TALK_ROOM_ID", newRoomId)
                // Both TID and USERIDNFR must match, so only that user's copy of the message moves
                // to the new room.
                dao.talkDB.update(
                        "TB_TALKS",
                        values,
                        "TID=? AND USERIDNFR=?",
                        arrayOf<String?>(messageId.toString() + "", userId.toString() + "")
                )
                return true
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "updateRoomId Exception=" + e.message)
                throw DaoException(e)
            }
        }

        private fun updateRoomFavorite(isFavorite: Boolean, roomId: Int, dao: TalkCipherDao): Boolean {
            try {
                val values = ContentValues()
                // Stored as 1/0 here, unlike TEMP1 in TB_TALK_MEMBER.
                values.put("IS_FAVORITE", if (isFavorite) 1 else 0)
                dao.talkDB.update("TB_TALK_ROOMS", values, "ROOM_ID=?", arrayOf<String?>(roomId.toString() + ""))
                return true
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "updateRoomFavorite Exception=" + e.message)
                throw DaoException(e)
            }
        }

        private fun selectTotalCountRoom(userId: Int, dao: TalkCipherDao): Int {
            // Only rooms with a positive id, or the special id -999, are counted. Other zero or
            // negative ids are left out.
            val query = "SELECT COUNT(1) FROM VIEW_TALK_ROOMS WHERE userIdnfr=" + userId + " AND " + "(roomId > 0" +
                    " OR roomId=-999)"
            try {
                dao.talkDB.rawQuery(query, null).use { cursor -> if (cursor != null && cursor.moveToNext()) return cursor.getInt(cursor.getColumnIndex("COUNT(1)")) }
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "selectTotalCountRoom Exception=" + e.message + ", Query=" + query)
                throw DaoException(e)
            }

            return 0
        }

        private fun insertMessage(talkMessage: TalkMessage, dao: TalkCipherDao): Boolean {
            val gson = GsonBuilder().create()
            var insertId = 0L
            try {
                // 메시지 타입 4는 talkData를 메시지로 저장
                val messageContentType = talkMessage.contentType
                // For content type 4, the caller's message text is overwritten with the JSON of
                // talkData before it is stored.
                if (messageContentType.toInt() == 4) {
                    talkMessage.message = gson.toJson(talkMessage.talkData)
                }
                // Null mentions are stored as "[]", so W2P_TALK_LINK always holds a JSON array.
                val mentionArray = gson.toJson(
                        if (talkMessage.mentions != null)
                            talkMessage.mentions
                        else ArrayList<PushLink?>()
                )
                val encryptionMessage = talkMessage.message

                // 첨부 파일 생성
                var attachment = ""
                // Type 12 stores the whole file list. Any other type stores the single fileInfo.
                // With neither, the column gets an empty string.
                if (talkMessage.contentType.toInt() == 12) {
                    if (talkMessage.fileList != null) attachment = gson.toJson(talkMessage.fileList)
                } else {
                    val file = talkMessage.fileInfo
                    if (file != null) {
                        attachment = gson.toJson(file)
                    }
                }

                // 미리보기 생성
                var ogTag = ""
                if (talkMessage.attachment != null) {
                    ogTag = gson.toJson(talkMessage.attachment)
                }

                val senderInfo = talkMessage.sourceData
                var forwardInfo = ""
                if (senderInfo != null) {
                    val result = gson.toJson(senderInfo)
                    // forwardInfo stays an empty string when there is no sourceData.
                    if (result != null) forwardInfo = result
                }

                val senderName = talkMessage.senderName
                val senderEmail = talkMessage.senderImage
                val senderPosition = talkMessage.senderPosition
                val values = ContentValues()
                values.put("TID", talkMessage.talkId)
                values.put("USERIDNFR", talkMessage.senderId)
                values.put("TALK_ROOM_ID", talkMessage.roomId)
                values.put("SENDER_USERIDNFR", talkMessage.userId)
                values.put("MAIN_TYPE", talkMessage.category)
                values.put("SUB_TYPE", talkMessage.displayType)
                values.put("MESSAGE_TYPE", talkMessage.contentType)
                values.put("MESSAGE", encryptionMessage)
                values.put("ATTACHMENT", attachment)
                values.put("OGTAG", ogTag)
                values.put("STATUS", talkMessage.kind)
                values.put("STATUS_MEMBER_IDS", talkMessage.receiverIds)
                // Null or empty idListText is stored as "" so the column is never null.
                values.put("RECEIVER_MEMBER_IDS", if (TextUtils.isEmpty(talkMessage.idListText)) "" else talkMessage.idListText)
                values.put("DELIVERY_TIME", talkMessage.createdTime)
                values.put("ATTACHMENT_COUNT", talkMessage.attachmentCount)
                values.put("ORG_TALK_ID", talkMessage.commentCount)
                values.put("ORG_USER_NAME", senderName)
                values.put("ORG_USER_POSITION", senderEmail)
                values.put("ORG_MESSAGE", senderPosition)
                // The hidden flag is stored as "Y"/"N" text in MY_MENTION_YN.
                if (talkMessage.hidden) {
                    values.put("MY_MENTION_YN", "Y")
                } else {
                    values.put("MY_MENTION_YN", "N")
                }
                values.put("W2P_TALK_LINK", mentionArray)

                values.put("reaction_ok", talkMessage.likeCount)
                values.put("reaction_like", talkMessage.replyCount)
                values.put("reaction_love", talkMessage.readCount)
                values.put("reaction_haha", talkMessage.shareCount)
                values.put("reaction_sad", talkMessage.bookmarkCount)
                values.put("reaction_angry", talkMessage.pinCount)
                values.put("reaction", talkMessage.fileName)

                values.put("FORWARD_ORG_SENDER", forwardInfo)
                values.put("EDIT_YN", talkMessage.flagText)
                values.put("EDIT_ORG_MESSAGE", talkMessage.extraJson)

                // insertOrThrow throws on a constraint failure, and that ends up as DaoException.
                // The false result then only covers a returned row id of 0.
                insertId = dao.talkDB.insertOrThrow("TB_TALKS", null, values)
            } catch (e: Exception) {
                AppLogger.error(SecureDatabase.tag, "insertMessage Exception=" + e.message)
                throw DaoException(e)
            }
            return insertId != 0L
        }

        private fun updateReaction(ok: Int, like: Int, love: Int, haha: Int, sad: Int, angry: Int, reactionType: String?, talkId: Int, dao: TalkCipherDao) {
            val values = ContentValues()
            values.put("reaction_ok", ok)
            values.put("reaction_like", like)
            values.put("reaction_love", love)
            values.put("reaction_haha", haha)
            values.put("reaction_sad", sad)
            values.put("reaction_angry", angry)
            // A null reactionType leaves the existing reaction column untouched. The six counters
            // are always overwritten.
            if (reactionType != null)
                values.put("reaction", reactionType)
            // The match is on TID alone, so every row with that tid gets these counts. Failures
            // are not caught here and reach the caller as they are.
            dao.talkDB.update("TB_TALKS", values, "TID=?", arrayOf(talkId.toString()))
        }

        private fun analyzeDatabase(dao: TalkCipherDao) {
            try {
                // ANALYZE refreshes the table statistics SQLite's query planner uses. A failure is
                // only printed and never reaches the caller.
                dao.talkDB.execSQL("ANALYZE");
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Empties the four message-related tables but leaves rooms and members in place. Each
         * delete runs on its own. An exception skips the remaining deletes, while the ones already
         * done stay done. The error is only printed.
         */
        private fun clearTalkTables(dao: TalkCipherDao) {
            try {
                dao.talkDB.delete("TB_TALKS", null, null)
                dao.talkDB.delete("TB_ATTACHEMENT", null, null)
                dao.talkDB.delete("TB_TALK_BOOKMARK", null, null)
                dao.talkDB.delete("TB_TALK_READ_OFFSET", null, null)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
