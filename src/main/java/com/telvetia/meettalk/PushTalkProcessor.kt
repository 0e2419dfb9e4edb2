/*
 * Handles each kind of talk push the app receives. Message pushes get their common fields from
 * newMessage and their per-kind fields from process. saveMessage then finds or creates the room,
 * and store writes the talk once, moves the room's last-message fields to it and posts event 4. A
 * notification follows only when someone else wrote the talk and both the room and the user allow
 * alarms. Room and member pushes read the stored TalkRoom, change fields, write it back through
 * TalkDAOFactory and post the matching update. Leaving, being removed and room close all go
 * through removeRoom.
 */
package com.telvetia.meettalk

import android.content.Context
import app.dto.project.ProjectTopic
import app.emoticon.EmoticonManager
import app.preferences.PreferenceStore
import com.google.gson.Gson
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.dao.DaoException
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.BookmarkRequest
import com.telvetia.mt.dto.RoomReservation
import com.telvetia.mt.dto.TalkMessageDto
import com.telvetia.mt.dto.database.LinkPreview
import com.telvetia.mt.dto.database.NotificationPayload
import com.telvetia.mt.dto.database.RoomNotice
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.dto.push.ChatEditInfo
import com.telvetia.mt.dto.push.PushChatInvite
import com.telvetia.mt.dto.push.PushDeltalkDate
import com.telvetia.mt.dto.push.PushMessage
import com.telvetia.mt.dto.push.PushNotice
import com.telvetia.mt.dto.push.PushNoticeDelete
import com.telvetia.mt.dto.push.PushP2pClose
import com.telvetia.mt.dto.push.PushP2pDelete
import com.telvetia.mt.dto.push.PushP2pForced
import com.telvetia.mt.dto.push.PushP2pNoti
import com.telvetia.mt.dto.push.PushP2pRead
import com.telvetia.mt.dto.push.PushReadInfo
import com.telvetia.mt.dto.push.PushReadNotice
import com.telvetia.mt.dto.push.PushRoomName
import com.telvetia.mt.dto.push.PushRoomSettings
import com.telvetia.mt.dto.push.PushSummary
import com.telvetia.mt.dto.push.talk.TalkFile
import com.telvetia.mt.dto.push.talk.TalkQuote
import com.telvetia.mt.dto.push.talk.TalkReaction
import com.telvetia.mt.protocol.talk.ResponseData
import com.telvetia.mt.ui.component.NotificationHelper
import meeting.DocMeetingPush
import meeting.MeetingClosePush
import schedule.SchedulePush
import talk.factory.TalkDAOFactory
import todo.TodoPush
import vote.VotePush

/**
 * Talk pushes: stores the message or room change they carry, tells the screens through the
 * update events they listen to (4 new talk, 1049875 room info, 1049881 notice, 1049873/1049888 room gone,
 * 1049889 talks removed, 1049880 read counts, 524328 read offsets, 524337 reactions) and raises
 * the talk notification.
 */
