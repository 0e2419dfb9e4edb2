/*
 * Sends a partial schedule update under message ID SCHE00002. Once the base onReceive has run, it
 * posts this requester to mResultHandler, when set, with what 20489.
 */
package com.telvetia.mt.protocol.schedule

import android.content.Context
import android.os.Handler
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester
import response.TasBeanHolder

class SCHE00002_updateSchedule(
    context: Context, handler: Handler, val scheduleId: Int, val title: String?,
    val content: String?, val location: String?, val alarm: Int?, val allDayYn: String?,
    val startDate: String?, val endDate: String?, val shareUserIds: List<Int>,
    val shareRoomIds: List<Int>
) : TALKTasRequester(context, handler) {
    init {
        mMessageId = "SCHE00002"
    }

    override fun makeBody(): TasBean {
        return TasBean().also {
            val map: HashMap<String, Any> = hashMapOf()
            map["scheduleId"] = scheduleId
            // A nullable field is written only when it is non-null, so null leaves the key out
            // instead of sending JSON null; scheduleId and both share lists are always sent.
            // Example: scheduleId 7, title "Review", the rest null and empty lists give
            // {"scheduleId":7,"title":"Review","userIds":[],"roomIds":[]}, with keys in HashMap
            // order.
            title?.let { map["title"] = it }
            content?.let { map["content"] = it }
            location?.let { map["location"] = it }
            alarm?.let { map["alarm"] = it }
            allDayYn?.let { map["allDayYn"] = it }
            startDate?.let { map["startDate"] = it }
            endDate?.let { map["endDate"] = it }
            // Here the share lists go under userIds and roomIds, not the shareUserIds and
            // shareRoomIds keys used when creating.
            map["userIds"] = shareUserIds
            map["roomIds"] = shareRoomIds
            it.setValue("IN_JSON", Gson().toJson(map))
        }
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)

        isSuccess()
        mResultHandler?.let {
            it.sendMessage(it.obtainMessage(20489, this))
        }
    }
}
