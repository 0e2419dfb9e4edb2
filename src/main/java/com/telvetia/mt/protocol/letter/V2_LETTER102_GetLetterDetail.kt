/*
 * Fetches one letter's detail under "LETTER102", keyed by its notice-id. On success it parses
 * OUT_JSON into the nested Response class and tags each recipient with the list it came from.
 */
package com.telvetia.mt.protocol.letter

import app.letter.model.LetterUser
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder

class V2_LETTER102_GetLetterDetail(val letterId: String): TSProtocol("TALK", "LETTER102") {
    var responseData: Response? = null

    override fun makeBody(): TasBean {
        val b = TasBean()
        val map = HashMap<String, Any>()
        map["notice-id"] = letterId
        b.setValue("IN_JSON", gson.toJson(map))
        return b
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)

        if (isSuccess) {
            val b = response.getCurrent()
            // Parses with a fresh Gson instance rather than the inherited gson, so any settings on
            // that instance do not apply here.
            responseData = Gson().fromJson(b.getValue("OUT_JSON", String::class.java), Response::class.java)

            // Sets recvType from the list each user came from, "TO" for receivers and "CC" for cc,
            // and overwrites whatever value the parse left.
            responseData?.receivers?.forEach {
                it.recvType = "TO"
            }

            responseData?.cc?.forEach {
                it.recvType = "CC"
            }

        }
    }

    /**
     * Keys missing from OUT_JSON keep these defaults, because Gson creates this class through its
     * no-argument constructor.
     */
    class Response {
        @SerializedName("contents")
        var contents: String? = null

        @SerializedName("receivers")
        var receivers: List<LetterUser> = arrayListOf()

        @SerializedName("cc")
        var cc: List<LetterUser> = arrayListOf()

    }
}
