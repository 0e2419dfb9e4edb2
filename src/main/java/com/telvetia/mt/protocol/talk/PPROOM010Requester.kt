/*
 * Sends a room's send-lock and favorite settings with message PPROOM010 and posts this requester
 * to the result handler once a reply is handled. The reply body is never decoded. The getters let
 * the handler's receiver see which room and which values were sent.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import android.os.Handler
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.protocol.TALKTasRequester
import response.TasBeanHolder

class PPROOM010Requester(context: Context
                         , handler: Handler
                         , private val roomInfo: TalkRoom
                         , private val isSendLock: Int
                         , private val isFavorite: Int) : TALKTasRequester(context, handler) {

    init {
        this.mMessageId = "PPROOM010"
    }

    override fun makeBody(): TasBean {
        val bean = TasBean()
        val map = HashMap<String, Any>()
        // The roomId key is filled from the room's messageId field.
        map["roomId"] = this.roomInfo.messageId
        map["isSendLock"] = isSendLock
        map["isFavorite"] = isFavorite

        bean.setValue("IN_JSON", Gson().toJson(map))
        return bean
    }

    /**
     * These three getters return the values exactly as they were passed to the constructor.
     */
    fun getRoomInfo(): TalkRoom {
        return this.roomInfo
    }

    fun isSendLock(): Int {
        return this.isSendLock
    }

    fun isFavorite(): Int {
        return this.isFavorite
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)

        this.mResultHandler?.apply { sendMessage(obtainMessage(12470, this@PPROOM010Requester)) }
    }
}
