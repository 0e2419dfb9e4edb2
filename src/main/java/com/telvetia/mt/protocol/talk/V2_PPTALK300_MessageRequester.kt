package com.telvetia.mt.protocol.talk

import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.protocol.TSProtocol
import app.reserve.dto.ReservePolicy
import response.TasBeanHolder

/**
 * 예약 등록
 *
 * @property id 예약 정보 아이디
 * @property roomId 방 아이디
 * @property message 등록할 메시지
 * @property sticker 스티커
 * @property reserveDate 예약날짜
 * @property files 파일 정보
 */
class V2_PPTALK300_MessageRequester(
    val id: Int, // 예약 정보 아이디
    val roomId: Int, // 방 아이디
    val message: String, // 등록할 메시지
    val sticker: String, // 스티커
    val reserveDate: String, // 예약날짜
    val files: List<Map<String, Any?>>// 파일 정보
) : TSProtocol("TALK", "PPTALK300") {
    var responseData: ReservePolicy? = null

    override fun makeBody(): TasBean {
        val body = TasBean()
        // All parameters travel as one JSON string under IN_JSON. The id is sent as reserveId, and
        // files are serialized as given.
        val param = hashMapOf<String, Any?>(
            "reserveId" to id,
            "roomId" to roomId,
            "message" to message,
            "sticker" to sticker,
            "reserveDate" to reserveDate,
            "files" to files
        )

        body.setValue("IN_JSON", gson.toJson(param))

        return body
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        // OUT_JSON is parsed even when the call failed. A parse error is printed and leaves
        // responseData unchanged.
        try {
            responseData = gson.fromJson(response.current.getValue("OUT_JSON", String::class.java), ReservePolicy::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
