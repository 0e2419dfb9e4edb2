/*
 * Sends a schedule id and a meetingAttendYn value with message SCHE00007, and on success decodes
 * the OUT_JSON reply into a TaskSchedule. The handler message carrying this requester is posted
 * whether or not the call succeeded.
 */
package com.telvetia.mt.protocol.schedule

import android.content.Context
import android.os.Handler
import app.schedule.TaskSchedule
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester
import response.TasBeanHolder

class SCHE00007_updateMeetingAttend(context: Context
                                    , handler: Handler
                                    , val scheduleId: Int
                                    , val meetingAttendYn: String) : TALKTasRequester(context, handler) {

    init {
        this.mMessageId = "SCHE00007"
    }

    override fun makeBody(): TasBean {
        val bean = TasBean()

        val map = HashMap<String, Any>()
        map["scheduleId"] = scheduleId
        // The value is passed through exactly as given, and nothing here limits which string is
        // sent.
        map["meetingAttendYn"] = meetingAttendYn

        bean.setValue("IN_JSON", Gson().toJson(map))
        return bean
    }

    /**
     * Holds the schedule returned after the update, or null if the call failed.
     */
    var responseDate: TaskSchedule? = null

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)

        if (this.isSuccess) {
            val json = response.current.getValue("OUT_JSON", String::class.java)
            this.responseDate = Gson().fromJson(json, TaskSchedule::class.java)
        }
        this.mResultHandler?.apply { sendMessage(obtainMessage(20495, this@SCHE00007_updateMeetingAttend)) }
    }
}
