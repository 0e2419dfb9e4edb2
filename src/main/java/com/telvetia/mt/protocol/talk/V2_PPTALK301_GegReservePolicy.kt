/*
 * Requests the reservation policy for one type of item from TALK/PPTALK301. The type is sent as
 * JSON under IN_JSON. When the inherited success check passes, the policy is read back from
 * OUT_JSON into ReservePolicy.
 */
package com.telvetia.mt.protocol.talk

import com.pelridor.meap.mas.tas.bean.TasBean
import app.reserve.dto.ReservePolicy
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder

/**
 * With no argument, the type is "talk".
 */
class V2_PPTALK301_GegReservePolicy(val type: String = "talk") : TSProtocol("TALK", "PPTALK301") {
    /**
     * Remains null unless a successful response has been processed.
     */
    var responseData: ReservePolicy? = null

    override fun makeBody(): TasBean {
        val bean = TasBean()
        val body = HashMap<String, Any>().apply {
            put("type", type)
        }
        bean.setValue("IN_JSON", gson.toJson(body))
        return bean
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        if (isSuccess) {
            response.current.getValue("OUT_JSON", String::class.java).let { json ->
                responseData = gson.fromJson(json, ReservePolicy::class.java)
            }
        }
    }
}
