/*
 * Sends a letter together with its reserve date and repeat fields through the TALK service.
 * makeBody gathers every field into one ordered map and sends it as a JSON string under IN_JSON.
 * On success, processResponse parses OUT_JSON straight into a LetterWriteResultDto.
 */
package com.telvetia.mt.protocol.letter

import app.letter.model.LetterUser
import app.letter.model.LetterWriteResultDto
import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder
import java.util.ArrayList
import java.util.LinkedHashMap

class V2_LETTER010_Send(
    val type: Int,
    val noticeId: String,
    val threadId: String,
    val subject: String,
    val content: String,
    val isNotice: Int,
    val reserveDate: String,
    val repeatType: Int,
    val repeatCloseDate: String,
    val repeatDayOfWeek: Int,
    val to: List<LetterUser>,
    val cc: List<LetterUser>,
    val file: List<AttachFile>
) : TSProtocol("TALK", "LETTER010") {

    var result: LetterWriteResultDto? = null

    override fun makeBody(): TasBean {
        val body = TasBean()
        // A LinkedHashMap keeps keys in insertion order, so the JSON lists them in the order they
        // are written below.
        val map = LinkedHashMap<String, Any>()

        map["type"] = type
        // Both ids are passed on as strings and are not converted to integers.
        map["notice-id"] = noticeId
        map["thread-id"] = threadId
        map["subject"] = subject
        map["contents"] = content
        map["isNotice"] = isNotice

        map["repeatType"] = repeatType
        map["repeatCloseDate"] = repeatCloseDate
        map["repeatDayOfWeek"] = repeatDayOfWeek

        // 받는사람아이디
        val toList: ArrayList<String> = ArrayList()
        for (s in to) {
            // Recipient ids go out as strings in a JSON array, which is empty when the list is
            // empty.
            toList.add(s.id.toString())
        }
        map["to"] = toList

        // cc아이디
        val ccList: ArrayList<String> = ArrayList()
        for (s in cc) {
            ccList.add(s.id.toString())
        }
        map["cc"] = ccList

        // 예약전송 일자
        map["reserveDate"] = reserveDate

        // 첨부파일 아이디
        val setFileData = ArrayList<String>()

        for (r in file) {
            // Attachment ids are converted to strings in the same way.
            setFileData.add(r.fileId.toString())
        }
        map["attach-file-ids"] = setFileData


        body.setValue("IN_JSON", gson.toJson(map))

        return body
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)

        if (this.isSuccess) {
            // If OUT_JSON is missing, Gson returns null for a null string, so result stays null.
            result = gson.fromJson(
                response.current.getValue("OUT_JSON", String::class.java), LetterWriteResultDto::class.java
            )
        }
    }

}
