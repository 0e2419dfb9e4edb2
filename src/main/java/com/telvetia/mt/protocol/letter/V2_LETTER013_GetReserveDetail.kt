/*
 * Requests the stored detail of one reservation by reserveId under "LETTER013". On success it
 * reshapes the returned ReserveLetterDto into a LetterContent, so the letter view can show a
 * reserved letter. Mostly noticeInfo supplies the content, while reserveState and the repeat
 * settings come from the top level of the response.
 */
package com.telvetia.mt.protocol.letter

import app.letter.model.LetterContent
import app.letter.model.LetterUser
import app.reserve.dto.ReserveLetterDto
import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder

class V2_LETTER013_GetReserveDetail(val reserveId: Int): TSProtocol("TALK", "LETTER013") {
    var responseData: LetterContent? = null
    /**
     * Stays 0 until a successful response sets it.
     */
    var reserveState = 0

    override fun makeBody(): TasBean {
        val b = TasBean()
        val map = HashMap<String, Any>()
        map["reserveId"] = reserveId
        b.setValue("IN_JSON", gson.toJson(map))
        return b
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)

        // If the call fails, responseData and reserveState keep whatever values they held before.
        if (isSuccess) {
            val b = response.getCurrent()
            val predict = gson.fromJson(b.getValue("OUT_JSON", String::class.java), ReserveLetterDto::class.java)

            reserveState = predict.reserveState

            val threadId = predict.noticeInfo.threadId
            val noticeId = predict.noticeInfo.letterId
            val senderName = predict.noticeInfo.senderTitle
            val subject = predict.noticeInfo.subject
            val contents = predict.noticeInfo.contents
            val contentsText = ""
            val recvType = ""
            val sender = LetterUser(-1)
            val receivers = predict.noticeInfo.getToList()
            val ccs = predict.noticeInfo.getCcList()
            val attaches = predict.noticeInfo.getAttachList()
            // A noticeInfo.date of zero or less falls back to reserveDate with "000" appended:
            // reserveDate 1234 gives "1234000", while date 5678 gives "5678".
            val deliveryTime = if(predict.noticeInfo.date <= 0){
                 "${predict.reserveDate}000"
            }else{
                "${predict.noticeInfo.date}"
            }
            // These flags are true only for the value 1. Any other number, 0 included, gives
            // false.
            val isPin = predict.noticeInfo.isPin == 1
            val isRecall = predict.noticeInfo.isRecall == 1
            val isImportant = predict.noticeInfo.isImportant == 1
            // readDate carries the reservation date, not a read time.
            val readDate = predict.reserveDate
            val isNotice = false

            responseData = LetterContent(threadId,
                noticeId,
                senderName,
                subject,
                contents,
                contentsText,
                recvType,
                sender,
                receivers,
                ccs,
                attaches,
                deliveryTime,
                200,
                false,
                false,
                "",
                isPin,
                isRecall,
                isImportant,
                readDate,
                isNotice
            ).apply {
                // The repeat settings travel in general-purpose LetterContent fields, so code that
                // reads responseData must look for them in sortOrder, displayText, displayHtml and
                // status.
                this.sortOrder = predict.repeatType
                this.displayText = predict.repeatSendDate
                this.displayHtml = predict.repeatCloseDate
                this.status = predict.repeatDayOfWeek
            }
        }
    }
}
