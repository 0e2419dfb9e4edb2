/*
 * Sends a file id with message PPBACKUP0 and, on success, decodes the reply's id, regDate and
 * downloadUrl into Response. The base class is parameterized with this type itself. After the base
 * handling, the requester is posted to the result handler on both success and failure.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import android.os.Handler
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.protocol.AbstractListenerRequester
import response.TasBeanHolder

class PPBACKUP0_BackupDB(context: Context
                         , handler: Handler
                         , val fileId: Int) : AbstractListenerRequester<PPBACKUP0_BackupDB>(context, handler) {

    init {
        this.mMessageId = "PPBACKUP0"
    }

    override fun makeBody(): TasBean {
        val bean = TasBean()
        val map = HashMap<String, Any>()
        map["fileId"] = fileId
        bean.setValue("IN_JSON", Gson().toJson(map))
        return bean
    }

    /**
     * Null until a successful reply is decoded, and it stays null when the call fails.
     */
    var responseData: Response? = null

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)

        if (this.isSuccess) {
            this.responseData = Gson().fromJson(response.current.getValue("OUT_JSON", String::class.java), Response::class.java)
        }
        this.mResultHandler?.apply { sendMessage(obtainMessage(17160, this@PPBACKUP0_BackupDB)) }
    }

    /**
     * The fields are nullable, so an explicit JSON null is stored as null, while absent keys keep
     * the defaults of 0 and empty strings.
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
