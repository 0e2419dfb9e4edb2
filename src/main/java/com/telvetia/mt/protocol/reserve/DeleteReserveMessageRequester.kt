/*
 * Builds the request that deletes reserved messages. The message ID is chosen at construction:
 * PPTALK302 when reserveType is exactly "TALK", and LETTER014 for any other string, including
 * "talk". The reply is handed only to the base class.
 */
package com.telvetia.mt.protocol.reserve

import app.reserve.dto.ReservePolicy
import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder

class DeleteReserveMessageRequester(
    val reserveType: String,
    val reserveIds: List<Int> = listOf(),
    val isDeleteAll: Boolean = false,
    val state: Int = -1,
    val roomId: Int = -1
) :
    TSProtocol(
        "TALK", if (reserveType == "TALK") {
            "PPTALK302"
        } else {
            "LETTER014"
        }
    ) {
    var responseData: ReservePolicy? = null

    override fun makeBody(): TasBean {
        return TasBean().also {
            val map: HashMap<String, Any> = HashMap()
            // The two body shapes exclude each other. Delete-all sends state and roomId, whose -1
            // defaults go out unless other values are given, and leaves out reserveIds. Otherwise
            // only reserveIds is sent, which may be an empty list.
            if (isDeleteAll) {
                map["isDeleteAll"] = true
                map["state"] = state
                map["roomId"] = roomId
            } else {
                map["reserveIds"] = reserveIds
            }
            it.setValue("IN_JSON", gson.toJson(map))
        }
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
    }
}
