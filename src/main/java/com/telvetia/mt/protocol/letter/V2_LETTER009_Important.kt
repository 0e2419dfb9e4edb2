/*
 * Builds the LETTER009 request that sets a letter's important flag, sending notice-id as the raw
 * string and the flag as 1 or 0 inside JSON under IN_JSON.
 */
package com.telvetia.mt.protocol.letter

import app.letter.model.LetterWriteResultDto
import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.protocol.TSProtocol

class V2_LETTER009_Important(val letterId: String, val important: Boolean) : TSProtocol("TALK", "LETTER009") {
    override fun makeBody(): TasBean {
        val bean = TasBean()
        val jsonField = hashMapOf(
            "notice-id" to letterId,
            "important" to if (important) 1 else 0
        )
        bean.setValue("IN_JSON", gson.toJson(jsonField))
        return bean
    }

    var result: LetterWriteResultDto? = null
}
