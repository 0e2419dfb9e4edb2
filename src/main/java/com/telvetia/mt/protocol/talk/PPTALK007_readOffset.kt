/*
 * Reports a read position with message PPTALK007, sending one message's room, talk id and send
 * time plus a list of talk ids. After the base reply handling, the requester is posted to the
 * result handler, and no reply data is decoded.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import android.os.Handler
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.protocol.TALKTasRequester
import response.TasBeanHolder

class PPTALK007_readOffset(context: Context
                           , handler: Handler
                           , val messageDto: TalkMessage
                           , val tidList: List<Int>) : TALKTasRequester(context, handler) {


    init {
        this.mMessageId = "PPTALK007"
    }

    override fun makeBody(): TasBean {
        val bean = TasBean()
        val map = HashMap<String, Any>()
        map["roomId"] = this.messageDto.roomId
        map["talkId"] = this.messageDto.talkId
        // createdTime is sent in its string form.
        map["sendDate"] = this.messageDto.createdTime.toString()
        // Gson writes the list as a JSON array, so listOf(3, 5) becomes [3,5] and an empty list
        // becomes [].
        map["talkIdList"] = tidList
        bean.setValue("IN_JSON", Gson().toJson(map))
        return bean
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)
        this.isSuccess

        this.mResultHandler?.apply { sendMessage(obtainMessage(17157, this@PPTALK007_readOffset)) }
    }

    /**
     * Copies the list into a new primitive array on each call, so listOf(3, 5) gives [3, 5], and
     * changing that array does not touch tidList.
     */
    fun tidArray(): IntArray {
        return this.tidList.toIntArray()
    }
}
