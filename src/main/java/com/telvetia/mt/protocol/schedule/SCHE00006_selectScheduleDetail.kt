/*
 * Requests the detail of one schedule by id with message SCHE00006 and decodes the OUT_JSON reply
 * into a TaskSchedule. The base reply handling runs first. The decoded value is stored only on
 * success, and this requester is posted to the result handler whenever one is set.
 */
package com.telvetia.mt.protocol.schedule

import android.content.Context
import android.os.Handler
import app.schedule.TaskSchedule
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester
import response.TasBeanHolder

class SCHE00006_selectScheduleDetail(context: Context
                                     , handler: Handler
                                     , val scheduleId: Int) : TALKTasRequester(context, handler) {
    init {
        this.mMessageId = "SCHE00006"
    }

    override fun makeBody(): TasBean {
        val bean = TasBean()

        val map = HashMap<String, Any>()
        map["scheduleId"] = scheduleId

        bean.setValue("IN_JSON", Gson().toJson(map))
        return bean
    }

    /**
     * Null until a successful reply arrives, so a receiver of the handler message must check it,
     * since failures are posted too.
     */
    var responseDate: TaskSchedule? = null

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)

        if (this.isSuccess) {
            val json = response.current.getValue("OUT_JSON", String::class.java)
            this.responseDate = Gson().fromJson(json, TaskSchedule::class.java)
        }
        this.mResultHandler?.apply { sendMessage(obtainMessage(20493, this@SCHE00006_selectScheduleDetail)) }
    }

}
