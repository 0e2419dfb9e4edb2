/*
 * Sends an edit of an existing chat message. makeBody puts the room id, the talk id, the message's
 * current text and the replacement text into one JSON string under IN_JSON. processResponse then
 * parses OUT_JSON into ChatEditInfo, but only when the inherited success check passes.
 */
package com.telvetia.mt.protocol.talk

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.push.ChatEditInfo
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder

class V2_PPTALK008(val messageDTO: TalkMessage, val newMessage: String) :
    TSProtocol("TALK", "PPTALK008") {

    /**
     * Stays null until processResponse runs on a successful response.
     */
    var responseData: ChatEditInfo? = null

    override fun makeBody(): TasBean {
        val bean = TasBean()
        val body =
            HashMap<String, Any>().apply {
                put("roomId", messageDTO.roomId)
                put("talkId", messageDTO.talkId)
                // The current text comes from messageDTO at the moment makeBody runs, so it is
                // sent next to the new text.
                put("orgMessage", messageDTO.message)
                put("newMessage", newMessage)
            }

        bean.setValue("IN_JSON", gson.toJson(body))
        return bean
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        if (isSuccess) {
            // The value goes to Gson without a null check, and Gson returns null for a null
            // string, so responseData can remain null.
            response.current.getValue("OUT_JSON", String::class.java).let { json ->
                responseData = Gson().fromJson(json, ChatEditInfo::class.java)
            }
        }
    }
}
