/*
 * Handles letter pushes on top of PushCommonProcessor: each handler changes the LetterRepository
 * singleton and then posts what codes through postUpdate with the letter id as the second object.
 * Saving a letter rebuilds a LetterContent from the push, replacing any stored copy, and may post
 * a notification through showNotification with talkType 4100, which opens the letter tab. Read
 * pushes split on whether the reader is the current user, which is taken from
 * preferences.getUserIdnfr rather than loginUserId. Badge counts here add talk unread messages to
 * unread letters.
 */
package com.telvetia.meettalk

import android.content.Context
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.dao.DaoException
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.repository.LetterRepository
import com.telvetia.mt.ui.component.NotificationHelper
import com.telvetia.mt.utils.BadgeUtils
import talk.factory.TalkDAOFactory
import app.letter.model.LetterContent
import app.letter.model.LetterUser
import app.letter.model.NLetterAttachDto
import letter.LetterDeletePush
import letter.LetterItem
import letter.LetterLeavePush
import letter.LetterReadPush
import letter.LetterStarPush
import letter.LetterWithdrawPush
import app.preferences.PreferenceStore

class PushLetterProcessor(
    context: Context,
    loginUserId: Int,
    preferences: PreferenceStore,
    notification: NotificationHelper
) : PushCommonProcessor(context, loginUserId, preferences, notification) {
    /**
     * Fetched once when the processor is constructed.
     */
    private val repository: LetterRepository = LetterRepository.Companion.getInstance()

    /**
     * Posts two update codes after the delete so both kinds of listener drop the letter.
     */
    fun processLetterRemoved(item: LetterDeletePush) {
        repository.deleteLetter(item.letterId)
        postUpdate(524289, 0, 0, null, item.letterId)
        postUpdate(524296, 0, 0, null, item.letterId)
    }

    // 사용자가 보낸 메일을 상대방이 읽었거나, 자기가 읽었을 때 전달됨.
    @Throws(DaoException::class)
    fun processLetterReceived(item: LetterReadPush) {
        // The reader id is a string converted with toInt before comparing to the stored user id.
        if (preferences.getUserIdnfr() == item.reader.id.toInt()) {
            // The notification is cancelled only if this letter was the last one notified.
            if (item.letterId == NotificationHelper.getInstance(context).getLastLetterId()) {
                // 이미 읽었으니 취소
                NotificationHelper.getInstance(context).cancelLetterNotifications()
                NotificationHelper.getInstance(context).cancelLetterNotification(item.letterId)
            }

            // Marks the letter locked, then recomputes the badge as talk unread count plus unread
            // letters.
            repository.setLocked(item.letterId, true)
            postUpdate(524289, 0, 0, null, item.letterId)

            BadgeUtils.sendBadgeCount(context, TalkDAOFactory.getUnReadMessageCount(loginUserId) + LetterRepository.Companion.getInstance().countUnread())
        } else {
            // 받은 편지함을 다른 사람이 읽음 체크 했을 때
            repository.saveReadDate(item.letterId, item.reader.toIntId(), item.readDate.toString())
            // The push itself is passed as obj1 and the reader id as obj2.
            postUpdate(524291, 0, 0, item, item.reader.id)
        }
    }

    // 기존 편지를 변경했을 때 기존 편지를 지우고 다시 넣는다.
    @Throws(DaoException::class)
    fun processLetterSave(item: LetterItem) {
        // Type 200 marks a letter the current user sent and 100 one they received; e.g. sender id
        // "15" with stored id 15 gives 200 and isSend true.
        val type = if (item.sender.id.toInt() == preferences.getUserIdnfr()) 200 else 100
        val isSend = type != 100
        var isClick = false
        val data = item.contents
        val content = repository.sanitizeContent(data)
        val contentShort = repository.truncateContent(content)
        val attachments = item.attachments
        // A null attachments block yields an empty file list; each file keeps this letter's id and
        // an empty last field.
        val files: List<NLetterAttachDto> = if (attachments == null) listOf() else attachments.files
            .map { file ->
                NLetterAttachDto(
                    item.letterId,
                    file.fileId,
                    file.fileName,
                    file.downloadUrl,
                    file.thumbnailUrl,
                    file.fileSize,
                    file.fileType,
                    ""
                )
            }
        // The existing copy is looked up first so the update below can tell a replacement from a
        // new letter.
        val old = repository.findByKey(item.letterId)
        if (old != null) {
            repository.deleteLetter(item.letterId)
        }
        val senderDto = LetterUser(
            item.sender.id.toInt(),
            item.sender.name,
            item.sender.position,
            item.sender.dept,
            item.sender.company,
            "",
            "",
            ""
        )
        val letterToDto = item.receivers
            .map { to ->
                LetterUser(
                    to.id.toInt(),
                    to.name,
                    to.position,
                    to.dept,
                    to.company,
                    to.readYn,
                    to.readDate,
                    "TO"
                )
            }
        val letterCcDto = item.ccRecipients
            .map { to ->
                LetterUser(
                    to.id.toInt(),
                    to.name,
                    to.position,
                    to.dept,
                    to.company,
                    to.readYn,
                    to.readDate,
                    "CC"
                )
            }
        val seq = "" + item.date
        val notice = item.isNotice == 1
        val important = item.isTemp == 1
        // summary is the reserve date when present, otherwise an empty string.
        val summary = if (item.reserveDate != null && item.reserveDate.length != 0) item.reserveDate else ""
        val letter = LetterContent(
            item.threadId,
            item.letterId,
            item.senderTitle,
            item.subject,
            data,
            content,
            contentShort,
            senderDto,
            letterToDto,
            letterCcDto,
            files,
            seq,
            type,
            isSend,
            isClick,
            "",
            false,
            notice,
            important,
            summary,
            false
        )
        // Only for letters whose isTemp is set are sortOrder, displayHtml and status filled from
        // the push.
        if (letter.isTemp) {
            letter.sortOrder = item.sortOrder
            letter.displayHtml = item.repeatCloseDate
            letter.status = item.repeatStatus
        }
        repository.addItem(letter)

        // 524333 is posted when a stored copy was replaced and 524288 for a first insert, both
        // with threadId and letterId.
        if (old != null) {
            postUpdate(524333, 0, 0, item.threadId, item.letterId)
        } else {
            postUpdate(524288, 0, 0, item.threadId, item.letterId)
        }

        // 내가 보낸 편지이거나 새 메시지 알림이 꺼져 있으면 알림을 보내지 않음.
        val myUserIdnfr: Int = preferences.getUserIdnfr()
        // The sender check is a string comparison against the stored id, e.g. "15" equals "" + 15.
        if (item.sender.id != "" + myUserIdnfr && StringUtils3.isTrueFlag(preferences.getIsNewMessageAlarm())) {
            var isUseNotification = false

            if ("TABLET" == preferences.isTablet()) {
                // Same device rule as in PushCommonProcessor: tablets accept "T" or "N", others
                // "M" or "N", deciding wake lock versus silent.
                isUseNotification = item.clientType == "T" || item.clientType == "N"
            } else {
                isUseNotification = item.clientType == "M" || item.clientType == "N"
            }

            val totalUnreadCount = TalkDAOFactory.getUnReadMessageCount(loginUserId) + LetterRepository.Companion.getInstance().countUnread()

            val room = TalkRoom()
            // threadId must parse as an Int here; showNotification's 4100 branch resets messageId
            // to -1 and reads letterId.
            room.messageId = item.threadId.toInt()
            room.letterId = item.letterId
            this.showNotification(
                4100,
                room,
                totalUnreadCount,
                item.sender.displayName,
                item.subject,
                isUseNotification
            )
        }
    }

    fun processLetterMove(item: LetterWithdrawPush) {
        // An unknown letter id returns before any update is posted.
        val letter = repository.getLetter(item.letterId) ?: return

        // A letter the current user sent (type 200) is kept and marked read; any other is deleted.
        if (letter.type == 200) {
            repository.markAsRead(item.letterId)
        } else {
            repository.deleteLetter(item.letterId)
        }
        postUpdate(524289, 0, 0, null, item.letterId)
        // arg1 is 1 only when the reader id equals loginUserId.
        postUpdate(524295, if (item.reader.toIntId() == loginUserId) 1 else 0, 0, null, item.letterId)
    }

    fun processLetterEmpty(item: LetterLeavePush) {
        // Nothing is handled locally for this push.
    }

    // 별표를 변경했을 때 호출됨.
    fun processLetterStar(item: LetterStarPush) {
        // Only starred == 1 sets the flag; the raw starred value is also sent as arg1.
        LetterRepository.Companion.getInstance().setFlagged(item.letterId.toString(), item.starred == 1)
        postUpdate(524336, item.starred, 0, null, item.letterId)
    }

    companion object {
        private val TAG: String = PushLetterProcessor::class.java.simpleName
        /**
         * Exposes the private TAG for reading only.
         */
        val letterTag: String
            get() = TAG
    }
}