class PushTalkProcessor(
    context: Context,
    loginUserId: Int,
    preferences: PreferenceStore,
    notification: NotificationHelper
) : PushCommonProcessor(context, loginUserId, preferences, notification) {

    /** One on/off switch of the project alarm settings; no setting means the alarm is on. */
    class ProjectAlarm(val alarm: Boolean = true)

    /**
     * One Gson instance serves every JSON round trip here, which copies a push's fields into
     * NotificationPayload or ResponseData by serialising and parsing again.
     */
    private val gson = Gson()

    /**
     * Read from the preferences on every access, not cached; every DAO call and every own-or-other
     * check below depends on it.
     */
    private val myUserId: Int get() = preferences.getUserIdnfr()

    // ---- messages ---------------------------------------------------------------------------

    @Throws(DaoException::class)
    fun process(summary: PushSummary, item: PushMessage, deviceMessageUuid: String) {
        /**
         * Only the file and image-bundle branches read the summary's type string.
         */
        val type = summary.getType()
        /**
         * Common fields come first; each branch then sets displayType, contentType and the body
         * for its push kind.
         */
        val message = newMessage(item)
        /**
         * Branches are tried in order, so an item matching several types takes the first branch.
         * Anything unmatched keeps its raw type and text.
         */
        when (item) {
            is TalkQuote -> {
                // A quoted talk keeps the push's own content type; only the display type is fixed
                // here.
                message.displayType = 10
                message.contentType = item.mType
                message.message = item.messageData
                // A link preview is attached only when the push carries a URL; an empty URL leaves
                // the attachment unset.
                if (item.urlPreviewUrl.isNotEmpty()) {
                    message.attachment = LinkPreview(item.urlPreviewTitle, item.urlPreviewDescription, item.urlPreviewImage,
                        item.urlPreviewType, item.urlPreviewSiteName, item.urlPreviewUrl)
                }
                // A sticker goes with the talk as its attachment (content type 11), as the talk sync stores it.
                if (!item.sticker.isNullOrEmpty()) {
                    // getSticker may return null. The AttachFile is still created with sender and
                    // content type, just without the sticker's name and icon ids.
                    val sticker = EmoticonManager.getInstance().getSticker(item.sticker)
                    message.fileInfo = AttachFile().apply {
                        setSenderId(item.userIdnfr)
                        setContentType(11.toShort())
                        if (sticker != null) {
                            setOriginFileName(sticker.domain)
                            // Resource ids are kept as strings in the thumbnail fields.
                            setOriginThumb(sticker.iconResId.toString())
                            setResizeThumb(sticker.selectedIconResId.toString())
                        }
                    }
                }
            }
            is TalkFile -> {
                message.displayType = 20
                // Every image of a bundle becomes its own AttachFile that shares the talk's tid,
                // sender and date.
                if ("P2P_TALK_IMAGE_BUNDLE" == type) {
                    message.contentType = 12
                    // A missing image list stores an empty list, and the message text becomes "0".
                    message.fileList = ArrayList(item.imageList.orEmpty().map { image ->
                        AttachFile().apply {
                            setSenderId(item.userIdnfr)
                            setContentType(0.toShort())
                            setTid(item.tid)
                            // A bundle image has one URL, used both as file path and as PC
                            // download URL; missing values become empty strings.
                            setFilePath(image.downUrl ?: "")
                            setPcDownUrl(image.downUrl ?: "")
                            setOriginThumb(image.thumbUrl ?: "")
                            setOriginFileName(image.orgFileName ?: "")
                            setFileSize(image.fileSize.toString())
                            setDeliveryTime(item.date)
                        }
                    })
                    // The bundle's text is its image count; three images store "3".
                    message.message = message.fileList.size.toString()
                } else {
                    // Attachment code and message code per file kind, as in the talk sync.
                    val codes = when (type) {
                        "P2P_TALK_IMAGE" -> Pair(0, 5)
                        "P2P_TALK_VIDEO" -> Pair(1, 6)
                        "P2P_TALK_AUDIO" -> Pair(2, 7)
                        "P2P_TALK_DOC" -> Pair(3, 8)
                        else -> Pair(4, 8)
                    }
                    // For example, P2P_TALK_VIDEO stores message content type 6 with attachment
                    // content type 1. Any unlisted type falls to (4, 8) and shares message code 8
                    // with documents.
                    message.contentType = codes.second.toShort()
                    // The talk's text is the file's original name, or empty when the push has
                    // none.
                    message.message = item.orgFileName ?: ""
                    message.fileInfo = AttachFile().apply {
                        setSenderId(item.userIdnfr)
                        setContentType(codes.first.toShort())
                        setTid(item.tid)
                        // Without a viewer flag the file is stored as "N", and without a viewer
                        // file seq as 0.
                        setTdvUseYn(item.tdvUseYN ?: "N")
                        setTdvFileSeq(item.tdvFileSeq ?: 0)
                        setFilePath(item.downUrl ?: "")
                        setPcDownUrl(item.pcDownUrl ?: "")
                        setOriginThumb(item.thumbUrl ?: "")
                        setOriginFileName(item.orgFileName ?: "")
                        setFileSize(item.fileSize.toString())
                        // The push's expiry date becomes the file's valid duration; a missing one
                        // is stored as empty.
                        setFileValidDuration(item.expireDate ?: "")
                        setDeliveryTime(item.date)
                    }
                }
            }
            is PushNotice -> {
                // The notice's own content type and text are kept.
                message.displayType = 40
                message.contentType = item.mType
                message.message = item.getMessage() ?: ""
                // Links are copied into a new list as mentions; a null list leaves mentions null.
                message.mentions = item.links?.let { ArrayList(it) }
                // toMessages turns the notice's files into attachments dated with the push date.
                // An empty result leaves fileList as it was.
                val files = item.toMessages(item.date)
                if (files.isNotEmpty()) message.fileList = files
                // Title, viewer flag, preview image and expiry travel in fileInfo, whether or not
                // the notice has files.
                message.fileInfo = AttachFile().apply {
                    setTitle(item.getTitle())
                    setSenderId(item.userIdnfr)
                    setContentType(0.toShort())
                    setTdvUseYn(item.getTdvUseYn())
                    setOriginThumb(item.getPreviewImageUrl())
                    setTid(item.tid)
                    setFileValidDuration(item.getExpireDate())
                }
            }
            is TodoPush -> systemMessage(message, 52, item)
            is ProjectTopic -> systemMessage(message, 53, item)
            is VotePush -> systemMessage(message, 54, item)
            is SchedulePush -> systemMessage(message, 55, item)
            else -> {
                // Any other push keeps its own content type and raw text.
                message.contentType = item.mType
                message.message = item.messageData
            }
        }
        // A muted project item is stored but raises no notification.
        saveMessage(item, message, deviceMessageUuid, !isProjectAlarmMuted(item))
    }

    /**
     * Builds the talk directly rather than through newMessage, so kind, receivers, sender position
     * and photo are not set here. A userIdnfr of 0 counts as the user's own talk.
     */
    @Throws(DaoException::class)
    fun process(summary: PushSummary, item: DocMeetingPush, deviceMessageUuid: String) {
        val message = TalkMessage().apply {
            talkId = item.talkId
            roomId = item.roomId
            senderId = myUserId
            userId = if (item.userIdnfr == 0) myUserId else item.userIdnfr
            // The author's side, as newMessage sets it.
            category = if (userId == myUserId) 200 else 100
            senderName = item.name
            createdTime = item.deliveryTime
            displayType = 50
            contentType = 10
            message = item.title ?: ""
        }
        // The meeting info is written first because the read below fills quote from it.
        TalkDAOFactory.insertMeetingInfo(item, myUserId)
        // The meeting the room opens from the talk, as the room's load fills it.
        message.quote = TalkDAOFactory.getMeetingInfo(item.talkId)
        // Nothing is stored when the room is not yet stored locally, and a meeting talk never
        // raises a notification.
        saveMeetingMessage(message, deviceMessageUuid)
    }

    @Throws(DaoException::class)
    fun process(summary: PushSummary, item: MeetingClosePush, deviceMessageUuid: String) {
        val type = summary.getType()
        // Close and start both get display type 51; any other meeting push type gets 99.
        val closing = "P2P_MEETING_CLOSE" == type || "P2P_MEETING_START" == type
        val message = TalkMessage().apply {
            talkId = item.talkId
            roomId = item.roomId
            senderId = myUserId
            userId = myUserId
            createdTime = item.deliveryTime
            displayType = if (closing) 51 else 99
            contentType = 4
            // The close talk counts the converted documents it lists, as the talk sync does: the room
            // opens that many in the meeting's file viewer.
            if ("P2P_MEETING_CLOSE" == type) fileCount = item.pendingItems?.size ?: 0
            talkData = NotificationPayload().apply {
                // The payload type swaps the "P2P_" prefix for "TYPE_", so P2P_MEETING_CLOSE
                // becomes TYPE_MEETING_CLOSE. A type without the prefix keeps its whole text after
                // "TYPE_".
                setType("TYPE_" + type.substringAfter("P2P_"))
                setMeetingId(item.meetingId)
            }
        }
        // The PDF list is stored only for a close with a non-null pending list; in that null case
        // fileCount above is 0.
        if ("P2P_MEETING_CLOSE" == type && item.pendingItems != null) {
            TalkDAOFactory.insertMeetingPdfList(item, item.pendingItems, myUserId)
        }
        saveMeetingMessage(message, deviceMessageUuid)
    }

    /** An edited talk: new text, marked edited. */
    @Throws(DaoException::class)
    fun processEditMessage(item: ChatEditInfo) {
        // An edit for a talk not stored locally is dropped without an update.
        val message = TalkDAOFactory.getMessageInfoById(item.tid, myUserId) ?: return
        message.message = item.editNewMessage
        message.flagText = "Y"
        TalkDAOFactory.updateMessage(message, myUserId)
        // Posted with the room as stored, or null if it is missing, and the edited message.
        postUpdate(1049879, item.rid, item.tid, TalkDAOFactory.getRoomInfoById(item.rid, myUserId), message)
    }

    /** Reaction counts of one talk changed: stored in its reaction columns, as the reaction answer is. */
    fun processTalkEvent(item: TalkReaction) {
        // All counters are written as the push gives them; nothing is incremented locally.
        TalkDAOFactory.updateReactionCount(item.talkId, item.ok, item.like, item.love, item.haha, item.sad, item.angry, item.reaction)
        postUpdate(524337, item.roomId, item.talkId, item, null)
    }

    // ---- members and rooms ------------------------------------------------------------------

    /** Members invited to or leaving a room; leaving it oneself removes the room. */
    @Throws(DaoException::class)
    fun processInviteLeave(summary: PushSummary, item: PushChatInvite) {
        // A push without targets acts as an empty list: membership stays as it is, but the system
        // talk is still stored.
        val targets = item.getTUserIdnfr() ?: IntArray(0)
        // Only a leave that includes the user removes the room, and then no other target is
        // processed.
        if ("P2P_LEAVE" == summary.getType() && targets.contains(myUserId)) {
            removeRoom(item.rid, 1049873)
            return
        }
        val room = findOrCreateRoom(item)
        // Members are a comma list of ids, and blanks are dropped so an empty string gives no
        // members. Removing 2 from "1,2,3" gives "1,3" with count 2. Inviting 3 and 4 gives
        // "1,2,3,4", because duplicates are skipped.
        val members = room.memberIds.split(",").filter { it.isNotBlank() }.toMutableList()
        targets.forEach { id ->
            if ("P2P_LEAVE" == summary.getType()) members.remove(id.toString())
            else if (!members.contains(id.toString())) members.add(id.toString())
        }
        room.memberIds = members.joinToString(",")
        room.memberCount = members.size
        // findOrCreateRoom has already added an unknown room, so the room is stored even if this
        // is its first push.
        TalkDAOFactory.updateRoomInfoFull(room, room.messageId, myUserId)

        val message = newMessage(item)
        message.displayType = 99
        message.contentType = 4
        // The text is the message arguments joined by commas, or the raw message data when there
        // are none.
        message.message = item.getMessageArgs()?.joinToString(",") ?: item.messageData
        message.talkData = NotificationPayload().apply {
            setType(if ("P2P_LEAVE" == summary.getType()) "LEAVE" else "INVITE")
            setOthersName(item.getMessageArgs()?.toList() ?: listOf())
            // The payload gets the number of targets, not their ids.
            setTUserIdnfr(targets.size)
        }
        // No uuid is given, so the duplicate check is skipped; notify is false.
        saveMessage(item, message, "", false)
    }

    /** One reader read some talks of a room. */
    @Throws(DaoException::class)
    fun processRead(item: PushP2pRead) {
        // A push without talk ids changes nothing and posts nothing.
        val talkIds = item.getTid() ?: return
        // The DAO returns the messages whose counts changed; they are posted with talk id 0.
        val messages = TalkDAOFactory.modifyReadCountMulti(talkIds, item.getRid(), item.getUserIdnfr(), item.getDate(), myUserId)
        postUpdate(1049880, item.getRid(), 0, false, messages)
    }

    /** Several talks of a room read by several readers. */
    @Throws(DaoException::class)
    fun processReadBundle(item: PushReadNotice) {
        // Talks for which modifyReadCount returns null are dropped; a missing reader list counts
        // as empty.
        val messages = item.readList.orEmpty().mapNotNull {
            TalkDAOFactory.modifyReadCount(it.tid, item.rid, it.readerList.orEmpty(), item.date, myUserId)
        }
        postUpdate(1049880, item.rid, 0, false, messages.toTypedArray())
    }

    /** Read offsets of the members of a room. */
    fun processReadOffset(item: PushReadInfo) {
        // The push is copied into ResponseData through JSON, so fields match by their JSON names.
        // A missing list is still stored and posted as empty.
        val readInfoList = gson.fromJson(gson.toJson(item), ResponseData::class.java).readInfoList.orEmpty()
        TalkDAOFactory.updateReadInfoList(item.roomId, readInfoList)
        postUpdate(524328, item.roomId, 0, readInfoList, null)
    }

    /** A talk was bookmarked. */
    fun processDocPush(item: TalkMessageDto) {
        // The update is posted only when the room is stored locally.
        TalkDAOFactory.insertBookmark(item)
        // Room-info listeners read the room itself from this update.
        TalkDAOFactory.getRoomInfoById(item.roomId, myUserId)?.let { postUpdate(1049875, item.roomId, 0, it, null) }
    }

    /** Bookmarks were removed. */
    fun processNotice(item: BookmarkRequest) {
        // As with the insert, listeners hear of it only when the room is stored.
        TalkDAOFactory.removeBookmarkList(item.messageIds)
        TalkDAOFactory.getRoomInfoById(item.roomId, myUserId)?.let { postUpdate(1049875, item.roomId, 0, it, null) }
    }

    /** A room notice was registered. */
    @Throws(DaoException::class)
    fun processAlarmSet(item: PushP2pNoti) {
        val room = TalkDAOFactory.getRoomInfoById(item.getRid(), myUserId) ?: return
        // The new notice's last constructor flag is false.
        room.notice = RoomNotice(item.getUserIdnfr(), item.getSName(), item.getPhotoUrl(), item.getMessageData(), item.getDate(), false).apply {
            setNoticeId(item.getNoticeId())
            setOrgTalkId(item.getOrgTalkId())
        }
        TalkDAOFactory.updateRoomInfoFull(room, room.messageId, myUserId)
        postUpdate(1049875, room.messageId, 0, room, null)
        // The open room's notice bar shows it (TALK_NOTICE_UPDATE), as a deleted notice's update does.
        postUpdate(1049881, room.messageId, 0, room, null)
    }

    /** A room notice was deleted. */
    @Throws(DaoException::class)
    fun processAlarmCancel(item: PushNoticeDelete) {
        val room = TalkDAOFactory.getRoomInfoById(item.roomId, myUserId) ?: return
        // The stored notice is cleared only when there is none or its id matches the deleted one.
        // Deleting an older notice leaves the current one. Both updates are posted either way.
        if (room.notice == null || room.notice.getNoticeId() == item.noticeId) {
            room.notice = RoomNotice()
            TalkDAOFactory.updateRoomInfoFull(room, room.messageId, myUserId)
        }
        postUpdate(1049875, room.messageId, 0, room, null)
        postUpdate(1049881, room.messageId, 0, room, null)
    }

    /** The room was renamed for everyone. */
    @Throws(DaoException::class)
    fun processRoomNameChange2(item: PushRoomName) {
        val room = TalkDAOFactory.getRoomInfoById(item.getRid(), myUserId) ?: return
        // Only the shared title changes; the user's own label is kept.
        room.title = item.getRName()
        TalkDAOFactory.updateRoomInfoFull(room, room.messageId, myUserId)
        postUpdate(1049875, room.messageId, 0, room, null)
    }

    /** The user's own name for the room changed. */
    @Throws(DaoException::class)
    fun processMyRoomNameChange(item: PushRoomName) {
        val room = TalkDAOFactory.getRoomInfoById(item.getRid(), myUserId) ?: return
        room.label = item.getRName()
        // An empty name clears the label and sets modifyTitle false; any other name sets it true.
        room.settings.setModifyTitle(!StringUtils3.isEmpty(item.getRName()))
        TalkDAOFactory.updateRoomInfoFull(room, room.messageId, myUserId)
        postUpdate(1049875, room.messageId, 0, room, null)
    }

    /** A member was removed from a room by its host. */
    @Throws(DaoException::class)
    fun processMemberOut(item: PushP2pForced) {
        // Forced ids come as a comma list; a push without them removes no one.
        val forced = item.getForcedUserIdnfr().orEmpty().split(",").filter { it.isNotBlank() }
        if (forced.contains(myUserId.toString())) {
            removeRoom(item.rid, 1049873)
            return
        }
        val room = TalkDAOFactory.getRoomInfoById(item.rid, myUserId) ?: return
        // With forced "7,9" and members "3,7,8", the room keeps "3,8" with count 2.
        val members = room.memberIds.split(",").filter { it.isNotBlank() && !forced.contains(it) }
        room.memberIds = members.joinToString(",")
        room.memberCount = members.size
        TalkDAOFactory.updateRoomInfoFull(room, room.messageId, myUserId)
        postUpdate(1049875, room.messageId, 0, room, null)
    }

    /** Talks deleted for everyone. */
    @Throws(DaoException::class)
    fun processP2pDelete(item: PushP2pDelete) {
        // Entries that are not numbers are dropped, so "10, 11,x" gives [10, 11]; an empty result
        // stores and posts nothing.
        val talkIds = item.getTidList().orEmpty().split(",").mapNotNull { it.trim().toIntOrNull() }.toIntArray()
        if (talkIds.isEmpty()) return
        TalkDAOFactory.removeMessageList(talkIds, myUserId)
        postUpdate(1049889, item.rid, 0, null, talkIds)
    }

    /** The room was closed. */
    @Throws(DaoException::class)
    fun processRoomClose(item: PushP2pClose) {
        // A close removes the room the same way a self-leave does, but posts 1049888 instead of
        // 1049873.
        removeRoom(item.getRid(), 1049888)
    }

    /** Send lock and favourite of a room. */
    @Throws(DaoException::class)
    fun processRoomFlagChange(item: PushRoomSettings) {
        val room = TalkDAOFactory.getRoomInfoById(item.rid, myUserId) ?: return
        // Stored as the room screen stores PPROOM010's answer: send lock read back as isHidden,
        // favourite as isLocked.
        room.isHidden = item.isSendLock == 1
        room.isLocked = item.isFavorite == 1
        // Each flag is written through its own DAO call with the value just set.
        TalkDAOFactory.updateRoomSendLock(room, room.isHidden)
        TalkDAOFactory.updateRoomFavorite(room, room.isLocked)
        postUpdate(1049875, room.messageId, 0, room, null)
    }

    /** Talks older than a date were deleted by the server policy. */
    @Throws(DaoException::class)
    fun processDeleteTalkByDate(item: PushDeltalkDate) {
        // The deletion is not limited to one room, so the update carries room 0 and no data.
        TalkDAOFactory.removeMessageBeforeDate(item.getDelDate())
        postUpdate(524301, 0, 0, null, null)
    }

    /** Number of reserved talks of a room. */
    fun processRoomFlag(item: RoomReservation) {
        // Nothing is stored; the reserve count rides in the talk-id slot of the update.
        postUpdate(1049875, item.getRoomId(), item.getReserveCount(), item, null)
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Message fields every talk push carries; senderId is the user, userId the author. */
    private fun newMessage(item: PushMessage): TalkMessage = TalkMessage().apply {
        talkId = item.tid
        roomId = item.rid
        senderId = myUserId
        // A userIdnfr of 0 means the user wrote it. The user's own talk gets category 200 and kind
        // 202, and anyone else's gets 100 and 101.
        userId = if (item.userIdnfr == 0) myUserId else item.userIdnfr
        category = if (userId == myUserId) 200 else 100
        kind = if (category == 200) 202 else 101
        createdTime = item.date
        receiverIds = item.recvUserIdnfrList
        senderName = item.name
        senderPosition = item.position
        senderImage = item.photoUrl
        sourceData = item.forwardOrgSender
    }

    /** Content type 4 is stored as the JSON of talkData: the push's own fields under its type. */
    private fun systemMessage(message: TalkMessage, displayType: Int, item: PushMessage) {
        message.displayType = displayType
        message.contentType = 4
        message.message = item.messageData
        // Every field of the push is copied into NotificationPayload by JSON name; fields it lacks
        // are dropped.
        message.talkData = gson.fromJson(gson.toJson(item), NotificationPayload::class.java)
    }

    @Throws(DaoException::class)
    private fun findOrCreateRoom(item: PushMessage): TalkRoom {
        // A stored room is returned as it is; nothing in it is refreshed from the push.
        TalkDAOFactory.getRoomInfoById(item.rid, myUserId)?.let { return it }
        val room = TalkRoom().apply {
            messageId = item.rid
            roomType = item.rType
            // A room without a name (1:1) is titled after the sender, as the room sync titles it.
            title = item.rName.ifEmpty { item.name }
            memberIds = item.recvUserIdnfrList
            // The count comes from the receiver list, while the ids come from the receiver id
            // string.
            memberCount = item.receiverList.size
            extraText = item.rPhotoUrl
        }
        // Added before return, so the next push for this room finds it.
        TalkDAOFactory.addRoom(room, myUserId)
        return room
    }

    @Throws(DaoException::class)
    private fun saveMessage(item: PushMessage, message: TalkMessage, deviceMessageUuid: String, notify: Boolean) {
        // The room is created even when no notification will follow.
        val room = findOrCreateRoom(item)
        // A duplicate stops here, so it raises no notification either.
        if (!store(room, message, deviceMessageUuid)) return
        // All four must hold: the caller allows it, someone else wrote the talk, the room's alarm
        // is on and the user's new-message flag is true.
        if (notify && message.category != 200 && room.settings.isAlarm()
            && StringUtils3.isTrueFlag(preferences.getIsNewMessageAlarm())) {
            // Tablets use a wake lock for T or N, other devices for M or N; "M" on a tablet gives
            // false.
            val useWakeLock = if ("TABLET" == preferences.isTablet()) item.notiStat == "T" || item.notiStat == "N"
                              else item.notiStat == "M" || item.notiStat == "N"
            // The sender reads "name position", or just the name when there is no position.
            val sender = if (StringUtils3.isEmpty(item.position)) item.name else item.name + " " + item.position
            // A new topic's talk is stored as JSON (content type 4): its notice reads as a reply's does.
            val text = if (item is ProjectTopic && "TALK_PROJECT_REG_TOPIC" == item.type)
                "[" + item.projectTitle + "] " + context.getString(R.string.chat_prj_topic_reg) else message.printMessage
            // The badge count is the user's unread count as read after this talk was stored.
            showNotification(4097, room, TalkDAOFactory.getUnReadMessageCount(myUserId), sender, text, useWakeLock)
        }
    }

    @Throws(DaoException::class)
    private fun saveMeetingMessage(message: TalkMessage, deviceMessageUuid: String) {
        // A talk for a room not stored locally is dropped.
        val room = TalkDAOFactory.getRoomInfoById(message.roomId, myUserId) ?: return
        store(room, message, deviceMessageUuid)
    }

    /** Stores the talk once and moves the room's last message to it. False for a repeat. */
    @Throws(DaoException::class)
    private fun store(room: TalkRoom, message: TalkMessage, deviceMessageUuid: String): Boolean {
        // With an empty uuid the check and the uuid record are both skipped, so such a push is
        // stored every time it arrives.
        if (deviceMessageUuid.isNotEmpty() && TalkDAOFactory.isDuplicateMessage(myUserId, deviceMessageUuid)) {
            AppLogger.debug(TAG, "duplicate push, uuid=$deviceMessageUuid")
            return false
        }
        // The talk is stored before its display and time texts are built, and those texts are used
        // by the room update below.
        TalkDAOFactory.addMessage(message, myUserId)
        // As the room's load shows it: a talk of content type 4 is now the JSON of its talkData.
        message.updateDisplayMessage(context)
        message.updateTimeText(context)
        // The uuid is recorded after the insert, so the next push with the same uuid is caught
        // above.
        if (deviceMessageUuid.isNotEmpty()) TalkDAOFactory.setMessageUuid(message.talkId, deviceMessageUuid)
        // The room's preview text comes from the display message just built.
        room.content = message.message
        room.timestamp = message.createdTime
        room.messageType = message.contentType.toInt()
        TalkDAOFactory.updateRoomAndMessage(room, message, room.messageId, myUserId)
        // Event 4 carries both the room and the new talk.
        postUpdate(4, room.messageId, message.talkId, room, message)
        return true
    }

    @Throws(DaoException::class)
    private fun removeRoom(roomId: Int, event: Int) {
        // Deletion happens only for a stored room. The notification is cancelled and the update
        // posted even when the room is unknown.
        if (TalkDAOFactory.getRoomInfoById(roomId, myUserId) != null) {
            TalkDAOFactory.removeRoom(roomId, myUserId)
        }
        notification.cancelRoomNotification(roomId)
        postUpdate(event, roomId, 0, null, null)
    }

    companion object {
        /**
         * The class's simple name, used as the log tag.
         */
        private val TAG: String = PushTalkProcessor::class.java.simpleName

        /**
         * Lets Java callers read the tag as a static method.
         */
        @JvmStatic
        fun getTag(): String = TAG
    }
}
