/*
 * Builds the LETTER006 request body, sending letterId as an integer notice-id; letterId must parse
 * as an Int, or toInt throws.
 */
package com.telvetia.mt.protocol.letter

import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.protocol.TSProtocol

class V2_LETTER006_Retrieve(val letterId: String) : TSProtocol("TALK", "LETTER006") {
    override fun makeBody(): TasBean {
        val bean = TasBean()
        bean.setValue("notice-id", letterId.toInt())
        return bean
    }
}
