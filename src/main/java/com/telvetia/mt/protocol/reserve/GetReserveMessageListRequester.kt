/*
 * Requests one page of a room's reserved messages, paging by lastId and perPage and filtering by
 * state. reserveType decides two things: the message ID sent (PPTALK303 for "TALK", LETTER012
 * otherwise) and the element class the reply is parsed into. Both choices must change together.
 * responseData is filled only on success.
 */
package com.telvetia.mt.protocol.reserve

import app.reserve.dto.ReserveBase
import app.reserve.dto.ReserveLetterDto
import app.reserve.dto.ReserveMessageList
import app.reserve.dto.ReserveTalkDto
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.reflect.TypeToken
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder

class GetReserveMessageListRequester(
    val reserveType: String,
    val roomId: Int,
    val lastId: Int,
    val perPage: Int,
    val state: Int
) : TSProtocol(
    "TALK", if (reserveType == "TALK") {
        "PPTALK303"
    } else {
        "LETTER012"
    }
) {
    var responseData: ReserveMessageList<ReserveBase>? = null

    override fun makeBody(): TasBean {
        return TasBean().also {
            val map: HashMap<String, Any> = HashMap()
            map["roomId"] = roomId
            map["perPage"] = perPage
            map["state"] = state
            map["lastId"] = lastId
            it.setValue("IN_JSON", gson.toJson(map))
        }
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        if (isSuccess()) {
            // This repeats the constructor's test on the same string, so a "TALK" request yields
            // ReserveTalkDto entries and anything else yields ReserveLetterDto. The anonymous
            // TypeToken subclasses keep the generic argument at runtime. That lets Gson build the
            // matching element class while the field stays typed over ReserveBase.
            when (reserveType) {
                "TALK" -> {
                    responseData = gson.fromJson(
                        response.current.getValue("OUT_JSON", String::class.java),
                        object : TypeToken<ReserveMessageList<ReserveTalkDto>>() {}.type
                    )
                }
                else -> {
                    responseData = gson.fromJson(
                        response.current.getValue("OUT_JSON", String::class.java),
                        object : TypeToken<ReserveMessageList<ReserveLetterDto>>() {}.type
                    )
                }
            }
        }
    }
}
