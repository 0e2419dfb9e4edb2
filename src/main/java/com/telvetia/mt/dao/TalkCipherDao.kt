/*
 * Stores and reads chat rooms, messages, attachments, members, bookmarks, read offsets and meeting
 * records in a SQLCipher database opened through SecureDatabase, with a TalkCipherHelper as its
 * callback. The public methods are thin wrappers that run a private helper inside measureTime and
 * return the block's value. The helpers build SQL against TB_TALKS, TB_TALK_ROOMS, TB_ATTACHEMENT,
 * TB_TALK_MEMBER, TB_TALK_BOOKMARK, TB_TALK_READ_OFFSET and TB_DOC_MEETING, and read through the
 * views VIEW_TALKS and VIEW_TALK_ROOMS. Cursor rows end in fillTalkMessage or applyCursorToRoom,
 * which copy columns into TalkMessage or TalkRoom and may run further timed queries for meetings,
 * attachments, members, bookmarks and read offsets while the outer cursor is still open. JSON
 * columns are written with Gson and parsed back the same way, an empty string standing for an
 * absent object, and bookmarkCache carries per-room state between calls until a bookmark write
 * clears it.
 */
package com.telvetia.mt.dao

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.text.TextUtils
import app.db.MeetingTables
import app.db.TalkDbSchema
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.EmployeeDto
import com.telvetia.mt.dto.IndexedStringMap
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.TalkMessageDto
import com.telvetia.mt.dto.UserDate
import com.telvetia.mt.dto.database.LinkPreview
import com.telvetia.mt.dto.database.MeetingInfo
import com.telvetia.mt.dto.database.NotificationPayload
import com.telvetia.mt.dto.database.ReserveSchedule
import com.telvetia.mt.dto.database.RoomNotice
import com.telvetia.mt.dto.database.RoomSettings
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.dto.push.PushLink
import com.telvetia.mt.dto.push.PushNotice
import com.telvetia.mt.repository.TalkCache
import com.telvetia.mt.utils.TalkMessageSearchUtil
import com.telvetia.mt.utils.sqlcipher.DatabaseCallback
import com.telvetia.mt.utils.sqlcipher.SecureDatabase
import meeting.DocMeetingPush
import meeting.MeetingAttachment
import meeting.MeetingClosePush
import java.io.File
import java.util.Calendar

/**
 * 톡 데이터 SQLCipher 전용 관리자
 *
 * Most public methods pass a label and a block to measureTime, and the block hands this DAO to a
 * helper. The helpers often take the same arguments in a different order from the wrapper, for
 * example moveRoomMessages(userId, roomId, newRoomId) calls updateRoomMessage(newRoomId, roomId, userId).
 * Most are Ints, so a swap still compiles; check the helper's order when editing a call. Several
 * methods share a label, so anything keyed on the label cannot tell those calls apart. Every helper
 * that takes the DAO explicitly, apart from updateReaction, analyzeDatabase and clearTalkTables,
 * logs any failure and rethrows it wrapped in DaoException.
 */
