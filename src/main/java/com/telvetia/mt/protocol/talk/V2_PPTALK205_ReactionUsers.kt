/*
 * Fetches the users who reacted to one message in a room. The filter can be one reaction or every
 * reaction. The request JSON goes under IN_JSON. After the inherited success check,
 * processResponse parses OUT_JSON into ResponseData.
 */
package com.telvetia.mt.protocol.talk

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import app.schedule.NicknameReactionDto
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder

class V2_PPTALK205_ReactionUsers(val roomId: Int, val talkId: Int, val reaction: String) :
    TSProtocol("TALK", "PPTALK205") {

    var responseData: ResponseData? = null

    override fun makeBody(): TasBean {
        val bean = TasBean()
        val body = HashMap<String, Any>().apply {
            put("roomId", roomId)
            put("talkId", talkId)
            // The value "all" is sent as an empty string, and any other value is sent unchanged.
            // For example, "all" becomes "", while "like" stays "like".
            put("reaction", if (reaction == "all") "" else reaction)
        }

        bean.setValue("IN_JSON", Gson().toJson(body))
        return bean
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        if (isSuccess) {
            response.current.getValue("OUT_JSON", String::class.java).let { json ->
                responseData = Gson().fromJson(json, ResponseData::class.java)
            }
        }
    }

    /**
     * Every constructor parameter has a default, so Kotlin emits a no-argument constructor. When
     * OUT_JSON has no users key, Gson therefore leaves the empty list. An explicit null in the
     * JSON still sets null.
     */
    data class ResponseData(
        @SerializedName("users")
        var users: List<NicknameReactionDto> = listOf(),
    )
}
