/*
 * Fetches the file transfer policy over TALK code PPTALK103 and stores it in PreferenceStore.
 * makeBody sends an empty JSON object. On success, processResponse reads the size limit from the
 * current bean and the extension settings from the extJsonStrH JSON, which it parses into
 * ResponseHeader.
 */
package com.telvetia.mt.protocol.talk

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.protocol.TSProtocol
import app.preferences.PreferenceStore
import response.TasBeanHolder
import java.util.Locale

class V2_PPTALK103_GetFilePolicy : TSProtocol("TALK", "PPTALK103") {
    var responseFileSize: Int = 0
    var responseHeader: ResponseHeader? = null

    override fun makeBody(): TasBean {
        val body = TasBean()

        body.setValue("IN_JSON", "{}")

        return body
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        if (isSuccess) {
            // A null current bean or a null value gives a limit of 0.
            responseFileSize = response.current?.getValue("fileSize", Int::class.java) ?: 0
            responseHeader = gson.fromJson<ResponseHeader>(response.getBodyValueAs("extJsonStrH", String::class.java), ResponseHeader::class.java)

            PreferenceStore.getInstance().apply {
                // fileSize is treated as megabytes, so 10 becomes 10 * 1024 * 1024 = 10485760
                // bytes. Widening to Long before multiplying keeps large values from overflowing
                // Int.
                fileSizeLimit = responseFileSize.toLong() * 1024 * 1024
                fileExtension = responseHeader?.ext ?: ""
                setFileExtensionAll(responseHeader?.extAll ?: false)
            }
        }
    }

    class ResponseHeader() {
        @SerializedName("extension")
        var extension: String? = null
        @SerializedName("isAll")
        var isAll: Boolean? = false

        val ext: String
            get() {
                return if (extension != null) {
                    extension!!.lowercase(Locale.getDefault())
                } else {
                    ""
                }
            }

        val extAll: Boolean get() = this.isAll ?: false
    }
}
