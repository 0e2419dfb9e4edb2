package com.telvetia.mt.dao

import android.annotation.SuppressLint
import android.content.ContentValues
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.telvetia.mt.core.utils.AppLog
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.database.MeetingInfo
import com.telvetia.mt.dto.database.NotificationPayload
import com.telvetia.mt.dto.database.ReserveSchedule
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.repository.TalkCache
import com.telvetia.mt.utils.sqlcipher.SecureDatabase

class TalkCipherDao : SecureDatabase() {
	private var countCache: Pair<Int, Map<Int, Int>>? = null
	private val support = TalkCipherSupport()

	/**
	 * Selects a talk room with the given query.
	 * @param query query to select the talk room
	 * @return talk room, or null if none was found
	 * @throws DaoException if an error occurs
	 */
	private fun findTalkRoomByQuery(dao: TalkCipherDao, query: String, userId: Int): TalkRoom? {
		val METHOD = "selectTalkRoomByQuery"
		return try {
			dao.database.rawQuery(query, null).use { cursor ->
				if (cursor != null && cursor.moveToNext()) {
					val roomId = cursor.getInt(cursor.getColumnIndex("roomId"))
					// -999 is accepted as a room id as well
					if (roomId <= 0 && roomId != -999) {
						// Returning from the use block rather than the function keeps the cursor
						// closed on this early exit.
						return@use null
					}
					val room = TalkRoom()
					dao.applyCursorToRoom(room, cursor, userId)
					room
				} else {
					null
				}
			}
		} catch (e: Exception) {
			AppLog.error(tag, "$METHOD Exception=" + e.message + ", Query=" + query)
			throw DaoException(e)
		}
	}

	// Update

	/**
	 * Updates message info from database.
	 * @param message message
	 * @param userId user id to update message info
	 * @return true if success
	 * @throws DaoException if an error occurs
	 */
	private fun updateMessageInfo2(message: TalkMessage, userId: Int, dao: TalkCipherDao): Boolean {
		val METHOD = "updateMessageInfo"
		return try {
			val gson: Gson = GsonBuilder().create()
			// For content type 4 the stored body is the JSON of talkData, replacing any text in
			// message. This must run before extraInfo is read below.
			if (message.contentType.toInt() == 4) {
				message.message = gson.toJson(message.talkData)
			}
			val extraInfo = message.message
			val attachFileListJson: String
			// Content type 12 stores the whole file list; every other type stores the single
			// fileInfo. A missing value is written as an empty string, so this path never writes
			// NULL to ATTACHMENT or OGTAG.
			attachFileListJson = if (message.contentType.toInt() == 12) {
				if (message.fileList != null) {
					gson.toJson(message.fileList)
				} else {
					""
				}
			} else {
				if (message.fileInfo != null) {
					gson.toJson(message.fileInfo)
				} else {
					""
				}
			}
			val ogTag: String = if (message.attachment != null) {
				gson.toJson(message.attachment)
			} else {
				""
			}
			val values = ContentValues()
			values.put("USERIDNFR", message.senderId)
			values.put("TALK_ROOM_ID", message.roomId)
			values.put("SENDER_USERIDNFR", message.userId)
			values.put("MAIN_TYPE", message.category)
			values.put("SUB_TYPE", message.displayType)
			values.put("MESSAGE_TYPE", message.contentType)
			values.put("MESSAGE", extraInfo)
			values.put("ATTACHMENT", attachFileListJson)
			values.put("OGTAG", ogTag)
			values.put("STATUS", message.kind)
			values.put("STATUS_MEMBER_IDS", message.receiverIds)
			values.put("RECEIVER_MEMBER_IDS", message.idListText)
			values.put("DELIVERY_TIME", message.createdTime)
			values.put("ATTACHMENT_COUNT", message.attachmentCount)
			values.put("ORG_TALK_ID", message.commentCount)
			values.put("ORG_USER_NAME", message.senderName)
			values.put("ORG_USER_POSITION", message.senderImage)
			values.put("ORG_MESSAGE", message.senderPosition)
			values.put("FORWARD_ORG_SENDER", if (message.sourceData != null) gson.toJson(message.sourceData) else "")
			values.put("EDIT_YN", message.flagText)
			values.put("EDIT_ORG_MESSAGE", message.extraJson)
			val whereArgs = arrayOf(message.talkId.toString(), userId.toString())
			// The row is matched by both TID and USERIDNFR. The method returns true even when zero
			// rows match; the count is only logged.
			val count = dao.database.update("TB_TALKS", values,
					"TID=? AND USERIDNFR=?",
					whereArgs)
			AppLog.error(tag, "$METHOD, count : $count")
			true
		} catch (e: Exception) {
			AppLog.error(tag, "$METHOD Exception=" + e.message)
			throw DaoException(e)
		}
	}

