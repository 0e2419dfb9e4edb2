/*
 * Asks the server over TALK code PPTALK305 to resend one message of a reservation, sending
 * reserveId and msgId as JSON under IN_JSON.
 */
package com.telvetia.mt.protocol.talk

import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.protocol.TSProtocol
import app.reserve.dto.ReserveMessageDto
import response.TasBeanHolder

class V2_PPTALK305_ResendReserveMessage(
    val reserveId: Int,
    val msgId: Int
): TSProtocol("TALK", "PPTALK305") {
    var responseData: ReserveMessageDto? = null

    override fun makeBody(): TasBean {
        val body = TasBean()
        val param = hashMapOf<String, Any?>("reserveId" to reserveId, "msgId" to msgId)
        body.setValue("IN_JSON", gson.toJson(param))
        return body
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        if (isSuccess) {
            // OUT_JSON is parsed into ReserveMessageDto only on success; otherwise responseData
            // stays null.
            responseData = gson.fromJson(response.current.getValue("OUT_JSON", String::class.java), ReserveMessageDto::class.java)
        }
    }
}
