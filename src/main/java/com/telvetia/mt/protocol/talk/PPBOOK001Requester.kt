/*
 * Registers a bookmark for one talk message. makeBody reduces the TalkMessage to its room, talk,
 * date and sender ids, plus a messageId code and a short message string chosen by contentType, and
 * sends them as JSON under IN_JSON. Schedule-type system messages first pass their
 * talkData.contents through convertScheduleDate. onReceive runs the base handling first and parses
 * OUT_JSON into responseData only on success. On every response it then posts a message with what
 * 12471 and this requester to the result handler, so the receiver reads responseData, which stays
 * null after a failure.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import android.os.Handler
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.R
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.dto.TalkMessageDto
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.protocol.TALKTasRequester
import response.TasBeanHolder

/**
 * TALK특정메세지 북마크등록
 */
class PPBOOK001Requester(context: Context, handler: Handler, val messageInfo: TalkMessage) : TALKTasRequester(context, handler) {

    init {
        mMessageId = "PPBOOK001"
    }

    var responseData: TalkMessageDto? = null

    /**
     * Formats the schedule date held in talkData.contents with format_date_ymd. Any exception is
     * logged and yields an empty string, so the bookmark message becomes "|&|" followed by the
     * title.
     */
    private fun convertScheduleDate(): String {
        return try {
            // 8자리 날짜와 그 외 형식은 서로 다른 변환을 사용
            if(messageInfo.talkData.contents.length == 8) {
                DateUtils.formatStringDate(messageInfo.talkData.contents, mContext.getString(R.string.format_date_ymd))
            } else {
                DateUtils.convertTimeFormat(messageInfo.talkData.contents, mContext.getString(R.string.format_date_ymd))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    override fun makeBody(): TasBean {
        val bean = TasBean()
        val json = HashMap<String, Any?>()
        json["roomId"] = messageInfo.roomId
        json["talkId"] = messageInfo.talkId
        json["messageDate"] = messageInfo.createdTime.toString()
        json["messageSenderId"] = messageInfo.userId

        // Types 0, 1 and 2 share one branch. A message with any comments is sent as
        // P2P_TALK_TEXT_COMMENTS with its text, whatever its sticker status, and only uncommented
        // ones are split further.
        when (messageInfo.contentType.toInt()) {
            0, 1, 2 -> {
                if(messageInfo.commentCount > 0){
                    json["messageId"] = "P2P_TALK_TEXT_COMMENTS"
                    json["message"] = messageInfo.message
                }else {
                    // Example: contentType 1 with commentCount 0 gives P2P_TALK_TEXT_STICKER and
                    // an empty message. Type 2 gives the same code with the message text, and type
                    // 0 gives P2P_TALK_TEXT.
                    when (messageInfo.contentType.toInt()) {
                        1 -> {
                            json["messageId"] = "P2P_TALK_TEXT_STICKER"
                            json["message"] = ""
                        }
                        2 -> {
                            json["messageId"] = "P2P_TALK_TEXT_STICKER"
                            json["message"] = messageInfo.message
                        }
                        else -> {
                            json["messageId"] = "P2P_TALK_TEXT"
                            json["message"] = messageInfo.message
                        }
                    }
                }
            }
            // File types 5, 6, 7 and 8 all send the original file name as the message; only the
            // messageId code differs.
            5 -> {
                json["messageId"] = "P2P_TALK_IMAGE"
                json["message"] = messageInfo.fileInfo.originFileName
            }
            12 -> {
                json["messageId"] = "P2P_TALK_IMAGE_BUNDLE"
                // Sends the file count as text; for example, three files give "3", and a null
                // fileList gives "0".
                json["message"] = messageInfo.fileList?.size?.toString() ?: "0"
            }
            6 -> {
                json["messageId"] = "P2P_TALK_VIDEO"
                json["message"] = messageInfo.fileInfo.originFileName
            }
            7 -> {
                json["messageId"] = "P2P_TALK_AUDIO"
                json["message"] = messageInfo.fileInfo.originFileName
            }
            8 -> {
                json["messageId"] = "P2P_TALK_DOC"
                json["message"] = messageInfo.fileInfo.originFileName
            }
            10 -> {
                json["messageId"] = "P2P_DOC_MEETING"
                // Type 10 sends the quoted item's title as the message.
                json["message"] = messageInfo.quote.title
            }
            4 -> {
                // Type 4 system messages forward talkData.type as the code, except the SCHEDULE
                // and meeting types, which are renamed. A type matching no branch leaves messageId
                // and message unset, so only the four id fields are sent.
                when(messageInfo.talkData.type) {
                    "TALK_VOTE_REG", "TALK_VOTE_CLOSE",
                    "TALK_PROJECT_CLOSE", "TALK_TOPIC_CHANGE_MANAGER",
                    "TALK_PROJECT_REG", "TALK_PROJECT_CHANGE_DATE",
                    "TALK_PROJECT_CHANGE_HOST", "TALK_PROJECT_CHANGE_NAME",
                    "TALK_PROJECT_REG_TOPIC" -> {
                        json["messageId"] = messageInfo.talkData.type
                        json["message"] = ""
                    }
                    "TALK_TODO_ALARM", "TALK_TODO_SHARE",
                    "TALK_TODO_MOD", "TALK_TODO_REG", "TALK_TODO_DELETE" -> {
                        json["messageId"] = messageInfo.talkData.type
                        json["message"] = messageInfo.talkData.todoId.toString()
                    }
                    "TALK_N_SCHEDULE_DELETE", "TALK_N_SCHEDULE_MOD",
                    "TALK_N_SCHEDULE_REG", "TALK_N_SCHEDULE_ALARM" -> {
                        json["messageId"] = messageInfo.talkData.type
                        // The message is the title, then "|&|", then startDate, which is the
                        // reverse of the order used by the SCHEDULE_ branches below.
                        json["message"] = messageInfo.talkData.title + "|&|" + messageInfo.talkData.startDate
                    }
                    "SCHEDULE_MOD" -> {
                        json["messageId"] = "TALK_SCHEDULE_MOD"
                        // Date first, then title; if contents cannot be converted, the date part
                        // is empty.
                        json["message"] = "${convertScheduleDate()}|&|${messageInfo.talkData.title}"
                    }
                    "SCHEDULE_REG" -> {
                        json["messageId"] = "TALK_SCHEDULE_REG"
                        json["message"] = "${convertScheduleDate()}|&|${messageInfo.talkData.title}"
                    }
                    // MEETING_TALK
                    "TYPE_MEETING_CLOSE" -> {
                        json["messageId"] = "P2P_MEETING_CLOSE"
                        // Meeting events send the meeting id, with the code switched to the
                        // P2P_MEETING_ prefix.
                        json["message"] = messageInfo.talkData.meetingId
                    }
                    "TYPE_MEETING_START" -> {
                        json["messageId"] = "P2P_MEETING_START"
                        json["message"] = messageInfo.talkData.meetingId
                    }
                }
            }
            else -> {
                // Any other content type, such as 3 or 9, falls back to a plain-text bookmark.
                json["messageId"] = "P2P_TALK_TEXT"
                json["message"] = messageInfo.message
            }
        }

        bean.setValue("IN_JSON", Gson().toJson(json))
        return bean
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)
        // isSuccess() is read only after super.onReceive has processed the response.
        if(isSuccess()) {
            responseData = Gson().fromJson(response.current.getValue("OUT_JSON", String::class.java), TalkMessageDto::class.java)
        }
        // Posted for success and failure alike; the handler tells them apart through the requester
        // it receives.
        mResultHandler?.let { it.sendMessage(it.obtainMessage(12471, this@PPBOOK001Requester)) }
    }

}