class TalkCipherDao(context: Context) : SecureDatabase(
    context,
    "tmt_cipher.db",
    5
) {
    companion object {
        /**
         * Log tag built from the class's simple name and used by the AppLogger calls in most
         * helpers below.
         */
        private val TAG = TalkCipherDao::class.java.simpleName
    }

    /**
     * A single helper is created per DAO instance, and callback returns that same object every
     * time.
     */
    val lock: TalkCipherHelper = TalkCipherHelper()

    /**
     * SecureDatabase reads this property, and because it returns lock, createTables can call
     * lock.onCreate directly and reach the very helper object this callback exposes.
     */
    override val callback: DatabaseCallback
        get() = lock

    /**
     * Holds the bookmark map for one room only, keyed by that room's id. Fetching the map for
     * another room replaces it, so alternating rooms 5, 7, 5 runs three queries. Reset to null
     * after every bookmark write or delete that does not throw, so the next reader rebuilds it
     * instead of reusing entries for removed rows.
     */
    private var bookmarkCache: Pair<Int, Map<Int, Int>>? = null

    private var countCache: Pair<Int, Map<Int, Int>>? = null

    /**
     * 데이터 베이스 체크 용 함수
     */
    fun checkRowCounts() {
        // The four checks run one after another on the same DAO and only write log lines; nothing
        // is returned. The last one runs a fixed room-list query under the TEST2 label and logs
        // once per row it reads.
        measureTime("[CNT]tb_talk") {
            logTalkCount(this)
        }
        measureTime("[CNT]tb_read") {
            logTalkReadCount(this)
        }
        measureTime("[CNT]tb_talk_read_offset") {
            logTalkReadOffsetCount(this)
        }
        measureTime("TEST2") {
            logTalkRoomSelect(this)
        }
    }

    /**
     * 대화방 정보 삽입
     * @param roomInfo talkRoom 정보
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun insertRoom(roomInfo: TalkRoom): Boolean {
        // insertRoom
        return measureTime("insertRoom") {
            // insertRoomRow writes IS_SEND_LOCK from isHidden and IS_FAVORITE from isLocked, the
            // same pairs applyCursorToRoom maps back, so a room inserted here and read again keeps
            // those two flags in the same fields.
            insertRoomRow(roomInfo, this)
        }
    }

    /**
     * 대화방 정보 갯수
     * @return Int
     */
    @Throws(DaoException::class)
    fun getTotalRoomCount(loginId: Int): Int {
        // selectTotalCountRoom
        return measureTime("selectTotalCountRoom") {
            // Counts only rooms whose id is above 0 or exactly -999, the same ids selectRoomList
            // and queryTalkRoom fill from the cursor. For example, rows with ids 12, 0 and -999
            // give a count of 2.
            selectTotalCountRoom(loginId, this)
        }
    }

    /**
     * 대화방 id 수정
     * @param newRoomId 수정할 대화방 id
     * @param talkId 메시지 id
     * @param loginId 로그인 id
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateRoomId(newRoomId: Int, talkId: Int, loginId: Int): Boolean {
        // updateRoomId
        return measureTime("updateRoomId") {
            // Moves a single message: only the TB_TALKS row whose TID is talkId and USERIDNFR is
            // loginId gets TALK_ROOM_ID set to newRoomId. moveRoomMessages is the call that moves
            // every message of a room.
            updateRoomIdRow(newRoomId, talkId, loginId, this)
        }
    }

    /**
     * 목록에서 대화방 정보 수정
     * @param roomInfo talkRoom 정보
     * @param loginId 로그인 id
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateRoomInfo(loginId: Int, roomInfo: TalkRoom, roomId: Int): Boolean {
        // updateRoomInfo
        return measureTime("updateRoomInfo") {
            // Every column of the room row is rewritten from roomInfo, so any field left at its
            // default in roomInfo replaces the stored value. Only the row matching the roomId
            // argument and loginId is touched; other users' copies of the same room stay as they
            // were.
            updateRoomRow(roomInfo, roomId, loginId)
        }
    }

    /**
     * 대화방 목록 조회
     * @param loginId login id
     * @param roomIds room ids
     * @return List<TalkRoom>
     */
    @Throws(DaoException::class)
    fun getRoomList(loginId: Int, roomIds: List<Int>?): ArrayList<TalkRoom>? {
        // selectRoomList
        return measureTime("selectRoomList") {
            // A null roomIds lists every room of the user, and a non-null list adds an IN filter.
            // The result is null rather than an empty list when no row matches, so callers have to
            // handle null.
            selectRoomList(loginId, roomIds, this)
        }
    }

    /**
     * 대화방 정보 조회
     * @param loginId login id
     * @param roomType room type
     * @param memberType member type
     * @return TalkRoom
     */
    @Throws(DaoException::class)
    fun getRoomInfo(loginId: Int, roomType: Int, memberType: Int): TalkRoom? {
        // selectRoomInfo
        return measureTime("selectRoomInfo") {
            // Only the first row of the lastUpdateTime-descending result is read, so when several
            // rooms share the room and member type, the most recently updated one is returned and
            // the others are ignored.
            selectTalkRoomByMemberType(loginId, roomType, memberType, this)
        }
    }

    /**
     * 대화방 정보 조회
     * @param loginId login id
     * @param groupId group id
     * @param terminalType terminal type
     * @param roomType room type
     * @param memberType member type
     * @return TalkRoom
     */
    @Throws(DaoException::class)
    fun getRoomInfoByGroup(loginId: Int, groupId: Int, terminalType: Int, roomType: Int, memberType: Int): TalkRoom? {
        // selectRoomInfo
        return measureTime("selectRoomInfo") {
            // The helper takes groupId first and terminalType last, which differs from this method's
            // parameter order. All five are Int, so a swapped position would still compile.
            selectTalkRoomByGroup(groupId, loginId, roomType, memberType, terminalType, this)
        }
    }

    /**
     * 대화방 정보 조회
     * @param loginId login id
     * @param memberIds members
     * @param terminalType terminal type
     * @param roomType room type
     * @param memberType member type
     * @return TalkRoom?
     */
    @Throws(DaoException::class)
    fun getRoomInfoByMembers(loginId: Int, memberIds: String, terminalType: Int, roomType: Int, memberType: Int): TalkRoom? {
        // selectRoomInfo
        return measureTime("selectRoomInfo") {
            // memberIds comes first here, and terminalType comes just before the receiver, unlike this
            // method's parameter order.
            selectTalkRoomByMembers(memberIds, loginId, roomType, memberType, terminalType, this)
        }
    }

    /**
     * 검색을 위한 대화방 목록
     */
    @Throws(DaoException::class)
    fun getRoomListForSearch(loginId: Int): ArrayList<TalkRoom>? {
        // selectRoomListForSearch
        return measureTime("selectRoomListForSearch") {
            // Lists every room of the user without an id filter. Rows whose id is neither positive
            // nor -999 are still added, as TalkRoom objects left at their defaults, and an empty
            // result is turned into null.
            selectRoomListForSearch(loginId, this)
        }
    }

    /**
     * 대화방 즐겨찾기 설정
     * @param roomId room id
     * @param flag 즐겨찾기 설정 유무
     */
    @Throws(DaoException::class)
    fun updateRoomFavorite(roomId: Int, flag: Boolean): Boolean {
        // updateRoomFavorite
        return measureTime("updateRoomFavorite") {
            // Writes IS_FAVORITE as 1 or 0 on every row with this ROOM_ID whatever its user, and
            // applyCursorToRoom reads that column back into room.isLocked.
            updateRoomFavoriteRow(flag, roomId, this)
        }
    }

    /**
     * 대화방 삭제
     * @param loginId login id
     * @param roomId room id
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun deleteRoom(loginId: Int, roomId: Int): Boolean {
        // deleteRoom
        return measureTime("deleteRoom") {
            // This shares the "deleteRoom" label with deleteRoomByIds. The helper takes roomId
            // before loginId.
            deleteRoomRows(roomId, loginId, this)
        }
    }

    /**
     * 대화방 삭제
     * @param loginId login id
     * @param roomId room id
     * @param roomType room type
     * @param memberType member type
     */
    @Throws(DaoException::class)
    fun deleteRoomByIds(loginId: Int, roomId: Int, roomType: Int, memberType: Int): Boolean {
        // deleteRoom
        return measureTime("deleteRoom") {
            // roomId comes first in the helper call, ahead of loginId.
            deleteRoomByTypes(roomId, loginId, roomType, memberType, this)
        }
    }

    /**
     * 대화방에서 첨부 파일 목록
     * @param loginId login id
     * @param isNext true : 기준 시각 이전(포함) 내림차순, false : 기준 시각 이후 오름차순
     * @return List<AttachFile>
     */
    @Throws(DaoException::class)
    fun getAttachMessageListInRoom(
        loginId: Int,
        roomId: Int,
        lastMessageDeliveryTime: Long,
        isNext: Boolean,
        messageTypes: List<Int>?
    ): ArrayList<AttachFile> {
        // selectAttachMessageListToRoom
        return measureTime("selectAttachMessageListToRoom") {
            // The helper's argument order differs from this method's parameter order. messageTypes
            // may be null and is passed through unchanged.
            selectTalkMessageList(messageTypes, loginId, roomId, isNext, lastMessageDeliveryTime, this)
        }
    }

    /**
     * 대화방에서 첨부파일 응답 카운트
     * @param loginId login id
     * @param messageTypes 메시지 타입 목록
     * @param isAsc true : 첨부목록 오름차순 false : 내림차순
     * @return List<AttachFile>
     */
    @Throws(DaoException::class)
    fun getAttachMessagesInRoom(
        loginId: Int,
        roomId: Int,
        messageTypes: List<*>?,
        lastMessageDeliveryTime: Long,
        count: Int,
        isAsc: Boolean
    ): List<AttachFile> {
        // Each message row can expand to several AttachFile entries, so count limits message rows,
        // not files: count 20 with one type 12 row holding 4 files among 20 rows returns 23 files.
        return measureTime("selectAttacheMessageCountToRoom") {
            // isAsc is passed first and messageTypes comes after the delivery time. Keep these
            // positions when editing, because the Int and Long arguments would not be caught by
            // the compiler if swapped.
            selectAttachMessagesInRoom(
                isAsc,
                loginId,
                roomId,
                lastMessageDeliveryTime,
                messageTypes,
                count,
                this
            )
        }
    }

    /**
     * 대화방에서 첨부파일 응답 카운트
     * @param loginId login id
     * @param roomId 채팅방 ID
     * @param messageTypes 메시지 타입 목록
     * @return Int
     */
    @Throws(DaoException::class)
    fun countAttachMessages(loginId: Int, roomId: Int, messageTypes: List<*>?): Int {
        // Shares its measureTime label with getAttachMessagesInRoom. This count filters only on
        // subType 20, the optional room and the optional message types; it does not add the status
        // != 203 or ROOM_TYPE 30 filters that getAttachMessagesInRoom applies.
        return measureTime("selectAttacheMessageCountToRoom") {
            selectAttachMessageCount(
                loginId,
                roomId,
                messageTypes,
                this
            )
        }
    }

    /**
     * 전체 메시지 id만 조회한다(동기화 목적)
     * @param loginId login id
     * @return List<TalkMessage> List
     *
     */
    @Throws(DaoException::class)
    fun selectMessageAll(loginId: Int, lastTalkId: Int, limit: Int, fromNewest: Boolean): List<TalkMessage> {
        return measureTime("selectMessageAll") {
            // The receiver is passed before limit, not last as in most other helpers here.
            selectMessageAll(fromNewest, loginId, lastTalkId, this, limit)
        }
    }

    /**
     * 해당 로그인 id에서 이때껏 수신한 unique 메시지 전체 수를 리턴
     * @return count
     */
    @Throws(DaoException::class)
    fun getTotalMessageCount(loginId: Int, roomId: Int): Int {
        return measureTime("selectTotalCountMessage") {
            analyzeMessageCount(roomId, this)
        }
    }

    /**
     * 데이터베이스 분석
     */
    fun analyze() {
        // ANALYZE refreshes the statistics SQLite's query planner uses. A failure is printed and
        // swallowed inside analyzeDatabase, so this method never throws.
        measureTime("analyze") {
            analyzeDatabase(this)
        }
    }

    /**
     * 테이블의 레코드 매수를 카운트하는 함수
     * @return Int
     */
    @Throws(DaoException::class)
    fun getTotalAttachCount(loginId: Int, roomId: Int): Int {
        return measureTime("selectTotalCounAttachMessage") {
            // Counts the user's subType 20 rows of one room with no message-type or status filter;
            // selectCurrentPositionAttachMessage uses the same base filter plus a delivery-time
            // bound.
            countTotalAttachMessages(loginId, roomId, this)
        }
    }

    /**
     * 메시지 삽입
     * @param messageInfo 전송할 메시지
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun insertMessage(messageInfo: TalkMessage): Boolean {
        return measureTime("insertMessage") {
            // The helper uses insertOrThrow, so a constraint failure surfaces as DaoException
            // instead of a row id of -1, and a true result means a row id other than 0 came back.
            insertMessageRow(messageInfo, this)
        }
    }

    /**
     * 메시지 정보 갱신
     * @param loginId login id
     * @param roomId room id
     * @param payload payload message
     */
    @Throws(DaoException::class)
    fun updateMessageInfo(loginId: Int, roomId: Int, messageTime: Long, payload: NotificationPayload?) {
        return measureTime("updateMessageInfo") {
            // Targets only MAIN_TYPE 300 rows of the room whose DELIVERY_TIME equals messageTime
            // exactly. A database failure in the helper is logged but not rethrown, so callers see
            // no exception from this path.
            updateMessageBody(payload, loginId, roomId, messageTime, this)
        }
    }

    /**
     * 메시지 정보 갱신
     * @param loginId login id
     * @param attachFile attachment info
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateMessageAttachment(loginId: Int, attachFile: AttachFile?): Boolean {
        // The helper first loads the stored message through getMessageInfo, itself a timed query;
        // when no message with attachFile.tid exists for loginId it returns false without writing
        // anything.
        return measureTime("updateMessageInfo") {
            // The receiver is passed first here, ahead of loginId and the nullable attachFile.
            updateMessageAttachmentRow(this, loginId, attachFile)
        }
    }

    /**
     * 메시지 정보 갱신
     * @param roomId room id
     * @param messageInfo talk message
     * @return Boolean
     */
    /** Keeps a pushed talk's deviceMessageUuid, the key isDuplicateMessageKey looks for. */
    @Throws(DaoException::class)
    fun updateMessageUuid(talkId: Int, deviceMessageUuid: String) {
        measureTime("updateMessageUuid") {
            try {
                val values = ContentValues()
                values.put("MESSAGE_UUID", deviceMessageUuid)
                // The update count is discarded, so an unknown talkId writes nothing and the
                // method still returns normally.
                database.update("TB_TALKS", values, "TID=?", arrayOf(talkId.toString()))
            } catch (e: Exception) {
                // Unlike most helpers, the failure is rethrown without an AppLogger line first.
                throw DaoException(e)
            }
        }
    }

    /**
     * Rewrites the columns listed in updateMessageRow. MY_MENTION_YN, W2P_TALK_LINK and the
     * reaction columns are not in that list and keep their stored values.
     */
    @Throws(DaoException::class)
    fun updateMessageEntry(loginId: Int, messageInfo: TalkMessage): Boolean {
        return measureTime("updateMessageInfo") {
            updateMessageRow(messageInfo, loginId, this)
        }
    }

    /**
     * 수신 메시지를 읽음 처리 한다.
     * @param loginId login id
     * @param talkId 메시지 id
     * @param roomId 대화방 roomId
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateMessageRead(loginId: Int, talkId: Int, roomId: Int): Boolean {
        // The helper also requires MAIN_TYPE 100, so a talkId that points at a message of another
        // main type is left unchanged and the method still returns true.
        return measureTime("updateMessageRead") {
            // The helper takes roomId first.
            markMessageRead(roomId, talkId, loginId, this)
        }
    }

    /**
     * 감정 표현 정보를 업데이트 한다.
     * @param talkId talk id
     * @param reactionType reaction type
     */
    fun updateReactionCount(
        talkId: Int,
        ok: Int,
        like: Int,
        love: Int,
        haha: Int,
        sad: Int,
        angry: Int,
        reactionType: String?
    ) {
        // This path has no catch: a database error from updateReaction reaches the caller as
        // thrown, not as DaoException. A null reactionType leaves the stored reaction text
        // unchanged while the six counts are always written.
        return measureTime("updateReactionCount") {
            // The six Int counts lead and talkId trails, the reverse of this method's parameter
            // order. The counts keep the order ok, like, love, haha, sad, angry.
            updateReaction(ok, like, love, haha, sad, angry, reactionType, talkId, this)
        }
    }

    /**
     * 메시지 정보 갱신
     * @param messageInfo talk message
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateEditMessage(loginId: Int, messageInfo: TalkMessage): Boolean {
        return measureTime("updateEditMessageInfo") {
            // Writes only MESSAGE, EDIT_YN, EDIT_ORG_MESSAGE, MY_MENTION_YN and OGTAG;
            // attachments, status and delivery time stay as stored.
            updateEditedMessageRow(messageInfo, loginId, this)
        }
    }

    /**
     * 링크 미리보기(OGTAG) 저장
     * @param talkId talk id
     * @param preview link preview
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateLinkPreview(talkId: Int, preview: LinkPreview): Boolean {
        return measureTime("updateLinkPreview") {
            try {
                val values = ContentValues()
                // The preview goes into OGTAG as JSON, the column fillTalkMessage parses back into
                // messageInfo.attachment and the OGTAG count and list queries test for a non-empty
                // value.
                values.put("OGTAG", Gson().toJson(preview))
                database.update("TB_TALKS", values, "TID=?", arrayOf(talkId.toString()))
                // true comes back whether or not a row with talkId existed; only an exception
                // signals failure.
                true
            } catch (e: Exception) {
                AppLogger.error(TAG, "updateLinkPreview Exception=" + e.message)
                throw DaoException(e)
            }
        }
    }

    /**
     * 메시지 조회 -최근 count 개수로 전부 조회
     * @param roomId room id
     * @param loginId login id
     * @param offset 건너뛸 메시지 수
     * @return List<TalkMessage>
     */
    @Throws(DaoException::class)
    fun getMessageList(loginId: Int, roomId: Int, offset: Int, count: Int): ArrayList<TalkMessage>? {
        return measureTime("selectMessageList") {
            // The helper's parameters are named roomId, limit and offset but receive roomId,
            // offset and count, producing LIMIT offset, count. In SQLite that skips offset rows
            // and returns up to count: offset 40 and count 20 return rows 41 to 60 in ascending
            // delivery order.
            selectMessageList(roomId, offset, count)
        }
    }

    /**
     * 읽지 않은 메시지 수
     */
    @Throws(DaoException::class)
    fun getUnReadCountMessage(loginId: Int): Int {
        // Counts across every room of loginId. getUnReadCountInRoom shares this label and narrows
        // the same STATUS 101 and MAIN_TYPE 100 filter to one room through VIEW_TALKS.
        return measureTime("selectUnReadCountMessage") {
            selectUnReadCountMessage(loginId)
        }
    }

    /**
     * 검색 메시지에 따른 카운트 설정
     */
    @Throws(DaoException::class)
    fun getUnReadCountInRoom(loginId: Int, roomId: Int): Int {
        return measureTime("selectUnReadCountMessage") {
            selectUnReadCountInRoom(loginId, roomId, this)
        }
    }

    /**
     * 메시지 조회 -delivery date로부터 front, back 방향에 따라
     * count 개수만큼 조회
     * @param loginId login id
     * @param roomId room id
     * @param date message date
     * @param excludedTalkId 제외할 메시지 id
     * @return List<TalkMessage>
     */
    @Throws(DaoException::class)
    fun getMessageListByTime(loginId: Int, roomId: Int, date: Long, excludedTalkId: Int): ArrayList<TalkMessage>? {
        return measureTime("selectMessageList") {
            // Returns every message of the room from date onwards with no row limit, leaving out
            // excludedTalkId; null when nothing matches.
            selectMessageListSince(loginId, roomId, date, excludedTalkId)
        }
    }

    /**
     * 메시지 목록 커서 조회
     * @return Cursor
     */
    fun getMessageListCursor(loginId: Int, deliveryTime: Long, mainType: Int, count: Int): Cursor {
        return measureTime("getMessageListCursor") {
            // The cursor is returned open. selectTimelineMessages and selectMessageListAsync close
            // it in a finally block, and any other caller has to close it too.
            queryTalks(deliveryTime, mainType, loginId, this, count)
        }
    }

    /**
     * 메시지 정보 조회
     * @param talkId talk id
     * @return TalkMessage
     */
    @Throws(DaoException::class)
    fun getMessageInfo(loginId: Int, talkId: Int): TalkMessage? {
        // Returns null when no row matches or the row's tid is 0. No read-offset map is passed to
        // fillMessage, so the unread id list of the result is not rebuilt.
        return measureTime("selectMessageInfo") {
            // talkId comes before loginId in the helper call.
            selectMessageInfo(talkId, loginId, this)
        }
    }

    /**
     * 메시지 정보 조회
     * @param roomId room id
     * @param deliveryTime deliverytime
     * @return TalkMessage
     */
    @Throws(DaoException::class)
    fun getMessageInfoByTime(loginId: Int, roomId: Int, deliveryTime: Long): TalkMessage? {
        return measureTime("selectMessageInfo") {
            // Matches roomId and deliveryTime for any user, reads the first row only and fills it
            // with the room's read offsets. applyCursorToRoom uses this to reach a room's last
            // file message.
            selectMessageInfoByDeliveryTime(roomId, deliveryTime, this)
        }
    }

    /**
     * 첫번째 메시지 deliveryTime 조회
     * @param roomId room id
     * @return String
     */
    @Throws(DaoException::class)
    fun getFirstMessageDeliveryMinTime(loginId: Int, roomId: Int): String? {
        return measureTime("selectFirstMessageDeliveryMinTime") {
            // Returns the room's earliest deliveryTime reformatted with the yyyyMMddHHmm pattern,
            // or an empty string when the room has no rows or the stored value is 0 or below.
            selectFirstMessageDeliveryMinTime(loginId, roomId, this)
        }
    }

    /**
     * 읽은 멤버 목록 조회
     * @param roomId room id
     * @param talkId talk id
     * @return List<UserDate>
     */
    @SuppressLint("Range")
    fun getTalkReadMembers(roomId: Int, talkId: Int): List<UserDate> {
        return measureTime("selectTalkReadMembers") {
            // Reads the TB_TALK_READ rows of the message ordered by USER_ID. Errors are printed,
            // and the rows read before the error are returned.
            selectTalkReadMembers(roomId, talkId)
        }
    }

    /**
     * 메시지 정보 조회
     * @param loginId login id
     * @param roomId room id
     * @param isEtcMessage etc message
     * @return TalkMessage
     */
    @Throws(DaoException::class)
    fun getLastMessageInfo(loginId: Int, roomId: Int, isEtcMessage: Boolean): TalkMessage? {
        // The label embeds isEtcMessage, so the two variants are timed under different keys. With
        // isEtcMessage true the subType 99 rows are included; with false they are skipped.
        return measureTime("selectLastMessageInfo[isEtcMessage=$isEtcMessage]") {
            selectLastMessageInfo(loginId, isEtcMessage, roomId, this)
        }
    }

    /**
     * 첨부 메시지의 현재 위치 조회
     * @param userId user id
     * @param roomId room id
     * @param deliveryTime deliverytime
     * @return Int
     */
    @Throws(DaoException::class)
    fun getCurrentPositionAttachMessage(userId: Int, roomId: Int, deliveryTime: Long): Int {
        return measureTime("selectCurrentPositionAttachMessage") {
            // The result is the number of the room's subType 20 messages delivered strictly before
            // deliveryTime, which is the zero-based position of the message at that time: three
            // earlier attachment messages give 3.
            selectCurrentPositionAttachMessage(userId, roomId, deliveryTime, this)
        }
    }

    /**
     * 발송 실패 메시지 목록 조회
     * @param date 메시지 delivery date
     * @return Message List
     */
    @Throws(DaoException::class)
    fun getSendFailMessages(loginId: Int, date: Long): ArrayList<TalkMessage>? {
        // The helper reads STATUS 204 rows at or before date minus 20000, skips message types 6, 7
        // and 8, and returns null when none match.
        return measureTime("selectSendFailMessageList") {
            // The cutoff date comes before loginId in the helper call.
            selectUndeliveredTalks(date, loginId, this)
        }
    }

    /**
     * 첨부 파일 정보 업데이트
     * @param oldRoomId room id
     * @param newRoomId new room id
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateAttachmentFiles(oldRoomId: Int, newRoomId: Int): Boolean {
        // Every TB_ATTACHEMENT row with ROOM_ID oldRoomId gets newRoomId, whatever its user.
        return measureTime("updateAttachementFiles") {
            // newRoomId comes before oldRoomId in the helper call.
            updateAttachmentRoomId(newRoomId, oldRoomId, this)
        }
    }

    /**
     * 첨부 파일 정보 업데이트
     * @param attachementInfo 첨부 파일 정보
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateAttachment(attachementInfo: AttachFile): Boolean {
        return measureTime("updateAttachement") {
            // The row is found by IDX and TID taken from attachementInfo, so an AttachFile whose
            // indexValue is 0 or below is not written and false is returned.
            updateAttachmentRow(attachementInfo, this)
        }
    }

    /**
     * 날짜이전 메시지 삭제
     * @param removeDeliveryTime 삭제 기준 deliveryTime
     */
    @Throws(DaoException::class)
    fun deleteMessageBeforeDate(removeDeliveryTime: String) {
        return measureTime("deleteMessageBeforeDate") {
            // Deletes TB_TALKS rows whose DELIVERY_TIME is at or before removeDeliveryTime, for
            // every user and room. Attachments, bookmarks and read offsets are left alone.
            deleteMessagesBeforeDate(removeDeliveryTime, this)
        }
    }

    /**
     * 메시지 모두 삭제
     */
    fun deleteAllMessage() {
        return measureTime("deleteAllMessage") {
            // Empties TB_TALKS, TB_ATTACHEMENT, TB_TALK_BOOKMARK and TB_TALK_READ_OFFSET but not
            // rooms, members or meetings. If one delete throws, the deletes after it in the list
            // are skipped and the error is only printed.
            clearTalkTables(this)
        }
    }

    /**
     * 방 메시지 모두 삭제
     * @param loginId login id
     * @param roomId room id
     */
    @Throws(DaoException::class)
    fun deleteRoomMessage(loginId: Int, roomId: Int): Boolean {
        return measureTime("deleteRoomMessage") {
            // Removes the room's messages for loginId only; the room row, its attachments and its
            // bookmarks stay.
            deleteRoomMessages(roomId, loginId, this)
        }
    }

    /**
     * 멤버 정보 삽입
     * @param memberInfo 멤버 정보
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun insertMemberInfo(memberInfo: OrgMember): Boolean {
        return measureTime("insertMemberInfo") {
            // A plain insert, whereas insertOrReplaceMember replaces a clashing row and
            // updateMemberInfo updates an existing one by USERIDNFR.
            insertMemberRow(memberInfo, this)
        }
    }

    /**
     * 익명 멤버 정보 삽입
     * @param member 멤버 정보
     * @return Boolean
     */
    fun insertAnonymousMember(roomId: Int, member: OrgMember): Boolean {
        // Failures are printed and reported as false, not thrown.
        return measureTime("insertAnonymityMemberInfo") {
            // The member comes before roomId in the helper call.
            insertAnonymousMember(member, roomId, this)
        }
    }

    /**
     * 멤버 정보 조회
     * @param roomId room id
     * @return OrgMember
     *
     */
    @Throws(DaoException::class)
    fun getMemberInfo(roomId: Int, memberId: Int): OrgMember? {
        return measureTime("selectMemberInfo") {
            // For rooms held in TalkCache the result carries only id and name from the cache.
            // Otherwise all TB_TALK_MEMBER columns are read, and null comes back when no row
            // exists for memberId.
            findMemberInfo(roomId, memberId, this)
        }
    }

    /**
     * 멤버 id 목록 조회
     * @return String
     */
    @SuppressLint("Range")
    @Throws(DaoException::class)
    fun getStatusMemberIds(loginId: Int, roomId: Int, talkId: Int): String? {
        // Returns null when the message row is not found.
        return measureTime("selectStatusMemberIds") {
            // The receiver comes first and loginId last in the helper call.
            selectStatusMemberIds(this, roomId, talkId, loginId)
        }
    }

    /**
     * 멤버 정보 수정
     * @param memberInfo 멤버 정보
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateMemberInfo(memberInfo: OrgMember): Boolean {
        return measureTime("updateMemberInfo") {
            // Updates by USERIDNFR; when no member row exists nothing is written and true is still
            // returned.
            updateMemberRow(memberInfo, this)
        }
    }

    /**
     * 멤버 정보 수정
     * @param memberInfo 멤버 정보
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateMemberFavoriteInfo(memberInfo: OrgMember): Boolean {
        return measureTime("updateMemberFavoriteInfo") {
            // Touches only TEMP1, TEMP2 and TEMP3, leaving the profile columns as stored.
            updateMemberFavorite(memberInfo, this)
        }
    }

    /**
     * 방 파일 목록 조회
     * @param talkId talk id
     * @param messageSubType message sub type
     * @return AttachFile List
     */
    @Throws(DaoException::class)
    fun getAttachmentFiles(talkId: Int, messageSubType: Int): ArrayList<AttachFile>? {
        // Returns null rather than an empty list when the message has no rows in TB_ATTACHEMENT,
        // and every file read is stamped with messageSubType.
        return measureTime("selectAttachementFileList") {
            // The receiver sits between talkId and messageSubType in the helper call.
            selectAttachmentFileList(talkId, this, messageSubType)
        }
    }

    /**
     * 첨부 파일 목록 삽입
     * @param files attach file
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun insertAttachmentFiles(dto: TalkMessage, files: AttachFile?): Boolean {
        return measureTime("insertAttachementFiles") {
            // A null files argument fails at attachFile!! inside the helper and surfaces as
            // DaoException.
            insertAttachmentFileRows(files, dto, this)
        }
    }

    /**
     * 푸시 첨부 파일 목록 삽입
     * @param files attach file
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun insertPushAttachmentFiles(dto: PushNotice, files: AttachFile?): Boolean {
        return measureTime("insertAttachementFiles") {
            // Shares the insertAttachementFiles label. The row takes tid, rid and userIdnfr from
            // the push notice instead of a TalkMessage and is otherwise built the same way.
            insertPushAttachmentFileRows(files, dto, this)
        }
    }

    /**
     * 첨부 파일 삭제하는 함수
     * @param isTalkId Whether id is a talk id rather than a room id
     * @param id talk id or room id
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun deleteAttachmentFiles(id: Int, isTalkId: Boolean): Boolean {
        // isTalkId false deletes every attachment of the room whose id is passed.
        return measureTime("deleteAttachementFiles") {
            // isTalkId is passed first, ahead of id.
            deleteAttachmentRows(isTalkId, id)
        }
    }

    /**
     * 첨부 파일 정보를 갱신하는 함수
     * @param attachementInfo 업데이트 될 파일 정보
     * @param filePath 파일 경로
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateAttachmentFile(attachementInfo: AttachFile, filePath: String?): Boolean {
        // When indexValue is above 0, the helper sets filePath on attachementInfo itself before
        // serializing, so the caller's object carries the new path afterwards.
        return measureTime("updateAttachementFile") {
            // filePath is handed to the helper unchanged as the new path.
            updateAttachmentFileRow(attachementInfo, filePath, this)
        }
    }

    /**
     * 첨부 파일 정보를 갱신하는 함수.
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateAttachmentLocalFile(attachementInfo: AttachFile, localFilePath: String?): Boolean {
        return measureTime("updateAttachementLocalFile") {
            // Same pattern for localFilePath, the path fillTalkMessage checks with File.exists to
            // set attachStatus.
            updateAttachmentLocalFileRow(attachementInfo, localFilePath, this)
        }
    }

    /**
     * 테이블 리메이크
     */
    fun rebuildDatabase() {
        return measureTime("executeRemake") {
            // Runs every statement of the TalkDbSchema and MeetingTables drop lists, then the
            // helper's onCreate; all stored talk data is lost.
            createTables(this)
        }
    }

    /**
     * 대화방 회의록 정보 조회
     * @param talkId talk id
     * @return MeetingInfo?
     */
    @SuppressLint("Range")
    fun getMeetingInfo(talkId: Int): MeetingInfo? {
        return measureTime("selectMeetingInfo") {
            // Looks up TB_DOC_MEETING by talk_id and attaches the message's files stamped with sub
            // type 50. fillTalkMessage calls this for every subType 50 message it fills, so each
            // such row costs extra queries.
            selectMeetingInfo(talkId, this)
        }
    }

    /**
     * 대화방 회의록 정보 조회
     * @param id meeting id
     * @return MeetingInfo?
     */
    @SuppressLint("Range")
    fun getMeetingInfoForMeetingId(id: Int): MeetingInfo? {
        return measureTime("selectMeetingInfoForMeetingId") {
            // Looks up by meeting_id; fillTalkMessage uses it for subType 51 messages whose
            // payload type is TYPE_MEETING_CLOSE.
            selectMeetingInfoForMeetingId(id, this)
        }
    }

    /**
     * 대화방 회의록 정보 삽입
     */
    @Throws(DaoException::class)
    fun insertMeetingInfo(item: DocMeetingPush) {
        measureTime("insertMeetingInfo") {
            // Stores status 0, an empty end_date and the push's deliveryTime as reg_date, with the
            // reservation fields packed into extJson for selectMeetingInfo to parse.
            insertMeetingRow(item, this)
        }
    }

    /**
     * 대화방 회의록 정보 수정
     * @param meetingId meeting id
     * @param status status
     * @param endDate 종료 일시
     */
    @Throws(DaoException::class)
    fun updateMeetingStatus(meetingId: Int, status: Int, endDate: String?) {
        return measureTime("updateMeetingStatus") {
            // Only endDate and meetingId are handed to the helper, with the receiver between them.
            updateMeetingStatusRow(endDate, this, meetingId)
        }
    }

    /**
     * Bookmark 테이블의 총 갯수를 계산한다.
     * @param roomId 대화방 roomId
     * @return 북마크의 총 갯수
     */
    fun getBookmarkCount(roomId: Int): Int {
        return measureTime("selectBookmarkCount") {
            // Counts the room's TB_TALK_BOOKMARK rows; errors are printed and 0 is returned.
            countBookmarks(this, roomId)
        }
    }

    /**
     * 전체 북마크리스트
     * @return List<TalkMessageDto> List
     *
     */
    @SuppressLint("Range")
    fun getBookmarkList(roomId: Int, talkIds: MutableList<Int>?): List<TalkMessageDto> {
        return measureTime("selectBookmarkList") {
            // roomId comes first and talkIds last, and talkIds may be null.
            selectBookmarks(roomId, this, talkIds)
        }
    }

    /**
     * 북마크 정보를 삽입한다.
     */
    fun insertBookmark(item: TalkMessageDto) {
        return measureTime("insertBookmark") {
            // Inserts without a catch and then clears bookmarkCache, so the next
            // getCachedBookmarkId reloads the room's map. If the insert throws, the cache is not
            // cleared.
            insertBookmarkRow(item)
        }
    }

    /**
     * Bookmark 테이블에서 roomId 에 대한 map 값을 가져온다.
     * @param roomId 대화방 roomId
     * @return map 값
     */
    @SuppressLint("Range")
    fun getBookmarkIds(roomId: Int): Map<Int, Int> {
        return measureTime("selectBookmarkId") {
            // Always queries; getCachedBookmarkId is the cached path built on this.
            selectBookmarkMap(this, roomId)
        }
    }

    /**
     * roomId 별 북마크 map 을 캐시하여 userId 에 해당하는 값을 반환한다.
     * @return 값 (없으면 -1)
     */
    @SuppressLint("Range")
    fun getCachedBookmarkId(roomId: Int, userId: Int): Int {
        // Only the room id is compared, so one map serves every lookup in that room.
        // fillTalkMessage calls this for every main-type 100 and 200 message, and a page from one
        // room therefore costs a single map query.
        if (bookmarkCache == null || bookmarkCache?.first != roomId) {
            bookmarkCache = Pair(roomId, getBookmarkIds(roomId))
        }
        // The map is keyed by TALK_ID, so the userId argument is looked up as a talk id;
        // fillTalkMessage passes messageInfo.talkId here. A talk with no bookmark gives -1.
        return bookmarkCache?.second?.get(userId) ?: -1
    }

    @Throws(DaoException::class)
    fun insertMeetingAttachInfo(item: DocMeetingPush, attach: MeetingAttachment, loginId: Int) {
        return measureTime("insertMeetingAttachInfo") {
            // Builds an AttachFile from the meeting attachment and inserts it into TB_ATTACHEMENT
            // under the meeting's talk and room ids, where selectMeetingInfo later finds it
            // through getAttachmentFiles.
            insertMeetingAttachRow(attach, item, loginId, this)
        }
    }

    @Throws(DaoException::class)
    fun insertMeetingPdfInfo(
        item: MeetingClosePush,
        pdfInfo: MeetingAttachment,
        loginId: Int
    ) {
        return measureTime("insertMeetingPdfInfo") {
            // Inserts the closing PDF as an attachment row of the close message's talkId;
            // fillTalkMessage loads it for TYPE_MEETING_CLOSE messages through
            // getAttachmentFiles(talkId, 0).
            insertMeetingPdfRow(item, pdfInfo, loginId, this)
        }
    }

    @SuppressLint("Range")
    fun getTalkReadOffset(roomId: Int): IndexedStringMap {
        return measureTime("selectTalkReadOffset") {
            // Builds a map from USER_ID to TALK_SEND_DT for the room. Errors are printed and an
            // empty or partial map comes back. fillTalkMessage hands the map to
            // updateUnreadIdList.
            selectTalkReadOffsetRows(roomId)
        }
    }

    /**
     * Stores a read-offset row for a room. talkSendDate and readDate may be null and are passed
     * on as given.
     */
    @Throws(DaoException::class)
    fun insertTalkReadOffset(
        roomId: Int,
        userId: Int,
        talkId: Int,
        talkSendDate: String?,
        readDate: String?,
    ) {
        // insertTalkReadOffset
        return measureTime("insertTalkReadOffset") {
            // The helper uses replace, so a row that clashes on a unique key of
            // TB_TALK_READ_OFFSET is removed and written anew instead of failing.
            insertTalkReadOffsetRow(
                roomId,
                userId,
                talkId,
                talkSendDate,
                readDate
            )
        }
    }

    /**
     * Delete a TalkMessage information.
     * @param talkIdList
     * ID list of TalkMessages.
     */
    fun removeStaleIdsFirst(talkIdList: List<Int>) {
        // The three removeStaleIds methods each delete by a tid list from one table: TB_TALKS
        // here, TB_ATTACHEMENT in the second and TB_DOC_MEETING in the third. None of their
        // helpers catches errors, so database exceptions reach the caller as thrown.
        measureTime("deleteMessage") { deleteMessages(this, talkIdList) }
    }

    /**
     * Delete attachment files of TalkMessages.
     * @param talkIds
     * Id for TalkMessage list.
     */
    fun removeStaleIdsSecond(talkIds: List<Int>) {
        // The ids are joined into an IN clause; [4, 9] becomes TID IN (4,9).
        measureTime("deleteAttachmentFiles") { deleteAttachmentsByTids(talkIds) }
    }

    /**
     * Delete meeting information of TalkMessages.
     * @param expireTid
     * ID for TalkMessage.
     */
    fun removeStaleIdsThird(expireTid: List<Int>) {
        // Matches talk_id in TB_DOC_MEETING, so meetings are removed by the message that carried
        // them, not by meeting_id.
        measureTime("deleteMeeting") { deleteMeetingDocs(expireTid, this) }
    }

    /**
     * Query a TalkMessage information.
     * @param senderIdnfr
     * Id for sender.
     * @param roomId
     * ID for Room information.
     * @param tid
     * ID for TalkMessage.
     * @return
     * True when TalkMessage is exist.
     */
    @Throws(DaoException::class)
    fun isDuplicateAllMessage(senderIdnfr: Int, roomId: Int, tid: Int): Boolean {
        // Matches user, room and tid only; isExistMessage also requires the main type, and
        // isDuplicateMessage matches by delivery time instead.
        return measureTime("isDuplicateMessage4") { isDuplicateMessage(senderIdnfr, roomId, tid, this) }
    }

    /**
     * Query unread mention messages count.
     * @param userIdnfr
     * Id for sender.
     * @return
     * Unread mention messages count.
     */
    @Throws(DaoException::class)
    fun getUnReadMentionCount(userIdnfr: Int): Int {
        // Counts STATUS 101, MAIN_TYPE 100 rows of the user whose MY_MENTION_YN is 'Y', the flag
        // insertMessageRow and updateEditedMessageRow set from hidden.
        return measureTime("selectUnReadCountMyMention") { selectUnReadCountMyMention(userIdnfr) }
    }

    /**
     * Update a TalkRoom information.
     * @param roomId
     * ID for Room information.
     * @param roomInfo
     * Room's information.
     */
    @Throws(DaoException::class)
    fun updateRoomNoticeInfo(userIdnfr: Int, roomInfo: TalkRoom, roomId: Int): Boolean {
        // Writes only NOTICE_INFO. A null room.notice stores an empty string, which
        // applyCursorToRoom reads back as a null notice.
        return measureTime("updateRoomInfoToNoticeInfo") { updateRoomInfoToNoticeInfo(roomInfo, roomId, userIdnfr) }
    }

    /**
     * Query whether TalkMessage is exist.
     * @param senderIdnfr
     * Id for sender.
     * @param tid
     * ID for TalkMessage.
     * @param mainType
     * Main type of TalkMessage.
     * @return
     * True when TalkMessage is exist.
     */
    @Throws(DaoException::class)
    fun isExistMessage(senderIdnfr: Int, roomId: Int, tid: Int, mainType: Int): Boolean {
        // mainType is part of the match, so the same tid stored under another main type counts as
        // absent.
        return measureTime("isDuplicateMessage3") { isDuplicateMessageByTid(senderIdnfr, roomId, tid, mainType) }
    }

    /**
     * Query a TalkMessage list based on the whole messages.
     * @param userIdnfr
     * Id for user.
     * @param deliveryTime
     * Delivery time the query starts from, inclusive.
     * @param mainType
     * Main type of TalkMessage, 0 or below for both 100 and 200.
     * @param limit
     * Size of query limit.
     * @param talkMessageListener
     * Listener for query result.
     */
    @Throws(DaoException::class)
    fun selectMessagesToListener(userIdnfr: Int, deliveryTime: Long, mainType: Int, limit: Int, talkMessageListener: TalkMessageSearchUtil.TalkMessageListener) {
        // The listener receives messages through TalkMessageSearchUtil while the cursor is open,
        // and the cursor is closed as soon as that call returns, so any work on it has to finish
        // inside the call.
        measureTime("selectMessageListAsync") { selectMessageListAsync(userIdnfr, deliveryTime, mainType, limit, talkMessageListener) }
    }

    /**
     * Delete a TalkBookmark information.
     * @param bookmarkId
     * ID for TalkBookmark.
     */
    fun deleteBookmark(bookmarkId: Int) {
        // Errors are printed, not thrown; bookmarkCache is cleared only when the delete itself did
        // not throw.
        measureTime("deleteBookmark") { deleteTalkBookmark(bookmarkId) }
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
    fun isDuplicateMessage(senderIdnfr: Int, roomId: Int, deliveryTime: Long): Boolean {
        // Checks only MAIN_TYPE 300 rows at the exact delivery time; rows of other main types
        // never count as duplicates here.
        return measureTime("isDuplicateMessage1") { isDuplicateMessageByDeliveryTime(senderIdnfr, roomId, deliveryTime) }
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
    fun getUnReadMessageListToRoom(userId: Int, roomId: Int): ArrayList<TalkMessage>? {
        // Returns the room's STATUS 101, MAIN_TYPE 100 messages oldest first, filled with the
        // room's read offsets; null when there are none.
        return measureTime("selectUnReadMessageListToRoom") { selectUnReadMessageListToRoom(roomId) }
    }

    /**
     * Move the TalkMessages of a room to another room.
     * @param userId
     * Id for user information.
     * @param roomId
     * ID for Room information.
     * @param newRoomId
     * ID for the Room the messages move to.
     */
    @Throws(DaoException::class)
    fun moveRoomMessages(userId: Int, roomId: Int, newRoomId: Int): Boolean {
        // Every TB_TALKS row of userId with TALK_ROOM_ID roomId is moved. Attachments keep their
        // ROOM_ID unless updateAttachmentFiles is also called with the same pair.
        return measureTime("updateRoomMessage") { updateRoomMessage(newRoomId, roomId, userId) }
    }

    fun deleteBookmarkList(bookmarkIds: List<Int>) {
        // Shares the deleteBookmark label. All ids go into one IN clause, and the cache is cleared
        // only when the delete does not throw.
        measureTime("deleteBookmark") { deleteTalkBookmarks(bookmarkIds) }
    }

    /**
     * Query whether TalkMessage is exist.
     * @param senderIdnfr
     * Id for sender.
     * @param deviceMessageUuid
     * Uuid of TalkMessage.
     * @return
     * True when a message with this uuid is stored for the user.
     */
    @Throws(DaoException::class)
    fun isDuplicateMessageKey(senderIdnfr: Int, deviceMessageUuid: String): Boolean {
        return measureTime("isDuplicateMessageKey") {
            try {
                // Both values go in as bind arguments. COUNT(1) without grouping yields one row,
                // and the answer is true when that count is above 0; failures are logged and
                // wrapped in DaoException.
                database.rawQuery(
                    "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=? AND messageUuid=?",
                    arrayOf(senderIdnfr.toString(), deviceMessageUuid)
                ).use { cursor -> cursor.moveToNext() && cursor.getInt(0) > 0 }
            } catch (e: Exception) {
                AppLogger.error(TAG, "isDuplicateMessageKey Exception=" + e.message)
                throw DaoException(e)
            }
        }
    }

    /**
     * Query a TalkMessage list of meeting timeline.
     * @param userIdnfr
     * Id for user.
     * @param cursorTime
     * Standard time of query.
     * @param limit
     * Size of query limit.
     * @return
     * TalkMessage list information.
     */
    @Throws(DaoException::class)
    fun selectMeetingTimelineMessages(userIdnfr: Int, cursorTime: Long, limit: Int): List<TalkMessage> {
        // Lists subType 50 and 51 messages newest first. A cursorTime of 0 or below drops the time
        // bound, and a positive value keeps rows at or before it.
        return measureTime("selectMessageListMeetingTimeline") { selectMessageListMeetingTimeline(cursorTime, userIdnfr, limit) }
    }

    /**
     * Query a TalkMessage information.
     * @param userIdnfr
     * Id for user.
     * @param roomId
     * ID for Room information.
     * @return
     * TalkMessage information.
     */
    @Throws(DaoException::class)
    fun getUnReadOldestMessage(userIdnfr: Int, roomId: Int): TalkMessage? {
        // Returns the room's oldest STATUS 101, MAIN_TYPE 100 message, filled with the room's read
        // offsets; null when there is none or its tid is 0.
        return measureTime("selectUnReadOldestMessageInfo") { selectOldestUnreadMessage(userIdnfr, roomId, this) }
    }

    /**
     * Update a TalkRoom pin information.
     * @param roomId
     * ID for Room information.
     * @param pinYn
     * True when room is pined.
     */
    @Throws(DaoException::class)
    fun updateRoomPinState(roomId: Int, pinYn: Boolean): Boolean {
        // Pinning stores IS_PIN 1 and the current epoch milliseconds in PIN_DATE; unpinning stores
        // 0 and an empty string. applyCursorToRoom reads PIN_DATE back into room.note.
        return measureTime("updateRoomPin") { updateRoomPin(pinYn, roomId, this) }
    }

    /**
     * Query a TalkMessage list of mention messages.
     * @param userIdnfr
     * Id for user.
     * @param includeRead
     * True to list read mentions as well as unread ones.
     * @param talkTime
     * Delivery time of TalkMessage.
     * @param limit
     * Size of query limit.
     * @return
     * TalkMessage list information.
     */
    @Throws(DaoException::class)
    fun selectMentionMessageList(userIdnfr: Int, includeRead: Boolean, talkTime: Long, limit: Int): List<TalkMessage> {
        // Mentions from rooms other than ROOM_TYPE 50, newest first, filled with fileOnly set. A
        // talkTime of 0 or below starts at the newest message.
        return measureTime("selectMessageListMyMention") { selectMentionMessages(talkTime, includeRead, userIdnfr, limit, this) }
    }

    /**
     * Delete a TalkBookmark information.
     * @param roomId
     * ID for Room information.
     */
    fun deleteRoomBookmarks(roomId: Int) {
        // Removes every bookmark of the room. Like the other bookmark deletes, it prints errors
        // and resets bookmarkCache only on success.
        measureTime("deleteBookmarkForRoomId") { deleteBookmarks(this, roomId) }
    }

    /**
     * Update a TalkRoom reservation message count information.
     * @param roomId
     * ID for Room information.
     * @param reserveCount
     * Count of reserved messages.
     */
    @Throws(DaoException::class)
    fun updateRoomReserveCnt(roomId: Int, reserveCount: Int): Boolean {
        // Writes RESERVE_CNT on every row with the room id; applyCursorToRoom reads a reserveCnt
        // column back into room.rank.
        return measureTime("updateRoomReserveCnt") { updateRoomReserveCount(reserveCount, roomId, this) }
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
        // true when TB_TALK_MEMBER holds at least one row for the id.
        return measureTime("isExistMember") { isMemberExist(userIdnfr, this) }
    }

    /**
     * Query a TalkMessage list of timeline type.
     * @param userIdnfr
     * Id for user.
     * @param talkTime
     * Delivery time of TalkMessage.
     * @param mainType
     * Main type of TalkMessage, 0 or below for both 100 and 200.
     * @param size
     * Size of query limit.
     * @return
     * TalkMessage list information.
     */
    @Throws(DaoException::class)
    fun selectMessagesWithLimit(userIdnfr: Int, talkTime: Long, mainType: Int, size: Int): List<TalkMessage> {
        // Opens the cursor through getMessageListCursor and fills each row with one shared Gson;
        // rows with tid 0 are added as empty TalkMessage objects.
        return measureTime("selectMessageListTimeline") { selectTimelineMessages(this, userIdnfr,talkTime,mainType, size) }
    }

    /**
     * Delete an expired TalkMessage information.
     * @param roomId
     * ID for Room information, 0 or below for every room.
     * @param minutes
     * Minutes a TalkMessage stays valid.
     */
    @Throws(DaoException::class)
    fun deleteExpiredMessages(roomId: Int, minutes: Int): Long {
        // Returns the cutoff that was used, as a number in the yyyyMMddHHmmssSSS digit layout.
        return measureTime("deleteExpireMessage") { deleteExpiredMessages(minutes, roomId, this) }
    }

    /**
     * Update a TalkRoom lock information.
     * @param roomId
     * ID for Room information.
     * @param lockYn
     * True when lock is applyed.
     */
    @Throws(DaoException::class)
    fun updateRoomSendLockState(roomId: Int, lockYn: Boolean): Boolean {
        // Stores 1 or 0 in IS_SEND_LOCK, which applyCursorToRoom maps to room.isHidden.
        return measureTime("updateRoomSendLock") { updateRoomSendLock(lockYn, roomId, this) }
    }

    /**
     * Replace a Member information.
     * @param memberInfo
     * Member's information.
     */
    @Throws(DaoException::class)
    fun insertOrReplaceMember(memberInfo: OrgMember): Boolean {
        // REPLACE removes any row clashing on a unique key and inserts the new one, so fields
        // memberInfo leaves unset overwrite what was stored.
        return measureTime("replaceMemberInfo") { replaceMemberInfo(memberInfo, this) }
    }

    /**
     * Query count of OGTag.
     * @param userIdnfr
     * Id for user.
     * @param roomId
     * Id for Room information.
     * @return
     * Count of OGTag.
     */
    @Throws(DaoException::class)
    fun countOgtagMessagesToRoom(userIdnfr: Int, roomId: Int): Int {
        // roomId -888 counts across all rooms; a message counts when its OGTAG is neither null nor
        // empty.
        return measureTime("selectOgtagMessageCountToRoom") { countOgtagMessages(userIdnfr, roomId, this) }
    }

    /**
     * Update a TalkMessage status information.
     * @param userId
     * Id for user information.
     * @param tid
     * ID for TalkMessage.
     * @param roomId
     * ID for Room information.
     * @param status
     * Status of TalkMessage.
     */
    @Throws(DaoException::class)
    fun updateMessageStatus(userId: Int, tid: Int, roomId: Int, status: Int): Boolean {
        // Besides STATUS the helper rewrites TALK_ROOM_ID with roomId, so the message ends up in
        // roomId even when it was stored under another room.
        return measureTime("updateStatus") { updateStatus(status, roomId, tid, userId, this) }
    }

    /**
     * Query a list of anonymity Member information.
     * @param roomId
     * Id for Room information.
     * @return
     * List of anonymity Member information.
     */
    @SuppressLint("Range")
    fun getMemberListByRoom(roomId: Int, userIdnfr: Int): List<OrgMember> {
        // A userIdnfr above 0 narrows the result to that member, while 0 or below returns every
        // anonymous member of the room. Errors are printed and an empty or partial list is
        // returned.
        return measureTime("selectAnonymityMemberList") { selectAnonymityMembers(this, userIdnfr,roomId) }
    }

    /**
     * Query a TalkMessage list of OGTag.
     * @param userIdnfr
     * Id for user.
     * @param roomId
     * Id for Room information.
     * @param talkTime
     * Delivery time of TalkMessage.
     * @param size
     * Size of query limit.
     * @return
     * TalkMessage list information.
     */
    @Throws(DaoException::class)
    fun getOgtagMessageListFromTime(userIdnfr: Int, roomId: Int, talkTime: Long, size: Int): List<TalkMessage> {
        // Leaves out ROOM_TYPE 30 rooms. roomId -888 covers all rooms, and a talkTime of 0 drops
        // the time bound.
        return measureTime("selectOgtagMessageListToRoom") { selectOgtagMessageListToRoom(userIdnfr,roomId,talkTime,size, this) }
    }

    /**
     * Update a TalkMessage status by TalkMessage's Id List.
     * @param userIdnfr
     * Id for user.
     * @param tid
     * ID for TalkMessage information.
     * @param roomId
     * ID for Room information.
     * @param statusMemberIds
     * ID list of restricted members.
     */
    @Throws(DaoException::class)
    fun updateStatusMemberIds(userIdnfr: Int, tid: Int, roomId: Int, statusMemberIds: String): Boolean {
        // A null or empty statusMemberIds is stored as an empty string.
        return measureTime("updateStatusMemberIds") { updateStatusMemberIds(statusMemberIds, roomId, tid, userIdnfr, this) }
    }

    /**
     * Delete a TalkMessage information.
     * @param userIdnfr
     * Id for user.
     * @param tid
     * ID for TalkMessage information.
     */
    @Throws(DaoException::class)
    fun deleteMessageById(userIdnfr: Int, tid: Int): Boolean {
        // Deletes only the TB_TALKS row; attachments, meeting rows and bookmarks of the tid stay.
        return measureTime("deleteMessage") { deleteMessage(tid, userIdnfr, this) }
    }

    /**
     * Query a list of a TalkRoom information.
     * @return
     * List of a TalkRoom information.
     */
    @SuppressLint("Range")
    fun selectAnonymityRoomIds(): List<Int> {
        // Returns the ids of rooms with ROOM_TYPE 250 for any user. Errors are printed and the ids
        // read so far are returned.
        return measureTime("selectAnonymityRoomIds") { selectRoomIdsOfType250(this) }
    }

    /**
     * Query a list of a TalkRoom information.
     * @param userId
     * Id for user information.
     * @return
     * List of a TalkRoom information.
     */
    fun getRoomIds(userId: Int): List<Int> {
        return measureTime("selectRoomIds") { selectAllRoomIds(this) }
    }

    /**
     * Query the ids of every stored TalkRoom.
     * @return
     * List of room ids.
     */
    fun getAllRoomIds(): List<Int> {
        // Returns the id of every room row with no user filter. The helper has no catch, so errors
        // reach the caller unwrapped.
        return measureTime("selectAllRoomIds") { selectAllRoomIds(this) }
    }

    /**
     * Query attachment files of a TalkRoom.
     * @param userIdnfr
     * Id for user.
     * @param roomId
     * ID for Room information.
     * @param startDt
     * Start date for query.
     * @param isDesc
     * True when order by desc.
     * @return
     * List of attachment files.
     */
    @Throws(DaoException::class)
    fun getAttachMessageListByDirection(userIdnfr: Int, roomId: Int, startDt: Long, isDesc: Boolean): ArrayList<AttachFile>? {
        // This call is not wrapped in measureTime, and null is passed as the last argument.
        return getAttachMessageListInRoom(userIdnfr, roomId,startDt,isDesc,null)
    }

    /**
     * Query a TalkRoom information.
     * @param userIdnfr
     * Id for user.
     * @param roomId
     * ID for Room information.
     * @return
     * TalkRoom information.
     */
    @Throws(DaoException::class)
    fun getRoomInfoSimple(userIdnfr: Int, roomId: Int): TalkRoom? {
        // Reads the room by id and user through VIEW_TALK_ROOMS; an id that is not above 0 and not
        // -999 yields null.
        return measureTime("selectRoomInfo") { selectTalkRoomByRoomId(roomId, userIdnfr, this) }
    }

    /**
     * Transform TalkMessage from database.
     * @param messageInfo
     * TalkMessage's information.
     * @param cursor
     * Cursor for query result.
     */
    fun fillMessage(messageInfo: TalkMessage, existUserIdList: IndexedStringMap?, cursor: Cursor) {
        // Creates a new Gson on every call; list readers pass one shared instance through
        // fillMessageWithGson instead.
        fillMessageWithGson(messageInfo, existUserIdList, cursor, Gson())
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
        // With fileOnly false, the attachment's local file is checked, the OG tag parsed, the
        // bookmark looked up and the full sender contact read.
        fillTalkMessage(messageInfo, existUserIdList, cursor, gson, false)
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
    fun fillTalkMessage(messageInfo: TalkMessage, existUserIdList: IndexedStringMap?, cursor: Cursor, gson: Gson, fileOnly: Boolean) {
        // Each column is read only when the cursor has it, so the same routine fills rows from
        // queries selecting every view column and from narrower ones; fields whose column is
        // absent keep their current values.
        var columnIndex: Int
        columnIndex = cursor.getColumnIndex("tid")
        if (columnIndex >= 0) {
            // talkId is set first because later steps copy it into every parsed AttachFile and use
            // it for the meeting and bookmark lookups.
            messageInfo.talkId = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("userIdnfr")
        if (columnIndex >= 0) {
            // The names cross over: userIdnfr fills senderId and senderIdnfr fills userId,
            // matching how insertMessageRow writes USERIDNFR from senderId and SENDER_USERIDNFR
            // from userId.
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
            // contentType is read before message and attachment because both branches below test
            // it; moved lower, the type 4 and type 12 checks would see the object's earlier value.
            messageInfo.contentType = cursor.getInt(columnIndex).toShort()
        }
        columnIndex = cursor.getColumnIndex("message")
        if (columnIndex >= 0) {
            messageInfo.message = cursor.getString(columnIndex)
            // Type 4 messages keep a JSON NotificationPayload in MESSAGE, the form
            // insertMessageRow and updateMessageRow write from talkData.
            if (!StringUtils3.isEmpty(messageInfo.message) && messageInfo.contentType.toInt() == 4) {
                messageInfo.talkData = gson.fromJson(messageInfo.message, NotificationPayload::class.java)
                // For INVITE payloads naming more than 10 others, tUserIdnfr is set to the list
                // size: 12 names give 12, while 10 names keep the parsed value.
                if (messageInfo.talkData.type == "INVITE" && messageInfo.talkData.othersName.size > 10) {
                    messageInfo.talkData.tUserIdnfr = messageInfo.talkData.othersName.size
                }
            }
        }
        columnIndex = cursor.getColumnIndex("attachment")
        if (columnIndex >= 0) {
            val temp = cursor.getString(columnIndex)
            if (!StringUtils3.isEmpty(temp)) {
                // For type 12 the message text is replaced by the number of files, so a row with
                // three files shows "3", and every file gets the talk id.
                if (messageInfo.contentType.toInt() == 12) {
                    messageInfo.fileList = gson.fromJson(temp, object : TypeToken<ArrayList<AttachFile>>() {}.type)
                    if (messageInfo.fileList != null) {
                        messageInfo.message = "" + messageInfo.fileList.size //file count
                        for (fileInfo in messageInfo.fileList) {
                            fileInfo.tid = messageInfo.talkId
                        }
                    }
                } else {
                    messageInfo.fileInfo = gson.fromJson(temp, AttachFile::class.java)
                    if (messageInfo.fileInfo != null) {
                        messageInfo.fileInfo.tid = messageInfo.talkId
                    }
                }
                // fileOnly skips the File.exists check, which would touch storage for each row.
                if (!fileOnly) {
                    if (messageInfo.fileInfo != null) {
                        val attFile = File(messageInfo.fileInfo.localFilePath)
                        // Only fileInfo is checked; files inside a type 12 fileList keep the
                        // attachStatus parsed from JSON.
                        messageInfo.fileInfo.attachStatus = if (attFile.exists()) TalkMessage.DownloadState.EXIST else TalkMessage.DownloadState.NOT_EXIST
                    }
                }
            } else {
                // An empty attachment column clears fileInfo but leaves fileList as it was.
                messageInfo.fileInfo = null
            }
        }
        if (!fileOnly) {
            columnIndex = cursor.getColumnIndex("ogtag")
            if (columnIndex >= 0) {
                val temp = cursor.getString(columnIndex)
                if (!StringUtils3.isEmpty(temp)) {
                    // OGTAG holds the LinkPreview JSON written by updateLinkPreview and the insert
                    // and update helpers; an empty value clears attachment.
                    messageInfo.attachment = gson.fromJson(temp, LinkPreview::class.java)
                } else {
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
            messageInfo.fileCount = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("orgTalkId")
        if (columnIndex >= 0) {
            messageInfo.commentCount = cursor.getInt(columnIndex)
        }

        // The orgUser and orgMessage columns are read only when ORG_TALK_ID is not 0, so rows with
        // 0 keep whatever senderName, senderImage and senderPosition the object already had.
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
                // W2P_TALK_LINK is written by insertMessageRow as a JSON array, at least "[]", and
                // parsed here into the declared type of mentions.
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
                // FORWARD_ORG_SENDER is empty for messages that were not forwarded, which leaves
                // sourceData untouched.
                messageInfo.sourceData = gson.fromJson(temp, EmployeeDto::class.java)
            }
        }


        // These two calls run after every content column above has been copied, so they see the
        // parsed talkData, file list and createdTime of this row.
        messageInfo.updateDisplayMessage(context)
        messageInfo.updateTimeText(context)
        // fileOnly is passed as readSenderDetail's ignore flag, so mention lists skip email,
        // mobile, office and home. For rooms held in TalkCache only the id and name are set.
        messageInfo.senderInfo = readSenderDetail(cursor, fileOnly, messageInfo.roomId)
        // This runs after the sender is built, so the single attachment carries the sender and the
        // message's delivery time; files of a type 12 list are not updated here.
        if (messageInfo.fileInfo != null) {
            messageInfo.fileInfo.tid = messageInfo.talkId
            messageInfo.fileInfo.senderInfo = messageInfo.senderInfo
            messageInfo.fileInfo.deliveryTime = messageInfo.createdTime
        }
        // subType 50 and 51 trigger extra queries for each message, each inside its own
        // measureTime call while the outer cursor stays open.
        if (messageInfo.displayType == 50) {
            messageInfo.quote = getMeetingInfo(messageInfo.talkId)
        } else if (messageInfo.displayType == 51 && messageInfo.talkData != null && "TYPE_MEETING_CLOSE" == messageInfo.talkData.type) {
            messageInfo.quote = getMeetingInfoForMeetingId(messageInfo.talkData.meetingId)
            try {
                // A DaoException while loading the close PDF is printed, leaving fileList as the
                // attachment column set it.
                messageInfo.fileList = getAttachmentFiles(messageInfo.talkId, 0)
            } catch (ex: DaoException) {
                ex.printStackTrace()
            }
        }

        if (!fileOnly) {
            if (messageInfo.category == 100 || messageInfo.category == 200) {
                // The bookmark id, or -1, lands in linkId. getCachedBookmarkId reloads its map
                // only when the room changes, so a page from one room costs one bookmark query.
                messageInfo.linkId = getCachedBookmarkId(messageInfo.roomId, messageInfo.talkId)
            }
        }

        if (existUserIdList != null) {
            // Only callers that loaded read offsets pass a map; list readers that pass null skip
            // the unread id list.
            messageInfo.updateUnreadIdList(existUserIdList)
        }

        val reactionTypeList = listOf(
            "reaction_ok",
            "reaction_like",
            "reaction_love",
            "reaction_haha",
            "reaction_sad",
            "reaction_angry",
            "reaction"
        )

        // The reaction columns map by position: ok, like, love, haha, sad and angry fill
        // likeCount, replyCount, readCount, shareCount, bookmarkCount and pinCount, and reaction
        // fills fileName, the reverse of what insertMessageRow writes.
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

    private fun deleteAttachmentRows(isTid: Boolean, id: Int): Boolean {
        try {
            // isTid false deletes every attachment row of the room; true deletes the rows of one
            // message.
            val query =
                if (!isTid) "DELETE FROM TB_ATTACHEMENT WHERE ROOM_ID=?" else "DELETE FROM TB_ATTACHEMENT WHERE TID=?"
            this.database.execSQL(query, arrayOf(id.toString()))
            // true is returned even when no row matched.
            return true
        } catch (e: Exception) {
            AppLogger.error(TAG, "deleteAttachementFiles Exception=${e.message}")
            throw DaoException(e)
        }
    }

    private fun insertTalkReadOffsetRow(roomId: Int, userId: Int, talkId: Int, talkSendDate: String?, date: String?) {
        try {
            val values = ContentValues().apply {
                put("ROOM_ID", roomId)
                put("USER_ID", userId)
                put("TALK_ID", talkId)
                put("TALK_SEND_DT", talkSendDate)
                put("DATE", date)
            }

            // All five columns are written together, and null dates are stored as null.
            this.database.replace("TB_TALK_READ_OFFSET", null, values)
        } catch (e: Exception) {
            AppLogger.error(TAG, "insertTalkReadOffset Exception=${e.message}")
            throw DaoException(e)
        }
    }

    /**
     * Filters only on roomId, so rows of every userIdnfr in the view are included.
     */
    private fun selectMessageList(roomId: Int, limit: Int, offset: Int): ArrayList<TalkMessage>? {
        val query =
            "SELECT * FROM VIEW_TALKS WHERE roomId=$roomId" +
                    " ORDER BY deliveryTime ASC" +
                    " LIMIT $limit, $offset"
        AppLogger.debug(TAG, "selectMessageList query = $query")
        // roomId is passed on so selectTalkMessageByQuery loads the room's read offsets for
        // fillMessage.
        return selectTalkMessages(query, roomId)
    }

    private fun selectMessageListSince(userId: Int, roomId: Int, deliveryTime: Long, tid: Int): ArrayList<TalkMessage>? {
        // deliveryTime is inclusive, so a message at exactly that time is returned unless its tid
        // equals the excluded one.
        val query =
            "SELECT * FROM VIEW_TALKS WHERE userIdnfr=$userId" +
                    " AND roomId=$roomId" +
                    " AND deliveryTime >= $deliveryTime" +
                    " AND tid != $tid" +
                    " ORDER BY deliveryTime ASC"
        AppLogger.debug(TAG, "selectMessageList query = $query")
        return selectTalkMessages(query, roomId)
    }

    private fun selectUnReadCountMessage(userId: Int): Int {
        val query =
            "SELECT COUNT(1) FROM TB_TALKS " +
                "WHERE STATUS=101 " +
                "AND MAIN_TYPE=100 " +
                "AND USERIDNFR=$userId"
        // The count column is looked up by the literal name COUNT(1), which matches the select
        // expression as written; changing one means changing the other.
        try {
            val database = this.database
            val cursor = database.rawQuery(query, null)

            cursor.use { cursor ->
                if (cursor != null && cursor.moveToNext()) {
                    val columnIndex = cursor.getColumnIndex("COUNT(1)")
                    val count = cursor.getInt(columnIndex)
                    return count
                }
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectUnReadCountMessage Exception=${e.message}, Query=$query")
            throw DaoException(e)
        }
        // Reached only when the cursor has no row.
        return 0
    }

    private fun updateRoomRow(room: TalkRoom, roomId: Int, userId: Int): Boolean {
        try {
            val gson = GsonBuilder().create()
            val memberInfo = room.attachment
            // Null member or notice data is stored as an empty string, which applyCursorToRoom
            // reads back as null; settings are serialized as they are.
            val memberInfoJson = if (memberInfo != null) gson.toJson(memberInfo) else ""
            val noticeInfo = room.notice
            val noticeInfoJson = if (noticeInfo != null) gson.toJson(noticeInfo) else ""
            val settingsJson = gson.toJson(room.settings)
            val values = ContentValues().apply {
                // ROOM_ID is taken from room.messageId while the WHERE clause matches on the roomId
                // argument. When the two differ, the row is moved to the new id.
                put("ROOM_ID", room.messageId)
                put("USERIDNFR", room.senderId)
                put("TERMINAL_TYPE", room.sequence)
                put("ROOM_TYPE", room.roomType)
                put("MEMBER_TYPE", room.roomKind)
                put("TITLE", room.title)
                put("HOST_ID", room.unreadCount)
                put("PICTURE_URL", room.label)
                put("GROUP_ID", room.memberCount)
                put("MEMBER_IDS", room.memberIds)
                put("MEMBER_INFO", memberInfoJson)
                put("SETTINGS", settingsJson)
                put("NOTICE_INFO", noticeInfoJson)
                put("LAST_UPDATE_TIME", room.timestamp)
                put("TALK_LIST_SYNC", room.state)
                put("RESERVE_CNT", room.rank)
            }
            // The match uses the roomId argument and userId, so only this user's copy of the room
            // row changes.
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

    private fun deleteAttachmentsByTids(tids: List<Int>) {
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
            val cursor = database.rawQuery(query, null)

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

    private fun updateRoomInfoToNoticeInfo(room: TalkRoom, roomId: Int, userId: Int): Boolean {
        try {
            val noticeInfoJson = if (room.notice != null) Gson().toJson(room.notice) else ""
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

    private fun selectMessageListAsync(
        userId: Int,
        deliveryTime: Long,
        mainType: Int,
        limit: Int,
        listener: TalkMessageSearchUtil.TalkMessageListener
    ) {
        var cursor: Cursor? = null
        try {
            val searchUtil = TalkMessageSearchUtil()
            // getMessageListCursor is itself timed, so this work shows under two measureTime
            // labels.
            cursor = getMessageListCursor(userId, deliveryTime, mainType, limit)
            // cursorToTalkMessage receives this DAO so it can fill messages from the rows it
            // walks.
            searchUtil.cursorToTalkMessage(cursor, listener, this)
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectMessageListAsync Exception=${e.message}")
            throw DaoException(e)
        } finally {
            // The cursor is closed here whatever the listener did, including when
            // cursorToTalkMessage threw.
            cursor?.close()
        }
    }

    private fun selectUnReadMessageListToRoom(roomId: Int): ArrayList<TalkMessage>? {
        val query = "SELECT * FROM VIEW_TALKS " +
                "WHERE status=101 " +
                "AND mainType=100 " +
                "AND roomId=$roomId " +
                "ORDER BY deliveryTime ASC"
        try {
            val database = this.database
            val cursor = database.rawQuery(query, null)
            return cursor.use { cursor ->
                val readOffset = getTalkReadOffset(roomId)
                var arrayList: ArrayList<TalkMessage>? = null
                // cursor.count is checked on every pass; with zero rows the loop never starts and
                // null is returned.
                while (cursor.count > 0 && cursor.moveToNext()) {
                    if (arrayList == null) {
                        arrayList = ArrayList()
                    }

                    val message = TalkMessage()
                    val idxTid = cursor.getColumnIndex("tid")
                    if (idxTid == -1) {
                        // A cursor without a tid column skips every row, but the list was already
                        // created, so the result is an empty list rather than null.
                        continue
                    }
                    // A row whose tid is 0 is still added, as an unfilled TalkMessage.
                    if (cursor.getLong(idxTid) != 0L) {
                        fillMessage(message, readOffset, cursor)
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

    private fun updateRoomMessage(newRoomId: Int, roomId: Int, userId: Int): Boolean {
        try {
            val values = ContentValues().apply {
                put("TALK_ROOM_ID", newRoomId)
            }
            // Every message row of userId in roomId moves; the room row itself is not touched.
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

    private fun deleteTalkBookmark(bookmarkId: Int) {
        try {
            this.database.delete("TB_TALK_BOOKMARK", "BOOKMARK_ID=?", arrayOf(bookmarkId.toString()))
            bookmarkCache = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isDuplicateMessageByDeliveryTime(userId: Int, roomId: Int, deliveryTime: Long): Boolean {
        val query =
            "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=$userId" +
                    " AND roomId=$roomId" +
                    " AND mainType=300" +
                    " AND deliveryTime=$deliveryTime"
        try {
            val database = this.database
            val cursor = database.rawQuery(query, null)

            cursor.use { cursor ->
                if (cursor != null && cursor.moveToNext()) {
                    // COUNT(1) yields one row, so the false at the end is reached only when
                    // moveToNext fails.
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

    private fun selectMessageListMeetingTimeline(deliveryTime: Long, userId: Int, limit: Int): List<TalkMessage> {
        val selection: String
        val selectionArgs: Array<String>
        // A positive deliveryTime adds an inclusive upper bound; 0 or below lists from the newest.
        if (deliveryTime > 0L) {
            // The values follow the order of the placeholders in the selection: user, time, 50,
            // 51.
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
                    // Rows with tid 0 are added unfilled, as in the other list readers.
                    if (cursor.getLong(idxTid) != 0L) {
                        fillMessage(message, null, cursor)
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

    private fun deleteTalkBookmarks(bookmarkIds: List<Int>) {
        try {
            val database = this.database
            // All ids are joined into one IN clause; [3, 8] gives BOOKMARK_ID in( 3,8 ).
            database.delete("TB_TALK_BOOKMARK", "BOOKMARK_ID in( " + TextUtils.join(",", bookmarkIds) + " )", null)
            bookmarkCache = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isDuplicateMessageByTid(userId: Int, roomId: Int, tid: Int, mainType: Int): Boolean {
        val query =
            "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=$userId" +
                    " AND roomId=$roomId" +
                    " AND tid=$tid" +
                    " AND mainType=$mainType"
        try {
            val database = this.database
            val cursor = database.rawQuery(query, null)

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
     * Passes false for reverse, so files keep the order stored in the JSON array.
     */
    private fun parseMessageList(cursor: Cursor, gson: Gson, index: Int): List<AttachFile> {
        return readAttachFilesInOrder(cursor, gson, index, false)
    }

    private fun readAttachFilesInOrder(cursor: Cursor, gson: Gson, index: Int, reverse: Boolean): List<AttachFile> {
        val list = ArrayList<AttachFile>()
        // Column 0 gives a fallback type when the cursor has no messageType column; when that
        // column exists it overrides the fallback.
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
        // The sender is read once per row, with the index argument used as readSenderDetail's room
        // id; callers pass their roomId, which is -888 for searches across every room.
        val sender = readSender(cursor, index)
        val timeIndex = cursor.getColumnIndex("deliveryTime")
        var talkId = 0L
        val deliveryTime = if (timeIndex >= 0) cursor.getLong(timeIndex) else 0L
        val talkIdIndex = cursor.getColumnIndex("tid")
        if (talkIdIndex >= 0) {
            talkId = cursor.getLong(talkIdIndex)
        }
        // Every file from one row gets the same delivery time, tid and sender object, so three
        // files of one type 12 message share one OrgMember instance.
        for (file in list) {
            file.deliveryTime = deliveryTime
            file.tid = talkId.toInt()
            file.senderInfo = sender
        }
        return list
    }

    private fun parseAttachment(cursor: Cursor): AttachFile? {
        // Reads the ATTACHMENT column of TB_ATTACHEMENT, which holds one AttachFile as JSON per
        // row.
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

    private fun deleteBookmarks(dao: TalkCipherDao, roomId: Int) {
        try {
            dao.database.delete(
                "TB_TALK_BOOKMARK",
                "ROOM_ID=?",
                arrayOf(roomId.toString())
            )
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
            values.put("TEMP1", if (data.isFavorite) "Y" else "N")
            values.put("TEMP2", data.favoriteId)
            values.put("TEMP3", data.attendance)
            dao.database.replace("TB_TALK_MEMBER", null, values)
            return true
        } catch (e: Exception) {
            AppLogger.error(TAG, "replaceMemberInfo Exception=" + e.message)
            throw DaoException(e)
        }
    }

    private fun isMemberExist(userId: Int, dao: TalkCipherDao): Boolean {
        val query = "SELECT COUNT(1) FROM TB_TALK_MEMBER WHERE USERIDNFR=" + userId
        try {
            return dao.database.rawQuery(query, null)?.use { cursor ->
                if (cursor.moveToNext()) {
                    cursor.getInt(cursor.getColumnIndex("COUNT(1)")) > 0
                } else {
                    false
                }
            } ?: false

        } catch (e: Exception) {
            AppLogger.error(TAG, "isExistMember Exception=" + e.message + ", Query=" + query)
            throw DaoException(e)
        }

    }

    private fun countOgtagMessages(userId: Int, roomId: Int, dao: TalkCipherDao): Int {
        val query =
            "SELECT count(1) FROM VIEW_TALKS WHERE userIdnfr=" + userId +
                    (if (
                        roomId != -888
                    )
                        " AND roomId=$roomId"
                    else
                        "") +
                    " AND OGTAG <> '' and OGTAG is not null"
        AppLogger.debug(TAG, "query == " + query)
        try {
            // The elvis covers a null cursor, and an empty cursor also yields 0.
            return dao.database.rawQuery(query, null)?.use { cursor ->
                if (cursor.moveToNext()) cursor.getInt(0) else 0
            } ?: 0

        } catch (e: Exception) {
            AppLogger.error(
                TAG,
                "selectOgtagMessageCountToRoom Exception=" + e.message + ", Query=" + query
            )
            throw DaoException(e)
        }

    }

    private fun selectOldestUnreadMessage(userId: Int, roomId: Int, dao: TalkCipherDao): TalkMessage? {
        val query =
            "SELECT * FROM VIEW_TALKS WHERE userIdnfr=" + userId + " AND status=101 AND mainType=100 AND roomId=" + roomId + " ORDER BY deliveryTime ASC LIMIT 1"
        try {
            return dao.database.rawQuery(query, null)?.use { cursor ->
                if (cursor.moveToNext() && cursor.getLong(cursor.getColumnIndex("tid")) != 0L) {
                    // Read offsets are loaded only once a row is found, so an empty room costs one
                    // query.
                    TalkMessage().also { tm -> dao.fillMessage(tm, dao.getTalkReadOffset(roomId), cursor) }
                } else {
                    null
                }
            }

        } catch (e: Exception) {
            AppLogger.error(
                TAG,
                "selectUnReadOldestMessageInfo Exception=" + e.message + ", Query=" + query
            )
            throw DaoException(e)
        }

    }

    private fun deleteExpiredMessages(minutes: Int, roomId: Int, dao: TalkCipherDao): Long {
        try {
            // The current time formatted to the minute plus five zeros gives a 17-digit
            // yyyyMMddHHmmssSSS string with seconds and milliseconds at zero.
            val calendar = DateUtils.parseCalendar(DateUtils.getNowFormatted("yyyyMMddHHmm") + "00000")
            // With minutes = 1 nothing is subtracted, and the cutoff is the current minute.
            calendar.add(Calendar.MINUTE, -(minutes - 1))
            // The cutoff is formatted back to the same 17-digit layout, bound as the DELETE
            // argument and finally parsed to the Long this method returns.
            val deliveryTime = DateUtils.formatWithPattern(calendar.time, "yyyyMMddHHmmssSSS")
            val query: String
            val bindArgs: Array<String>
            // roomId above 0 limits the delete to that room, and 0 or below applies the cutoff to
            // every room. Example: minutes 5 at 14:37:22 moves the cutoff to 14:33:00.000 and
            // deletes the rows delivered before it.
            if (roomId > 0) {
                query = "DELETE FROM TB_TALKS WHERE TALK_ROOM_ID = ? AND DELIVERY_TIME < ?"
                bindArgs = arrayOf(roomId.toString(), deliveryTime)
            } else {
                query = "DELETE FROM TB_TALKS WHERE DELIVERY_TIME < ?"
                bindArgs = arrayOf(deliveryTime)
            }

            dao.database.execSQL(query, bindArgs)
            return StringUtils3.parseLong(deliveryTime)
        } catch (e: Exception) {
            AppLogger.error(TAG, "deleteExpireMessage Exception=" + e.message)
            throw DaoException(e)
        }

    }

    private fun selectTimelineMessages(dao: TalkCipherDao, userId: Int, time: Long, mainType: Int, limit: Int): List<TalkMessage> {
        val list = ArrayList<TalkMessage>()

        var cursor: Cursor? = null
        try {
            val cr = dao.getMessageListCursor(userId, time, mainType, limit)
            cursor = cr
            val gson = Gson()
            while (cr.count > 0 && cr.moveToNext()) {
                val tm = TalkMessage()
                val idx = cr.getColumnIndex("tid")

                if (idx == -1) {
                    continue
                }
                if (cr.getLong(idx) != 0L) {
                    dao.fillMessageWithGson(tm, null, cr, gson)
                }
                list.add(tm)
            }


        } catch (e: Exception) {
            AppLogger.error(TAG, "selectMessageListTimeline Exception=" + e.message)
            throw DaoException(e)
        } finally {
            // The cursor from getMessageListCursor is closed here, including after an exception.
            cursor?.close()
        }


        return list
    }

    private fun deleteMeetingDocs(list: List<*>, dao: TalkCipherDao) {
        val whereClause = "talk_id IN (" + TextUtils.join(",", list) + ")"
        dao.database.delete("TB_DOC_MEETING", whereClause, null)
    }

    private fun selectMentionMessages(time: Long, includeRead: Boolean, userId: Int, pageSize: Int, dao: TalkCipherDao): List<TalkMessage> {
        val list = ArrayList<TalkMessage>()
        var cursor: Cursor? = null
        try {
            // The inner join drops messages whose room row is missing as well as messages of
            // ROOM_TYPE 50 rooms.
            var query = "select t.* \n" +
                    "from VIEW_TALKS t\n" +
                    "    inner join TB_TALK_ROOMS r\n" +
                    "    on r.ROOM_ID = t.roomId\n" +
                    "    and r.ROOM_TYPE != 50\n" +
                    "where t.mainType = 100\n" +
                    "  and t.myMentionYn = 'Y'\n" + "  and t.userIdnfr = ?"

            val queryArgs: Array<out String>

            if (time > 0L) {
                // A positive time keeps only rows strictly before it, so the message at that exact
                // time is not repeated.
                query += " and deliveryTime < ?"
                // The status filter is added only when includeRead is false, in both branches.
                if (!includeRead) {
                    query += " and status = 101"
                }

                queryArgs = arrayOf(userId.toString(), time.toString())
            } else {
                if (!includeRead) {
                    query += " and status = 101"
                }

                queryArgs = arrayOf(userId.toString())
            }

            // pageSize goes into the SQL text; 30 ends the query with limit 30.
            query += " order by t.deliveryTime desc limit $pageSize"

            cursor = dao.database.rawQuery(query, queryArgs)
            val gson = Gson()
            while (cursor.count > 0 && cursor.moveToNext()) {
                val tm = TalkMessage()
                val idx = cursor.getColumnIndex("tid")

                if (idx == -1) {
                    continue
                }
                if (cursor.getLong(idx) != 0L) {
                    // The final true is the fileOnly flag, so the file check, OG tag parsing
                    // and bookmark lookup are skipped.
                    dao.fillTalkMessage(tm, null, cursor, gson, true)
                }
                list.add(tm)
            }


        } catch (e: Exception) {
            AppLogger.error(TAG, "selectMessageListMyMention Exception=" + e.message)
            throw DaoException(e)
        } finally {
            cursor?.close()
        }

        return list
    }

    private fun updateRoomSendLock(data: Boolean, roomId: Int, dao: TalkCipherDao): Boolean {
        try {
            val values = ContentValues()
            values.put("IS_SEND_LOCK", if (data) 1 else 0)
            dao.database.update(
                "TB_TALK_ROOMS",
                values,
                "ROOM_ID=?",
                arrayOf(roomId.toString())
            )
            return true
        } catch (e: Exception) {
            AppLogger.error(
                TAG,
                "updateRoomSendLock Exception=" + e.message
            )
            throw DaoException(e)
        }

    }

    private fun updateRoomReserveCount(data: Int, roomId: Int, dao: TalkCipherDao): Boolean {
        try {
            val values = ContentValues()
            values.put("RESERVE_CNT", data)
            dao.database.update(
                "TB_TALK_ROOMS",
                values,
                "ROOM_ID=?",
                arrayOf(roomId.toString())
            )
            return true
        } catch (e: Exception) {
            AppLogger.error(
                TAG,
                "updateRoomFavorite Exception=" + e.message
            )
            throw DaoException(e)
        }

    }

    private fun updateRoomPin(data: Boolean, roomId: Int, dao: TalkCipherDao): Boolean {
        try {
            val values = ContentValues()
            values.put("IS_PIN", if (data) 1 else 0)
            values.put("PIN_DATE", if (data) "" + System.currentTimeMillis() else "")
            dao.database.update(
                "TB_TALK_ROOMS",
                values,
                "ROOM_ID=?",
                arrayOf(roomId.toString())
            )
            return true
        } catch (e: Exception) {
            AppLogger.error(TAG, "updateRoomPin Exception=" + e.message)
            throw DaoException(e)
        }

    }

    private fun isDuplicateMessage(userId: Int, roomId: Int, talkId: Int, dao: TalkCipherDao): Boolean {
        val query = "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=" + userId + " AND roomId=" + roomId + " AND tid=" + talkId
        try {
            return dao.database.rawQuery(query, null)?.use { cursor ->
                if (cursor.moveToNext()) {
                    cursor.getInt(cursor.getColumnIndex("COUNT(1)")) > 0
                } else {
                    false
                }
            } ?: false

        } catch (e: Exception) {
            AppLogger.error(TAG, "isDuplicateMessage Exception=" + e.message + ", Query=" + query)
            throw DaoException(e)
        }

    }

    private fun updateStatus(status: Int, roomId: Int, talkId: Int, userId: Int, dao: TalkCipherDao): Boolean {
        // result never changes, so the method returns true whenever no exception occurred.
        var result = true
        try {
            val database = dao.database
            val values = ContentValues()
            values.put("STATUS", status)
            values.put("TALK_ROOM_ID", roomId)
            val whereArgs = arrayOf(talkId.toString(), userId.toString())

            database.update("TB_TALKS", values, "TID=? AND USERIDNFR=?", whereArgs)
        } catch (e: java.lang.Exception) {
            AppLogger.error(TAG, "updateStatus Exception=" + e.message)
            throw DaoException(e)
        }
        return result
    }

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

            dao.database.query("TB_TALK_ANONYMITY_MEMBER", null, whereClause, whereArgs, null, null, null)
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

    private fun selectOgtagMessageListToRoom(userId: Int, roomId: Int, deliveryTime: Long, limit: Int, dao: TalkCipherDao): ArrayList<TalkMessage> {
        val query =
            "SELECT T.*  FROM " + "VIEW_TALKS" + " T   INNER JOIN TB_TALK_ROOMS ROOM ON T.roomId=ROOM.ROOM_ID WHERE T.userIdnfr=" + userId + " AND ROOM.ROOM_TYPE != 30" + (if (roomId != -888) " AND roomId=" + roomId else "") + (if (deliveryTime != 0L) " AND deliveryTime < " + deliveryTime else "") + " AND OGTAG <> '' and OGTAG is not null ORDER BY deliveryTime DESC  limit " + limit
        AppLogger.debug(TAG, "query == $query")

        val messages = ArrayList<TalkMessage>()
        try {
            dao.database.rawQuery(query, null).use { cursor ->
                while (cursor.getCount() > 0 && cursor.moveToNext()) {
                    val idx = cursor.getColumnIndex("tid")
                    if (idx != -1) {
                        val id = cursor.getLong(idx)

                        if (id != 0L) {
                            val message = TalkMessage()
                            // Read offsets are loaded inside the loop, so each message row runs
                            // another query on TB_TALK_READ_OFFSET, and with roomId -888 that
                            // lookup uses -888 as the room id.
                            val offsetMap: IndexedStringMap? = dao.getTalkReadOffset(roomId)
                            dao.fillMessage(message, offsetMap, cursor)
                            messages.add(message)
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            AppLogger.error(TAG, "selectOgtagMessageListToRoom Exception=" + e.message + ", Query=" + query)
            throw DaoException(e)
        }

        return messages
    }

    private fun applyCursorToRoom(room: TalkRoom, cursor: Cursor, userId: Int) {
        val gson = Gson()

        // Each column is copied only when the cursor has it, so a missing column leaves that field
        // unchanged.
        var columnIndex = cursor.getColumnIndex("roomId")
        // The room id lands in messageId and the user id in senderId, the fields insertRoomRow and
        // updateRoomRow write to ROOM_ID and USERIDNFR.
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
        // hostId is copied into unreadCount only when room.isNonDefaultType holds at this point;
        // otherwise unreadCount keeps its value.
        if (columnIndex >= 0 && room.isNonDefaultType) room.unreadCount = cursor.getInt(columnIndex)

        columnIndex = cursor.getColumnIndex("pictureUrl")
        if (columnIndex >= 0) room.label = cursor.getString(columnIndex)

        columnIndex = cursor.getColumnIndex("groupId")
        if (columnIndex >= 0) room.memberCount = cursor.getInt(columnIndex)

        columnIndex = cursor.getColumnIndex("memberIds")
        if (columnIndex >= 0) room.memberIds = cursor.getString(columnIndex)

        // MEMBER_INFO holds an OrgMember as JSON. The parsed member is then replaced by the record
        // getMemberInfo returns, when one exists, which for cached rooms carries only id and name.
        columnIndex = cursor.getColumnIndex("memberInfo")
        if (columnIndex >= 0) {
            val memberInfo = cursor.getString(columnIndex)
            if (!StringUtils3.isEmpty(memberInfo)) {
                try {
                    room.attachment = gson.fromJson(memberInfo, OrgMember::class.java)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

                val member = room.attachment
                if (null != member) {
                    try {
                        // getMemberInfo runs another timed query for each room; a DaoException
                        // keeps the member parsed from JSON.
                        val memberInfo2 = getMemberInfo(room.messageId, member.id)
                        if (null != memberInfo2) room.attachment = memberInfo2
                    } catch (e: DaoException) {
                        e.printStackTrace()
                    }
                }
            } else {
                room.attachment = null
            }
        }

        columnIndex = cursor.getColumnIndex("settings")
        if (columnIndex >= 0) {
            val settingJson = cursor.getString(columnIndex)
            // An empty SETTINGS value gives a fresh RoomSettings, so this branch never leaves
            // settings unset.
            if (!StringUtils3.isEmpty(settingJson)) {
                // Only IncompatibleClassChangeError is caught around this parse; a JSON syntax
                // error leaves applyCursorToRoom and reaches the list reader's catch, which wraps
                // it in DaoException.
                try {
                    room.settings =
                        gson.fromJson(settingJson, RoomSettings::class.java)
                } catch (e: IncompatibleClassChangeError) {
                    AppLogger.error(TAG, e.message)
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
                    room.notice = gson.fromJson(noticeJson, RoomNotice::class.java)
                } catch (e: java.lang.Exception) {
                    // A notice that fails to parse is logged and leaves room.notice as it was.
                    AppLogger.error(TAG, e.message)
                }

            } else
                room.notice = null
        }

        columnIndex = cursor.getColumnIndex("lastUpdateTime")
        if (columnIndex >= 0) room.timestamp = cursor.getLong(columnIndex)

        columnIndex = cursor.getColumnIndex("unReadCount")
        // The unread and unread-mention counts come from the view and land in version and
        // displayOrder.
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
        // isPin, isSendLock and isFavorite are 1/0 integers: isSendLock fills isHidden and
        // isFavorite fills isLocked.
        if (columnIndex >= 0) room.isPinned = 1 == cursor.getInt(columnIndex)

        columnIndex = cursor.getColumnIndex("pinDate")
        if (columnIndex >= 0) room.note = cursor.getString(columnIndex)

        columnIndex = cursor.getColumnIndex("isSendLock")
        if (columnIndex >= 0) room.isHidden = 1 == cursor.getInt(columnIndex)

        columnIndex = cursor.getColumnIndex("isFavorite")
        if (columnIndex >= 0) room.isLocked = 1 == cursor.getInt(columnIndex)


        columnIndex = cursor.getColumnIndex("reserveCnt")
        if (columnIndex >= 0) room.rank = cursor.getInt(columnIndex)

        // For rooms whose last message type is 8, that message is loaded by room and
        // lastDeliveryTime to copy its originFileName into extraText. Any failure, including no
        // message at that time, is printed and extraText stays unset.
        if (room.messageType == 8) {
            try {
                val message = getMessageInfoByTime(userId, room.messageId, room.modifiedTime)
                val fileInfo = message!!.fileInfo
                if (fileInfo != null) room.extraText = fileInfo.originFileName
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        }

        // The display text and date are built last, after every column has been copied.
        room.buildDisplayText(context)
        room.buildFormattedDate(context)
    }

    private fun readSender(cursor: Cursor, roomId: Int): OrgMember {
        return readSenderDetail(cursor, false, roomId)
    }

    private fun updateStatusMemberIds(statusMemberIds: String?, roomId: Int, talkId: Int, userId: Int, dao: TalkCipherDao): Boolean {
        try {
            val database = dao.database
            val values = ContentValues()
            values.put("STATUS_MEMBER_IDS", if (StringUtils3.isEmpty(statusMemberIds)) "" else statusMemberIds)

            val whereArgs = arrayOf(roomId.toString(), talkId.toString(), userId.toString())
            database.update(
                "TB_TALKS",
                values,
                "TALK_ROOM_ID=? AND TID=? AND USERIDNFR=?",
                whereArgs
            )
        } catch (e: java.lang.Exception) {
            AppLogger.error(TAG, "updateStatusMemberIds Exception=" + e.message)
            throw DaoException(e)
        }

        return true
    }

    private fun deleteMessage(talkId: Int, userId: Int, dao: TalkCipherDao): Boolean {
        try {
            val database = dao.database
            val whereArgs = arrayOf(talkId.toString(), userId.toString())
            database.execSQL("DELETE FROM TB_TALKS WHERE TID=? AND USERIDNFR=?", whereArgs)
        } catch (e: java.lang.Exception) {
            AppLogger.error(TAG, "deleteMessage Exception=" + e.message)
            throw DaoException(e)
        }

        return true
    }

    private fun selectRoomIdsOfType250(dao: TalkCipherDao): List<Int> {
        val roomIds = ArrayList<Int>()

        try {
            dao.database
                .query(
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

        dao.database.query("TB_TALK_ROOMS", arrayOf("ROOM_ID"), null, null, null, null, null).use {
            while (it.getCount() > 0 && it.moveToNext()) {
                roomIds.add(it.getInt(0))
            }
        }

        return roomIds
    }

    private fun readSenderDetail(cursor: Cursor, ignore: Boolean, roomId: Int): OrgMember {
        val sender = OrgMember()
        var columnIndex: Int

        columnIndex = cursor.getColumnIndex("senderIdnfr")
        if (columnIndex >= 0) sender.id = cursor.getInt(columnIndex)

        // Rooms held in the cache only take the sender's name from there
        if (TalkCache.getInstance().containsRoom(roomId)) {
            // getMember's result is dereferenced directly, so a cached room must hold a member for
            // every sender id read here.
            val member = TalkCache.getInstance().getMember(roomId, sender.id)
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

        // ignore true skips the four contact columns; fillTalkMessage passes its fileOnly flag
        // here.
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
            // "Y" means favourite; any other value, null included, reads as false.
            sender.isFavorite = "Y" == cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("favoriteId")
        if (columnIndex >= 0) {
            val fId = cursor.getString(columnIndex)

            try {
                // A null or non-numeric favoriteId falls back to 0: "12" gives 12, while "" gives
                // 0.
                sender.setFavoriteId(Integer.parseInt(fId!!))
            } catch (e: java.lang.Exception) {
                sender.setFavoriteId(0)
            }

        }

        columnIndex = cursor.getColumnIndex("attendance")
        if (columnIndex >= 0) {
            val attendance = cursor.getString(columnIndex)

            try {
                // Any exception from setAttendance leaves attendance as an empty string.
                sender.setAttendance(attendance)
            } catch (e: java.lang.Exception) {
                sender.setAttendance("")
            }

        }

        return sender
    }

    private fun deleteMessages(dao: TalkCipherDao, talkIdList: List<Int>) {
        val database = dao.database
        val where = "TID IN (" + TextUtils.join(",", talkIdList) + " )"
        val count = database.delete("TB_TALKS", where, null)

        // The deleted count is logged at error level beside the list size; for example, 10 ids
        // with 7 deletes logs both numbers.
        AppLogger.error(TAG, "deleteMessage, talkIdList : " + talkIdList.size + ", deleteCount : " + count)
    }

    private fun logTalkCount(dao: TalkCipherDao) {
        // COUNT(*) yields a single row, so this logs one line.
        dao.database.rawQuery("select count(*) from " + "tb_talks", null).use {
            while (it.getCount() > 0 && it.moveToNext()) {
                AppLogger.error(TAG, "[CNT]" + "tb_talks" + "=" + it.getInt(0))
            }
        }
    }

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
        // Without a type list the query covers every subType 20 message, or only message types 5,
        // 6 and 7 when AppConfig.useAutoLogin is set; a type list adds status != 203 and an IN
        // filter.
        var query = if (messageSubTypeList == null) {
            if (AppConfig.useAutoLogin) {
                "SELECT * FROM VIEW_TALKS WHERE userIdnfr=$userIdNfr AND subType=20 AND ( messageType=5 OR messageType=6 OR messageType=7)${if (roomId != -888) " AND roomId=$roomId" else ""}"
            } else {
                "SELECT * FROM VIEW_TALKS WHERE userIdnfr=$userIdNfr AND subType=20${if (roomId != -888) " AND roomId=$roomId" else ""}"
            }
        } else {
            "SELECT * FROM VIEW_TALKS WHERE userIdnfr=$userIdNfr AND subType=20 AND status!=203${if (roomId != -888) " AND roomId=$roomId" else ""} AND messagetype in( ${TextUtils.join(",", messageSubTypeList)} ) "
        }

        // The limits count message rows, and type 12 rows expand to several files, so 6 rows can
        // yield more than 6 AttachFile entries.
        query += if (isNext) {
            " AND deliveryTime<=$deliveryTime ORDER BY deliveryTime DESC LIMIT 6"
        } else {
            " AND deliveryTime>$deliveryTime ORDER BY deliveryTime ASC LIMIT 5"
        }

        val messageFullList = ArrayList<AttachFile>()
        var attachment: List<AttachFile>

        val gson = Gson()
        try {
            dao.database.rawQuery(query, null).use { cursor ->
                while (cursor.count > 0) {
                    if (!cursor.moveToNext()) {
                        break
                    }
                    val tidId = cursor.getColumnIndex("tid")
                    if (tidId != -1 && cursor.getLong(tidId) != 0L) {
                        // roomId is passed as the sender-lookup room, so TalkCache is asked about
                        // -888 when every room is searched.
                        attachment = dao.parseMessageList(cursor, gson, roomId)
                        messageFullList.addAll(attachment)
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectAttachMessageListToRoom Exception=" + e.message + ", Query=" + query)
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
        messageTypeList: List<*>?,
        limitCount: Int,
        dao: TalkCipherDao
    ): ArrayList<AttachFile> {
        // isAsc only sets ORDER BY; a non-zero deliveryTime is always an upper bound, so ascending
        // order returns the oldest files before that time.
        val sort = if (isAsc) "ASC" else "DESC"
        val where = StringBuilder()

        where.append("SELECT v.* FROM VIEW_TALKS v inner join tb_talk_rooms room on v.roomid = room.room_id and room.room_type != 30 WHERE v.userIdnfr=").append(userIdNfr)
            .append(" AND v.subType=").append(20)
            .append(" AND v.status!=").append(203)

        if (roomId != -888) {
            where.append(" AND v.roomId=").append(roomId)
        }

        if (deliveryTime != 0L) {
            where.append(" AND v.deliveryTime < ").append(deliveryTime)
        }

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
            AppLogger.error(TAG, "selectAttachMessageListToRoom Exception=" + e.message + ", Query=" + query)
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
    private fun selectAttachMessageCount(
        userIdNfr: Int,
        roomId: Int,
        messageSubTypeList: List<*>?,
        dao: TalkCipherDao
    ): Int {
        var query =
            "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=$userIdNfr AND subType=20"
        if (roomId != -888) query += " AND roomId=$roomId"
        if (messageSubTypeList != null) query += " AND messagetype in( ${TextUtils.join(",", messageSubTypeList)} ) "
        try {
            dao.database.rawQuery(query, null).use { cursor ->
                return if (cursor != null && cursor!!.moveToNext()) {
                    cursor!!.getInt(cursor!!.getColumnIndex("COUNT(1)"))
                } else 0
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectAttacheMessageCountToRoom Exception=" + e.message + ", Query=" + query)
            throw DaoException(e)
        }
    }

    private fun deleteRoomRows(roomId: Int, userIdNfr: Int, dao: TalkCipherDao): Boolean {
        try {
            val args = arrayOf(roomId.toString(), userIdNfr.toString())
            // Only the room row goes; its messages stay until deleteRoomMessage runs.
            dao.database.execSQL("DELETE FROM TB_TALK_ROOMS WHERE ROOM_ID = ? AND USERIDNFR=?", args)
            return true
        } catch (e: Exception) {
            AppLogger.error(TAG, "deleteRoom Exception=" + e.message)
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
            // All four values must match, so a room stored with another type or member type is
            // kept.
            dao.database.execSQL("DELETE FROM TB_TALK_ROOMS WHERE ROOM_ID = ? AND USERIDNFR = ? AND ROOM_TYPE = ? AND MEMBER_TYPE = ?", args)
            return true
        } catch (e: Exception) {
            AppLogger.error(TAG, "deleteRoom Exception=" + e.message)
            throw DaoException(e)
        }
    }

    private fun deleteRoomMessages(roomId: Int, userIdNfr: Int, dao: TalkCipherDao): Boolean {
        try {
            val args = arrayOf(roomId.toString(), userIdNfr.toString())
            dao.database.execSQL("DELETE FROM TB_TALKS WHERE TALK_ROOM_ID=? AND USERIDNFR=?", args)
            return true
        } catch (e: Exception) {
            AppLogger.error(TAG, "deleteRoomMessage Exception=" + e.message)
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
    ): ArrayList<AttachFile>? {
        val query = "SELECT * FROM TB_ATTACHEMENT WHERE TID=$tid"
        // The list is created on the first row, so no rows give null rather than an empty list.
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
                    val attachFile: AttachFile? = dao.parseAttachment(cursor!!)
                    if (attachFile != null) {
                        attachFile.messageSubType = messageSubType
                    }
                    // IDX becomes indexValue, which updateAttachment, updateAttachmentFile and
                    // updateAttachmentLocalFile need above 0 to locate the row again.
                    val idIndex = cursor!!.getColumnIndex("IDX")
                    if (idIndex >= 0 && attachFile != null) {
                        attachFile.indexValue = cursor!!.getInt(idIndex)
                    }
                    if (attachFile != null) {
                        attachFile.tid = tid
                    }
                    attachFileList!!.add(attachFile)
                }
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectAttachementFileList Exception=" + e.message + ", Query=" + query)
            throw DaoException(e)
        }
        @Suppress("UNCHECKED_CAST")
        return attachFileList as ArrayList<AttachFile>?
    }

    private fun updateAttachmentFileRow(attachFile: AttachFile, filePath: String?, dao: TalkCipherDao): Boolean {
        try {
            val messageId = attachFile.tid
            val index: Int = attachFile.indexValue
            if (index > 0) {
                attachFile.filePath = filePath
                val attachGson = GsonBuilder().create()
                val attachJson = attachGson.toJson(attachFile)
                val values = ContentValues()
                values.put("ATTACHMENT", attachJson)
                val args = arrayOf(index.toString(), messageId.toString())
                // The whole AttachFile is rewritten as JSON, so every field of attachFile replaces
                // the stored object, not only filePath.
                dao.database.update("TB_ATTACHEMENT", values, "IDX=? AND TID=?", args)
                return true
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "updateAttachementFile Exception=" + e.message)
            throw DaoException(e)
        }
        return false
    }

    private fun updateAttachmentRow(attachFile: AttachFile, dao: TalkCipherDao): Boolean {
        try {
            val messageId = attachFile.tid
            val index: Int = attachFile.indexValue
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
            AppLogger.error(TAG, "updateAttachement Exception=" + e.message)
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
        var query: String = ("SELECT * FROM VIEW_TALK_ROOMS WHERE userIdnfr=$userIdNfr AND roomType=$roomType AND memberType=$memberType")
        query += " ORDER BY lastUpdateTime DESC"
        AppLogger.debug(TAG, "query = $query")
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
        // groupId is compared as a quoted text literal, while the other ids are bare numbers.
        var query = "SELECT * FROM VIEW_TALK_ROOMS WHERE groupId='$groupId' AND userIdnfr=$userIdNfr AND roomType=$roomType AND memberType=$memberType AND terminalType=$terminalType"
        query += " ORDER BY lastUpdateTime DESC LIMIT 1"
        AppLogger.debug(TAG, "query = $query")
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
        // memberIds is quoted and escaped with DatabaseUtils.sqlEscapeString, so it must equal the
        // stored MEMBER_IDS text exactly, order and separators included.
        var query = "SELECT * FROM VIEW_TALK_ROOMS WHERE memberIds=${DatabaseUtils.sqlEscapeString(memberIds)} AND userIdnfr=$userIdNfr AND roomType=$roomType AND memberType=$memberType AND terminalType=$terminalType"
        query += " ORDER BY lastUpdateTime DESC LIMIT 1"
        AppLogger.debug(TAG, "query = $query")
        return dao.selectTalkRoom(query, userIdNfr)
    }

    private fun logTalkReadCount(dao: TalkCipherDao) {
        val query = "select count(*) from tb_talk_read"
        dao.database.rawQuery(query, null).use { cursor ->
            while (cursor.count > 0 && cursor.moveToNext()) {
                AppLogger.error(
                    TAG,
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
                    TAG,
                    "[CNT]tb_talk_read_offset=" + cursor.getInt(0)
                )
            }
        }
    }

    private fun deleteMessagesBeforeDate(deliveryTime: String, dao: TalkCipherDao) {
        try {
            val args = arrayOf(deliveryTime)
            dao.database.execSQL("DELETE FROM TB_TALKS WHERE DELIVERY_TIME <= ?", args)
        } catch (e: Exception) {
            AppLogger.error(TAG, "deleteMessageBeforeDate Exception=" + e.message)
            throw DaoException(e)
        }
    }

    private fun logTalkRoomSelect(dao: TalkCipherDao) {
        val query = "                SELECT tr.room_id                         AS roomid,\n       tr.useridnfr                       AS useridnfr,\n       tr.terminal_type                   AS terminaltype,\n       tr.room_type                       AS roomtype,\n       tr.member_type                     AS membertype,\n       tr.title                           AS title,\n       tr.host_id                         AS hostid,\n       tr.picture_url                     AS pictureurl,\n       tr.group_id                        AS groupid,\n       tr.member_ids                      AS memberids,\n       tr.member_info                     AS memberinfo,\n       tr.settings                        AS settings,\n       tr.notice_info                     AS noticeinfo,\n       tr.last_update_time                AS lastupdatetime,\n       tr.talk_list_sync                  AS talklistsync,\n       tr.is_pin                          AS ispin,\n       tr.pin_date                        AS pindate,\n       tr.is_send_lock                    AS issendlock,\n       tr.is_favorite                     AS isfavorite,\n       tr.approval_status                 AS approvalstatus,\n       (\n              SELECT count(1)\n              FROM   tb_talks ts\n              WHERE  ts.talk_room_id = tr.room_id\n              AND    ts.status = 101\n              AND    ts.main_type = 100 ) AS unreadcount,\n                     (\n              SELECT count(1)\n              FROM   tb_talks ts\n              WHERE  ts.talk_room_id = tr.room_id\n              AND    ts.status = 101\n              AND    ts.main_type = 100 AND TS.MY_MENTION_YN = 'Y') AS unReadMentionCount\n              , ts.message_type AS lastMessageType \n                , ts.delivery_time AS lastDeliveryTime \n                , ts.sub_type AS lastSubType \n                , ts.main_type AS lastMainType \n                , ts.message AS lastMessage \nFROM   tb_talk_rooms tr\n    left outer join tb_talks ts on ts.tid = (\n        SELECT ts.tid\n        FROM tb_talks ts\n        WHERE ts.talk_room_id = tr.room_id\n          AND ts.sub_type <> 99\n          AND ts.status <> 203\n          ORDER BY ts.delivery_time DESC, ts.tid DESC\n          LIMIT 1)\nWHERE  (\n              tr.room_id > 0\n       OR     tr.room_id = -999) and tr.userIdnfr=1000002"
        // Each row only logs a fixed marker and its columns are not read, so this only exercises
        // the query under the TEST2 label.
        dao.database.rawQuery(query, null).use { cursor ->
            while (cursor.count > 0 && cursor.moveToNext()) {
                AppLogger.error(TAG, "TEST222")
            }
        }
    }

    private fun roomListQuery(userId: Int): String {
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
        // Runs inside its own measureTime, so callers that are already timed appear twice; a null
        // roomId means no read-offset map is loaded.
        return measureTime("selectTalkMessageByQuery") {
            selectTalkMessageByQuery(this@TalkCipherDao, query, roomId)
        }
    }

    private fun selectRoomList(userId: Int, roomIds: List<Int>?, dao: TalkCipherDao): ArrayList<TalkRoom>? {
        // roomList starts null and is created on the first row, so a query with no rows returns
        // null.
        val roomList: ArrayList<TalkRoom>? = null

        val query = StringBuilder("SELECT * FROM VIEW_TALK_ROOMS WHERE userIdnfr=").append(userId)
        if (roomIds != null) {
            // A non-null roomIds list adds an IN filter; [5, 7] gives roomId IN (5,7).
            query.append(" AND roomId IN (").append(TextUtils.join(",", roomIds)).append(")")
        }
        AppLogger.debug(TAG, "query = $query")

        var room: TalkRoom
        var roomId: Int
        try {
            return dao.database.rawQuery(query.toString(), null).use { cursor ->
                var roomList_out = roomList
                while (cursor!!.count > 0 && cursor.moveToNext()) {
                    AppLogger.debug(TAG, "selectRoomList cursor!")

                    if (roomList_out == null) {
                        roomList_out = ArrayList()
                    }

                    room = TalkRoom()

                    val roomIdColumn = cursor.getColumnIndex("roomId")
                    if (roomIdColumn == -1) {
                        continue
                    }

                    // 유효한 방 아이디(양수 또는 -999)일 때만 커서 값으로 채운다
                    roomId = cursor.getInt(roomIdColumn)
                    if (roomId > 0 || roomId == -999) {
                        dao.applyCursorToRoom(room, cursor, userId)
                    }
                    // Rows with other ids are still added, as TalkRoom objects left at their
                    // defaults.
                    roomList_out!!.add(room)
                }
                roomList_out
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectRoomList Exception=" + e.message + ", Query=" + query)
            throw DaoException(e)
        }
    }

    private fun createTables(dao: TalkCipherDao) {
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
            MeetingTables.dropTablesSql()
        )
        // Each list entry is itself an array of statements, run in list order: rooms, talks,
        // members, notice, the two views, attachments, reads, bookmarks, read offsets, then the
        // meeting tables.
        for (i in items.indices) {
            for (j in items[i].indices) {
                dao.database.execSQL(items[i][j])
            }
        }
        // The helper's onCreate receives the same database handle once the drop statements have
        // run.
        dao.lock.onCreate(dao.database)
    }

    private fun countBookmarks(dao: TalkCipherDao, roomId: Int): Int {
        var ret = 0
        try {
            // The count is the cursor's row count; the REG_DATE ordering does not change it.
            dao.database.query(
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

    private fun updateAttachmentRoomId(newRoomId: Int, oldRoomId: Int, dao: TalkCipherDao): Boolean {
        try {
            val values = ContentValues()

            values.put("ROOM_ID", newRoomId)

            val args = arrayOf("" + oldRoomId)
            dao.database.update("TB_ATTACHEMENT", values, "ROOM_ID=?", args)

            return true

        } catch (e: Exception) {
            AppLogger.error(TAG, "updateAttachementFiles Exception=" + e.message)
            throw DaoException(e)
        }
    }

    /**
     * 해당 유저의 채팅방 리스트를 가져오는 메소드
     *
     * @param userId user id
     * @param dao TalkCipherDao
     */
    private fun selectRoomListForSearch(userId: Int, dao: TalkCipherDao): ArrayList<TalkRoom>? {
        val query = "SELECT * FROM VIEW_TALK_ROOMS WHERE userIdnfr=$userId"
        AppLogger.debug(TAG, "query = $query")
        var roomList: ArrayList<TalkRoom>? = ArrayList()
        var roomId: Int
        try {
            dao.database.rawQuery(query, null).use { cursor ->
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
            AppLogger.error(TAG, "selectRoomListForSearch Exception=" + e.message + ", Query=" + query)
            throw DaoException(e)
        }

        // An empty list is turned into null, matching getRoomList's empty result.
        if (roomList!!.isEmpty()) {
            roomList = null
        }

        return roomList
    }

    /**
     * 첨부파일의 로컬 파일 경로를 저장하는 메소드
     *
     * @param attachFile 첨부파일 정보
     * @param filePath 첨부파일 로컬경로
     * @param dao TalkCipherDao
     * @return boolean
     */
    private fun updateAttachmentLocalFileRow(attachFile: AttachFile, filePath: String?, dao: TalkCipherDao): Boolean {
        try {
            val tid = attachFile.tid
            val idx = attachFile.indexValue

            if (idx > 0) {
                attachFile.localFilePath = filePath

                val gson = GsonBuilder().create()
                val attachmentDb = gson.toJson(attachFile)

                val values = ContentValues()
                values.put("ATTACHMENT", attachmentDb)

                val args = arrayOf("" + idx, "" + tid)
                dao.database.update("TB_ATTACHEMENT", values, "IDX=? AND TID=?", args)

                return true
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "updateAttachementLocalFile Exception=" + e.message)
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
    private fun queryTalks(lastMessageTime: Long, mainContentType: Int, userId: Int, dao: TalkCipherDao, limit: Int): Cursor {
        val columns: Array<String>?
        val query: String
        // Four branches pick the filter: a positive lastMessageTime adds deliveryTime <= it, a
        // positive mainContentType filters that one type, and otherwise main types 200 and 100
        // both qualify. Example: time 0 and type 0 give userIdnfr = ? AND ( mainType = ? or
        // mainType = ? ) with arguments user, 200, 100.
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

        return dao.database.query(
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
    private fun selectBookmarkMap(dao: TalkCipherDao, roomId: Int): MutableMap<Int, Int> {
        // A LinkedHashMap keeps row order, and a TALK_ID seen twice keeps the later BOOKMARK_ID.
        val queryMap = LinkedHashMap<Int, Int>()
        try {
            dao.database.query(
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
            // Errors are printed and the partial map is returned, which getCachedBookmarkId then
            // caches as the room's map.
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
    private fun selectUndeliveredTalks(deliveryTime: Long, userId: Int, dao: TalkCipherDao): ArrayList<TalkMessage>? {
        // The bound is deliveryTime minus 20000: 1000000 reads rows with deliveryTime up to
        // 980000. No roomId is passed, so read offsets are not loaded.
        return dao.selectTalkMessages(
            "SELECT * FROM VIEW_TALKS WHERE userIdnfr="
                    + userId
                    + " AND status=204"
                    + " AND deliveryTime<="
                    + (deliveryTime - (1000 * 20))
                    + " AND messageType!=6 AND messageType!=7 AND messageType!=8"
        )
    }

    private fun updateEditedMessageRow(item: TalkMessage, userId: Int, dao: TalkCipherDao): Boolean {
        try {
            val gson = GsonBuilder().create()

            val values = ContentValues()

            values.put("MESSAGE", item.message)
            values.put("EDIT_YN", item.flagText)
            values.put("EDIT_ORG_MESSAGE", item.extraJson)
            // hidden sets MY_MENTION_YN the same way insertMessageRow does, so editing a message
            // can add it to or remove it from the mention counts and lists.
            values.put("MY_MENTION_YN", if (item.hidden) "Y" else "N")
            val attachFile = item.attachment
            if (attachFile != null) {
                val linkPreview = gson.toJson(attachFile)
                values.put("OGTAG", linkPreview)
            } else {
                // An empty OGTAG clears the preview in fillTalkMessage and drops the message from
                // the OGTAG count and list queries.
                values.put("OGTAG", "")
            }


            val args = arrayOf("" + item.talkId, "" + userId)
            val count = dao.database.update("TB_TALKS", values, "TID=? AND USERIDNFR=?", args)

            AppLogger.error(TAG, "updateMessageInfo, count : $count")
            return true

        } catch (e: Exception) {
            AppLogger.error(TAG, "updateMessageInfo Exception=" + e.message)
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
    private fun selectBookmarks(roomId: Int, dao: TalkCipherDao, searchIds: List<Int>?): List<TalkMessageDto> {
        val list = ArrayList<TalkMessageDto>()
        var cursor: Cursor? = null

        try {
            // -888 이면 전체 북마크를, 검색할 대화 아이디 목록이 있으면 where 조건으로 활용함.
            cursor = if (roomId == -888) {
                dao.database.query(
                    "TB_TALK_BOOKMARK",
                    null,
                    null,
                    null,
                    null,
                    null,
                    "REG_DATE DESC"
                )
            } else if (searchIds != null) {
                dao.database.query(
                    "TB_TALK_BOOKMARK",
                    null,
                    "ROOM_ID=? AND TALK_ID IN(" + TextUtils.join(",", searchIds) + ")",
                    arrayOf("" + roomId),
                    null,
                    null,
                    "REG_DATE DESC"
                )
            } else {
                dao.database.query(
                    "TB_TALK_BOOKMARK",
                    null,
                    "ROOM_ID=?",
                    arrayOf("" + roomId),
                    null,
                    null,
                    "REG_DATE DESC"
                )
            }

            // When roomId is -888 the searchIds list is ignored and every bookmark is listed,
            // newest REG_DATE first.
            while (cursor!!.count > 0 && cursor.moveToNext()) {
                val bookmarkId = cursor.getInt(cursor.getColumnIndex("BOOKMARK_ID"))
                val lowRoomId = cursor.getInt(cursor.getColumnIndex("ROOM_ID"))
                val talkId = cursor.getInt(cursor.getColumnIndex("TALK_ID"))
                val messageId = cursor.getString(cursor.getColumnIndex("MSG_ID"))
                val message = cursor.getString(cursor.getColumnIndex("MSG"))
                val deliveryTime = cursor.getString(cursor.getColumnIndex("MSG_DATE"))
                val senderId = cursor.getInt(cursor.getColumnIndex("MSG_SENDER"))
                val regDate = cursor.getString(cursor.getColumnIndex("REG_DATE"))

                // The sender lookup below uses the roomId argument, so with -888 it asks TalkCache
                // and TB_TALK_MEMBER about -888 rather than the bookmark's own room.
                val item = TalkMessageDto(bookmarkId, lowRoomId, talkId, messageId, message, deliveryTime, senderId, regDate)

                // 보낸 사람 정보
                val memberInfo = dao.getMemberInfo(roomId, item.messageSenderId)
                item.attachment = memberInfo

                list.add(item)
            }
        } catch (e: Exception) {
            // Errors are printed and the bookmarks read so far are returned.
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
    private fun selectStatusMemberIds(dao: TalkCipherDao, roomId: Int, messageId: Int, selfId: Int): String? {
        var statusMemberIds: String? = null

        try {
            dao.database.query(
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
            AppLogger.error(TAG, "selectStatusMemberIds Exception=" + e.message)
            throw DaoException(e)
        }

        return statusMemberIds
    }

    private fun insertAnonymousMember(member: OrgMember, roomId: Int, dao: TalkCipherDao): Boolean {
        try {
            val userId = member.id
            val name = member.mobile

            val values = ContentValues()
            values.put("ROOM_ID", roomId)
            values.put("USERIDNFR", userId)
            values.put("NAME", name)

            dao.database.insert("TB_TALK_ANONYMITY_MEMBER", null, values)

            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    private fun updateMeetingStatusRow(endDate: String?, dao: TalkCipherDao, meetingId: Int) {
        try {
            val values = ContentValues()
            // The status is written as 2 and end_date replaced with endDate, which may be null.
            values.put("status", 2)
            values.put("end_date", endDate)

            dao.database.update("TB_DOC_MEETING", values, "meeting_id=?", arrayOf(meetingId.toString()))
        } catch (e: Exception) {
            AppLogger.error(TAG, "updateMeetingStatus Exception=" + e.message)
            throw DaoException(e)
        }

    }

    private fun insertBookmarkRow(bookmark: TalkMessageDto) {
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
        bookmarkCache = null
    }

    // 대화방 읽음
    private fun selectTalkReadOffsetRows(roomId: Int): IndexedStringMap {
        // The map is created with the room id and filled from USER_ID to TALK_SEND_DT; errors are
        // printed and the map built so far is returned.
        val offset = IndexedStringMap(roomId)
        try {
            database.query("TB_TALK_READ_OFFSET", null, "ROOM_ID=?", arrayOf(roomId.toString()), null, null, null).use {
                while (it.count > 0 && it.moveToNext()) {
                    offset.put(it.getInt(it.getColumnIndex("USER_ID")), it.getString(it.getColumnIndex("TALK_SEND_DT")))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return offset
    }

    private fun selectTalkReadMembers(roomId: Int, talkId: Int): List<UserDate> {
        val list = mutableListOf<UserDate>()

        try {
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
        return list
    }

    private fun selectTalkRoom(query: String, option: Int): TalkRoom? {
        // option is the user id passed to queryTalkRoom and on to applyCursorToRoom.
        return measureTime("selectTalkRoomByQuery") { queryTalkRoom(this, query, option) }
    }

    @Throws(DaoException::class)
    private fun updateMemberRow(member: OrgMember, dao: TalkCipherDao): Boolean
    {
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
            // The favourite flag is kept as "Y"/"N" in TEMP1, its id in TEMP2 and the attendance
            // in TEMP3. updateMemberFavorite writes the same three columns and must stay
            // in step with this mapping.
            values.put("TEMP1", if (member.isFavorite) "Y" else "N")
            values.put("TEMP2", member.favoriteId)
            values.put("TEMP3", member.attendance)

            val selection = "USERIDNFR=?"
            val selectionArgs = arrayOf(member.id.toString())

            dao.database.update("TB_TALK_MEMBER", values, selection, selectionArgs)
        } catch (e: Exception) {
            AppLogger.error(TAG, "updateMemberInfo Exception=" + e.message)
            throw DaoException(e)
        }

        return true
    }

    @Throws(DaoException::class)
    private fun updateMemberFavorite(member: OrgMember, dao: TalkCipherDao): Boolean
    {
        try {
            val values = ContentValues()
            values.put("TEMP1", if (member.isFavorite) "Y" else "N")
            values.put("TEMP2", member.favoriteId)
            values.put("TEMP3", member.attendance)

            val selection = "USERIDNFR=?"
            val selectionArgs = arrayOf(member.id.toString())

            dao.database.update("TB_TALK_MEMBER", values, selection, selectionArgs)
        } catch (e: Exception) {
            AppLogger.error(TAG, "updateMemberFavoriteInfo Exception=" + e.message)
            throw DaoException(e)
        }

        return true
    }

    @Throws(DaoException::class)
    private fun insertPushAttachmentFileRows(attachFile: AttachFile?, pushNotice: PushNotice, dao: TalkCipherDao): Boolean
    {
        val value: Long
        try {
            val builder = GsonBuilder()
            val gson = builder.create()
            var celFileString = ""

            if (attachFile != null) {
                // A null attachFile leaves the JSON empty but then fails at attachFile!! below,
                // ending in DaoException.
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
            AppLogger.error(TAG, "insertAttachementFiles Exception=" + e.message)
            throw DaoException(e)
        }

        // A row id above 0 from insert counts as success.
        return value > 0
    }

    @Throws(DaoException::class)
    private fun insertAttachmentFileRows(attachFile: AttachFile?, talkMessage: TalkMessage, dao: TalkCipherDao): Boolean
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
            values.put("TID", talkMessage.talkId)
            values.put("ROOM_ID", talkMessage.roomId)
            values.put("USERIDNFR", talkMessage.userId)
            // DELIVERY_TIME comes from the AttachFile, not from talkMessage.createdTime.
            values.put("DELIVERY_TIME", attachFile!!.deliveryTime)
            values.put("ATTACHMENT", celFileString)

            value = dao.database.insert("TB_ATTACHEMENT", null, values)
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectAttacheMessageCountToRoom Exception=" + e.message)
            throw DaoException(e)
        }

        return value > 0
    }

    @Throws(DaoException::class)
    private fun selectCurrentPositionAttachMessage(senderID: Int, curRoomID: Int, mDeliveryTime: Long, dao: TalkCipherDao): Int
    {
        var count = 0
        val qry = "SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=$senderID AND subType=20 AND roomId=$curRoomID AND deliveryTime<$mDeliveryTime"

        try {
            dao.database.rawQuery(qry, null).use {  cursor ->
                if (cursor != null && cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"))
                }
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectCurrentPositionAttachMessage Exception=" + e.message + ", Query=" + qry)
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
        var date: String? = ""
        val qry = "SELECT deliveryTime FROM VIEW_TALKS WHERE userIdnfr=$senderID AND roomId=$curRoomID ORDER BY deliveryTime ASC LIMIT 1"

        try {
            dao.database.rawQuery(qry, null).use { cursor ->
                if (cursor != null && cursor.moveToNext()) {
                    val minDt: Long=cursor.getLong(cursor.getColumnIndex("deliveryTime"))
                    date = if (minDt > 0) {
                        DateUtils.formatStringDate("" + minDt, "yyyyMMddHHmm")
                    } else {
                        ""
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectFirstMessageDeliveryMinTime Exception=" + e.message + ", Query=" + qry)
            throw DaoException(e)
        }

        return date
    }

    @Throws(DaoException::class)
    private fun selectLastMessageInfo(senderID: Int, isJoinRoom: Boolean, curRoomID: Int, dao: TalkCipherDao): TalkMessage?
    {
        var message: TalkMessage? = null
        var qry = "SELECT * FROM VIEW_TALKS WHERE userIdnfr=$senderID"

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
                    dao.fillMessage(message!!, dao.getTalkReadOffset(curRoomID), cursor)
                }
            }

        } catch (e: Exception) {
            AppLogger.error(TAG, "selectLastMessageInfo Exception=" + e.message + ", Query=" + qry)
            throw DaoException(e)
        }

        return message
    }

    @Throws(DaoException::class)
    private fun selectTalkMessageByQuery(dao: TalkCipherDao, query: String, roomId: Int?): ArrayList<TalkMessage>?
    {
        try {
            // Read offsets are loaded once per query, and only when a roomId is given.
            dao.database.rawQuery(query, null).use { cursor ->
                val readOffset = if (roomId != null) dao.getTalkReadOffset(roomId) else null
                val gson = Gson()
                var list: ArrayList<TalkMessage>? = null
                while (cursor.count > 0 && cursor.moveToNext()) {
                    // The list is created on the first row before the tid check, so rows without a
                    // tid column give an empty list while no rows give null.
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
                    if (tid != 0L) {
                        dao.fillMessageWithGson(message, readOffset, cursor, gson)
                    }
                    list.add(message)
                }
                // Returning from inside use still closes the cursor.
                return list
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectTalkMessageByQuery Exception=" + e.message + ", Query=" + query)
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
                    // Documents are fetched with sub type 50 through a nested timed query; a
                    // meeting with no attachment rows gets null documents.
                    meetingInfo.documents = dao.getAttachmentFiles(talkId, 50)
                    val extJson = cursor.getString(cursor.getColumnIndex("extJson"))
                    if (!TextUtils.isEmpty(extJson)) {
                        // extJson carries the ReserveSchedule written by insertMeetingRow.
                        meetingInfo.extInfo = Gson().fromJson(extJson, ReserveSchedule::class.java)
                    }
                    return meetingInfo
                }
                return null
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectMeetingInfo Exception=" + e.message)
            throw DaoException(e)
        }
    }

    @Throws(DaoException::class)
    private fun insertMeetingAttachRow(attachInfo: MeetingAttachment, meetingInfo: DocMeetingPush, userId: Int, dao: TalkCipherDao)
    {
        try {
            // Only identifying and display fields are copied into the AttachFile; the row's
            // DELIVERY_TIME column takes the push's value.
            val attachFile = AttachFile().apply {
                fileId = attachInfo.fileId
                tid = meetingInfo.talkId
                fileName =  attachInfo.fileName
                originFileName = attachInfo.fileName
                fileSize = "${attachInfo.fileSize}"
                originThumb = attachInfo.originThumb
                imageUrl = attachInfo.imageUrl
                tdvFileSeq = attachInfo.tdvFileSeq
            }

            val builder = GsonBuilder()
            val gson = builder.create()
            val attach = gson.toJson(attachFile)

            val values = ContentValues()
            values.put("TID", meetingInfo.talkId)
            values.put("ROOM_ID", meetingInfo.roomId)
            values.put("USERIDNFR", userId)
            values.put("DELIVERY_TIME", meetingInfo.deliveryTime)
            values.put("ATTACHMENT", attach)

            dao.database.insert("TB_ATTACHEMENT",null, values)

        } catch (e: Exception) {
            AppLogger.error(TAG, "insertMeetingAttachInfo Exception=" + e.message)
            throw DaoException(e)
        }
    }

    /**
     * Selects a talk room with the given query.
     * @param query query to select the talk room
     * @return talk room, or null if none was found
     * @throws DaoException if an error occurs
     */
    private fun queryTalkRoom(dao: TalkCipherDao, query: String, userId: Int): TalkRoom? {
        val METHOD = "selectTalkRoomByQuery"
        return try {
            // Only the first row is read; the queries that can match several rooms order by
            // lastUpdateTime DESC so that row is the newest.
            dao.database.rawQuery(query, null).use { cursor ->
                if (cursor != null && cursor.moveToNext()) {
                    val roomId = cursor.getInt(cursor.getColumnIndex("roomId"))
                    // -999 is accepted as a room id as well
                    if (roomId <= 0 && roomId != -999) {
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
            AppLogger.error(tag, "$METHOD Exception=" + e.message + ", Query=" + query)
            throw DaoException(e)
        }
    }

    /**
     * Updates message info from database.
     * @param message message
     * @param userId user id to update message info
     * @return true if success
     * @throws DaoException if an error occurs
     */
    private fun updateMessageRow(message: TalkMessage, userId: Int, dao: TalkCipherDao): Boolean {
        val METHOD = "updateMessageInfo"
        return try {
            val gson: Gson = GsonBuilder().create()
            // For type 4 the caller's message field is overwritten with talkData JSON before it is
            // stored, so the object changes as a side effect.
            if (message.contentType.toInt() == 4) {
                message.message = gson.toJson(message.talkData)
            }
            val extraInfo = message.message
            val attachFileListJson: String
            // Type 12 stores the fileList array and other types the single fileInfo, the same
            // split fillTalkMessage reads back; null becomes an empty string.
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
            values.put("ATTACHMENT_COUNT", message.fileCount)
            values.put("ORG_TALK_ID", message.commentCount)
            values.put("ORG_USER_NAME", message.senderName)
            values.put("ORG_USER_POSITION", message.senderImage)
            values.put("ORG_MESSAGE", message.senderPosition)
            values.put("FORWARD_ORG_SENDER", if (message.sourceData != null) gson.toJson(message.sourceData) else "")
            values.put("EDIT_YN", message.flagText)
            values.put("EDIT_ORG_MESSAGE", message.extraJson)
            val whereArgs = arrayOf(message.talkId.toString(), userId.toString())
            // The row is matched by TID and USERIDNFR, and USERIDNFR is also rewritten from
            // message.senderId, so a differing senderId moves the row to another user.
            val count = dao.database.update("TB_TALKS", values,
                    "TID=? AND USERIDNFR=?",
                    whereArgs)
            AppLogger.error(tag, "$METHOD, count : $count")
            true
        } catch (e: Exception) {
            AppLogger.error(tag, "$METHOD Exception=" + e.message)
            throw DaoException(e)
        }
    }

    /**
     * Selects meeting info for the given meeting id.
     */
    private fun selectMeetingInfoForMeetingId(meetingId: Int, dao: TalkCipherDao): MeetingInfo? {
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
                            meetingInfo.documents = dao.getAttachmentFiles(meetingInfo.talkId, 50)
                            return meetingInfo
                        }
                    }
        } catch (e: Exception) {
            AppLogger.error(tag, "$METHOD Exception=" + e.message)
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
            notificationPayload: NotificationPayload?,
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
            // MAIN_TYPE is bound as "300", so only those rows of the room at that exact time
            // change; a null payload is stored as Gson's "null" text.
            val whereColumns = "USERIDNFR=? and TALK_ROOM_ID=? and MAIN_TYPE=? and DELIVERY_TIME=?"
            val whereArgs = arrayOf(userId.toString(), roomId.toString(), "300", deliveryTime.toString())
            val rowsAffected = dao.database.update("TB_TALKS", values, whereColumns, whereArgs)
            AppLogger.error(tag, "$METHOD, count : $rowsAffected")
        } catch (e: Exception) {
            // Failures end here with a log line and nothing is rethrown.
            AppLogger.error(tag, "$METHOD Exception=" + e.message)
        }
    }

    /**
     * Inserts meeting info to database.
     * @param meetingInfo meeting to insert
     */
    private fun insertMeetingRow(meetingInfo: DocMeetingPush, dao: TalkCipherDao) {
        val METHOD = "insertMeetingInfo"
        try {
            val values = ContentValues()
            values.put("meeting_id", meetingInfo.meetingId)
            values.put("talk_id", meetingInfo.talkId)
            values.put("room_id", meetingInfo.roomId)
            // A new meeting starts at status 0 with an empty end_date; updateMeetingStatusRow
            // later writes status 2 and the end date.
            values.put("status", 0)
            values.put("title", meetingInfo.title)
            values.put("end_date", "")
            values.put("reg_date", meetingInfo.deliveryTime)

            // 일정 정보 업데이트
            val dateInfo = ReserveSchedule()
            dateInfo.isReserve = meetingInfo.isReserve
            dateInfo.isAllDay = meetingInfo.isAllDay
            dateInfo.reserveAlarm = meetingInfo.reserveAlarm
            dateInfo.reserveStartDate = meetingInfo.reserveStartDate
            dateInfo.reserveEndDate = meetingInfo.reserveEndDate
            values.put("extJson", Gson().toJson(dateInfo))
            dao.database.insert("TB_DOC_MEETING", null, values)
        } catch (e: Exception) {
            AppLogger.error(tag, "$METHOD Exception=" + e.message)
            throw DaoException(e)
        }
    }

    /**
     * Selects the last message of a talk room.
     */
    private fun queryLastMessage(roomId: Int, dao: TalkCipherDao): Map<String, String> {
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
    private fun updateMessageAttachmentRow(dao: TalkCipherDao, userId: Int, attachFile: AttachFile?): Boolean {
        val METHOD = "updateMessageInfo"
        return try {
            // attachFile!! turns a null argument into an exception that the catch wraps as
            // DaoException; an unknown message returns false.
            val message = dao.getMessageInfo(userId, attachFile!!.tid) ?: return false
            val attachInfo: String
            val gson: Gson = GsonBuilder().create()
            if (message.contentType.toInt() == 12) {
                var fileList = message.fileList
                if (fileList != null) {
                    // The file is matched by filePath, and when none matches the list is stored
                    // unchanged. Example: files a, b and c with the new file's path equal to b's
                    // give a, new, c.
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
                // Other types replace the whole ATTACHMENT with this one file.
                attachInfo = gson.toJson(attachFile)
            }
            val values = ContentValues()
            values.put("ATTACHMENT", attachInfo)
            val whereArgs = arrayOf(attachFile.tid.toString(), userId.toString())
            dao.database.update("TB_TALKS", values,
                    "TID=? AND USERIDNFR=?", whereArgs)
            true
        } catch (e: Exception) {
            AppLogger.error(tag, "$METHOD Exception=" + e.message)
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
        // Cached rooms answer from TalkCache without touching the database.
        if (TalkCache.getInstance().containsRoom(roomId)) {
            val orgMember = OrgMember()
            orgMember.id = userId
            orgMember.name = TalkCache.getInstance().getMember(roomId, orgMember.id).name
            return orgMember
        }
        // Columns are aliased to the sender names so readSender can parse a TB_TALK_MEMBER row
        // like a message row, and TEMP1 to TEMP3 become isFavorite, favoriteId and attendance.
        val query = ("SELECT USERIDNFR AS senderIdnfr, NAME AS senderName, COMPANY AS senderCompany, PARENT_NAME AS senderParentName, DEPT_NAME AS senderDeptName, TASK AS senderTask, POSITION AS senderPosition, DUTY AS senderDuty, EMAIL AS senderEmail, MOBILE AS senderMobile, OFFICE AS senderOffice, HOME AS senderHome, PIC_URL AS senderPicUrl, COMMENT AS senderComment, TEMP1 as isFavorite, TEMP2 as favoriteId, TEMP3 as attendance FROM TB_TALK_MEMBER WHERE USERIDNFR="
                + userId)
        try {
            // A row with senderIdnfr 0 or below counts as missing and gives null.
            dao.database.rawQuery(query, null).use { cursor -> return if (cursor != null && cursor.moveToNext()) if (cursor.getInt(cursor.getColumnIndex("senderIdnfr")) > 0) dao.readSender(cursor, roomId) else null else null }
        } catch (e: Exception) {
            AppLogger.error(tag, "$METHOD Exception=" + e.message + ", Query=" + query)
            throw DaoException(e)
        }
    }

    private fun insertMeetingPdfRow(
            pdfInfo: MeetingClosePush,
            info: MeetingAttachment,
            userId: Int,
            dao: TalkCipherDao
    ) {
        val METHOD = "insertMeetingPdfInfo"
        try {
            // 파일 정보 생성
            val attachFile = AttachFile()
            // fileId 0 and contentType 3 are fixed here, and the PDF URL fills both imageUrl and
            // pcDownUrl.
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
            AppLogger.error(tag, "$METHOD Exception=" + e.message)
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
    private fun countTotalAttachMessages(userId: Int, roomId: Int, dao: TalkCipherDao): Int {
        val METHOD = "selectTotalCounAttachMessage"
        val query = ("SELECT COUNT(1) FROM VIEW_TALKS WHERE userIdnfr=" + userId +
                " AND subType=20" +
                " AND roomId=" + roomId)
        try {
            dao.database.rawQuery(query, null).use { cursor -> return if (cursor != null && cursor.moveToNext()) cursor.getInt(cursor.getColumnIndex("COUNT(1)")) else 0 }
        } catch (e: Exception) {
            AppLogger.error(tag, "$METHOD Exception=" + e.message + ", Query=" + query)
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
            // STATUS_READ comes from TalkDbSchema, while the unread counts in this class filter on
            // STATUS 101.
            values.put("STATUS", TalkDbSchema.STATUS_READ)
            val whereArgs = arrayOf(roomId.toString(), talkId.toString(), userId.toString(), "100")
            dao.database.update("TB_TALKS", values,
                    "TALK_ROOM_ID=? AND TID=? AND USERIDNFR=? AND MAIN_TYPE=?", whereArgs)
            true
        } catch (e: Exception) {
            AppLogger.error(tag, "$METHOD Exception=" + e.message)
            throw DaoException(e)
        }
    }

    //단체 참여자 정보 데이터 삽입
    private fun insertMemberRow(member: OrgMember, dao: TalkCipherDao): Boolean {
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
            values.put("TEMP1", if (member.isFavorite) "Y" else "N")
            values.put("TEMP2", member.favoriteId)
            values.put("TEMP3", member.attendance)

            dao.database.insert("TB_TALK_MEMBER", null, values)
            return true
        } catch (e: Exception) {
            AppLogger.error(TAG, "insertMemberInfo Exception=" + e.message)
            throw DaoException(e)
        }
    }

    private fun insertRoomRow(talkRoom: TalkRoom, dao: TalkCipherDao): Boolean {
        try {
            val attachment = talkRoom.attachment
            val notice = talkRoom.notice
            var attachmentInfo = ""
            var noticeInfo = ""
            val gson = GsonBuilder().create()
            if (attachment != null) {
                attachmentInfo = gson.toJson(attachment)
            }
            if (notice != null) {
                noticeInfo = gson.toJson(notice)
            }
            // Settings are serialized even when null, while a null attachment or notice stays an
            // empty string.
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

            // IS_SEND_LOCK takes isHidden and IS_FAVORITE takes isLocked; IS_PIN and PIN_DATE are
            // left to updateRoomPinState.
            values.put("IS_SEND_LOCK", talkRoom.isHidden)
            values.put("IS_FAVORITE", talkRoom.isLocked)
            values.put("RESERVE_CNT", talkRoom.rank)

            dao.database.insert("TB_TALK_ROOMS", null, values)
            return true
        } catch (e: Exception) {
            AppLogger.error(TAG, "insertRoom Exception=" + e.message)
            throw DaoException(e)
        }
    }

    private fun analyzeMessageCount(roomId: Int, dao: TalkCipherDao): Int {
        val query = "SELECT COUNT(1) FROM VIEW_TALKS WHERE  roomId=$roomId"
        try {
            dao.database.rawQuery(query, null).use { cursor -> if (cursor != null && cursor.moveToNext()) return cursor.getInt(cursor.getColumnIndex("COUNT(1)")) }
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectTotalCountMessage Exception=" + e.message + ", Query=" + query)
            throw DaoException(e)
        }

        return 0
    }

    private fun selectMessageAll(next: Boolean, userId: Int, lastTalkId: Int, dao: TalkCipherDao, limit: Int): MutableList<TalkMessage> {
        var selection: String
        val selectionArgs: Array<String?>
        // With next set there is no lower bound, so the newest rows come back. Otherwise only
        // rows with tid below lastTalkId are read. For example, lastTalkId 500 and limit 30 give at
        // most 30 rows with tid 499 and down, newest first.
        if (next) {
            selection = "userIdnfr = ?"
            selectionArgs = arrayOf<String?>(userId.toString() + "")
        } else {
            selection = "userIdnfr = ?" + " AND tid < ?"
            selectionArgs = arrayOf<String?>(userId.toString() + "", lastTalkId.toString() + "")
        }

        val messageList: MutableList<TalkMessage> = ArrayList()
        try {
            // Rows come in tid order, newest first, and rows with tid 0 are added unfilled.
            dao.database.query("VIEW_TALKS", null, selection, selectionArgs, null, null, "tid DESC", limit.toString() + "").use { cursor ->
                val gson = Gson()
                while (0 < cursor.getCount() && cursor.moveToNext()) {
                    val messageInfo = TalkMessage()
                    val idx = cursor.getColumnIndex("tid")
                    if (idx == -1) continue
                    if (0L != cursor.getLong(idx)) {
                        dao.fillMessageWithGson(messageInfo, null, cursor, gson)
                    }
                    messageList.add(messageInfo)
                }
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectMessageAll Exception=" + e.message)
            throw DaoException(e)
        }

        return messageList
    }

    private fun selectMessageInfo(talkId: Int, roomId: Int, dao: TalkCipherDao): TalkMessage? {
        // The roomId parameter is compared with userIdnfr; getMessageInfo passes loginId in that
        // position.
        val query = "SELECT * FROM VIEW_TALKS WHERE tid=$talkId AND userIdnfr=$roomId"
        try {
            dao.database.rawQuery(query, null).use { cursor ->
                if (cursor != null && cursor.moveToNext() && 0L != cursor.getLong(cursor.getColumnIndex("tid"))) {
                    val messageInfo = TalkMessage()
                    dao.fillMessage(messageInfo, null, cursor)
                    return messageInfo
                }
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectMessageInfo Exception=" + e.message + ", Query=" + query)
            throw DaoException(e)
        }

        return null
    }

    private fun selectMessageInfoByDeliveryTime(roomId: Int, deliveryTime: Long, dao: TalkCipherDao): TalkMessage? {
        val query = "SELECT * FROM VIEW_TALKS WHERE roomId=$roomId AND deliveryTime=$deliveryTime"
        try {
            dao.database.rawQuery(query, null).use { cursor ->
                if (cursor != null && cursor.moveToNext() && 0L != cursor.getLong(cursor.getColumnIndex("tid"))) {
                    val messageInfo = TalkMessage()
                    dao.fillMessage(messageInfo, dao.getTalkReadOffset(roomId), cursor)
                    return messageInfo
                }
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectMessageInfo Exception=" + e.message + ", Query=" + query)
            throw DaoException(e)
        }

        return null
    }

    private fun updateRoomIdRow(newRoomId: Int, messageId: Int, userId: Int, dao: TalkCipherDao): Boolean {
        try {
            val values = ContentValues()
            values.put("TALK_ROOM_ID", newRoomId)
            dao.database.update(
                    "TB_TALKS",
                    values,
                    "TID=? AND USERIDNFR=?",
                    arrayOf<String?>(messageId.toString() + "", userId.toString() + "")
            )
            return true
        } catch (e: Exception) {
            AppLogger.error(TAG, "updateRoomId Exception=" + e.message)
            throw DaoException(e)
        }
    }

    private fun updateRoomFavoriteRow(isFavorite: Boolean, roomId: Int, dao: TalkCipherDao): Boolean {
        try {
            val values = ContentValues()
            values.put("IS_FAVORITE", if (isFavorite) 1 else 0)
            dao.database.update("TB_TALK_ROOMS", values, "ROOM_ID=?", arrayOf<String?>(roomId.toString() + ""))
            return true
        } catch (e: Exception) {
            AppLogger.error(TAG, "updateRoomFavorite Exception=" + e.message)
            throw DaoException(e)
        }
    }

    private fun selectTotalCountRoom(userId: Int, dao: TalkCipherDao): Int {
        val query = "SELECT COUNT(1) FROM VIEW_TALK_ROOMS WHERE userIdnfr=" + userId + " AND " + "(roomId > 0" +
                " OR roomId=-999)"
        try {
            dao.database.rawQuery(query, null).use { cursor -> if (cursor != null && cursor.moveToNext()) return cursor.getInt(cursor.getColumnIndex("COUNT(1)")) }
        } catch (e: Exception) {
            AppLogger.error(TAG, "selectTotalCountRoom Exception=" + e.message + ", Query=" + query)
            throw DaoException(e)
        }

        return 0
    }

    private fun insertMessageRow(talkMessage: TalkMessage, dao: TalkCipherDao): Boolean {
        val gson = GsonBuilder().create()
        var insertId = 0L
        try {
            // 메시지 타입 4는 talkData를 메시지로 저장
            val messageContentType = talkMessage.contentType
            // The caller's message field is overwritten for type 4, as in updateMessageRow.
            if (messageContentType.toInt() == 4) {
                talkMessage.message = gson.toJson(talkMessage.talkData)
            }
            // A null mentions list is stored as "[]", so fillTalkMessage always finds JSON in
            // w2pLink for rows written here.
            val mentionArray = gson.toJson(
                    if (talkMessage.mentions != null)
                        talkMessage.mentions
                    else ArrayList<PushLink?>()
            )
            val encryptionMessage = talkMessage.message

            // 첨부 파일 생성
            var attachment = ""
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
            // A null or empty idListText is stored as an empty string.
            values.put("RECEIVER_MEMBER_IDS", if (TextUtils.isEmpty(talkMessage.idListText)) "" else talkMessage.idListText)
            values.put("DELIVERY_TIME", talkMessage.createdTime)
            values.put("ATTACHMENT_COUNT", talkMessage.fileCount)
            values.put("ORG_TALK_ID", talkMessage.commentCount)
            values.put("ORG_USER_NAME", senderName)
            values.put("ORG_USER_POSITION", senderEmail)
            values.put("ORG_MESSAGE", senderPosition)
            // hidden drives MY_MENTION_YN, which the unread-mention count and the mention list
            // filter on.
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

            insertId = dao.database.insertOrThrow("TB_TALKS", null, values)
        } catch (e: Exception) {
            AppLogger.error(TAG, "insertMessage Exception=" + e.message)
            throw DaoException(e)
        }
        // insertOrThrow returns the new row id, and any id other than 0 counts as success.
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
        // A null reactionType leaves the reaction column unchanged, while the six counts are
        // always written.
        if (reactionType != null)
            values.put("reaction", reactionType)
        // No catch here: errors reach updateReactionCount's caller unwrapped.
        dao.database.update("TB_TALKS", values, "TID=?", arrayOf(talkId.toString()))
    }

    private fun analyzeDatabase(dao: TalkCipherDao) {
        try {
            dao.database.execSQL("ANALYZE")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun clearTalkTables(dao: TalkCipherDao) {
        try {
            dao.database.delete("TB_TALKS", null, null)
            dao.database.delete("TB_ATTACHEMENT", null, null)
            dao.database.delete("TB_TALK_BOOKMARK", null, null)
            dao.database.delete("TB_TALK_READ_OFFSET", null, null)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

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
    private fun selectUnReadCountInRoom(id: Int, roomId: Int, dao: TalkCipherDao): Int {
        var query: String? = null
        var count = 0
        try {
            // Counts through VIEW_TALKS for one room with the same status and main-type filter as
            // the whole-user count.
            query = "SELECT COUNT(1) FROM VIEW_TALKS WHERE status=101 AND mainType=100 AND userIdnfr=$id AND roomId=$roomId"
            dao.database.rawQuery(query, null)?.use {cursor ->
                if (cursor.moveToNext()) {
                    val columnIndex = cursor.getColumnIndex("COUNT(1)")
                    count = cursor.getInt(columnIndex)
                }
            }
        } catch (e: Exception) {
            AppLogger.error(tag, "selectUnReadCountMessage Exception=" + e.message + ", Query=" + query)
            throw DaoException(e)
        }
        // 0 also comes back when the cursor is null or empty.
        return count
    }
}
