/*
 * Deletes one schedule under message ID SCHE00003, and the JSON body carries only scheduleId.
 * After the base onReceive runs, the requester posts itself to mResultHandler, when one is set,
 * with what 20490.
 */
package com.telvetia.mt.protocol.schedule

import android.content.Context
import android.os.Handler
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester
import response.TasBeanHolder

class SCHE00003_deleteSchedule(
    context: Context, handler: Handler, val scheduleId: Int,
    val continuousOrgId: Int
) : TALKTasRequester(context, handler) {
    init {
        mMessageId = "SCHE00003"
    }

    override fun makeBody(): TasBean {
        return TasBean().also {
            val map: HashMap<String, Any> = hashMapOf()
            map["scheduleId"] = scheduleId
            it.setValue("IN_JSON", Gson().toJson(map))
        }
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)

        isSuccess()
        mResultHandler?.let {
            it.sendMessage(it.obtainMessage(20490, this))
        }
    }
}
