/*
 * Queries schedules between startDate and endDate under message ID SCHE00004, sending listType,
 * userType and both dates as IN_JSON. A successful reply is parsed from OUT_JSON into Response and
 * kept in responseData.
 */
package com.telvetia.mt.protocol.schedule

import android.content.Context
import android.os.Handler
import app.schedule.TaskSchedule
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.protocol.TALKTasRequester
import response.TasBeanHolder

class SCHE00004_selectScheduleCalendar(
    context: Context, handler: Handler, val listType: Int, val userType: Int,
    val startDate: String, val endDate: String
) : TALKTasRequester(context, handler) {
    var responseData: Response? = null

    init {
        mMessageId = "SCHE00004"
    }

    override fun makeBody(): TasBean {
        return TasBean().also {
            val map: HashMap<String, Any> = HashMap()
            map["listType"] = listType
            map["userType"] = userType
            map["startDate"] = startDate
            map["endDate"] = endDate

            it.setValue("IN_JSON", Gson().toJson(map))
        }
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)

        if (isSuccess()) {
            responseData = Gson().fromJson(
                response.current.getValue("OUT_JSON", String::class.java),
                Response::class.java
            )
        }
        // The handler gets what 20491 whether or not the call succeeded, so receivers have to
        // check responseData for null.
        mResultHandler?.let {
            it.sendMessage(it.obtainMessage(20491, this))
        }
    }

    /**
     * Gson maps the JSON key list onto list. Because the class has an implicit no-arg constructor,
     * an absent key leaves the empty default in place.
     */
    class Response {
        @SerializedName("list")
        var list: List<TaskSchedule> = listOf()
    }
}
