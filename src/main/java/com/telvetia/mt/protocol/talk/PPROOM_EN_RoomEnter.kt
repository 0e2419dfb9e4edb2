/*
 * Sends message PPROOM_EN with the room id and, on success, stores the returned read information
 * for that room through TalkDAOFactory. The store runs inside onReceive, so it finishes before the
 * handler message is posted. The handler message is posted on failure too. isInit is never sent,
 * and it is only carried along for the receiver.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import android.os.Handler
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.protocol.TALKTasRequester
import talk.factory.TalkDAOFactory
import response.TasBeanHolder

/**
 * 채팅방 입장시 읽은 정보를 요청한다.
 */
class PPROOM_EN_RoomEnter(context: Context
                          , handler: Handler
                          , val roomId: Int
                          , private val isInit: Boolean) : TALKTasRequester(context, handler) {

    init {
        this.mMessageId = "PPROOM_EN"
    }

    override fun makeBody(): TasBean {
        val bean = TasBean()
        val map = HashMap<String, Any>()
        map["roomId"] = roomId
        bean.setValue("IN_JSON", Gson().toJson(map))
        return bean
    }

    /**
     * Only read back by the receiver, because makeBody does not include it.
     */
    fun isInit(): Boolean {
        return this.isInit
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)

        if(this.isSuccess) {
            val json = response.current.getValue("OUT_JSON", String::class.java)
            // data is typed nullable, so a reply that Gson decodes to null passes a null list on
            // to updateReadInfoList.
            val data: ResponseData? = Gson().fromJson(json, ResponseData::class.java)

            // Measures how long the local update takes and logs the elapsed milliseconds under the
            // PPROOMEN tag.
            val startTime = System.currentTimeMillis()
            TalkDAOFactory.updateReadInfoList(this.roomId, data?.readInfoList)
            val diffTime = System.currentTimeMillis() - startTime
            AppLogger.error("PPROOMEN", "time=$diffTime")
        }
        this.mResultHandler?.apply { sendMessage(obtainMessage(17158, this@PPROOM_EN_RoomEnter)) }
    }
}
