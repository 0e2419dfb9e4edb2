/*
 * Loads one letter's contents and its recipients. The letter id is sent as an integer in IN_JSON.
 * On success, OUT_JSON is parsed into Response, and each recipient is tagged as direct or copied
 * before the handler is told.
 */
package com.telvetia.mt.protocol.letter

import android.content.Context
import android.os.Handler
import app.letter.model.LetterContent
import app.letter.model.LetterUser
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.protocol.AbstractListenerRequester
import response.TasBeanHolder
import java.util.ArrayList
import java.util.HashMap

class LETTER103_getLetterDetail(
    context: Context,
    handler: Handler,
    val letterId: String,
    val contentDto:LetterContent
) : AbstractListenerRequester<LETTER103_getLetterDetail>(context, handler) {

    init {
        mMessageId = "LETTER102"
    }

    var responseData: Response? = null

    override fun makeBody(): TasBean {
        val body = TasBean()

        val map = HashMap<String, Any>()
        // letterId must hold a decimal integer, or toInt throws NumberFormatException while the
        // body is being built.
        map["notice-id"] = letterId.toInt()

        val json = Gson().toJson(map)
        body.setValue("IN_JSON", json)
        return body
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)

        if (isSuccess) {
            responseData = Gson().fromJson(
                response.current.getValue("OUT_JSON", String::class.java), Response::class.java
            )

            // 받는사람이랑 참조 type 셋팅
            responseData?.receivers?.forEach {
                // recvType is filled in locally after parsing, so it overwrites whatever the JSON
                // gave for that field.
                it.recvType = "TO"
            }

            responseData?.cc?.forEach {
                it.recvType = "CC"
            }
        }

        mResultHandler?.let {
            // This is sent even when isSuccess is false, and in that case responseData has not
            // been set by this call.
            it.sendMessage(it.obtainMessage(17156, this))
        }
    }

    class Response {
        @SerializedName("contents")
        var contents: String? = null

        @SerializedName("receivers")
        var receivers: MutableList<LetterUser> =ArrayList()

        @SerializedName("cc")
        var cc: MutableList<LetterUser> =ArrayList()
    }
}
