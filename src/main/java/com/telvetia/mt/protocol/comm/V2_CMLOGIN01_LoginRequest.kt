package com.telvetia.mt.protocol.comm

import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.dto.EncryptDto
import com.telvetia.mt.protocol.TSProtocol
import org.json.JSONObject
import response.TasBeanHolder

/**
 * 로그인. Status 0 ok, 8 licence warning, 75/76 password change needed, 2/7 awaiting approval,
 * 1/4 failure (failCnt of failCkCnt), 6 locked (lockTime seconds).
 */
class V2_CMLOGIN01_LoginRequest(
    private val id: String,
    private val pw: String,
    private val deviceAuthKey: String
) : TSProtocol("COMM", "CMLOGIN01") {

    private var responseData: ResponseData? = null

    private var extJson: JSONObject? = null

    fun getId(): String = id

    fun getResponseData(): ResponseData? = responseData

    /**
     * These getters read the response's extJsonStr and fall back to "", 0 or 0L when it was
     * unparsable or lacks the key.
     */
    fun getExternalAuthFailMessage(): String = extJson?.optString("externalAuthFailMessage", "") ?: ""

    fun getFailCkCnt(): Int = extJson?.optInt("failCkCnt", 0) ?: 0

    fun getLockTime(): Long = extJson?.optLong("lockTime", 0L) ?: 0L

    /** The session's download key and IV (k, iv, timestamp), Base64 + XOR with the userIdnfr. */
    fun getEncrypt(): EncryptDto? = extJson?.let { TSProtocol.fromJson(it.toString(), EncryptDto::class.java) }

    override fun makeBody(): TasBean {
        return TasBean().apply {
            setValue("loginID", id)
            setValue("loginPW", pw)
            setValue("deviceAuthKey", deviceAuthKey)
            setValue("extJsonStr", "")
            setValue("deviceCameraYn", "")
        }
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        // Read on failure too: the fail count and lock time come with statuses 1, 4 and 6.
        val current = response.current ?: return
        responseData = ResponseData(
            current.getValue("groupCoCd", String::class.java) ?: "",
            current.getValue("userIdnfr", Int::class.javaObjectType) ?: 0,
            current.getValue("deviceIdnfr", Int::class.javaObjectType) ?: 0,
            (current.getValue("failCnt", Short::class.javaObjectType) ?: 0).toInt(),
        )
        extJson = try {
            JSONObject(current.getValue("extJsonStr", String::class.java) ?: "")
        } catch (e: Exception) {
            null
        }
    }

    class ResponseData(
        private val groupCoCd: String,
        private val userIdnfr: Int,
        private val deviceIdnfr: Int,
        private val failCnt: Int
    ) {
        fun getGroupCoCd(): String = groupCoCd
        fun getUserIdnfr(): Int = userIdnfr
        fun getDeviceIdnfr(): Int = deviceIdnfr
        fun getFailCnt(): Int = failCnt
    }
}
