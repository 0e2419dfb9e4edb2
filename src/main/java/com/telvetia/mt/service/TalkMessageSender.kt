/*
 * Sends talk file messages: an upload request is queued for a foreground service, and when the
 * upload reports progress 0 the returned file ids and download urls are copied onto the message
 * and a TAS file request is sent. Both TAS replies and TAS errors go through handleUploadResponse,
 * which updates local DAO records and dispatches update events, or marks the message with kind 203
 * when the result is not zero. Queue access is synchronized on the sender. The companion object
 * keeps one sender per process, so getOrCreate must run before getInstance.
 */
package com.telvetia.mt.service

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import app.config2.TalkSender
import app.preferences.PreferenceStore
import com.telvetia.mt.constants.dispatchUpdate
import com.telvetia.mt.constants.simpleNameOf
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.dao.DaoException
import com.telvetia.mt.dto.FileUploadInfo
import com.telvetia.mt.dto.FileUploadRequest
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.TalkForwardDto
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.net.tas.module.TasRequester
import com.telvetia.mt.net.tas.module.protocol.TasProtocol
import com.telvetia.mt.protocol.talk.V2_FILERELAY
import com.telvetia.mt.protocol.talk.V2_TALKFILE0
import com.telvetia.mt.protocol.talk.V2_TALKFILE3_ImageBundle
import com.telvetia.mt.protocol.talk.V2_TALKFILE4_ImageBundleForward
import com.telvetia.mt.protocol.talk.V2_TALKFILE_COMM
import com.telvetia.mt.ui.TasServiceResponseHandler
import talk.factory.TalkDAOFactory

/**
 * Only context is passed by getOrCreate, so a sender made there uses the default preference store
 * and TalkSender.
 */
