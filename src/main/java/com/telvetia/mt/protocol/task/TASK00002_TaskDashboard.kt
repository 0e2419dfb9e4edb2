/*
 * Requests the task dashboard with an empty JSON body and on success parses OUT_JSON into
 * TaskDashboardDto. It then always notifies the caller's handler with message code 20495 and this
 * requester.
 */
package com.telvetia.mt.protocol.task

import android.content.Context
import android.os.Handler
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester
import response.TasBeanHolder
import app.schedule.TaskDashboardDto

/**
 * 업무 태스크 대시보드 정보 조회 전문
 */
class TASK00002_TaskDashboard(context: Context, handler: Handler) : TALKTasRequester(context, handler) {

    init {
        mMessageId = "TASK00002"
    }

    /**
     * Not cleared on failure, so it may still hold an earlier reply.
     */
    var responseData: TaskDashboardDto? = null

    override fun makeBody(): TasBean {
        return TasBean().run {
            val request = hashMapOf<String, Any>()
            setValue("IN_JSON", Gson().toJson(request))
            this
        }
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)
        if (isSuccess) {
            val mBadgeJson = response.current.getValue("OUT_JSON", String::class.java)
            responseData = Gson().fromJson(mBadgeJson, TaskDashboardDto::class.java)
        }
        // Posted even after a failed call; receivers tell the outcomes apart by checking isSuccess
        // or responseData.
        mResultHandler?.sendMessage(mResultHandler!!.obtainMessage(20495, this))
    }
}
