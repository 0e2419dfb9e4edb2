/*
 * Sends COMM/CMLOGIN05 with id, password and device auth key as separate bean fields, plus an
 * empty extJsonStr. processResponse fills responseData from the current bean with fallback values,
 * then parses the reply's extJsonStr into a JSONObject. The three getters read that object. They
 * return "", 0 or 0L before processResponse, when parsing failed, or when the key is absent, so
 * their values mean something only after a response.
 */
package com.telvetia.mt.protocol.comm

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.protocol.TSProtocol
import org.json.JSONObject
import response.TasBeanHolder

class V2_CMLOGIN05_LoginSmsRequest(
    val id: String,
    val pw: String,
    val deviceAuthKey: String
) : TSProtocol("COMM", "CMLOGIN05") {

    var responseData: ResponseData? = null

    /**
     * Null until processResponse runs. A missing reply string becomes "", and JSONObject("")
     * throws, so the catch leaves this null.
     */
    private var extJson: JSONObject? = null

    fun getExternalAuthFailMessage(): String {
        extJson?.let { if (it.has("externalAuthFailMessage")) return it.getString("externalAuthFailMessage") ?: "" }
        return ""
    }

    fun getFailCkCnt(): Int {
        extJson?.let { if (it.has("failCkCnt")) return it.getInt("failCkCnt") }
        return 0
    }

    fun getLockTime(): Long {
        extJson?.let { if (it.has("lockTime")) return it.getLong("lockTime") }
        return 0L
    }

    override fun makeBody(): TasBean {
        return TasBean().apply {
            setValue("loginID", id)
            setValue("loginPW", pw)
            setValue("deviceAuthKey", deviceAuthKey)
            setValue("extJsonStr", "")
        }
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        // Boxed types via javaObjectType let a missing value fall back to 0. deviceIdnfr is always
        // 0 because the reply is not read for it. failCnt is read as a Short and widened to Int,
        // so a value of 3 arrives as 3.
        responseData = ResponseData(
            response.getCurrent()?.getValue("groupCoCd", String::class.java) ?: "",
            response.getCurrent()?.getValue("userIdnfr", Int::class.javaObjectType) ?: 0,
            0,
            (response.getCurrent()?.getValue("failCnt", Short::class.java) ?: 0).toInt(),
            response.getCurrent()?.getValue("token", String::class.java) ?: "",
            response.getCurrent()?.getValue("authTime", Int::class.javaObjectType) ?: 0,
        )

        // A malformed extJsonStr is swallowed here rather than failing the whole response, and the
        // getters then report their defaults.
        extJson = try {
            JSONObject(response.getCurrent()?.getValue("extJsonStr", String::class.java) ?: "")
        } catch (e: Exception) {
            null
        }
    }

    class ResponseData(
        @SerializedName("groupCoCd")
        var groupCoCd: String,
        @SerializedName("userIdnfr")
        var userIdnfr: Int,
        @SerializedName("deviceIdnfr")
        var deviceIdnfr: Int,
        @SerializedName("failCnt")
        var failCnt: Int,
        @SerializedName("token")
        var token: String,
        @SerializedName("authTime")
        var authTime: Int
    )
}