	/**
	 * Selects meeting info for the given meeting id.
	 */
	private fun findMeetingInfo(meetingId: Int, dao: TalkCipherDao): MeetingInfo? {
		val METHOD = "selectMeetingInfoForMeetingId"
		val selectionArgs = arrayOf(meetingId.toString())
		try {
			dao.database.query("TB_DOC_MEETING", null,
					"meeting_id = ?", selectionArgs, null, null, null)
					.use { cursor ->
						if (cursor.count > 0 && cursor.moveToNext()) {
							val meetingInfo = MeetingInfo()
							meetingInfo.meetingId = cursor.getInt(cursor.getColumnIndex("meeting_id"))
							meetingInfo.roomId = cursor.getInt(cursor.getColumnIndex("room_id"))
							meetingInfo.talkId = cursor.getInt(cursor.getColumnIndex("talk_id"))
							meetingInfo.status = cursor.getInt(cursor.getColumnIndex("status"))
							meetingInfo.title = cursor.getString(cursor.getColumnIndex("title"))
							meetingInfo.endDate = cursor.getString(cursor.getColumnIndex("end_date"))
							meetingInfo.regDate = cursor.getString(cursor.getColumnIndex("reg_date"))
							meetingInfo.attachFiles = dao.getAttachmentFiles(meetingInfo.talkId, 50)
							return meetingInfo
						}
					}
		} catch (e: Exception) {
			AppLog.error(tag, "$METHOD Exception=" + e.message)
			throw DaoException(e)
		}
		return null
	}

	@SuppressLint("Range")
	private fun getLastMessage(roomId: Int): Map<String, String> {
		return measureTime("selectTalkRoomLastMessage") {
			queryLastMessage(roomId, this)
		}
	}

	/**
	 * Updates talk message body on database.
	 * @param notificationPayload notification payload to update message body
	 * @param userId receiver (current user) id
	 * @param roomId room id to update message body
	 * @param deliveryTime delivery time to update message body
	 */
	private fun updateMessageBody(
			notificationPayload: NotificationPayload,
			userId: Int,
			roomId: Int,
			deliveryTime: Long, dao: TalkCipherDao
	) {
		val METHOD = "updateMessageInfo"
		try {
			val gson: Gson = GsonBuilder().create()
			val extraInfo = gson.toJson(notificationPayload)
			val values = ContentValues()
			values.put("MESSAGE", extraInfo)
			val whereColumns = "USERIDNFR=? and TALK_ROOM_ID=? and MAIN_TYPE=? and DELIVERY_TIME=?"
			// Only rows whose MAIN_TYPE is 300 and whose delivery time matches exactly are
			// rewritten. Unlike the other writers here, a failure is only logged and never thrown
			// to the caller.
			val whereArgs = arrayOf(userId.toString(), roomId.toString(), "300", deliveryTime.toString())
			val rowsAffected = dao.database.update("TB_TALKS", values, whereColumns, whereArgs)
			AppLog.error(tag, "$METHOD, count : $rowsAffected")
		} catch (e: Exception) {
			AppLog.error(tag, "$METHOD Exception=" + e.message)
		}
	}

	/**
	 * Inserts meeting info to database.
	 * @param meetingInfo meeting to insert
	 */
	private fun insertMeetingInfo(meetingInfo: TalkModels.MeetingSource, dao: TalkCipherDao) {
		val METHOD = "insertMeetingInfo"
		try {
			val values = ContentValues()
			values.put("meeting_id", meetingInfo.meetingId)
			values.put("talk_id", meetingInfo.talkId)
			values.put("room_id", meetingInfo.roomId)
			// A new meeting row always starts with status 0 and an empty end_date. The schedule
			// fields are kept as JSON in extJson rather than in their own columns.
			values.put("status", 0)
			values.put("title", meetingInfo.title)
			values.put("end_date", "")
			values.put("reg_date", meetingInfo.deliveryTime)

			// 일정 정보 업데이트
			val dateInfo = ReserveSchedule()
			dateInfo.isReserve = meetingInfo.isReserve
			dateInfo.isAllDay = meetingInfo.isAllDay
			dateInfo.alarm = meetingInfo.reserveAlarm
			dateInfo.startDate = meetingInfo.reserveStartDate
			dateInfo.endDate = meetingInfo.reserveEndDate
			values.put("extJson", Gson().toJson(dateInfo))
			dao.database.insert("TB_DOC_MEETING", null, values)
		} catch (e: Exception) {
			AppLog.error(tag, "$METHOD Exception=" + e.message)
			throw DaoException(e)
		}
	}

