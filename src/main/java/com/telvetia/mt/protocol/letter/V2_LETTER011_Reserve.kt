/*
 * Sends a reservation request to the "TALK" service under code "LETTER011" and reads back the
 * resulting policy. makeBody copies every constructor field into a map, serializes it with the
 * inherited gson and stores it as IN_JSON. processResponse runs the base handling first, then
 * parses OUT_JSON into a ReservePolicy. Only makeBody reads the constructor values, and only
 * processResponse writes responseData.
 */
package com.telvetia.mt.protocol.letter

import app.letter.model.LetterUser
import app.reserve.dto.ReservePolicy
import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder

class V2_LETTER011_Reserve(
    val reserveId: Int,
    val reserveDate: String,
    val noticeId: String,
    val threadId: String,
    val subject: String,
    val content: String,
    val isNotice: Int,
    val repeatType: Int,
    val repeatCloseDate: String,
    val repeatDayOfWeek: Int,
    val to: List<LetterUser>,
    val cc: List<LetterUser>,
    val file: List<AttachFile>
) :
    TSProtocol("TALK", "LETTER011") {

    /**
     * Stays null until processResponse has parsed a response.
     */
    var responseData: ReservePolicy? = null

    override fun makeBody(): TasBean {
        val b = TasBean()
        val map = mutableMapOf<String, Any>()
        map["reserveId"] = reserveId
        map["reserveDate"] = reserveDate
        // Key names are mixed: some are hyphenated and some camelCase, and each must match its
        // counterpart as written.
        map["notice-id"] = noticeId
        map["thread-id"] = threadId
        map["subject"] = subject
        map["contents"] = content
        map["isNotice"] = isNotice
        map["repeatType"] = repeatType
        map["repeatCloseDate"] = repeatCloseDate
        map["repeatDayOfWeek"] = repeatDayOfWeek
        // Recipients and attachments are sent as id lists only, so other LetterUser or AttachFile
        // data never reaches the body.
        map["to"] = to.map { it.id }
        map["cc"] = cc.map { it.id }
        map["attach-file-ids"] = file.map { it.getFileId() }

        b.setValue("IN_JSON", gson.toJson(map))
        return b
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        val b = response.getCurrent()
        responseData = gson.fromJson(b.getValue("OUT_JSON", String::class.java), ReservePolicy::class.java)
    }
}
