/*
 * Creates a schedule over the TALK requester, with message ID SCHE00001 set in init. makeBody
 * copies all twelve constructor fields into one map and sends it as JSON under IN_JSON, so every
 * key is present on each request. onReceive runs the base handling first. It then posts this
 * requester to mResultHandler, if one is set, so the handler reads the outcome from the object
 * itself.
 */
package com.telvetia.mt.protocol.schedule

import android.content.Context
import android.os.Handler
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester
import response.TasBeanHolder

class SCHE00001_createSchedule(
    context: Context, handler: Handler, val title: String, val content: String,
    val location: String, val alarm: Int, val allDayYn: String, val startDate: String,
    val endDate: String, val shareUserIds: List<Int>, val shareRoomIds: List<Int>,
    val projectId: Int, val projectTopicId: Int, val meetingYn: String
) : TALKTasRequester(context, handler) {
    init {
        mMessageId = "SCHE00001"
    }

    override fun makeBody(): TasBean {
        return TasBean().also {
            val map: HashMap<String, Any> = HashMap()
            map["title"] = title
            map["content"] = content
            map["location"] = location
            map["alarm"] = alarm
            map["allDayYn"] = allDayYn
            map["startDate"] = startDate
            map["endDate"] = endDate
            map["shareUserIds"] = shareUserIds
            map["shareRoomIds"] = shareRoomIds
            map["projectId"] = projectId
            map["projectTopicId"] = projectTopicId
            map["meetingYn"] = meetingYn

            it.setValue("IN_JSON", Gson().toJson(map))
        }
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)

        isSuccess()
        mResultHandler?.let {
            // obtainMessage sets what to 20488 and obj to this requester; the receiving handler
            // tells the schedule calls apart by that code.
            it.sendMessage(it.obtainMessage(20488, this))
        }
    }
}
