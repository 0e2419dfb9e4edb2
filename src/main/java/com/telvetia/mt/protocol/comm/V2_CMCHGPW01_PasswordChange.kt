/*
 * Builds the COMM/CMCHGPW01 request, sending login id, old password and new password as a single
 * JSON string under IN_JSON. After the base class handles the reply, it parses OUT_JSON into
 * ResponseData, but only when that string starts with "{". responseData stays null until
 * processResponse runs, and also when OUT_JSON is missing or not a JSON object.
 */
package com.telvetia.mt.protocol.comm

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder

class V2_CMCHGPW01_PasswordChange(
    val loginId: String,
    val orgPw: String,  // Old password
    val newPw: String   // New password
) : TSProtocol("COMM", "CMCHGPW01") {
    var responseData: ResponseData? = null

    override fun makeBody(): TasBean {
        return TasBean().apply {
            // Using JSON string for the request
            val requestMap = hashMapOf(
                "loginId" to loginId,
                "orgPw" to orgPw,
                "newPw" to newPw
            )
            setValue("IN_JSON", Gson().toJson(requestMap))
        }
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        // If the response is a JSON string
        val outJson = response.getCurrent().getValue("OUT_JSON", String::class.java)
        // The "{" prefix check keeps Gson away from non-object payloads. A plain text reply, for
        // example, leaves responseData null instead of being parsed.
        if (outJson != null && outJson.startsWith("{")) {
            responseData = Gson().fromJson(response.getCurrent().getValue("OUT_JSON", String::class.java), ResponseData::class.java)
        }
    }

    class ResponseData {
        /**
         * Gson uses the no-arg constructor here, so a reply without passwordReuseCnt leaves the
         * field at its initial 0.
         */
        @SerializedName("passwordReuseCnt")
        var passwordReuseCnt: Int = 0
    }
}
