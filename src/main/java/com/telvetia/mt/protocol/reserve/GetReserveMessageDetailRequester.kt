/*
 * Fetches the detail of one reserved talk message under message ID PPTALK304, sending reserveId as
 * IN_JSON. After the base class handles the reply, a successful one is parsed from OUT_JSON into
 * ReserveTalkDto. If the reply is not a success, responseData stays null.
 */
package com.telvetia.mt.protocol.reserve

import app.reserve.dto.ReserveTalkDto
import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder

class GetReserveMessageDetailRequester(val reserveId: Int) :
    TSProtocol(
        "TALK",
        "PPTALK304"
    ) {
    var responseData: ReserveTalkDto? = null

    override fun makeBody(): TasBean {
        return TasBean().also {
            val map: HashMap<String, Any> = HashMap()
            map["reserveId"] = reserveId
            it.setValue("IN_JSON", gson.toJson(map))
        }
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        if (isSuccess()) {
            responseData = gson.fromJson(
                response.current.getValue("OUT_JSON", String::class.java),
                ReserveTalkDto::class.java
            )
        }
    }
}
