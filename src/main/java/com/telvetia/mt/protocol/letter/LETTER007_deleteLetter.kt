/*
 * Asks the server to delete one letter: makeBody sends the letter id as JSON under IN_JSON, and
 * onReceive passes this finished request on to the caller's handler.
 */
package com.telvetia.mt.protocol.letter

import android.content.Context
import android.os.Handler
import app.letter.model.LetterContent
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.AbstractListenerRequester
import response.TasBeanHolder
import java.util.HashMap

class LETTER007_deleteLetter(context: Context, handler: Handler, val noticeDto:LetterContent) : AbstractListenerRequester<LETTER007_deleteLetter>(context, handler) {

    init {
        mMessageId = "LETTER007"
    }

    override fun makeBody(): TasBean {
        val body = TasBean()

        val map = HashMap<String, Any>()

        // The id is copied from the model as is, with no conversion.
        map["notice-id"] = noticeDto.letterId

        val json = Gson().toJson(map)
        body.setValue("IN_JSON", json)
        return body
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)

        mResultHandler?.let {
            // This is posted whether or not the call succeeded, so the handler must check the
            // result itself.
            it.sendMessage(it.obtainMessage(12445, this))
        }
    }

    
}
