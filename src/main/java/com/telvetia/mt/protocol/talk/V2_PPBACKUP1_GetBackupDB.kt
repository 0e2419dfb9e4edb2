/*
 * Asks the Talk server for backup information with an empty JSON object and, on success, parses
 * OUT_JSON into Response.
 */
package com.telvetia.mt.protocol.talk

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder

/**
 * 백업 여부를 질의하는 프로토콜
 */
class V2_PPBACKUP1_GetBackupDB : TSProtocol("TALK", "PPBACKUP1") {

    var responseData: Response? = null

    override fun makeBody(): TasBean {
        return TasBean().apply {
            setValue("IN_JSON", "{}")
        }
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        if (isSuccess) {
            val resBody = Gson().fromJson(response.current.getValue("OUT_JSON", String::class.java), Response::class.java)
            responseData = resBody
        }
    }

    /**
     * Gson builds this through the no-argument constructor, so a field missing from the reply
     * keeps its initializer (0 or empty), while an explicit JSON null sets it to null.
     */
    class Response {
        @SerializedName("id")
        var id: Int? = 0

        @SerializedName("regDate")
        var regDate: String? = ""

        @SerializedName("downloadUrl")
        var downloadUrl: String? = ""
    }
}
