/*
 * Submits a ballot: the vote id and the chosen option ids go out as JSON. On success, OUT_JSON
 * from the reply is parsed into a VoteDto, and this requester is then posted to the handler with
 * code 20487.
 */
package com.telvetia.mt.protocol.vote

import android.content.Context
import android.os.Handler

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester

import app.schedule.VoteDto

import response.TasBeanHolder

class VOTE00007_takeVote(
        context: Context,
        handler: Handler,
        val voteId: Int,
        val itemIds: List<Int>) : TALKTasRequester(context, handler) {

    /**
     * Null unless a successful reply was parsed.
     */
    var responseData: VoteDto? = null

    init {
        mMessageId = "VOTE00007"
    }

    override fun makeBody(): TasBean {
        val tasBean = TasBean()
        val body = HashMap<String, Any>()
        body["voteId"] = voteId
        // Gson writes itemIds as a JSON array, so several chosen ids go in one request, and an
        // empty list sends an empty array.
        body["itemIds"] = itemIds
        tasBean.setValue("IN_JSON", Gson().toJson(body))
        return tasBean
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)
        if (isSuccess()) {
            val data = response.current.getValue("OUT_JSON", String::class.java)
            responseData = Gson().fromJson(data, VoteDto::class.java)
        }
        mResultHandler?.apply {
            sendMessage(obtainMessage(20487, this@VOTE00007_takeVote))
        }
    }
}
