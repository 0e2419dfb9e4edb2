/*
 * Fetches one page of the letter list. makeBody packs the page number, page size and last seen id
 * into IN_JSON. onReceive parses OUT_JSON into Response and then notifies the handler with this
 * requester.
 */
package com.telvetia.mt.protocol.letter

import letter.LetterItem
import android.content.Context
import android.os.Handler
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.protocol.AbstractListenerRequester
import response.TasBeanHolder
import java.util.HashMap

class LETTER101_getLetterList(
    context: Context,
    handler: Handler,
    val page: Int,
    val perPage: Int,
    val lastId: Int
) : AbstractListenerRequester<LETTER101_getLetterList>(context, handler) {

    init {
        mMessageId = "LETTER101"
    }

    /**
     * This is set only on success, so it stays null after a failed first call.
     */
    var responseData: Response? = null

    override fun makeBody(): TasBean {
        val body = TasBean()
        val map = HashMap<String, Any>()
        map["page"] = page
        map["perPage"] = perPage
        map["lastId"] = lastId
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
        }

        mResultHandler?.let {
            // This is posted on failure too, so the handler should check isSuccess before it reads
            // responseData.
            it.sendMessage(it.obtainMessage(17154, this))
        }

    }
    /**
     * Gson builds this through its no-argument constructor, so the 0 defaults remain when a key is
     * missing from OUT_JSON. An explicit null in the JSON still overrides them.
     */
    class Response {
        @SerializedName("list")
        var list: List<LetterItem>? = null

        @SerializedName("page")
        var page: Int? =0

        @SerializedName("isLastPage")
        var isLastPage: Int? =0

        @SerializedName("lastId")
        var lastId: Int? =0
    }
}
