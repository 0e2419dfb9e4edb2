/*
 * Sends COMM/CMLOGIN06 with the token and code serialized into IN_JSON through the shared
 * Companion.toJson. After base processing, it parses OUT_JSON into ResponseData with the shared
 * Gson.
 */
package com.telvetia.mt.protocol.comm

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder

class V2_CMLOGIN06_LoginSmsAuth(val token: String, val code: String) : TSProtocol("COMM", "CMLOGIN06") {

    var responseData: ResponseData? = null

    override fun makeBody(): TasBean {
        val requestParam = mapOf(
            "token" to token,
            "code" to code
        )
        return TasBean().apply {
            setValue("IN_JSON", Companion.toJson(requestParam))
        }
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        // OUT_JSON is parsed only on success, so a failed check leaves responseData null and
        // callers must test it.
        if (isSuccess()) {
            responseData = Companion.gson.fromJson(response.getCurrent().getValue("OUT_JSON", String::class.java), ResponseData::class.java)
        }
    }

    /**
     * Fields are nullable with defaults, so keys absent from OUT_JSON keep "" or 0, while explicit
     * JSON nulls can still set them to null.
     */
    class ResponseData {
        @SerializedName("groupCoCd")
        var groupCoCd: String? = ""
        @SerializedName("userIdnfr")
        var userIdnfr: Int? = 0
        @SerializedName("deviceIdnfr")
        var deviceIdnfr: Int? = 0
    }
}
