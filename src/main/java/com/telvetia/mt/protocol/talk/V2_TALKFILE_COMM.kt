/*
 * Serves as the shared base for TALK protocol requests that send or forward content that must be
 * stored, such as files and images. A subclass builds its request from defaultBody() and adds its
 * own file arguments. It can pass a zero-length placeholder from makeDummyFile() when a file part
 * is required. After a successful reply, processResponse() parses OUT_JSON into Response and
 * writes the server-assigned ids, URLs, times and member list back into messageInfo and roomInfo.
 * Those objects are changed in place, so the caller sees the updated message and room.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.dto.EmployeeDto
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.protocol.TSProtocol
import java.io.File
import java.io.FileOutputStream
import response.TasBeanHolder

/**
 * 파일/이미지 전송, 파일 전달 등의 저장해야 하는 객체들에 대한 공통 처리 함수 제공
 */
abstract class V2_TALKFILE_COMM(
    val messageId: String,
    val context: Context,
    /** 메세지 대상이 되는 방ID */
    val reqRoomId: Int,
    val roomInfo: TalkRoom,
    val messageInfo: TalkMessage,
    val initRoomName: String
) :
    TSProtocol("TALK", messageId) {

    /**
     * Stays null until a successful reply is parsed, and is left unchanged when the request fails.
     */
    var responseData: Response? = null

    /**
     * 요청에 대한 기본 인자 사전 생성
     *
     * *파일 관련해서는 인자 추가로 설정 필요함
     */
    fun defaultBody(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map.put("roomId", messageInfo.roomId)
        map.put("roomType", roomInfo.roomType)
        map.put("talkId", messageInfo.talkId)
        map.put("expireTime", roomInfo.settings.expireTime)

        // Always sent as an empty string, and roomName always comes from the constructor's
        // initRoomName.
        map.put("extJsonStr", "")
        map.put("roomName", initRoomName)

        // Members are listed only when messageInfo.roomId is 0 or less, meaning the room has no
        // server id yet. For example, roomType 1 with member ids [3, 9] gives two maps, each with
        // type 1. Any other roomType gives type 0. A null id list or an existing room sends an
        // empty list.
        val memberList = messageInfo.run {
            val roomId = messageInfo.roomId
            val outList: List<Any>
            if(roomId <= 0) {
                outList = roomInfo.getMemberIds()?.map { // is New Room, need to add member id list
                    hashMapOf("id" to StringUtils3.toIdString(it), "type" to if(roomInfo.roomType.toInt() == 1) 1.toShort() else 0.toShort())
                }?: listOf()
            } else {
                // is exist room id, do not need to add member id list
                outList = listOf()
            }
            outList
        }

        // 메세지 대상 처리
        map.put("memberList", memberList)
        return map
    }

    /**
     * 비어있는 더미 파일을 생성하여 반환하기
     * temp 디렉토리는 계속 사용하는 폴더이므로 저장되어 있다면 파일을 그대로 사용함, 크기가 0 인 더미파일이기 때문
     */
    protected fun makeDummyFile(): File {
        // Uses a fixed name, so every call shares one file, and the file is written only when it
        // is missing.
        val tmp = File(AppConfig.Config.StorageConfig.tempDir, "dummy")
        if (tmp.exists().not()) {
            tmp.parentFile?.mkdirs()

            try {
                FileOutputStream(tmp).use { os ->
                    os.write(ByteArray(0))
                }
            } catch (e: Exception) {
                // If creating the file fails, the trace is printed and the File is still returned,
                // even though it may not exist on disk.
                e.printStackTrace()
            }
        }
        return tmp
    }

    override fun processResponse(response: TasBeanHolder) {
        // The superclass handles the response first, so isSuccess() reflects this reply.
        super.processResponse(response)

        if (isSuccess()) {
            responseData = TSProtocol.gson.fromJson<Response>(
                response.current.getValue("OUT_JSON", String::class.java),
                Response::class.java)

            messageInfo.run {
                // 데이터 구조가 다름
                if (contentType.toInt() == 12) {
                    // For contentType 12, image entries are matched to fileList by position. Each
                    // downUrl becomes both filePath and pcDownUrl.
                    responseData!!.imageList!!.forEachIndexed { index, imageInfo ->
                        fileList[index].run {
                            tdvUseYn = if(responseData!!.tdvUseYN) "Y" else "N"
                            filePath = imageInfo.downUrl
                            pcDownUrl = imageInfo.downUrl
                            originThumb = imageInfo.thumbUrl
                            tid = messageInfo.talkId
                        }
                    }
                }
                else {
                    // For any other type, the single fileInfo is filled, and null URLs are stored
                    // as empty strings.
                    fileInfo.run {
                        tdvUseYn = if (responseData!!.tdvUseYN) "Y" else "N"
                        tdvFileSeq = responseData!!.tdvFileSeq
                        filePath = responseData!!.fileDownloadUrl ?: ""
                        pcDownUrl = responseData!!.fileDownloadUrl ?: ""
                        originThumb = responseData!!.thumbnailUrl ?: ""
                        tid = messageInfo.talkId
                    }
                }

                // 방 생성의 결과 응답 값으로 서버 대화방 정보 설정
                roomId = responseData!!.roomId
                // The server's roomId and talkId replace the local values, so a new room's id of 0
                // or less becomes the real id. createdTime is rebuilt from sendDate in
                // yyyyMMddHHmmssSSS form.
                talkId = responseData!!.talkId
                // 날짜로 재설정
                createdTime = StringUtils3.toMillis(DateUtils.formatStringDate(responseData!!.sendDate, "yyyyMMddHHmmssSSS"))
                // Holds the original sender when forwarding, and is null otherwise.
                sourceData = responseData!!.forwardOrgSender     // 전달일 때
                // 확인 후, content 재설정
                updateDisplayMessage(context)
                // Display and time text are rebuilt only after the ids and createdTime are set, so
                // they show the server's values.
                updateTimeText(context)
            }

            // The room's messageId field receives the server room id.
            roomInfo.messageId = responseData!!.roomId
            roomInfo.roomType = responseData!!.roomType
            // unreadCount is overwritten with roomLeader only for non-default room types.
            if (roomInfo.isNonDefaultType()) roomInfo.unreadCount = responseData!!.roomLeader
            roomInfo.roomKind = responseData!!.memberType.toInt()
            roomInfo.title = responseData!!.roomName

            // timestamp and modifiedTime both take the server-derived createdTime, saved in
            // temp_t.
            roomInfo.timestamp = messageInfo.createdTime
            val temp_t = roomInfo.timestamp
            roomInfo.subtype = messageInfo.category
            roomInfo.colorCode = messageInfo.displayType
            roomInfo.messageType = messageInfo.contentType.toInt()
            // temp_mt is checked below. When it is 8 and fileInfo is set, the original file name
            // becomes the room's extraText.
            val temp_mt = roomInfo.messageType
            roomInfo.content = messageInfo.message
            roomInfo.modifiedTime = temp_t      // messageInfo.createdTime
            // 파일일 때, 파일 이름 설정
            if (temp_mt.toInt() == 8) messageInfo.fileInfo?.let { roomInfo.extraText = it.originFileName }

            // Runs after every room field above is set, because the display text and date are
            // built from them.
            roomInfo.buildDisplayText(context)
            roomInfo.buildFormattedDate(context)

            messageInfo.run {
                // 1:1 나와의 대화 방일 경우, 멤버 업데이트 없음
                if (roomInfo.isMyTalk()) {
                    // A talk with oneself clears both member strings. kind becomes 202 in both
                    // branches.
                    roomInfo.memberIds = ""
                    receiverIds = ""
                    kind = 202
                } else {
                    kind = 202

                    // Ids are deduplicated, sorted as numbers and joined with commas, so [7, 3, 7]
                    // gives "3,7". A null list gives "".
                    var temp = ""
                    var membership = ""
                    (responseData!!.userIdnfrList?.map { it.id } ?: listOf()).distinct().sorted().forEachIndexed { index, userId ->
                        membership = if (index == 0) "$membership$userId" else "$membership,$userId"
                        temp = membership
                    }
                    // 멤버 갱신
                    roomInfo.memberIds = temp
                    receiverIds = temp
                }
            }
        }
    }

    /**
     * Wraps one member id from userIdnfrList.
     */
    data class ID(@SerializedName("id") val id: Int = 0)
    /**
     * Gson reads this from OUT_JSON. processResponse turns tdvUseYN into "Y" or "N" and copies
     * roomLeader into unreadCount only for non-default rooms.
     */
    data class Response(
        /** 채팅방 ID */
        @SerializedName("roomId") val roomId: Int = 0,
        /** 1:1 대화 시 사용 */
        @SerializedName("roomLeader") val roomLeader: Int = 0,
        /** ex) 2:1:1, 1:1:1, 0:1:1 */
        @SerializedName("roomType") val roomType: Short = 0,
        /** 방 아이콘 표시 */
        @SerializedName("memberType") val memberType: Short = 0,
        /** 채팅방 이름 */
        @SerializedName("roomName") val roomName: String? = null,
        @SerializedName("thumbnailUrl") val thumbnailUrl: String? = null,
        @SerializedName("fileDownloadYN") val fileDownloadYN: Boolean = false,
        @SerializedName("fileDownloadUrl") val fileDownloadUrl: String? = null,
        @SerializedName("tdvUseYN") val tdvUseYN: Boolean = false,
        @SerializedName("tdvFileSeq") val tdvFileSeq: Int = 0,
        @SerializedName("autoReply") val autoReply: String? = null,
        /** 현재 사용된 만료시간 */
        @SerializedName("expireTime") val expireTime: Int = 0,
        /** 대화 ID */
        @SerializedName("talkId") val talkId: Int = 0,
        /** 채팅 메시지 최종 업데이트 일시 */
        @SerializedName("sendDate") val sendDate: String? = null,
        /** 채팅방 멤버 ID */
        @SerializedName("userIdnfrList") val userIdnfrList: List<ID>? = null,
        @SerializedName("extJsonStr") val extJsonStr: String? = null,
        /** 멀티 이미지 */
        @SerializedName("imageList") val imageList: List<ImageInfo>? = null,
        @SerializedName("MemberInfo") val memberInfo: List<MemberInfo>? = emptyList(),
        /** 전달시 전달 원본 데이터 */
        @SerializedName("forwardOrgSender") val forwardOrgSender: EmployeeDto? = null
    )

    // 멀티 이미지
    data class ImageInfo(
        @SerializedName("downUrl") val downUrl: String = "",
        @SerializedName("thumbUrl") val thumbUrl: String = "",
        @SerializedName("orgFileName") val orgFileName: String = ""
    )

    /**
     * One entry of the reply's "MemberInfo" list, pairing a name with userIdnfr.
     */
    data class MemberInfo(
        @SerializedName("name") val name: String = "",
        @SerializedName("userIdnfr") val userIdnfr: Int = 0
    )
}
