/*
 * Sends an emoji reaction for one talk message, identified by roomId and talkId, as JSON under
 * IN_JSON. onReceive runs the base handling and parses OUT_JSON into a TalkReaction only on
 * success. It always posts what 17168 with this requester to the result handler, so responseData
 * is null after a failed call.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import android.os.Handler
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.dto.push.talk.TalkReaction
import com.telvetia.mt.protocol.TALKTasRequester
import response.TasBeanHolder

/**
 *
 * TALK메시지 에 이모지 반응 남기기
 *
 */
class PPTALK204Requester(context: Context, handler: Handler, val roomId: Int, val talkId: Int, val reaction: String) : TALKTasRequester(context, handler) {

    init {
        mMessageId = "PPTALK204"
    }

    var responseData: TalkReaction? = null

    override fun makeBody(): TasBean {
        val bean = TasBean()
        val json = HashMap<String, Any>()
        json["roomId"] = roomId
        json["talkId"] = talkId
        json["reaction"] = reaction

        bean.setValue("IN_JSON", Gson().toJson(json))
        return bean
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)
        if(isSuccess()) {
            responseData = Gson().fromJson(response.current.getValue("OUT_JSON", String::class.java), TalkReaction::class.java)
        }
        mResultHandler?.let { it.sendMessage(it.obtainMessage(17168, this)) }
    }

}
