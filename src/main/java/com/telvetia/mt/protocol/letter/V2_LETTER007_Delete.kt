/*
 * Builds the LETTER007 request, sending letterId as a string notice-id inside a JSON text stored
 * under IN_JSON.
 */
package com.telvetia.mt.protocol.letter

import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.protocol.TSProtocol

class V2_LETTER007_Delete(val letterId: String) : TSProtocol("TALK", "LETTER007") {
    override fun makeBody(): TasBean {
        val bean = TasBean()
        val jsonField = linkedMapOf("notice-id" to letterId)
        bean.setValue("IN_JSON", jsonField.toJson())
        return bean
    }
}
