/*
 * Deletes reservations under "LETTER014" in one of two ways: by an explicit id list, or as a
 * delete-all limited by state.
 */
package com.telvetia.mt.protocol.letter

import app.reserve.dto.ReservePolicy
import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder

class V2_LETTER014_DeleteReserve(val reserveIds: List<Int> = emptyList(),
                                 val isDeleteAll: Boolean = false,
                                 val state: Int = -1
): TSProtocol("TALK", "LETTER014") {

    var responseData: ReservePolicy? = null

    override fun makeBody(): TasBean {
        val b = TasBean()
        val map = HashMap<String, Any>()
        // With isDeleteAll set, reserveIds is ignored. Without it, state is never sent, and the
        // defaults send an empty reserveIds list.
        if(isDeleteAll){
            map["isDeleteAll"] = true
            map["state"] = state
        }else{
            map["reserveIds"] = reserveIds
        }
        b.setValue("IN_JSON", gson.toJson(map))
        return b
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
    }
}
