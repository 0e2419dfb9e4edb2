/*
 * Sends one letter id, converted to an integer, as notice-id to the TALK service's LETTER003 call,
 * so letterId must be numeric.
 */
package com.telvetia.mt.protocol.letter

import app.letter.model.LetterWriteResultDto
import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.protocol.TSProtocol

class V2_LETTER003_Read(val letterId:String) : TSProtocol("TALK", "LETTER003") {
    var result:LetterWriteResultDto? = null
    override fun makeBody(): TasBean {
        val body = TasBean()
        body.setValue("notice-id", letterId.toInt())

        return body
    }

}