class TalkMessageSender(
    private val context: Context,
    private val pref: PreferenceStore = PreferenceStore.getInstance(),
    private val messageModel: TalkSender = TalkSender(context),
) {
    //---------------------------------------------------------------------------------------
    // 업로드 큐
    private val pendingUploads = ArrayDeque<FileUploadRequest>()
    /**
     * Forwarded messages wait here under the unique millisecond keys made by addPendingMessage
     * until removePendingMessage takes them out.
     */
    private val pendingMessages = mutableMapOf<Long, TalkForwardDto>()
    //---------------------------------------------------------------------------------------
    @Synchronized
    fun takePendingUpload(): FileUploadRequest? {
        // Returns null when the queue is empty instead of letting removeFirst throw, and hands out
        // items in the order addPendingUpload appended them.
        return if (pendingUploads.isNotEmpty()) {
            pendingUploads.removeFirst()
        } else null
    }

    @Synchronized
    fun addPendingUpload(item: FileUploadRequest) {
        pendingUploads.add(item)
        // The service is started on every add, so each queued request is paired with its own start
        // intent carrying the upload action.
        startUploadService()
    }

    //---------------------------------------------------------------------------------------
    // 메시지 전송 대기 큐
    @Synchronized
    fun addPendingMessage(item: TalkForwardDto): Long {
        // The key is the current time in milliseconds. If that key is already taken, the next
        // free value is used instead.
        var id = System.currentTimeMillis()
        // For example, two calls in the same millisecond 1000 get keys 1000 and 1001, and a third
        // call at millisecond 1001 then gets 1002.
        while (pendingMessages.containsKey(id)) id++
        pendingMessages[id] = item
        return id
    }

    @Synchronized
    fun removePendingMessage(key: Long): TalkForwardDto? {
        // Returns null for an unknown or already removed key, so each stored item can be taken
        // only once.
        return pendingMessages.remove(key)
    }

    //---------------------------------------------------------------------------------------
    // TAS 상관 통신
    private fun <T : TasProtocol> sendProtocol(
        request: T,
        onChatResponse: (response: T) -> Any?,
        onChatError: (errorCode: Int) -> Any?,
    ) {
        // Each request gets its own listener built from the two callbacks, and the response is
        // typed as the request type T so the callbacks can read responseData and status.
        val handler =
            TasServiceResponseHandler(context).createResponseListener(onChatResponse, onChatError)
        TasRequester.getInstance().send(request, handler)
    }

    fun sendFile(roomDto: TalkRoom, messageDto: TalkMessage, filePath: String?) {
        // Captured once so both callbacks report against the room id read when the send started,
        // not a value read later from roomDto.
        val messageId = roomDto.messageId

        val request: V2_TALKFILE_COMM = when {
            // Content type 12 selects the image-bundle request, matching the TALK_IMAGE_BUNDLE
            // branch of enqueueUpload. Every other type sends one file with the file id that the
            // upload listener stored. A null path is passed on as an empty string.
            messageDto.contentType.toInt() == 12 -> V2_TALKFILE3_ImageBundle(
                context,
                roomDto.messageId,
                roomDto,
                messageDto,
                filePath ?: ""
            )

            else -> V2_TALKFILE0(
                context,
                roomDto.messageId,
                roomDto,
                messageDto,
                filePath ?: "",
                messageDto.fileInfo.getFileId()
            )
        }

        // receiverId -1 makes a successful reply also update the room and message rows, and a
        // failed call is reported as result -99999, which takes the non-zero branch.
        sendProtocol(
            request,
            onChatResponse = { response ->
                handleUploadResponse(
                    response = response.responseData,
                    messageId = messageId,
                    room = roomDto,
                    message = messageDto,
                    result = response.status,
                    receiverId = -1
                )
            },
            onChatError = { errorCode ->
                handleUploadResponse(
                    response = null,
                    messageId = messageId,
                    room = roomDto,
                    message = messageDto,
                    result = -99999,
                    receiverId = -1
                )
            }
        )
    }

    fun sendFileRelay(roomDto: TalkRoom, messageDto: TalkMessage, allRelay: Boolean) {
        val messageId = roomDto.messageId
        // With allRelay the message's own userId is the target, otherwise 0. In
        // handleUploadResponse a target of 0 or less also updates the room and message rows on
        // success, while a positive target skips that update.
        val targetUser = if (allRelay) messageDto.userId else 0

        val request: V2_TALKFILE_COMM = when {
            messageDto.contentType.toInt() == 12 -> V2_TALKFILE4_ImageBundleForward(context, roomDto.messageId, roomDto, messageDto, targetUser)
            else -> V2_FILERELAY(context, roomDto.messageId, roomDto, messageDto, targetUser)
        }

        sendProtocol(
            request,
            onChatResponse = { response ->
                handleUploadResponse(
                    response = response.responseData,
                    messageId = messageId,
                    room = roomDto,
                    message = messageDto,
                    result = response.status,
                    receiverId = targetUser
                )
            },
            onChatError = { errorCode ->
                handleUploadResponse(
                    response = null,
                    messageId = messageId,
                    room = roomDto,
                    message = messageDto,
                    result = -99999,
                    receiverId = -1
                )
            }
        )
    }

    /**
     * Result 0 may store anonymous members sent in the reply, then dispatches two update events
     * and, when messageId is -1, a member list event. Any other result marks and saves the message
     * and dispatches the failure event, and result 11 in a room of kind 0 also builds a welcome
     * talk. Only DaoException is caught and logged, so other exceptions reach the caller.
     */
    private fun handleUploadResponse(response: V2_TALKFILE_COMM.Response?, messageId: Int, room: TalkRoom, message: TalkMessage, result: Int, receiverId: Int) {
        try {
            if (result == 0) {
                //파일 전송 성공
                if (receiverId <= 0) TalkDAOFactory.updateRoomAndMessage(room, message, messageId, pref.getUserIdnfr())
                // 응답 메시지에 멤버 정보가 내려온 경우
                if (response!!.memberInfo != null && room.isAnonymous()) {
                    val roomId: Int = room.messageId
                    // Only userIdnfr and name are copied from each reply entry into a new
                    // OrgMember.
                    val memberList = response.memberInfo!!.map { info ->
                        OrgMember().apply {
                            id = info.userIdnfr
                            name = info.name
                        }
                    }
                    TalkDAOFactory.insertAnonymousMembers(roomId, memberList.toList())
                }

                // Both events carry the same talk id. The first is keyed by the messageId
                // argument, the second by the room's messageId as read at this point.
                dispatchUpdate(1049879, messageId, message.talkId, room, message)
                dispatchUpdate(1049876, room.messageId, message.talkId, room, message)

                val nameLists = room.getMemberIds()
                // Empty ids and ids whose lookup throws DaoException are left out, so the
                // dispatched list can be shorter than getMemberIds.
                if (messageId == -1 && nameLists != null) {
                    val info: MutableList<OrgMember> = ArrayList()
                    for (id in nameLists) {
                        if (!TextUtils.isEmpty(id)) {
                            try {
                                info.add(
                                    TalkDAOFactory.getMemberInfo(
                                        room.messageId, id.toInt()
                                    )
                                )
                            } catch (ignored: DaoException) {
                            }
                        }
                    }
                    dispatchUpdate(524331, room.messageId, 0, info, null)
                }
            } else {
                // The upload listener's failure branch applies the same marking, so a failed
                // upload and a failed TAS send leave the message in the same state.
                message.kind = 203
                TalkDAOFactory.updateMessage(message, pref.getUserIdnfr())
                dispatchUpdate(1049877, room.messageId, message.talkId, room, message)
                // 결과 코드 11 이고 방 종류가 0 인 경우 웰컴톡 생성
                if (result == 11 && room.roomKind == 0) {
                    // The current time, formatted as yyyyMMddHHmmssSSS and parsed to a Long, gives
                    // a number that grows with time, down to the millisecond.
                    val welcomeTalkDTO = messageModel.makeWelcomeTalk(
                        room,
                        TalkDAOFactory.getMemberInfo(room.messageId, pref.getUserIdnfr()),
                        StringUtils3.parseLong(DateUtils.getNowFormatted("yyyyMMddHHmmssSSS"))
                    )
                    dispatchUpdate(4, room.messageId, welcomeTalkDTO.talkId, room, welcomeTalkDTO)
                }
            }
        } catch (e: DaoException) {
            // The log tag is the sender's simple class name, and the failed step is not retried.
            AppLogger.error(simpleNameOf(this), e.message)
        }
    }

    //---------------------------------------------------------------------------------------
    private fun startUploadService() {
        val intent = Intent().apply {
            setClass(context, FileUploadService::class.java)
            action = "com.wemeets.meettalk.action.TALK_UPLOAD_FILE_ACTION"
        }

        // From Android O a service started with startForegroundService must call startForeground
        // soon or the system stops it; older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent)
        else context.startService(intent)
    }

    private fun startCancelService(id: Int) {
        val intent = Intent().apply {
            setClass(context, FileUploadService::class.java)
            action = "com.wemeets.meettalk.action.TALK_UPLOAD_FILE_CANCEL_ACTION"
            // KEY carries the talk id from cancelUpload, the same value enqueueUpload uses as the
            // FileUploadRequest key.
            putExtra("KEY", id)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent)
        else context.startService(intent)
    }

    fun cancelUpload(messageDTO: TalkMessage) {
        startCancelService(messageDTO.talkId)
    }

    fun enqueueUpload(roomDto: TalkRoom, messageDto: TalkMessage, filePath: String?) {
        val talkType: String
        val files: List<FileUploadInfo>
        
        // Content type 12 uploads every entry of fileList. Any other type sends only fileInfo, as
        // a one-item list. Each file's delete flag is true when its attachStatus is DELETE.
        if (messageDto.contentType.toInt() == 12) {
            talkType = "TALK_IMAGE_BUNDLE"
            files = messageDto.fileList.map { 
                FileUploadInfo(
                    name = it.getOriginFileName(),
                    path = it.getFilePath(),
                    type = it.getTypeName(),
                    delete = it.attachStatus == TalkMessage.DownloadState.DELETE
                )
            }
        } else {
            talkType = "TALK"
            files = listOf(FileUploadInfo(
                name = messageDto.fileInfo.getOriginFileName(),
                path = messageDto.fileInfo.getFilePath(),
                type = messageDto.fileInfo.getTypeName(),
                delete = messageDto.fileInfo.attachStatus == TalkMessage.DownloadState.DELETE
            ))
        }

        // The key is the talk id, which startCancelService later sends to cancel this upload.
        val request = FileUploadRequest(
            type = talkType,
            key = messageDto.talkId,
            files = files,
            listener = { response ->
                AppLogger.error(simpleNameOf(this), "sendFileMessage, upload state=" + response.progress)
                if (response.progress == 0) {
                    // One returned file goes to fileInfo, and several go to fileList by position,
                    // so the returned files are matched to the uploaded list by their order. When
                    // the reply has no files, nothing is copied and sendFile still runs.
                    if (response.currentTask!!.files.size == 1) {
                        messageDto.fileInfo.setFileId(response.currentTask!!.files[0].fileId)
                        messageDto.fileInfo.setPcDownUrl(response.currentTask!!.files[0].downloadUrl)
                    } else if (response.currentTask!!.files.size > 1) {
                        var i = 0
                        for (fileDTO in response.currentTask!!.files) {
                            messageDto.fileList[i].setFileId(fileDTO.fileId)
                            messageDto.fileList[i].setPcDownUrl(fileDTO.downloadUrl)
                            i++
                        }
                    }
                    sendFile(roomDto, messageDto, filePath)
                } else {
                    // Any progress other than 0 is handled here as failure, with the same marking
                    // and event as a failed TAS reply.
                    messageDto.kind = 203
                    TalkDAOFactory.updateMessage(messageDto, pref.getUserIdnfr())
                    dispatchUpdate(1049877, roomDto.messageId, messageDto.talkId, roomDto, messageDto)
                }
            }
        )
        // addPendingUpload both queues the request and starts the upload service.
        addPendingUpload(request)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: TalkMessageSender? = null

        fun getOrCreate(context: Context): TalkMessageSender {
            // The unlocked read skips locking once the sender exists, and the second check inside
            // the lock stops two threads from both creating one. The context passed first is kept
            // for the life of the process, which is why the field carries the lint suppression.
            return instance ?: synchronized(this) {
                instance ?: TalkMessageSender(context).also { instance = it }
            }
        }

        /**
         * Throws NullPointerException if getOrCreate has not run yet.
         */
        @JvmStatic
        fun getInstance(): TalkMessageSender = instance!!
    }
}
