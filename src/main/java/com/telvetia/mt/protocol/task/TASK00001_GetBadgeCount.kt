/*
 * Requests the task badge counts with an empty JSON body and on success parses OUT_JSON into
 * BadgeCnt. It always reports back through the caller's handler with message code 20494.
 */
package com.telvetia.mt.protocol.task

import android.content.Context
import android.os.Handler
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.protocol.TALKTasRequester
import response.TasBeanHolder

/**
 * 업무 뱃지 카운트 조회 전문
 */
class TASK00001_GetBadgeCount(context: Context, handler: Handler) : TALKTasRequester(context, handler) {

    init {
        mMessageId = "TASK00001"
    }

    /**
     * Stays null until a successful reply and is not reset, so a failed call leaves any earlier
     * value in place.
     */
    var responseData: BadgeCnt? = null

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
            // Gson returns null for a null OUT_JSON, leaving responseData null even on success.
            responseData = Gson().fromJson(mBadgeJson, BadgeCnt::class.java)
        }
        // Sent whether or not the call succeeded, with this requester as the payload, so the
        // receiver must check isSuccess or responseData itself.
        mResultHandler?.sendMessage(mResultHandler!!.obtainMessage(20494, this))
    }

    /**
     * 뱃지 count Entity
     */
    data class BadgeCnt(
        @SerializedName("voteUnreadCount")
        var voteUnreadCount: Int = 0,
        @SerializedName("todoUnreadCount")
        var todoUnreadCount: Int = 0,
        @SerializedName("projectUnreadCount") var projectUnreadCount: Int = 0
    )
}