	/**
	 * Selects the last message of a talk room.
	 */
	private fun queryLastMessage(roomId: Int, dao: TalkCipherDao): Map<String, String> {
		// roomId is an Int, so only digits and an optional minus sign reach the SQL text. Rows
		// with sub_type 99 or status 203 never count as the last message. When delivery times tie,
		// the highest tid wins.
		val query = """
            SELECT ts.message_type
                , ts.delivery_time
                , ts.sub_type
                , ts.main_type
                , ts.message
            FROM tb_talks ts
            WHERE ts.talk_room_id = $roomId
                AND ts.sub_type <> 99
                AND ts.status <> 203
            ORDER BY ts.delivery_time DESC, ts.tid DESC
            LIMIT 1
        """.trimIndent()
		// These defaults mean callers always get all five keys. For an empty room or a failed
		// query they stay as "" and "0".
		val map = mutableMapOf<String, String>()
		map["lastMessage"] = ""
		map["lastMainType"] = "0"
		map["lastSubType"] = "0"
		map["lastMessageType"] = "0"
		map["lastDeliveryTime"] = "0"
		try {
			dao.database.rawQuery(query, null).use { cursor ->
				if (cursor.count > 0 && cursor.moveToNext()) {
					map["lastMessage"] = StringUtils3.toDisplayString(cursor.getString(cursor.getColumnIndex("message")))
					map["lastMainType"] = cursor.getInt(cursor.getColumnIndex("main_type")).toString()
					map["lastSubType"] = cursor.getInt(cursor.getColumnIndex("sub_type")).toString()
					map["lastMessageType"] = cursor.getInt(cursor.getColumnIndex("message_type")).toString()
					map["lastDeliveryTime"] = cursor.getLong(cursor.getColumnIndex("delivery_time")).toString()
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return map
	}

	/**
	 * Updates attachment info to database.
	 * @param userId user id of the message
	 * @param attachFile attachment file
	 * @return true if success, false if the message was not found
	 * @throws DaoException if an error occurs
	 */
	private fun updateAttachment(dao: TalkCipherDao, userId: Int, attachFile: AttachFile?): Boolean {
		val METHOD = "updateMessageInfo"
		return try {
			// A null attachFile throws here and surfaces as DaoException. A missing message
			// returns false, and nothing is written.
			val message = dao.getMessageInfo(userId, attachFile!!.tid) ?: return false
			val attachInfo: String
			val gson: Gson = GsonBuilder().create()
			if (message.contentType.toInt() == 12) {
				var fileList = message.fileList
				if (fileList != null) {
					// The entry with the same filePath is replaced at its old position, so the
					// list order is kept. If no entry matches, the list is left as is but is still
					// written back. For example, with paths [a, b, c], an update for b keeps b at
					// index 1.
					var targetIndex = -1
					var index = 0
					val count = fileList!!.size
					while (index < count) {
						if (fileList!![index].filePath == attachFile.filePath) {
							targetIndex = index
							break
						}
						index++
					}
					if (targetIndex != -1) {
						fileList!!.removeAt(targetIndex)
						fileList!!.add(targetIndex, attachFile)
					}
				} else {
					//  list 에 값을 넣는다.
					fileList = ArrayList()
					fileList!!.add(attachFile)
					message.fileList = fileList
				}
				attachInfo = gson.toJson(message.fileList)
			} else {
				// For other content types the column is overwritten with this one file.
				attachInfo = gson.toJson(attachFile)
			}
			val values = ContentValues()
			values.put("ATTACHMENT", attachInfo)
			val whereArgs = arrayOf(attachFile.tid.toString(), userId.toString())
			dao.database.update("TB_TALKS", values,
					"TID=? AND USERIDNFR=?", whereArgs)
			true
		} catch (e: Exception) {
			AppLog.error(tag, "$METHOD Exception=" + e.message)
			throw DaoException(e)
		}
	}

	/**
	 * Selects member info of a talk room.
	 * @param roomId  talk room of the member
	 * @param userId  user id of the member
	 * @return member info
	 * @throws DaoException if an error occurs
	 */
	private fun findMemberInfo(roomId: Int, userId: Int, dao: TalkCipherDao): OrgMember? {
		val METHOD = "selectMemberInfo"
		// For a cached room no query is run. The result then carries only id and name.
		if (TalkCache.requireInstance().containsRoom(roomId)) {
			val orgMember = OrgMember()
			orgMember.id = userId
			orgMember.name = TalkCache.requireInstance().getMember(roomId, orgMember.id).name
			return orgMember
		}
		val query = ("SELECT USERIDNFR AS senderIdnfr, NAME AS senderName, COMPANY AS senderCompany, PARENT_NAME AS senderParentName, DEPT_NAME AS senderDeptName, TASK AS senderTask, POSITION AS senderPosition, DUTY AS senderDuty, EMAIL AS senderEmail, MOBILE AS senderMobile, OFFICE AS senderOffice, HOME AS senderHome, PIC_URL AS senderPicUrl, COMMENT AS senderComment, TEMP1 as isFavorite, TEMP2 as favoriteId, TEMP3 as attendance FROM TB_TALK_MEMBER WHERE USERIDNFR="
				+ userId)
		try {
			// Null is returned when no row exists or when senderIdnfr is 0 or less.
			dao.database.rawQuery(query, null).use { cursor -> return if (cursor != null && cursor.moveToNext()) if (cursor.getInt(cursor.getColumnIndex("senderIdnfr")) > 0) dao.readSender(cursor, roomId) else null else null }
		} catch (e: Exception) {
			AppLog.error(tag, "$METHOD Exception=" + e.message + ", Query=" + query)
			throw DaoException(e)
		}
	}

	private fun insertMeetingPdfInfo(
			pdfInfo: TalkModels.AttachmentSource,
			info: TalkModels.AttachmentFileInfo,
			userId: Int,
			dao: TalkCipherDao
	) {
		val METHOD = "insertMeetingPdfInfo"
		try {
			// 파일 정보 생성
			val attachFile = AttachFile()
			// PDF entries always get fileId 0 and contentType 3. fileSize is stored as text, so a
			// size of 2048 becomes "2048".
			attachFile.fileId = 0
			attachFile.tid = pdfInfo.talkId
			attachFile.fileName = info.fileName
			attachFile.originFileName = info.fileName
			attachFile.fileSize = "" + info.fileSize
			attachFile.imageUrl = info.fileUrl
			attachFile.pcDownUrl = info.fileUrl
			attachFile.tdvFileSeq = info.tdvFileSeq
			attachFile.deliveryTime = pdfInfo.deliveryTime
			attachFile.contentType = 3

			// 파일  정보를 만든다.
			val gson: Gson = GsonBuilder().create()
			val fileInfo = gson.toJson(attachFile)
			val values = ContentValues()
			values.put("TID", pdfInfo.talkId)
			values.put("ROOM_ID", pdfInfo.roomId)
			values.put("USERIDNFR", userId)
			values.put("DELIVERY_TIME", pdfInfo.deliveryTime)
			values.put("ATTACHMENT", fileInfo)
			dao.database.insert("TB_ATTACHEMENT", null, values)
		} catch (e: Exception) {
			AppLog.error(tag, "$METHOD Exception=" + e.message)
			throw DaoException(e)
		}
	}

	/**
	 * Selects count of attach messages.
	 * @param userId  user id of the messages
	 * @param roomId  talk room of the messages
	 * @return count of attach messages
	 * @throws DaoException if an error occurs
	 */
	private fun countAttachMessages(userId: Int, roomId: Int, dao: TalkCipherDao): Int {
		val METHOD = "selectTotalCounAttachMessage"
		val query = ("SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=" + userId +
				" AND subType=20" +
				" AND roomId=" + roomId)
		try {
			// Counts only rows with subType 20 and returns 0 when the cursor has no row.
			dao.database.rawQuery(query, null).use { cursor -> return if (cursor != null && cursor.moveToNext()) cursor.getInt(cursor.getColumnIndex("COUNT(1)")) else 0 }
		} catch (e: Exception) {
			AppLog.error(tag, "$METHOD Exception=" + e.message + ", Query=" + query)
			throw DaoException(e)
		}
	}

	private fun markMessageRead(
			roomId: Int,
			talkId: Int,
			userId: Int,
			dao: TalkCipherDao
	): Boolean {
		val METHOD = "updateMessageRead"
		return try {
			val values = ContentValues()
			// Only rows with MAIN_TYPE 100 are set to status 102. The method returns true whether
			// or not any row matched.
			values.put("STATUS", 102)
			val whereArgs = arrayOf(roomId.toString(), talkId.toString(), userId.toString(), "100")
			dao.database.update("TB_TALKS", values,
					"TALK_ROOM_ID=? AND TID=? AND USERIDNFR=? AND MAIN_TYPE=?", whereArgs)
			true
		} catch (e: Exception) {
			AppLog.error(tag, "$METHOD Exception=" + e.message)
			throw DaoException(e)
		}
	}

}
