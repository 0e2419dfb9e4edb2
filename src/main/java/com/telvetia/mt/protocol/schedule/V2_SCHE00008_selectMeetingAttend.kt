/*
 * Fetches the meeting attendance list for one schedule through the TSProtocol base, under the TALK
 * group and the SCHE00008 id. No handler message is posted here, so callers read responseDate
 * after processResponse has run.
 */
package com.telvetia.mt.protocol.schedule

import android.content.Context
import app.schedule.MeetingAttendDto
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder

class V2_SCHE00008_selectMeetingAttend(context: Context
                                       , val scheduleId: Int) : TSProtocol("TALK", "SCHE00008") {

    override fun makeBody(): TasBean {
        val bean = TasBean()

        val map = HashMap<String, Any>()
        map["scheduleId"] = scheduleId

        bean.setValue("IN_JSON", Gson().toJson(map))
        return bean
    }

    var responseDate: V2_SCHE00008_selectMeetingAttend.ResponseData? = null

    /**
     * The base processing runs first, and only after it is the success flag consulted.
     */
    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)

        if (isSuccess) {
            val json = response.current.getValue("OUT_JSON", String::class.java)
            responseDate = Gson().fromJson(json, V2_SCHE00008_selectMeetingAttend.ResponseData::class.java)
        }
    }

    /**
     * A missing list key leaves the empty ArrayList in place, so callers get an empty list rather
     * than null.
     */
    class ResponseData {
        @SerializedName("list")
        var list: List<MeetingAttendDto> = ArrayList()
    }
}
