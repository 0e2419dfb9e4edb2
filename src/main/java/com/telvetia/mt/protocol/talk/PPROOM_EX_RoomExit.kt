/*
 * Sends message PPROOM_EX with the room id and posts this requester to the result handler after
 * the base reply handling. The handler may be null here, and then the null-checked call skips
 * posting, so nothing is notified.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import android.os.Handler
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester
import response.TasBeanHolder

class PPROOM_EX_RoomExit(context: Context
                         , handler: Handler?
                         , val roomId: Int) : TALKTasRequester(context, handler) {

    init {
        this.mMessageId = "PPROOM_EX"
    }

    override fun makeBody(): TasBean {
        val bean = TasBean()
        val map = HashMap<String, Any>()
        // Only the room id is sent, and nothing from the reply is decoded.
        map["roomId"] = roomId
        bean.setValue("IN_JSON", Gson().toJson(map))
        return bean
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)

        this.isSuccess
        this.mResultHandler?.apply { sendMessage(obtainMessage(17159, this@PPROOM_EX_RoomExit)) }
    }
}
