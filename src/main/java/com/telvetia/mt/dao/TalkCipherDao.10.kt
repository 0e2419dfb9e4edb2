package com.telvetia.mt.dao

import android.annotation.SuppressLint
import android.database.Cursor
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.IndexedStringMap
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.TalkMessageDto
import com.telvetia.mt.dto.UserDate
import com.telvetia.mt.dto.database.MeetingInfo
import com.telvetia.mt.dto.database.NotificationPayload
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.dto.push.PushNotice
import com.telvetia.mt.utils.sqlcipher.DatabaseCallback
import com.telvetia.mt.utils.sqlcipher.SecureDatabase
import java.util.ArrayList

/**
 * Each call below hands its work to a helper through timed with a label string. Several methods
 * share a label, so anything keyed on the label cannot tell those calls apart.
 */
class TalkCipherDao : SecureDatabase() {
    /**
     * A single helper is created per DAO instance, and getCallback returns that same object every
     * time.
     */
    val lock: TalkCipherHelper = TalkCipherHelper()

    /**
     * Returns the one helper created with this DAO rather than a new callback on each call.
     */
    override fun getCallback(): DatabaseCallback {
        return lock
    }

    /**
     * 데이터 베이스 체크 용 함수
     */
    fun checkRowCounts() {
        // The four checks run one after another, each under its own label. The room select check
        // is labelled "TEST2".
        timed("[CNT]tb_talk") {
            logTalkCount(this)
        }
        timed("[CNT]tb_read") {
            logTalkReadCount(this)
        }
        timed("[CNT]tb_talk_read_offset") {
            logTalkReadOffsetCount(this)
        }
        timed("TEST2") {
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
        return timed("insertRoom") {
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
        return timed("selectTotalCountRoom") {
            selectTotalCountRoom(loginId, this)
        }
    }

    /**
     * 대화방 id 수정
     * @param oldId 이전 대화방 id
     * @param newId 수정할 대화방 id
     * @param loginId 로그인 id
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateRoomId(oldId: Int, newId: Int, loginId: Int): Boolean {
        // updateRoomId
        return timed("updateRoomId") {
            updateRoomIdRow(oldId, newId, loginId, this)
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
        return timed("updateRoomInfo") {
            updateRoomRow(roomInfo, roomId, loginId, this)
        }
    }

    /**
     * 대화방 목록 조회
     * @param roomType room type
     * @param roomIds room ids
     * @return List<TalkRoom>
     */
    @Throws(DaoException::class)
    fun getRoomList(roomType: Int, roomIds: List<Int>?): ArrayList<TalkRoom>? {
        // selectRoomList
        return timed("selectRoomList") {
            selectRoomList(roomType, roomIds, this)
        }
    }

    /**
     * 대화방 정보 조회
     * @param roomId room id
     * @param loginId login id
     * @param memberType member type
     * @return TalkRoom
     */
    @Throws(DaoException::class)
    fun getRoomInfo(roomId: Int, loginId: Int, memberType: Int): TalkRoom? {
        // selectRoomInfo
        return timed("selectRoomInfo") {
            selectTalkRoomByMemberType(roomId, loginId, memberType, this)
        }
    }

    /**
     * 대화방 정보 조회
     * @param roomId room id
     * @param loginId login id
     * @param groupId group id
     * @param roomType room type
     * @param memberType member type
     * @return TalkRoom
     */
    @Throws(DaoException::class)
    fun getRoomInfoByIds(roomId: Int, loginId: Int, groupId: Int, roomType: Int, memberType: Int): TalkRoom? {
        // selectRoomInfo
        return timed("selectRoomInfo") {
            // The helper takes loginId first and groupId last, which differs from this method's
            // parameter order. All five are Int, so a swapped position would still compile.
            selectTalkRoomByGroup(loginId, roomId, roomType, memberType, groupId, this)
        }
    }

    /**
     * 대화방 정보 조회
     * @param roomId room id
     * @param memberIds members
     * @param loginId login id
     * @param groupId group id
     * @param roomType room type
     * @return TalkRoom?
     */
    @Throws(DaoException::class)
    fun getRoomInfoByMembers(roomId: Int, memberIds: String, loginId: Int, groupId: Int, roomType: Int): TalkRoom? {
        // selectRoomInfo
        return timed("selectRoomInfo") {
            // memberIds comes first here, and loginId comes just before the receiver, unlike this
            // method's parameter order.
            selectTalkRoomByMembers(memberIds, roomId, groupId, roomType, loginId, this)
        }
    }

    /**
     * 검색을 위한 대화방 목록
     */
    @Throws(DaoException::class)
    fun getRoomListForSearch(loginId: Int): ArrayList<TalkRoom>? {
        // selectRoomListForSearch
        return timed("selectRoomListForSearch") {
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
        return timed("updateRoomFavorite") {
            updateRoomFavoriteRow(flag, roomId, this)
        }
    }

    /**
     * 대화방 삭제
     * @param roomId room id
     * @param loginId login id
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun deleteRoom(roomId: Int, loginId: Int): Boolean {
        // deleteRoom
        return timed("deleteRoom") {
            // This shares the "deleteRoom" label with deleteRoomByIds. The helper takes loginId
            // before roomId.
            deleteRoomRows(loginId, roomId, this)
        }
    }

    /**
     * 대화방 삭제
     * @param roomId room id
     * @param loginId login id
     * @param groupId group id
     * @param memberType member type
     */
    @Throws(DaoException::class)
    fun deleteRoomByIds(roomId: Int, loginId: Int, groupId: Int, memberType: Int): Boolean {
        // deleteRoom
        return timed("deleteRoom") {
            // loginId comes first in the helper call, ahead of roomId.
            deleteRoomByTypes(loginId, roomId, groupId, memberType, this)
        }
    }

    /**
     * 대화방에서 첨부 파일 목록
     * @param loginId login id
     * @param isDownloadFile 다운로드된 첨부 파일만 조회 설정
     * @return List<AttachFile>
     */
    @Throws(DaoException::class)
    fun getAttachMessageListInRoom(
        loginId: Int,
        roomId: Int,
        lastMessageDeliveryTime: Long,
        isDownloadFile: Boolean,
        memberIds: List<Int>?
    ): ArrayList<AttachFile> {
        // selectAttachMessageListToRoom
        return timed("selectAttachMessageListToRoom") {
            // The helper's argument order differs from this method's parameter order. memberIds
            // may be null and is passed through unchanged.
            selectTalkMessageList(memberIds, loginId, roomId, isDownloadFile, lastMessageDeliveryTime, this)
        }
    }

    /**
     * 대화방에서 첨부파일 응답 카운트
     * @param messageType 메시지 타입
     * @param ids 타겟 아이디
     * @param isDownloadFile 다운로드된 첨부 파일만 조회 설정
     * @return List<AttachFile>
     */
    @Throws(DaoException::class)
    fun countAttachMessagesInRoom(
        messageType: Int,
        loginId: Int,
        ids: List<*>?,
        lastMessageDeliveryTime: Long,
        count: Int,
        isDownloadFile: Boolean
    ): List<AttachFile> {
        return timed("selectAttacheMessageCountToRoom") {
            // isDownloadFile is passed first and ids comes after the delivery time. Keep these
            // positions when editing, because the Int and Long arguments would not be caught by
            // the compiler if swapped.
            selectAttachMessagesInRoom(
                isDownloadFile,
                messageType,
                loginId,
                lastMessageDeliveryTime,
                ids,
                count,
                this
            )
        }
    }

    /**
     * 대화방에서 첨부파일 응답 카운트
     * @param messageType 메시지 타입
     * @param loginId login id
     * @param ids 타겟 아이디 (방 ID)
     * @return Int
     */
    @Throws(DaoException::class)
    fun countAttachMessages(messageType: Int, loginId: Int, ids: List<*>?): Int {
        // This uses the same label as countAttachMessagesInRoom, so both counts are recorded
        // together.
        return timed("selectAttacheMessageCountToRoom") {
            selectAttachMessageCount(
                messageType,
                loginId,
                ids,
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
    fun getMessageAll(loginId: Int, count: Int, date: Int, isPush: Boolean): List<TalkMessage> {
        return timed("selectMessageAll") {
            // The receiver is passed before date, not last as in most other helpers here.
            selectMessageAll(isPush, loginId, count, this, date)
        }
    }

    /**
     * 해당 로그인 id에서 이때껏 수신한 unique 메시지 전체 수를 리턴
     * @return count
     */
    @Throws(DaoException::class)
    fun getTotalMessageCount(loginId: Int, isAll: Int): Int {
        return timed("selectTotalCountMessage") {
            analyzeMessageCount(isAll, this)
        }
    }

    /**
     * 데이터베이스 분석
     */
    fun analyze() {
        timed("analyze") {
            analyzeDatabase(this)
        }
    }

    /**
     * 테이블의 레코드 매수를 카운트하는 함수
     * @return Int
     */
    @Throws(DaoException::class)
    fun getTotalAttachCount(loginId: Int, messageType: Int): Int {
        return timed("selectTotalCounAttachMessage") {
            countTotalAttachMessages(loginId, messageType, this)
        }
    }

    /**
     * 메시지 삽입
     * @param messageInfo 전송할 메시지
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun insertMessage(messageInfo: TalkMessage): Boolean {
        return timed("insertMessage") {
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
        // This shares the "updateMessageInfo" label with the two methods below. payload may be
        // null and is passed first.
        return timed("updateMessageInfo") {
            updateMessageBody(payload, loginId, roomId, messageTime, this)
        }
    }

    /**
     * 메시지 정보 갱신
     * @param roomId room id
     * @param attachFile attachment info
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateMessageAttachment(roomId: Int, attachFile: AttachFile?): Boolean {
        return timed("updateMessageInfo") {
            // The receiver is passed first here, ahead of roomId and the nullable attachFile.
            updateMessageAttachmentRow(this, roomId, attachFile)
        }
    }

    /**
     * 메시지 정보 갱신
     * @param roomId room id
     * @param messageInfo talk message
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateMessageInfo(roomId: Int, messageInfo: TalkMessage): Boolean {
        return timed("updateMessageInfo") {
            // The message comes before roomId in the helper call.
            updateMessageRow(messageInfo, roomId, this)
        }
    }

    /**
     * 수신 메시지를 읽음 처리 한다.
     * @param messageTime 메시지 deliveryTime
     * @param roomId 대화방 roomId
     * @param loginId login id
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateMessageRead(messageTime: Int, roomId: Int, loginId: Int): Boolean {
        return timed("updateMessageRead") {
            // messageTime is an Int here, while delivery times elsewhere in this class are Long.
            // The helper takes loginId first.
            markMessageRead(loginId, roomId, messageTime, this)
        }
    }

    /**
     * 감정 표현 정보를 업데이트 한다.
     * @param loginId login id
     * @param messageTime talk message
     */
    fun updateReactionCount(
        loginId: Int,
        roomId: Int,
        messageTime: Int,
        like: Int,
        best: Int,
        nice: Int,
        sad: Int,
        myReact: String?
    ) {
        return timed("updateReactionCount") {
            // roomId leads and loginId trails, the reverse of this method's parameter order. Four
            // Int reaction counts sit between them in the order like, best, nice, sad.
            updateReaction(roomId, messageTime, like, best, nice, sad, myReact, loginId, this)
        }
    }

    /**
     * 메시지 정보 갱신
     * @param messageInfo talk message
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateEditMessage(loginId: Int, messageInfo: TalkMessage): Boolean {
        return timed("updateEditMessageInfo") {
            // The message comes before loginId in the helper call.
            updateEditedMessageRow(messageInfo, loginId, this)
        }
    }


    /**
     * 메시지 조회 -최근 count 개수로 전부 조회
     * @param roomId room id
     * @param loginId login id
     * @param type 메시지 타입
     * @return List<TalkMessage>
     */
    @Throws(DaoException::class)
    fun getMessageList(loginId: Int, roomId: Int, type: Int, count: Int): ArrayList<TalkMessage>? {
        return timed("selectMessageList") {
            selectMessageList(roomId, type, count, this)
        }
    }

    /**
     * 읽지 않은 메시지 수
     */
    @Throws(DaoException::class)
    fun getUnReadCount(loginId: Int): Int {
        return timed("selectUnReadCountMessage") {
            selectUnReadCountMessage(loginId, this)
        }
    }

    /**
     * 검색 메시지에 따른 카운트 설정
     */
    @Throws(DaoException::class)
    fun getUnReadCountInRoom(loginId: Int, roomId: Int): Int {
        // This shares the "selectUnReadCountMessage" label with getUnReadCount.
        return timed("selectUnReadCountMessage") {
            selectUnReadCountInRoom(loginId, roomId, this)
        }
    }

    /**
     * 메시지 조회 -delivery date로부터 front, back 방향에 따라
     * count 개수만큼 조회
     * @param roomId room id
     * @param loginId login id
     * @param date message date
     * @param count message cout
     * @return List<TalkMessage>
     */
    @Throws(DaoException::class)
    fun getMessageListByTime(roomId: Int, loginId: Int, date: Long, count: Int): ArrayList<TalkMessage>? {
        // This shares the "selectMessageList" label with getMessageList.
        return timed("selectMessageList") {
            selectMessageListSince(roomId, loginId, date, count, this)
        }
    }

    /**
     * 메시지 목록 커서 조회
     * @return Cursor
     */
    fun getMessageListCursor(roomId: Int, deliveryTime: Long, loginId: Int, count: Int): Cursor {
        return timed("getMessageListCursor") {
            // The helper takes deliveryTime first and count last. The returned Cursor passes to
            // the caller, who is responsible for closing it.
            queryTalks(deliveryTime, loginId, roomId, this, count)
        }
    }

    /**
     * 메시지 정보 조회
     * @param roomId room id
     * @return TalkMessage
     */
    @Throws(DaoException::class)
    fun getMessageInfo(messageTime: Int, roomId: Int): TalkMessage? {
        return timed("selectMessageInfo") {
            // roomId comes before messageTime in the helper call.
            selectMessageInfo(roomId, messageTime, this)
        }
    }

    /**
     * 메시지 정보 조회
     * @param roomId room id
     * @param deliveryTime deliverytime
     * @return TalkMessage
     */
    @Throws(DaoException::class)
    fun getMessageInfoByDeliveryTime(loginId: Int, roomId: Int, deliveryTime: Long): TalkMessage? {
        // This shares the "selectMessageInfo" label with getMessageInfo.
        return timed("selectMessageInfo") {
            selectMessageInfoByDeliveryTime(roomId, deliveryTime, this)
        }
    }

    /**
     * 첫번째 메시지 deliveryTime 조회
     * @param roomId room id
     * @return String
     */
    @Throws(DaoException::class)
    fun getFirstMessageDeliveryMinTime(roomId: Int, messageType: Int): String? {
        return timed("selectFirstMessageDeliveryMinTime") {
            selectFirstMessageDeliveryMinTime(roomId, messageType, this)
        }
    }

    /**
     * 읽은 멤버 목록 조회
     * @param roomId room id
     * @param loginId login id
     * @return List<UserDate>
     */
    @SuppressLint("Range")
    fun getTalkReadMembers(roomId: Int, loginId: Int): List<UserDate> {
        return timed("selectTalkReadMembers") {
            selectTalkReadMembers(this, roomId, loginId)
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
        // The flag is built into the label, so the two variants are recorded under separate
        // labels.
        return timed("selectLastMessageInfo[isEtcMessage=$isEtcMessage]") {
            selectLastMessageInfo(loginId, isEtcMessage, roomId, this)
        }
    }

    /**
     * 첨부 메시지의 현재 위치 조회
     * @param roomId room id
     * @param userId user id
     * @param deliveryTime deliverytime
     * @return Int
     */
    @Throws(DaoException::class)
    fun getCurrentPositionAttachMessage(roomId: Int, userId: Int, deliveryTime: Long): Int {
        return timed("selectCurrentPositionAttachMessage") {
            // The arguments are passed in this method's own order, followed by the receiver.
            selectCurrentPositionAttachMessage(roomId, userId, deliveryTime, this)
        }
    }

    /**
     * 발송 실패 메시지 목록 조회
     * @param date 메시지 delivery date
     * @return Message List
     */
    @Throws(DaoException::class)
    fun getSendFailMessages(roomId: Int, date: Long): ArrayList<TalkMessage>? {
        return timed("selectSendFailMessageList") {
            // The cutoff date comes before roomId in the helper call.
            selectUndeliveredTalks(date, roomId, this)
        }
    }

    /**
     * 첨부 파일 정보 업데이트
     * @param loginId login id
     * @param roomId room id
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateAttachmentFiles(loginId: Int, roomId: Int): Boolean {
        return timed("updateAttachementFiles") {
            // roomId comes before loginId in the helper call.
            updateAttachmentRoomId(roomId, loginId, this)
        }
    }

    /**
     * 첨부 파일 정보 업데이트
     * @param attachementInfo 첨부 파일 정보
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateAttachment(attachementInfo: AttachFile): Boolean {
        return timed("updateAttachement") {
            updateAttachmentRow(attachementInfo, this)
        }
    }

    /**
     * 날짜이전 메시지 삭제
     * @param removeDeliveryTime 삭제 기준 deliveryTime
     */
    @Throws(DaoException::class)
    fun deleteMessageBeforeDate(removeDeliveryTime: String) {
        // The cutoff is passed as text, unlike the Long delivery times used by the other methods
        // in this class.
        return timed("deleteMessageBeforeDate") {
            deleteMessagesBeforeDate(removeDeliveryTime, this)
        }
    }

    /**
     * 메시지 모두 삭제
     */
    fun deleteAllMessage() {
        // This is one of the few delete methods here without @Throws.
        return timed("deleteAllMessage") {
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
        return timed("deleteRoomMessage") {
            // roomId comes before loginId in the helper call.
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
        return timed("insertMemberInfo") {
            insertMemberRow(memberInfo, this)
        }
    }

    /**
     * 익명 멤버 정보 삽입
     * @param addressDTO 멤버 정보
     * @return Boolean
     */
    fun insertAnonymityMemberInfo(loginId: Int, addressDTO: OrgMember): Boolean {
        return timed("insertAnonymityMemberInfo") {
            // The member comes before loginId in the helper call.
            insertAnonymousMember(addressDTO, loginId, this)
        }
    }

    /**
     * 멤버 정보 조회
     * @param loginId login id
     * @return OrgMember
     *
     */
    @Throws(DaoException::class)
    fun getMemberInfo(loginId: Int, memberId: Int): OrgMember? {
        return timed("selectMemberInfo") {
            findMemberInfo(loginId, memberId, this)
        }
    }

    /**
     * 멤버 id 목록 조회
     * @return String
     */
    @SuppressLint("Range")
    @Throws(DaoException::class)
    fun getStatusMemberIds(roomId: Int, loginId: Int, status: Int): String? {
        return timed("selectStatusMemberIds") {
            // The receiver comes first and roomId last in the helper call.
            selectStatusMemberIds(this, loginId, status, roomId)
        }
    }

    /**
     * 멤버 정보 수정
     * @param memberInfo 멤버 정보
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateMemberInfo(memberInfo: OrgMember): Boolean {
        return timed("updateMemberInfo") {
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
        return timed("updateMemberFavoriteInfo") {
            updateMemberFavorite(memberInfo, this)
        }
    }

    /**
     * 방 파일 목록 조회
     * @param loginId login id
     * @param roomId room id
     * @return AttachFile List
     */
    @Throws(DaoException::class)
    fun getAttachmentFiles(loginId: Int, roomId: Int): ArrayList<AttachFile>? {
        return timed("selectAttachementFileList") {
            // The receiver sits between loginId and roomId in the helper call.
            selectAttachmentFileList(loginId, this, roomId)
        }
    }

    /**
     * 첨부 파일 목록 삽입
     * @param files attach file
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun insertAttachmentFiles(dto: TalkMessage, files: AttachFile?): Boolean {
        return timed("insertAttachementFiles") {
            // The files argument is nullable and is passed before the message it belongs to.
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
        return timed("insertAttachementFiles") {
            // This uses the same label as insertAttachmentFiles, so talk and push attachment
            // inserts share one label.
            insertPushAttachmentFileRows(files, dto, this)
        }
    }

    /**
     * 첨부 파일 삭제하는 함수
     * @param isClearRoom Whether the room is deleted
     * @param roomId room id
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun deleteAttachmentFiles(roomId: Int, isClearRoom: Boolean): Boolean {
        return timed("deleteAttachementFiles") {
            // isClearRoom is passed first, ahead of roomId.
            deleteAttachmentRows(isClearRoom, roomId, this)
        }
    }

    /**
     * 첨부 파일 정보를 갱신하는 함수
     * @param attachementInfo 업데이트 될 파일 정보
     * @param selection 업데이트 조건
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateAttachmentFile(attachementInfo: AttachFile, selection: String?): Boolean {
        return timed("updateAttachementFile") {
            // selection is handed to the helper unchanged as the update condition.
            updateAttachmentFileRow(attachementInfo, selection, this)
        }
    }

    /**
     * 첨부 파일 정보를 갱신하는 함수.
     * @return Boolean
     */
    @Throws(DaoException::class)
    fun updateAttachmentLocalFile(attachementInfo: AttachFile, selection: String?): Boolean {
        return timed("updateAttachementLocalFile") {
            updateAttachmentLocalFileRow(attachementInfo, selection, this)
        }
    }


    /**
     * 테이블 리메이크
     */
    fun rebuildDatabase() {
        return timed("executeRemake") {
            // This delegates entirely to createTables under the "executeRemake" label.
            createTables(this)
        }
    }

    /**
     * 대화방 회의록 정보 조회
     * @param id meeting id
     * @return MeetingInfo?
     */
    @SuppressLint("Range")
    fun getMeetingInfo(id: Int): MeetingInfo? {
        return timed("selectMeetingInfo") {
            selectMeetingInfo(id, this)
        }
    }

    /**
     * 대화방 회의록 정보 조회
     * @param id meeting id
     * @return MeetingInfo?
     */
    @SuppressLint("Range")
    fun getMeetingInfoForMeetingId(id: Int): MeetingInfo? {
        return timed("selectMeetingInfoForMeetingId") {
            selectMeetingInfoForMeetingId(id, this)
        }
    }

    /**
     * 대화방 회의록 정보 삽입
     */
    @Throws(DaoException::class)
    fun insertMeetingInfo(item: TalkModels.MeetingItem) {
        timed("insertMeetingInfo") {
            insertMeetingRow(item, this)
        }
    }

    /**
     * 대화방 회의록 정보 수정
     * @param id id
     * @param status status
     * @param called_state 호출 유무
     */
    @Throws(DaoException::class)
    fun updateMeetingStatus(id: Int, status: Int, called_state: String?) {
        return timed("updateMeetingStatus") {
            // Only called_state and id are handed to the helper, with the receiver between them.
            updateMeetingStatusRow(called_state, this, id)
        }
    }

    /**
     * Bookmark 테이블의 총 갯수를 계산한다.
     * @param roomId 대화방 roomId
     * @return 북마크의 총 갯수
     */
    fun getBookmarkCount(roomId: Int): Int {
        return timed("selectBookmarkCount") {
            // The receiver comes before roomId in the helper call.
            countBookmarks(this, roomId)
        }
    }

    /**
     * 전체 북마크리스트
     * @return List<TalkMessageDto> List
     *
     */
    @SuppressLint("Range")
    fun getBookmarkList(offset: Int, messages: MutableList<Int>?): List<TalkMessageDto> {
        return timed("selectBookmarkList") {
            // offset comes first and messages last, and messages may be null.
            selectBookmarks(offset, this, messages)
        }
    }

    /**
     * 북마크 정보를 삽입한다.
     */
    fun insertBookmark(item: TalkMessageDto) {
        return timed("insertBookmark") {
            insertBookmarkRow(item, this)
        }
    }


    /**
     * Bookmark 테이블에서 roomId 에 대한 map 값을 가져온다.
     * @param roomId 대화방 roomId
     * @return map 값
     */
    @SuppressLint("Range")
    fun getBookmarkIds(roomId: Int): Map<Int, Int> {
        return timed("selectBookmarkId") {
            selectBookmarkMap(this, roomId)
        }
    }

    /**
     * Holds the bookmark map for one room only, keyed by that room's id. Fetching the map for
     * another room replaces it, so alternating rooms 5, 7, 5 runs three queries.
     */
    private var bookmarkCache: Pair<Int, Map<Int, Int>>? = null

    /**
     * roomId 별 북마크 map 을 캐시하여 userId 에 해당하는 값을 반환한다.
     * @return 값 (없으면 -1)
     */
    @SuppressLint("Range")
    fun getCachedBookmarkId(roomId: Int, userId: Int): Int {
        // The map is refetched whenever no map is held yet or the held map belongs to a different
        // room. Repeated calls for the same room reuse the held map and never query again.
        if (bookmarkCache == null || bookmarkCache?.first != roomId) {
            // The fetch goes through getBookmarkIds, so it is recorded under the
            // "selectBookmarkId" label. If that call throws, the previously held map stays in
            // place.
            bookmarkCache = Pair(roomId, getBookmarkIds(roomId))
        }
        // Returns -1 when the room's map has no entry for userId, so callers must treat -1 as "no
        // bookmark".
        return bookmarkCache?.second?.get(userId) ?: -1
    }

    @Throws(DaoException::class)
    fun insertMeetingAttachInfo(item: TalkModels.MeetingItem, attach: TalkModels.AttachmentFileInfo, loginId: Int) {
        return timed("insertMeetingAttachInfo") {
            insertMeetingAttachRow(attach, item, loginId, this)
        }
    }

    /**
     * Stores PDF info for an attachment source under loginId. The argument order matches this
     * method's parameters.
     */
    @Throws(DaoException::class)
    fun insertMeetingPdfInfo(
        item: TalkModels.AttachmentSource,
        pdfInfo: TalkModels.AttachmentFileInfo,
        loginId: Int
    ) {
        return timed("insertMeetingPdfInfo") {
            insertMeetingPdfRow(item, pdfInfo, loginId, this)
        }
    }

    /**
     * Returns the read-offset rows for one room as an IndexedStringMap.
     */
    @SuppressLint("Range")
    fun selectTalkReadOffset(roomId: Int): IndexedStringMap {
        return timed("selectTalkReadOffset") {
            selectTalkReadOffsetRows(roomId, this)
        }
    }

    /**
     * Stores a read-offset row for a room. selectTalk and selectedRead may be null and are passed
     * on as given.
     */
    @Throws(DaoException::class)
    fun insertTalkReadOffset(
        roomId: Int,
        offset: Int,
        nUserID: Int,
        selectTalk: String?,
        selectedRead: String?,
    ) {
        // insertTalkReadOffset
        return timed("insertTalkReadOffset") {
            // The arguments go in the same order as this method's parameters, followed by the
            // receiver.
            insertTalkReadOffsetRow(
                roomId,
                offset,
                nUserID,
                selectTalk,
                selectedRead,
                this
            )
        }
    }
}
